/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2core;

/** A byte range of a download; this stand-in downloads each file as one block. */
public interface DownloadBlock {
}
