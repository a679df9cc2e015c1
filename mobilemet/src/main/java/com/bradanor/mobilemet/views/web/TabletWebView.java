/*
 * Web page fragment that reports full-screen video while custom is non-null, and can step back
 * through the page's own history, reporting false when there is nothing to step back to.
 */
package com.bradanor.mobilemet.views.web;

import com.bradanor.mobilemet.fragments.WebViewFragment;

/** A web page opened from a tile, a push or the about menu. */
public class TabletWebView extends WebViewFragment {
    public boolean isPlayingVideoFullScreen() { return custom != null; }

    /** Goes back in the page's history; false when there is none. */
    public boolean moveBackBrowserIfNeeded() {
        if (webview == null || !webview.canGoBack()) return false;
        webview.goBack();
        return true;
    }
}
