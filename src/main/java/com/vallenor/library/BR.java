/*
 * Data binding ids: 0 means all properties, 1 the isSmallSize variable.
 */
package com.vallenor.library;

public class BR {
  public static final int _all = 0;

  public static final int isSmallSize = 1;
}
