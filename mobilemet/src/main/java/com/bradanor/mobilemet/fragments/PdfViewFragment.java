package com.bradanor.mobilemet.fragments;

/** A PDF page: the document's url in the web view. */
public class PdfViewFragment extends WebViewFragment {
}
