/*
 * Shows a web page inside an alert dialog.
 */
package com.bradanor.mobilemet.modules.home.utils;

import android.webkit.WebView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.bradanor.mobilemet.R;

public class DialogFactory {
    /** A dialog with the page in a web view and an OK button. */
    public static void showWebViewDialog(String url, String title, AppCompatActivity activity) {
        // The web view is built with the activity and starts loading before the dialog shows; the
        // OK button has no listener, so it only dismisses.
        WebView webView = new WebView(activity);
        webView.loadUrl(url);
        new AlertDialog.Builder(activity, R.style.AlertDialog).setTitle(title).setView(webView)
                .setPositiveButton(R.string.ok, null).show();
    }
}
