/*
 * Shows one web page in a WebView under a header title. newInstance picks the URL, falling back to
 * the remote config value APP_WEATHER_NEWS_URL when none is given, and passes it and the title
 * both through static fields and through the arguments bundle. onCreate reads the bundle back and
 * colors the status bar. onCreateView sets up the WebView and a progress dialog that is shown
 * while a page loads, onResume loads the URL, and the back key walks the page history. On detach
 * and on view destruction the page is blanked and the cache cleared.
 */
package com.belnotra.weather.app.view.fragments;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;

import java.util.Objects;

/**
 * A simple {@link Fragment} subclass.
 */
public class InternalWebViewFragment extends Fragment implements View.OnKeyListener {

    private WebView mWebView;
    /**
     * mUrl and title are static. newInstance writes them, onCreate restores them from the
     * arguments, and every instance reads them, so the latest write decides what any instance
     * loads and shows.
     */
    private static String mUrl;
    private ProgressDialog mProgressDialog = null;
    private final String TAG = "InternalWebViewFragment";


    private static String title = "";
    public InternalWebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without a "url" argument, the static fields keep whatever the last newInstance call
        // wrote.
        if (args != null && args.containsKey("url")) {
            mUrl = args.getString("url");
            // A missing or null title becomes ""; for example, newInstance(url, null) leaves the
            // header empty after onCreate.
            title = args.getString("title", "");
        }

        // Throws NullPointerException if the fragment has no activity or the activity has no
        // window.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));

    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.simple_webview, container, false);
        // A new dialog is made for each view; onPageStarted shows it and onPageFinished dismisses
        // it.
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");
        mWebView = rootView.findViewById(R.id.webTraffic);

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // Lets pages served over https also load http resources.
        mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        mWebView.setOnKeyListener(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                // Any exception from showing the dialog is logged and ignored, so the page still
                // loads without it.
                try {
                    if (getActivity() != null) {
                        // onPageStarted can fire several times for one load, for example on
                        // redirects; the isShowing check keeps only a single dialog up.
                        if (!getActivity().isFinishing() && !mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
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
        });
        TextView headerTitle = rootView.findViewById(R.id.header_title);
        headerTitle.setText(title);
        return rootView;
    }

    @Override
    public void onResume() {

        super.onResume();
        // Runs on every resume, so returning to the fragment loads mUrl again from the start.
        mWebView.setWebChromeClient(new WebChromeClient());

        // Have the Fragment's WebView load the URL stored in mUrl
        mWebView.loadUrl(mUrl);
    }

    public static Fragment newInstance(String urlString, String headTitle) {
        Bundle args = new Bundle();

        // A null or empty URL is replaced by the remote config string, and the arguments then hold
        // the replacement.
        mUrl = urlString;
        //if empty make default url
        if(TextUtils.isEmpty(urlString))
        mUrl = FirebaseRemoteConfig.getInstance().getString("APP_WEATHER_NEWS_URL");
        title = headTitle;
        InternalWebViewFragment fragment = new InternalWebViewFragment();
        // The URL and title are also kept in the arguments bundle so a restored instance gets them
        // back in onCreate.
        args.putString("url", mUrl);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if(mWebView!=null){
            // Blanks the current page, then clears the cache; passing true also clears the disk
            // files.
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mWebView!=null){
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
            // destroy comes last, because a WebView can't be used after it.
            mWebView.destroy();
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Acts only on ACTION_UP, so one press goes back one page. With no history it returns
        // false, and the back key passes on to the host.
        if(keyCode==KeyEvent.KEYCODE_BACK && event.getAction()==KeyEvent.ACTION_UP && mWebView.canGoBack()){
            mWebView.goBack();
            return true;
        }else{
            return false;
        }
    }
}
