package com.bradanor.mobilemet.views.web;

import com.bradanor.mobilemet.fragments.WebViewFragment;

/** A web page of the config, by its url. */
public class WebPageView extends WebViewFragment {
}
