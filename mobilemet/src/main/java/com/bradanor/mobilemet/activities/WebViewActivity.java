/*
 * Shows one web page in a WebView, with the URL, caption and cookie choice carried as intent
 * extras. provideIntent builds the intent, and onCreate reads it back under the same three keys.
 * isValidIntent and the static getters read those keys for other callers. onCreate sets up the
 * WebView, applies the cookie choice to the process-wide cookie manager and then loads the URL.
 * onStart and onResume log the caption and URL that onCreate stored.
 */
package com.bradanor.mobilemet.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bradanor.mobilemet.R;
import com.bradanor.mobilemet.Util;

public class WebViewActivity extends Activity {

    private String url;
    private String caption;
    private boolean acceptCookies;
    private View progressView;

    public static String getCaption(Intent intent) {
        return intent.getStringExtra("webview_activity_caption_extra");
    }

    public static String getUrl(Intent intent) {
        return intent.getStringExtra("webview_activity_url_extra");
    }

    /**
     * Only the URL extra is required, so an intent without a caption still passes; onStart would
     * then log the text "null page entered".
     */
    public static boolean isValidIntent(Intent intent) {
        return (intent != null) && intent.getStringExtra("webview_activity_url_extra") != null;
    }

    public static Intent provideIntent(Context context, String caption, String url, boolean acceptCookies) {
        final Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webview_activity_caption_extra", caption);
        intent.putExtra("webview_activity_url_extra", url);
        intent.putExtra("webview_activity_accept_cookie", acceptCookies);
        return intent;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_activity);

        progressView = findViewById(R.id.progress);
        this.caption = getIntent().getStringExtra("webview_activity_caption_extra");
        this.url = getIntent().getStringExtra("webview_activity_url_extra");
        // If the cookie extra is absent, cookies default to accepted, while a missing caption or
        // URL is simply null.
        this.acceptCookies = getIntent().getBooleanExtra("webview_activity_accept_cookie", true);
        final WebView webView = findViewById(R.id.webview);

        final WebSettings webSettings = webView.getSettings();
        // With JavaScript off, page scripts do not run, and LOAD_NO_CACHE makes every load skip
        // the cache and go to the network.
        webSettings.setJavaScriptEnabled(false);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setLoadsImagesAutomatically(true);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // Setting a plain WebViewClient keeps followed links inside this WebView instead of
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (progressView != null) {
                    // Progress runs from 0 to 100, and the spinner hides only above 90: a report
                    // of 91 hides it, while 90 or below shows it again.
                    if (progress > 90) {
                        progressView.setVisibility(View.INVISIBLE);
                    } else {
                        progressView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        // On API 22 and up, the choice is set and flushed through CookieManager alone. Older
        // releases wrap the same setting in a CookieSyncManager created for this activity and then
        // sync it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            CookieManager.getInstance().setAcceptCookie(acceptCookies);
            CookieManager.getInstance().flush();

        } else {
            CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(this);
            cookieSyncManager.startSync();
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(acceptCookies);
            cookieSyncManager.stopSync();
            cookieSyncManager.sync();
        }
        // The load comes last so that the client, the settings and the cookie policy above already
        // apply to the first request.
        webView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        Util.logPageView(getApplicationContext(), this, url);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Util.logEvent(getApplicationContext(), caption + " page entered");
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
