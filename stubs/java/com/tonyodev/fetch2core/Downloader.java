/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2core;

import java.io.IOException;
import java.io.InputStream;

/** Opens the body of a url. */
public interface Downloader {
    Response execute(String url) throws IOException;

    interface Response extends java.io.Closeable {
        int getCode();
        /** -1 when the server does not say. */
        long getContentLength();
        InputStream getByteStream();
    }
}
