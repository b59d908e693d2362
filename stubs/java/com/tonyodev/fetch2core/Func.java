/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2core;

public interface Func<T> {
    void call(T result);
}
