/*
 * Shows a file path or URL in an X5 WebView and, when launched with a resource entity, offers a
 * select button that returns that entity to the caller. initData reads the extras and findViews
 * sets the title and the select button's state; onCreate then sets up the WebView clients and
 * loads filePath, so the view and path must already be set by the time super.onCreate returns.
 * Link taps stay inside the view for http addresses, open an outside app for tel: links and are
 * dropped for any other scheme. Downloads are handed to another app, and the back key returns the
 * entity only when the resource state is 1.
 */
package com.obdera.school.prepare.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.tool.UrlTool;
import com.obdera.school.R;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.util.X5WebView;
import com.tencent.smtt.export.external.interfaces.SslError;
import com.tencent.smtt.export.external.interfaces.SslErrorHandler;
import com.tencent.smtt.export.external.interfaces.WebResourceRequest;
import com.tencent.smtt.export.external.interfaces.WebResourceResponse;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.tencent.smtt.utils.TbsLog;

/**
 * 微内核X5浏览器
 */
public class X5WebActivity extends BaseActivity {

    /**
     * Set in initData and used as the activity's own context.
     */
    private Context context;
    private String logTag = "X5WebActivity";
    private String filePath;
    private TextView barTitleView, leftButton, selectButton, titleText;
    protected X5WebView webView;
    protected ProgressBar progressBar;
    private String theme;

    private GsonResourceItem.ResourceListEntity resourceEntity;
    private boolean hasEntity;
    /**
     * Parsed from the entity; 1 marks the resource as already chosen, which greys out the select
     * button and makes the back key return the entity.
     */
    private int resourceState = 0;
    private String resourceId;
    /**
     * Extra that also marks the resource as chosen, but it only disables the button and never
     * changes resourceState.
     */
    private boolean isChoosed;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 软键盘跟随布局输入框
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        webView.getView().setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                webView.getHitTestResult().getType();
                // Returns false so the WebView still handles the long press in its usual way.
                return false;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onReceivedTitle(WebView webView, String s) {

                TbsLog.d(logTag, "title: " + s);
                // The page title replaces the theme or default title set in findViews.
                titleText.setText(s);
            }

            @Override
            public void onProgressChanged(WebView webView, int i) {
                progressBar.setProgress(i);
                // The bar shows while loading and hides when progress reaches 100.
                if ((progressBar != null) && (i != 100)) {
                    progressBar.setVisibility(View.VISIBLE);
                } else if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });

        try {
            // The SDK level comes from a string field, so parsing is wrapped in try/catch;
            // hardware acceleration is requested from Honeycomb on.
            if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.HONEYCOMB) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                super.onReceivedSslError(webView, sslErrorHandler, sslError);
                // Any SSL error cancels the load, so pages with certificate errors are not shown.
                sslErrorHandler.cancel();
            }

            // Returns true for every URL, so the WebView never follows a link by itself; http
            // addresses are loaded explicitly into this view and schemes other than tel: and http
            // are dropped.
            @Override public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // tel: links are handed to whichever app handles ACTION_VIEW; with no such
                        // app the error is only logged.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("http") || url.startsWith("https")) {
                    X5WebActivity.this.webView.loadUrl(url);
                }
                return true;
            }

            @Override public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
                return super.shouldInterceptRequest(webView, webResourceRequest);
            }

            @Override public void onPageFinished(WebView webView, String url) {
                super.onPageFinished(webView, url);
                if (Integer.parseInt(android.os.Build.VERSION.SDK) >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                }
            }
        });

        // A download handler is set only when the X5 extension is present.
        if (webView.getX5WebViewExtension() != null) {
            webView.setDownloadListener(new DownloadListener() {

                @Override public void onDownloadStart(String url, String s1, String s2, String s3, long l) {
                    // 可用系统浏览器下载
                    Uri uri = Uri.parse(url);
                    // The download URL is opened by another app through ACTION_VIEW instead of
                    // being saved here.
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                }
            });
        }
        // The path is converted by UrlTool.toLoadableUrl before loading.
        webView.loadUrl(UrlTool.toLoadableUrl(filePath));
    }

    @Override
    protected void setupContentView() {
        // The window uses a translucent pixel format before the layout is set.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.resource_video_layout);
    }

    @Override
    protected void initData() {
        context = this;
        filePath = getIntent().getStringExtra("filepath");
        theme = getIntent().getStringExtra("theme");
        resourceId = getIntent().getStringExtra("resourceID");
        resourceEntity = (GsonResourceItem.ResourceListEntity) getIntent().getSerializableExtra("listEntity");
        isChoosed = getIntent().getBooleanExtra("isChoosed", false);
        // True only when a resource entity was passed in the intent.
        hasEntity = !(resourceEntity == null);
    }

    @Override
    protected void findViews() {
        barTitleView = (TextView) findViewById(R.id.bar_title);
        leftButton = (TextView) findViewById(R.id.bar_left);
        selectButton = (TextView) findViewById(R.id.bar_select);
        titleText = (TextView) findViewById(R.id.bar_title);
        // With no theme the title falls back to "图片".
        if (TextUtils.isEmpty(theme)) {
            titleText.setText("图片");
        } else {
            titleText.setText(theme);
        }
        webView = (X5WebView) findViewById(R.id.basex5_layout);

        if (resourceEntity != null) {
            // The state arrives as a string and is parsed as an int.
            resourceState = Integer.valueOf(resourceEntity.getResourceState());
            if (resourceState == 1) {
                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));
            }
            // The chosen flag disables the button in the same way, even when resourceState is not
            // 1.
            if (isChoosed) {
                selectButton.setText("已选用");
                selectButton.setClickable(false);
                selectButton.setTextColor(getResources().getColor(R.color.gray));
            }
            // The select button appears only when an entity was passed in.
            selectButton.setVisibility(View.VISIBLE);
        } else {
            selectButton.setVisibility(View.GONE);
        }
        progressBar = (ProgressBar) findViewById(R.id.base_web_progressBar);
        progressBar.setMax(100);
    }

    @Override
    protected void setListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        selectButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The selected resource is returned as the result. The page then closes.
                returnResult();
                // The result is set just before finishing, so the caller receives it when this
                // screen closes.
                finish();
            }
        });
    }

    @Override
    protected void afterViewsReady() {

    }

    @Override
    protected void releaseResources() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        com.i.b.b_2.b(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back event counts; repeats from holding the key go to the default
        // handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // The entity is returned only for state 1; a resource marked chosen only by the extra
            // returns no result.
            if (resourceState == 1) {
                returnResult();
            }
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log(logTag, "暂停");
        com.i.b.b_2.a(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            // The WebView is destroyed only when it was created.
            webView.destroy();
        }
        DebugLog.log(logTag, "销毁");
    }

    /**
     * Returns the entity under "item" with RESULT_OK; the caller gets it once this activity
     * finishes.
     */
    private void returnResult() {
        // 定义Intent
        Intent intent = new Intent();
        // 把返回的数据放在Intent上
        intent.putExtra("item", resourceEntity);
        // 调用setResult方法设置该Intent
        setResult(RESULT_OK, intent);
    }
}
