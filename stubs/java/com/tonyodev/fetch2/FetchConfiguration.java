/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

import android.content.Context;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;
import okhttp3.OkHttpClient;

/**
 * Carries the context, the concurrent limit and the downloader to Fetch; build() here defaults to
 * an OkHttp downloader, where the library defaults to HttpURLConnection.
 */
public class FetchConfiguration {
    final Context context;
    final int concurrentLimit;
    final Downloader downloader;

    private FetchConfiguration(Context context, int concurrentLimit, Downloader downloader) {
        this.context = context;
        this.concurrentLimit = concurrentLimit;
        this.downloader = downloader;
    }

    public static class Builder {
        private final Context context;
        private int concurrentLimit = 1;
        private Downloader downloader;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = Math.max(1, limit);
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(context, concurrentLimit,
                    downloader != null ? downloader : new OkHttpDownloader(new OkHttpClient()));
        }
    }
}
