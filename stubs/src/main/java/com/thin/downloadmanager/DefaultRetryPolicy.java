// Stand-in for ThinDownloadManager (not served): the default retry policy (one try).
package com.thin.downloadmanager;

public class DefaultRetryPolicy {
}
