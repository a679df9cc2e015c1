// Stand-in for ThinDownloadManager (not served): one URL to fetch into one file.
package com.thin.downloadmanager;

import android.net.Uri;

public class DownloadRequest {

    public enum Priority { HIGH }

    final Uri uri;
    private Uri destinationUri;
    DownloadStatusListener listener;
    volatile boolean cancelled;

    public DownloadRequest(Uri uri) {
        this.uri = uri;
    }

    /**
     * Ignored here, so failures are never retried; ThinDownloadManager retries as the policy says.
     */
    public DownloadRequest setRetryPolicy(DefaultRetryPolicy retryPolicy) {
        return this;
    }

    public DownloadRequest setDestinationURI(Uri destinationUri) {
        this.destinationUri = destinationUri;
        return this;
    }

    public Uri getDestinationURI() {
        return destinationUri;
    }

    public DownloadRequest setPriority(Priority priority) {
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        this.listener = listener;
        return this;
    }
}
