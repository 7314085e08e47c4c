/*
 * Puts a WebView in the list's place with fill and loads the "link" extra, under an empty title.
 */
package com.welrotor.conference2018;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** Shows the web page of the extra "link". */
public class WebDisplay extends Screen {
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle("", "");
        webView = new WebView(this);
        // A plain WebViewClient keeps followed links inside this view instead of handing them to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        fill(webView);
        webView.loadUrl(getIntent().getStringExtra("link"));
    }
}
