/*
 * Shows the weekly report page in Tencent's X5WebView instead of the base web activity, with its
 * own progress bar, link handling and back-key handling. onCreate uses webView, progressBar and
 * pageUrl straight after super.onCreate, so it relies on BaseActivity having run setContentLayout,
 * initData and initViews inside that call. Links load in the same view, except that any URL
 * containing "nullHtml.shtm" closes the screen.
 */
package com.obdera.school.teacher.activity;

import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.prepare.util.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

/**
 * 教学日志
 */

public class TeaCourseProgressX5Activity extends BaseActivity {

    private String pageUrl;


    protected ProgressBar progressBar;
    protected X5WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window resizes when the keyboard opens, and the keyboard starts hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                TbsLog.d(tag, "title: " + title);
            }

            // Progress runs from 0 to 100, matching setMax(100) in initViews: the bar stays
            // visible for 0 to 99 and hides at exactly 100.
            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
                if (null != progressBar && 100 != i) {
                    progressBar.setVisibility(View.VISIBLE);
                } else {
                    if (null != progressBar) {
                        progressBar.setVisibility(View.GONE);
                    }
                }

            }
        });
        try {
            // Build.VERSION.SDK is the API level as a string; it is parsed and compared with
            // HONEYCOMB (API 11), and a parse failure is only logged, leaving hardware
            // acceleration unset.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                    TeaCourseProgressX5Activity.this.finish();
                } else {
                    view.loadUrl(url);
                }
                // Returning true tells the web view that this method handled the URL, which it did
                // by loading it itself or by finishing.
                return true;
            }

            //SSL证书错误时取消加载
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                super.onPageFinished(webView, s);
                if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                }
            }

        });
        // Loading starts only after both clients are set, so the first page already reports
        // progress and follows the link rules above.
        webView.loadUrl(com.obdera.frame.tool.UrlUtil.format(pageUrl));

    }

    @Override
    protected void setContentLayout() {
        // The translucent pixel format is applied to the window before the X5 layout is set as its
        // content.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_webview_x5);
    }

    @Override
    protected void initData() {
        // The "courseID" extra fills the courseName argument, as in TeaCourseProcessActivity's
        // weekly report branch.
        String cwid = getIntent().getStringExtra("cwID");
        String cwareID = getIntent().getStringExtra("cwareID");
        String courseName = getIntent().getStringExtra("courseID");
        String weekTime = getIntent().getStringExtra("weekTime");
        ActionUrlBuilder actionUrlBuilder = new ActionUrlBuilder();
        pageUrl = actionUrlBuilder.getWeeklyReportUrl(cwid, cwareID, courseName, weekTime);
    }

    @Override
    protected void initViews() {
        webView = (X5WebView) findViewById(R.id.basex5_layout);
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        progressBar.setMax(100);
    }

    @Override
    protected void initListeners() {
        findViewById(R.id.bar_left).setOnClickListener(v -> finish()); // the bar's 返回
    }

    @Override
    protected void loadData() {

    }

    @Override
    protected void release() {

    }

    /**
     * Back steps back through the web history when there is any; otherwise the key goes to the
     * base handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            if (webView.canGoBack()) {
                webView.goBack();
                return true;
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }


}
