/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

/** A download's state as the listener reports it. */
public interface Download {
    String getUrl();
    Status getStatus();
    /** Size in bytes, -1 while unknown. */
    long getTotal();
    long getDownloaded();
    Error getError();
}
