// A small stand-in for the Fetch2 library's Fetch download manager, written for this app.
package com.tonyodev.fetch2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.tonyodev.fetch2core.Func;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs each enqueued request on a thread pool as a plain HTTP download to its file, resuming with
 * a Range header when the partial file's length matches, and posts copies of each download to
 * listeners on the main thread. Downloads live only in an in-memory map, so, unlike Fetch2, which
 * keeps them in a database, they are lost when the process ends.
 */
public class Fetch {
    private static final long PROGRESS_INTERVAL = 500;
    private final Map<Integer, Download> mDownloads = new LinkedHashMap<>();
    private final Set<FetchListener> mListeners = new CopyOnWriteArraySet<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ScheduledExecutorService mExecutor;
    private final Context mContext;

    public static class Impl {
        private static Fetch sInstance;

        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            if (sInstance == null) {
                sInstance = new Fetch(configuration);
            }
            return sInstance;
        }
    }

    private Fetch(FetchConfiguration configuration) {
        mExecutor = Executors.newScheduledThreadPool(configuration.concurrentLimit);
        mContext = configuration.appContext;
    }

    private interface Event {
        void send(FetchListener listener, Download download);
    }

    private void post(Download download, final Event event) {
        final Download snapshot = download.copy();
        mHandler.post(() -> {
            for (FetchListener listener : mListeners) {
                event.send(listener, snapshot);
            }
        });
    }

    private <T> void answer(final Func<T> func, final T result) {
        if (func != null) {
            mHandler.post(() -> func.call(result));
        }
    }

    public Fetch addListener(FetchListener listener) {
        mListeners.add(listener);
        return this;
    }

    public Fetch removeListener(FetchListener listener) {
        mListeners.remove(listener);
        return this;
    }

    public synchronized Fetch enqueue(Request request) {
        Download old = mDownloads.get(request.getId());
        if (old == null || (old.status != Status.QUEUED && old.status != Status.DOWNLOADING)) {
            Download download = new Download(request);
            mDownloads.put(request.getId(), download);
            start(download);
        }
        return this;
    }

    private void start(final Download download) {
        download.status = Status.QUEUED;
        post(download, (l, d) -> l.onQueued(d, false));
        final int attempt = ++download.attempt;
        mExecutor.execute(() -> run(download, attempt, false));
    }

    private boolean onWifi() {
        NetworkInfo info = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private void run(final Download download, final int attempt, boolean waiting) {
        synchronized (this) {
            if (download.status != Status.QUEUED || download.attempt != attempt) return;
            if (download.request.getNetworkType() == NetworkType.WIFI_ONLY && !onWifi()) {
                if (!waiting) post(download, (l, d) -> l.onWaitingNetwork(d));
                mExecutor.schedule(() -> run(download, attempt, true), 3, TimeUnit.SECONDS);
                return;
            }
            download.status = Status.DOWNLOADING;
        }
        File file = new File(download.getFile());
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(download.request.getUrl()).openConnection();
            boolean resume = download.downloaded > 0 && file.length() == download.downloaded;
            if (resume) {
                connection.setRequestProperty("Range", "bytes=" + download.downloaded + "-");
            }
            int code = connection.getResponseCode();
            if (code < 200 || code > 299) {
                connection.disconnect();
                fail(download, attempt, Error.REQUEST_NOT_SUCCESSFUL, null);
                return;
            }
            resume = resume && code == HttpURLConnection.HTTP_PARTIAL;
            long length = connection.getContentLength();
            synchronized (this) {
                if (!resume) download.downloaded = 0;
                download.total = length < 0 ? -1 : download.downloaded + length;
            }
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            long started = System.currentTimeMillis(), startBytes = download.downloaded, reported = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, resume)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    synchronized (this) {
                        if (download.status != Status.DOWNLOADING || download.attempt != attempt) break;
                        out.write(buffer, 0, read);
                        download.downloaded += read;
                    }
                    long now = System.currentTimeMillis();
                    if (now - reported >= PROGRESS_INTERVAL) {
                        reported = now;
                        final long speed = (download.downloaded - startBytes) * 1000 / Math.max(1, now - started);
                        final long eta = speed > 0 && download.total > 0 ? (download.total - download.downloaded) * 1000 / speed : -1;
                        post(download, (l, d) -> l.onProgress(d, eta, speed));
                    }
                }
            }
            synchronized (this) {
                if (download.status != Status.DOWNLOADING || download.attempt != attempt) return;
                download.status = Status.COMPLETED;
                download.total = download.downloaded;
            }
            post(download, (l, d) -> l.onCompleted(d));
        } catch (Exception e) {
            fail(download, attempt, Error.UNKNOWN, e);
        }
    }

    private void fail(Download download, int attempt, final Error error, final Throwable throwable) {
        synchronized (this) {
            if (download.status != Status.DOWNLOADING || download.attempt != attempt) return;
            download.status = Status.FAILED;
        }
        post(download, (l, d) -> l.onError(d, error, throwable));
    }

    public synchronized Fetch retry(int id) {
        Download download = mDownloads.get(id);
        if (download != null && (download.status == Status.FAILED || download.status == Status.CANCELLED)) {
            start(download);
        }
        return this;
    }

    public synchronized Fetch delete(int id) {
        Download download = mDownloads.remove(id);
        if (download != null) {
            download.status = Status.DELETED;
            new File(download.getFile()).delete();
            post(download, (l, d) -> l.onDeleted(d));
        }
        return this;
    }

    public synchronized Fetch deleteGroup(int id) {
        for (Download download : new ArrayList<>(mDownloads.values())) {
            if (download.getGroup() == id) delete(download.getId());
        }
        return this;
    }

    public synchronized Fetch deleteAll() {
        for (Integer id : new ArrayList<>(mDownloads.keySet())) delete(id);
        return this;
    }

    public synchronized Fetch getDownloads(Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        for (Download download : mDownloads.values()) result.add(download.copy());
        answer(func, result);
        return this;
    }

    public synchronized Fetch getDownloadsInGroup(int groupId, Func<List<Download>> func) {
        List<Download> result = new ArrayList<>();
        for (Download download : mDownloads.values()) {
            if (download.getGroup() == groupId) result.add(download.copy());
        }
        answer(func, result);
        return this;
    }

    public synchronized Fetch getAllGroupIds(Func<List<Integer>> func) {
        Set<Integer> ids = new LinkedHashSet<>();
        for (Download download : mDownloads.values()) ids.add(download.getGroup());
        answer(func, new ArrayList<>(ids));
        return this;
    }
}
