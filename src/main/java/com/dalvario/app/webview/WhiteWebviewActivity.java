/*
 * Fills the whole screen with one WebView and loads whatever getUrl returns. Subclasses override
 * getUrl to build the address from their own intent extras.
 */
package com.dalvario.app.webview;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the web page given as "loadurl".
 */
public class WhiteWebviewActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getUrl());
    }

    protected String getUrl() {
        return getIntent().getStringExtra("loadurl");
    }
}
