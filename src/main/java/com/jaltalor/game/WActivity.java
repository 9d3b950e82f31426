package com.jaltalor.game;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/** The policy page: shows the URL that SActivity's link hands on. */
public class WActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        // The page shows only the URL passed as an intent extra under SActivity.URL_KEY.
        webView.loadUrl(getIntent().getStringExtra(SActivity.URL_KEY));
    }
}
