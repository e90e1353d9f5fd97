/*
 * Fills the screen with a WebView that runs JavaScript and opens the address passed as the url
 * extra. Without the extra it stays blank.
 */
package com.obdera.school.check;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 首页广告详情：在页面内打开广告链接（extra "url"）
 */
public class AdvertActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // With a plain WebViewClient, links followed inside the page load in this view instead of
        // going to a browser.
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
