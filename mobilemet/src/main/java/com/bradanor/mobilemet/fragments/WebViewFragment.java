/*
 * Shows web content in a WebView: inline HTML from the "content" argument, a blank page when no
 * "url" is given, or else the result of downloading "url" through Feed.download in an AsyncTask.
 * refresh runs on every onResume, and while feedTask is non-null any further refresh is ignored.
 * rss_etag and rss_modified go into each download and are updated from results that carry feed
 * items, and cachedHtml keeps the formatted first item so a later result can put it back on
 * screen. Full-screen views from the WebChromeClient replace webframe inside mainframe until they
 * are hidden, and the shared progress bar is shown while pages and downloads load.
 */
package com.bradanor.mobilemet.fragments;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.Fragment;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;
import com.bradanor.mobilemet.models.Feed;
import com.bradanor.mobilemet.modules.application.SybeMexApplication;
import com.sybemex.forecastsdk.utils.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class WebViewFragment extends Fragment {

    protected WebView webview;
    protected LinearLayout webframe;
    protected FrameLayout mainframe;
    /**
     * Application-wide manager; this fragment registers with activate/deactivate in
     * onResume/onPause and switches visibility for itself.
     */
    private Util.ProgressBarManager progressBarManager;
    /**
     * Non-null while a download runs; cleared in onPostExecute or onCancelled, so at most one
     * download per fragment runs at a time.
     */
    private AsyncTask<Bundle, Void, Feed.LoadResult> feedTask = null;
    /**
     * Full-screen view supplied by onShowCustomView; non-null exactly while it is attached to
     * mainframe, together with customcallback.
     */
    protected View custom = null;
    protected WebChromeClient.CustomViewCallback customcallback = null;
    /**
     * Values from the last feed result that had items, passed to every later Feed.download; empty
     * strings until such a result arrives.
     */
    protected String rss_etag = "";
    protected String rss_modified = "";
    /**
     * Script text read from assets/youtube.js; while it is empty, onPageFinished injects nothing.
     */
    protected String youtube_fix = "";
    /**
     * Set in onDestroy; onPostExecute checks it so a download that finishes late does not touch
     * the webview or progress bar.
     */
    protected boolean destroyed = false;
    private View m_rootView;
    /**
     * Lives on the fragment, not the view, so it survives view recreation and can be shown again
     * in the new WebView.
     */
    private String cachedHtml = null;

    // set once the first feed result has been handled
    private boolean htmlLoaded = false;

    protected View findViewById(int id) {
        return this.m_rootView.findViewById(id);
    }

    /**
     * Reads the asset at most once per fragment, since later calls skip while youtube_fix is
     * non-empty; the text is read in 1024-char chunks until read returns -1.
     */
    public void loadJavaScript() {
        if (this.youtube_fix.length() == 0) {
            try {
                StringBuilder content = new StringBuilder();
                InputStream stream = getActivity().getAssets().open("youtube.js");
                InputStreamReader inputStreamReader = new InputStreamReader(stream);
                char[] input = new char[1024];

                for (int charsRead; (charsRead = inputStreamReader.read(input)) != -1; )
                    content.append(input, 0, charsRead);

                inputStreamReader.close();
                this.youtube_fix = content.toString();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Subclasses may return another layout, but it must still contain topWebView, topLevelView and
     * webviewer, because onCreateView casts the views found under these ids.
     */
    protected View makeView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.webview, container, false);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.destroyed = false;
        this.m_rootView = this.makeView(inflater, container);
        this.progressBarManager = SybeMexApplication.getInstance().getProgressBarManager();

        this.mainframe = (FrameLayout) findViewById(R.id.topWebView);
        this.webframe = (LinearLayout) findViewById(R.id.topLevelView);

        this.loadJavaScript();

        // Reset so that a result for this new view may show cachedHtml again (case 2 below).
        htmlLoaded = false;

        this.webview = (WebView) findViewById(R.id.webviewer);
        this.webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

        this.webview.getSettings().setDomStorageEnabled(true);

        this.webview.getSettings().setAllowContentAccess(true);
        this.webview.getSettings().setJavaScriptEnabled(true);

        this.webview.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);

        // INVISIBLE keeps webframe's layout space while the full-screen view sits on top in
        // mainframe.
        this.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Logger.dLog("BROWSER", "SHOW VIEW", getContext());
                WebViewFragment.this.webframe.setVisibility(View.INVISIBLE);
                WebViewFragment.this.mainframe.addView(view);
                WebViewFragment.this.custom = view;
                WebViewFragment.this.customcallback = callback;
            }

            @Override
            public void onHideCustomView() {
                Logger.dLog("BROWSER", "HIDE VIEW", getContext());
                // Ignores a hide without an earlier show; otherwise the view is removed, the
                // WebView is told through the callback, and webframe is shown again.
                if (WebViewFragment.this.custom == null)
                    return;

                WebViewFragment.this.custom.setVisibility(View.GONE);
                WebViewFragment.this.mainframe.removeView(WebViewFragment.this.custom);
                WebViewFragment.this.custom = null;
                WebViewFragment.this.customcallback.onCustomViewHidden();
                WebViewFragment.this.webframe.setVisibility(View.VISIBLE);
            }

            @Override
            public boolean onConsoleMessage(ConsoleMessage message) {
                Logger.dLog(
                        "BROWSER", message.message() + " -- From line "
                        + message.lineNumber() + " of "
                        + message.sourceId(), getContext());
                // Returning true marks the console message as handled once it has been logged.
                return true;
            }
        });
        this.webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Logger.dLog("BROWSER", "PAGE FINISHED", getContext());
                // Runs the script as a function after each page finishes, e.g. text
                // "function(){...}" becomes "javascript:(function(){...})();".
                if (WebViewFragment.this.youtube_fix.length() > 0)
                    view.loadUrl(String.format("javascript:(%s)();", WebViewFragment.this.youtube_fix));

                WebViewFragment.this.progressBarManager.setVisible(WebViewFragment.this, false);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                WebViewFragment.this.progressBarManager.setVisible(WebViewFragment.this, true);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Logger.dLog("BROWSER", String.format("Override %s", url), getContext());
                // Returns true for URLs that URLUtil.isNetworkUrl rejects, so the WebView does not
                // load them and nothing here opens them; network URLs load in place.
                return !URLUtil.isNetworkUrl(url);
            }

            // This overload is called on API 24 and up, the String one below that; both apply the
            // same rule.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.dLog("BROWSER", String.format("shouldOverrideUrlLoading %s", request.getUrl()), getContext());
                return !URLUtil.isNetworkUrl(url);
            }
        });

        return m_rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.destroyed = true;
        // If a full-screen view is still up, the callback lets the WebView leave full screen
        // before the fragment goes away.
        if (this.custom != null) {
            this.custom.setVisibility(View.GONE);
            this.customcallback.onCustomViewHidden();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        this.progressBarManager.deactivate(this);
    }

    @Override
    public void onResume() {
        Logger.dLog("BROWSER", "onResume()", getContext());
        super.onResume();
        // Called on every resume, so coming back triggers a new download that sends the stored
        // etag/modified values.
        this.refresh();
        this.progressBarManager.activate(this);
        // Reads "url" for page-view logging only; it can be null when the page came from
        // "content".
        final String url = getArguments().getString("url");
        Util.logPageView(getActivity().getApplicationContext(), this, url);
    }

    /**
     * "content" takes priority over "url"; with neither, a blank page is loaded.
     */
    protected void refresh() {
        if (this.feedTask != null)
            return;

        final Bundle args = getArguments();

        if (args.containsKey("content")) {
            this.webview.loadDataWithBaseURL(
                    null,
                    args.getString("content"),
                    "text/html",
                    "utf-8",
                    null
            );
        } else if (!args.containsKey("url")) {
            this.webview.loadUrl("about:blank");
        } else {
            this.feedTask = new AsyncTask<Bundle, Void, Feed.LoadResult>() {
                protected String url;
                protected boolean followLink = false;

                @Override
                protected void onPreExecute() {
                    WebViewFragment.this.progressBarManager.setVisible(WebViewFragment.this, true);
                }

                @Override
                protected Feed.LoadResult doInBackground(Bundle... args) {
                    this.url = args[0].getString("url");
                    boolean rss = false;
                    if (args[0].containsKey("rss"))
                        rss = args[0].getBoolean("rss");
                    if (args[0].containsKey("article-follow-link"))
                        this.followLink = args[0].getBoolean("article-follow-link");
                    return Feed.download(this.url, WebViewFragment.this.rss_etag, WebViewFragment.this.rss_modified, rss);
                }

                @Override
                protected void onCancelled() {
                    WebViewFragment.this.feedTask = null;
                }

                @Override
                protected void onPostExecute(Feed.LoadResult result) {
                    // On a null result or a destroyed fragment, feedTask is cleared so a later
                    // refresh can start, and htmlLoaded stays unchanged.
                    if (result == null || WebViewFragment.this.destroyed) {
                        WebViewFragment.this.feedTask = null;
                        if (!WebViewFragment.this.destroyed)
                            WebViewFragment.this.progressBarManager.setVisible(WebViewFragment.this, false);
                        return;
                    }

                    // Code 1 drops the cache and loads the URL directly, 0 shows a blank page, 2
                    // may show the cache again, and 3 shows a new feed item; any other code leaves
                    // the page as it is.
                    switch (result.code) {
                        case 1:
                            WebViewFragment.this.cachedHtml = null;
                            WebViewFragment.this.webview.loadUrl("about:blank");
                            WebViewFragment.this.webview.loadUrl(this.url);
                            break;
                        case 0:
                            WebViewFragment.this.webview.loadUrl("about:blank");
                            break;
                        case 2:
                            // E.g. after the view is recreated htmlLoaded is false, so the first
                            // code-2 result shows cachedHtml in the new WebView, and later code-2
                            // results leave the page alone.
                            if (!htmlLoaded && WebViewFragment.this.cachedHtml != null) {
                                WebViewFragment.this.webview.loadDataWithBaseURL(
                                        null,
                                        WebViewFragment.this.cachedHtml,
                                        "text/html",
                                        "utf-8",
                                        null
                                );
                            }
                            break;
                        case 3:
                            // An empty item list leaves the page, cache and stored etag/modified
                            // unchanged.
                            if (!result.feed.items.isEmpty()) {
                                WebViewFragment.this.rss_etag = result.etag;
                                WebViewFragment.this.rss_modified = result.modified;
                                WebViewFragment.this.webview.loadUrl("about:blank");
                                // With article-follow-link the first item's own URL is loaded and
                                // cachedHtml keeps its old value.
                                if (this.followLink)
                                    WebViewFragment.this.webview.loadUrl(result.feed.items.get(0).url);
                                else {
                                    WebViewFragment.this.cachedHtml = result.feed.items.get(0).formatWebView();
                                    WebViewFragment.this.webview.loadDataWithBaseURL(
                                            null,
                                            WebViewFragment.this.cachedHtml,
                                            "text/html",
                                            "utf-8",
                                            null
                                    );
                                }
                            }
                            break;
                    }

                    // Reached for every non-null result while the fragment is alive, whatever the
                    // code.
                    WebViewFragment.this.progressBarManager.setVisible(WebViewFragment.this, false);
                    WebViewFragment.this.feedTask = null;

                    // Marks the first result as handled for this view, which stops case 2 from
                    // showing the cache again.
                    htmlLoaded = true;
                }
            };
            this.feedTask.execute(args);
        }
    }
}
