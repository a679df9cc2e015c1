/*
 * Builds a WebView in code as the whole content and loads the "url" extra. A plain WebViewClient
 * makes links open inside this view rather than in an external browser.
 */
package zalrazo.activities;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shown instead of the app when the server says this version may no longer run: the page of the
 * "url" extra (where to update).
 */
public class VersionCheckWebView extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
