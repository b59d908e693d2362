/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2okhttp;

import com.tonyodev.fetch2core.Downloader;
import java.io.IOException;
import java.io.InputStream;
import okhttp3.OkHttpClient;

public class OkHttpDownloader implements Downloader {
    private final OkHttpClient client;

    public OkHttpDownloader(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public Response execute(String url) throws IOException {
        // Sends a bare GET of the url with no headers, unlike Fetch's downloader, which sends the
        // request's own headers.
        okhttp3.Response response = client.newCall(new okhttp3.Request.Builder().url(url).build()).execute();
        return new Response() {
            public int getCode() { return response.code(); }
            public long getContentLength() { return response.body().contentLength(); }
            public InputStream getByteStream() { return response.body().byteStream(); }
            public void close() { response.close(); }
        };
    }
}
