// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.activity;

import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/** Web page screen: a title bar (back, title, right button) over a WebView that loads getUrl(). */
public abstract class BaseWebActivity extends BaseActivity {
    protected RelativeLayout titleBarLayout;
    protected TextView leftButton, titleText, rightButton;
    protected WebView webView;

    public abstract String getUrl();

    @Override
    protected void initContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        titleBarLayout = new RelativeLayout(this);
        leftButton = new TextView(this);
        leftButton.setText("返回");
        int pad = (int) (12 * getResources().getDisplayMetrics().density);
        leftButton.setPadding(pad, 0, pad, 0);
        leftButton.setGravity(Gravity.CENTER_VERTICAL);
        leftButton.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { finish(); } });
        titleText = new TextView(this);
        titleText.setTextSize(18);
        titleText.setText(getTitle()); // the screen's label in the manifest
        rightButton = new TextView(this);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        titleBarLayout.addView(leftButton, new RelativeLayout.LayoutParams(-2, -1));
        titleBarLayout.addView(titleText, lp);
        lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleBarLayout.addView(rightButton, lp);
        titleBarLayout.setGravity(Gravity.CENTER_VERTICAL);
        webView = new WebView(this);
        root.addView(titleBarLayout, new LinearLayout.LayoutParams(-1, 4 * pad));
        root.addView(webView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (needBottomBar()) root.addView(bottomBar(), new LinearLayout.LayoutParams(-1, -2));
        setContentView(root);
    }

    /** Whether a bar with back and reload for the page sits under it. */
    protected boolean needBottomBar() { return false; }

    private View bottomBar() {
        LinearLayout bar = new LinearLayout(this);
        TextView back = new TextView(this), reload = new TextView(this);
        back.setText("后退");
        back.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { if (webView.canGoBack()) webView.goBack(); } });
        reload.setText("刷新");
        reload.setOnClickListener(new View.OnClickListener() { public void onClick(View v) { webView.reload(); } });
        back.setGravity(Gravity.CENTER);
        reload.setGravity(Gravity.CENTER);
        int height = (int) (44 * getResources().getDisplayMetrics().density);
        bar.addView(back, new LinearLayout.LayoutParams(0, height, 1));
        bar.addView(reload, new LinearLayout.LayoutParams(0, height, 1));
        return bar;
    }

    public void setTitleText(String text) { titleText.setText(text); }

    /** Turns on JavaScript and routes link clicks and page ends to the hooks below. */
    public void setupWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) { onOverrideUrl(view, url); return true; }

            @Override
            public void onPageFinished(WebView view, String url) { BaseWebActivity.this.onPageFinished(view, url); }
        });
    }

    public void onOverrideUrl(WebView view, String url) { view.loadUrl(url); }

    public void onPageFinished(WebView view, String url) {}

    @Override
    protected void loadData() { String url = getUrl(); if (url != null) webView.loadUrl(url); }

    @Override
    protected void onDestroy() { webView.destroy(); super.onDestroy(); }
}
