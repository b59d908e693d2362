/*
 * Holds the binding-variable id table, here only the catch-all entry _all.
 */
package com.vallenor;

public class BR {
  public static final int _all = 0;
}
