/* Stand-in for Fetch 2 (com.tonyodev.fetch2*), which no registry serves; written from this project's calls. */
package com.tonyodev.fetch2;

import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads each enqueued request to its file on a pool of worker threads (the configuration's
 * concurrent limit), from the queue's next tick on, reporting status and progress to the listeners on
 * the main thread.
 */
public class Fetch {
    private static final long PROGRESS_INTERVAL_MS = 500;
    private static final long NETWORK_WAIT_MS = 5000;
    /** Fetch's queue processor starts the queued downloads on its next tick, every half second. */
    private static final long QUEUE_INTERVAL_MS = 500;

    private final FetchConfiguration configuration;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<FetchListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Downloads live only in this map and are lost with the instance; the library keeps them in a
     * database across restarts.
     */
    private final Map<Integer, Info> downloads = new ConcurrentHashMap<>();

    private Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.executor = Executors.newFixedThreadPool(configuration.concurrentLimit);
    }

    public static Fetch getInstance(FetchConfiguration configuration) {
        return new Fetch(configuration);
    }

    public Fetch addListener(FetchListener listener) {
        listeners.add(listener);
        return this;
    }

    /** A request for a url and file already running is not enqueued twice. */
    public Fetch enqueue(Request request, Func<Request> func, Func<Error> func2) {
        Info running = downloads.get(request.getId());
        if (running != null && (running.status == Status.QUEUED || running.status == Status.DOWNLOADING)) {
            if (func2 != null) mainHandler.post(() -> func2.call(Error.REQUEST_ALREADY_EXIST));
            return this;
        }
        Info info = new Info(request);
        downloads.put(info.getId(), info);
        info.status = Status.QUEUED;
        if (func != null) mainHandler.post(() -> func.call(request));
        notify(info, l -> l.onAdded(info));
        notify(info, l -> l.onQueued(info, false));
        executor.execute(() -> run(info));
        return this;
    }

    /** Stops the given downloads; the partial files are removed. */
    public Fetch cancel(List<Integer> ids) {
        for (Integer id : ids) {
            Info info = downloads.get(id);
            if (info != null && !info.cancelled && info.status != Status.COMPLETED) {
                info.cancelled = true;
                info.status = Status.CANCELLED;
                notify(info, l -> l.onCancelled(info));
            }
        }
        return this;
    }

    private boolean isMetered() {
        ConnectivityManager cm = (ConnectivityManager) configuration.context.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        return cm != null && cm.isActiveNetworkMetered();
    }

    private void run(Info info) {
        try {
            Thread.sleep(QUEUE_INTERVAL_MS);
            // Here WIFI_ONLY waits only while the active network is metered; the library checks
            // for a Wi-Fi connection.
            while (info.request.getNetworkType() == NetworkType.WIFI_ONLY && isMetered() && !info.cancelled) {
                notify(info, l -> l.onWaitingNetwork(info));
                Thread.sleep(NETWORK_WAIT_MS);
            }
        } catch (InterruptedException e) {
            return;
        }
        if (info.cancelled) return;
        File file = new File(info.getFile());
        File parent = file.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            fail(info, Error.FILE_NOT_CREATED, null);
            return;
        }
        try (Downloader.Response response = configuration.downloader.execute(info.getUrl())) {
            if (response.getCode() == 404) {
                fail(info, Error.HTTP_NOT_FOUND, null);
                return;
            }
            if (response.getCode() < 200 || response.getCode() > 299) {
                fail(info, Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            info.total = response.getContentLength();
            if (!info.cancelled) info.status = Status.DOWNLOADING;
            notify(info, l -> l.onStarted(info, Collections.emptyList(), 1));
            long start = System.currentTimeMillis();
            long lastReport = 0;
            // Each run writes the file from its first byte; the library resumes a partial file
            // with a range request.
            try (InputStream in = response.getByteStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (info.cancelled) break;
                    out.write(buffer, 0, read);
                    info.downloaded += read;
                    long now = System.currentTimeMillis();
                    if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                        lastReport = now;
                        long speed = info.downloaded * 1000 / Math.max(1, now - start);
                        long eta = info.total > 0 && speed > 0 ? (info.total - info.downloaded) * 1000 / speed : -1;
                        notify(info, l -> l.onProgress(info, eta, speed));
                    }
                }
            }
            if (info.cancelled) {
                file.delete();
                return;
            }
            info.total = info.downloaded;
            info.status = Status.COMPLETED;
            notify(info, l -> l.onCompleted(info));
        } catch (UnknownHostException e) {
            fail(info, Error.UNKNOWN_HOST, e);
        } catch (SocketTimeoutException e) {
            fail(info, Error.CONNECTION_TIMED_OUT, e);
        } catch (IOException e) {
            fail(info, Error.UNKNOWN_IO_ERROR, e);
        }
    }

    private void fail(Info info, Error error, Throwable throwable) {
        if (info.cancelled) return;
        new File(info.getFile()).delete();
        info.error = error;
        info.status = Status.FAILED;
        notify(info, l -> l.onError(info, error, throwable));
    }

    private interface Call { void on(FetchListener listener); }

    private void notify(Download download, Call call) {
        mainHandler.post(() -> { for (FetchListener l : listeners) call.on(l); });
    }

    private static class Info implements Download {
        final Request request;
        volatile Status status = Status.NONE;
        volatile Error error = Error.NONE;
        volatile long total = -1;
        volatile long downloaded;
        volatile boolean cancelled;

        Info(Request request) { this.request = request; }

        int getId() { return request.getId(); }
        public String getUrl() { return request.getUrl(); }
        String getFile() { return request.getFile(); }
        public Status getStatus() { return status; }
        public long getTotal() { return total; }
        public long getDownloaded() { return downloaded; }
        public Error getError() { return error; }
    }
}
