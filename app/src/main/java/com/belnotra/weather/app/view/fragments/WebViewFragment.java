/*
 * Shows a URL in a WebView inside a fragment, with JavaScript on and a progress dialog while pages
 * load. newInstance stores the URL, the external-browser flag and the click listener in static
 * fields, so every instance shares them, and the last call decides what any instance loads. When
 * the flag is set, every navigation inside the WebView is cancelled. Page permission requests are
 * denied, and both they and file pickers instead offer to open the URL in an outside app. Clicks
 * on an overlay view are passed to the listener.
 */
package com.belnotra.weather.app.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class WebViewFragment extends Fragment {


    private static String mUrl;
    private static boolean mExternalBrowser;
    private static onWebViewFragmentListener webViewFragmentListener;
    private ProgressDialog mProgressDialog = null;
    private final String TAG = "WebViewFragment";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.simple_webview, container, false);
        // The dialog is created per view and reused for every page load in this WebView.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");
        WebView webView = (WebView) rootView.findViewById(R.id.webTraffic);
        View dummyView = rootView.findViewById(R.id.dummy);
        // Enable JavaScript

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Navigation is blocked when mExternalBrowser is set, otherwise links load in the WebView
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                try {
                    Activity activity = getActivity();
                    // Shown only while the activity is alive and the dialog is not already up, so
                    // redirects do not stack dialogs.
                    if (activity != null && !activity.isFinishing() && !mProgressDialog.isShowing()) {
                        mProgressDialog.show();
                    }
                } catch (Exception e) {
                    Log.v(TAG, "activity is null, getActivity() returned null, progressbar will not be visible");
                }
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressDialog != null && mProgressDialog.isShowing()) {
                    mProgressDialog.dismiss();
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels loading in the WebView, so with the flag set, links do
                // nothing here.
                return mExternalBrowser;
            }

        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Every permission request from the page is refused, and the user is asked whether
                // to open the URL outside instead.
                request.deny();
                showDialog();
            }

            @Override
            public boolean onShowFileChooser(
                    WebView webView, ValueCallback<Uri[]> filePathCallback,
                    WebChromeClient.FileChooserParams fileChooserParams) {
                showDialog();
                // Returning true claims the file request, and the offer to open the URL outside is
                // shown.
                return true;
            }
        });
        // mUrl is static and is set by newInstance, so newInstance must have run before this view
        // is created.
        webView.loadUrl(mUrl);

        dummyView.setOnClickListener(v -> {
            if (webViewFragmentListener != null) {
                webViewFragmentListener.onClick();
            }
        });
        return rootView;
    }

    /**
     * On confirm, an ACTION_VIEW intent opens mUrl in whatever app handles it; cancel does
     * nothing.
     */
    private void showDialog() {
        WeatherUtility.showDialog(getContext(), "", getString(R.string.open_browser), getString(R.string.in_chrome), getString(R.string.cancel_1), new WeatherUtility.LocalDialogListener() {
            @Override
            public void onPositive() {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(mUrl));
                startActivity(intent);
            }

            @Override
            public void onNegative() {

            }
        });
    }

    /**
     * Static fields are overwritten here, while the argument bundle stays empty, so nothing
     * survives recreation apart from these statics.
     */
    public static WebViewFragment newInstance(onWebViewFragmentListener onWebViewFragmentLis
            , String url, boolean externalBrowser) {
        Bundle args = new Bundle();
        webViewFragmentListener = onWebViewFragmentLis;
        mUrl = url;
        mExternalBrowser = externalBrowser;
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public interface onWebViewFragmentListener {
        void onClick();
    }
}
