/*
 * Article fragment whose text size setZoomLevel sets in percent, so 150 is one and a half times
 * normal; before webview exists the call does nothing.
 */
package com.bradanor.mobilemet.views.web;

import com.bradanor.mobilemet.fragments.WebViewFragment;

/** One article of the article pager. */
public class TabletArticlesWebView extends WebViewFragment {
    public void setZoomLevel(int percent) {
        if (webview != null) webview.getSettings().setTextZoom(percent);
    }
}
