// Stand-in for ThinDownloadManager (not served): downloads each request on a background thread
// with HttpURLConnection and reports progress and the outcome on the main thread.
package com.thin.downloadmanager;

import android.os.Handler;
import android.os.Looper;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ThinDownloadManager {

    public static final int ERROR_DOWNLOAD_CANCELLED = 1008;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<DownloadRequest> requests = new ArrayList<>();
    private int nextId = 1;

    public synchronized int add(DownloadRequest request) {
        final int id = nextId++;
        requests.add(request);
        // Each request gets its own new thread, with no limit and no priority order, whereas
        // ThinDownloadManager runs requests on a fixed set of dispatcher threads in priority
        // order.
        new Thread(() -> download(id, request)).start();
        return id;
    }

    public synchronized void cancelAll() {
        for (DownloadRequest request : requests) request.cancelled = true;
        requests.clear();
    }

    private void download(int id, DownloadRequest request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.uri.toString()).openConnection();
            if (connection.getResponseCode() / 100 != 2) {
                fail(id, request, ERROR_HTTP_DATA_ERROR, "HTTP " + connection.getResponseCode());
                return;
            }
            long total = connection.getContentLengthLong();
            long done = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = connection.getInputStream();
                 OutputStream out = new FileOutputStream(request.getDestinationURI().getPath())) {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    if (request.cancelled) {
                        fail(id, request, ERROR_DOWNLOAD_CANCELLED, "cancelled");
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    final long downloaded = done;
                    final int percent = total > 0 ? (int) (done * 100 / total) : 0;
                    main.post(() -> request.listener.onProgress(id, total, downloaded, percent));
                }
            }
            main.post(() -> request.listener.onDownloadComplete(id));
        } catch (Exception e) {
            fail(id, request, ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private void fail(int id, DownloadRequest request, int code, String message) {
        main.post(() -> request.listener.onDownloadFailed(id, code, message));
    }
}
