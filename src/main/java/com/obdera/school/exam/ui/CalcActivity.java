/*
 * Shows a calculator page bundled with the app's assets inside an ExamView (a WebView) and passes
 * it previously saved content. initListeners sets up the page and JavaScript clients, then loads
 * calcUrl. When that URL finishes loading, the client posts message 0 to reloadHandler with a 100
 * ms delay. The handler reads the "calc_exam" string from ConfigStore and pushes it into the page
 * through its setContent function. Between initLayout and onDestroy the instance is recorded in
 * the static current field and in HomeworkTimeUtils.activities.
 */
package com.obdera.school.exam.ui;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.ConfigStore;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.faq.widget.ExamView;
import com.obdera.school.homework.util.HomeworkTimeUtils;

/**
 * 计算器
 */
public class CalcActivity extends BaseActivity {
    private static final String TAG = CalcActivity.class.getSimpleName();
    /**
     * 当前Activity
     */
    public static CalcActivity current;
    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private ExamView examView;
    private ProgressDialog loadingDialog;// 加载对话框
    /**
     * Never reset to false, so the loading dialog opens only on the first page start of this
     * activity, even if the page redirects or reloads.
     */
    private boolean loadingShown; //标志位，防止多次开启对话框
    /**
     * Compared case-insensitively with each finished URL to decide whether the saved content
     * should be injected.
     */
    private String calcUrl = "file:///android_asset/calc/calculator1.html";
    private String source;

    @Override
    protected void initLayout() {
        setContentView(R.layout.exam_calc_activity);
        // Registers this screen in the shared activity list. onDestroy removes it again.
        HomeworkTimeUtils.activities.add(this);
        current = this;
    }

    @Override
    protected void initData() {
        // The extra key is read exactly as spelled, so the sender must use the same key.
        source = getIntent().getStringExtra("sourse");

    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        leftButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(R.drawable.title_close_button);
        titleView.setText("计算器");

        examView = (ExamView) findViewById(R.id.ev_cals);

    }

    @Override
    protected void initListeners() {
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CalcActivity.this.finish();
            }
        });

        rightButton.setOnClickListener(this);

        examView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!loadingShown) {
                    loadingShown = true;
                    // Kept in loadingDialog so the page-finished callback and the back key can
                    // dismiss it.
                    loadingDialog = ProgressDialog.show(CalcActivity.this, null, "正在加载...");
                }
                super.onPageStarted(view, url, favicon);
            }

            /**
             * Webview 数据加载完成后
             */
            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs on every finished page, not just the first. The null check covers a finish
                // that arrives before any dialog was created.
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                // Only the calculator page itself gets content. The 100 ms delay posts the
                // injection to the handler, so it runs after this callback returns.
                if (url.equalsIgnoreCase(calcUrl)) {
                    // 发送消息加载json数据
                    reloadHandler.sendEmptyMessageDelayed(0, 100);
                }
                super.onPageFinished(view, url);
            }

            /**
             * 重定向
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every navigation in this same view. Returning true tells the WebView the
                // app has handled the URL itself, so no external app is opened.
                view.loadUrl(url);
                return true;
            }
        });
        examView.setWebChromeClient(new WebChromeClient() {
            /**
             * js alert
             */
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     JsResult result) {
                DebugLog.debug(TAG, "onJsAlert " + message);
                ToastUtil.show(getApplicationContext(), message);
                // Confirming releases the script that is waiting on alert(). Returning true means
                // no native alert dialog is shown, only the toast.
                result.confirm();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                DebugLog.debug(TAG, "onJsConfirm " + message);
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                                      JsPromptResult result) {
                DebugLog.debug(TAG, "onJsPrompt " + url);
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });

        examView.loadUrl(calcUrl);
        examView.reLoadJaveScript();
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    protected void initExtras() {
        WebSettings settings = examView.getSettings();
        settings.setJavaScriptEnabled(true);// 设置是否允许加载JavaScript
        settings.setDefaultTextEncodingName("UTF-8");// 设置默认的文本编码名称
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 设置渲染优先级
        // Makes the WebView take resources from its cache and never from the network.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ONLY);
        settings.setDomStorageEnabled(true);// 设置启用或禁用DOM存储API的
        settings.setDatabaseEnabled(true);// 设置启用或禁用数据库
        // The web database and the application cache share one directory under the app's private
        // files directory.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "/" + "webcache";
        DebugLog.info(TAG, "cacheDirPath=" + cacheDirPath);
        settings.setDatabasePath(cacheDirPath);// 设置数据库缓存路径
        settings.setAppCachePath(cacheDirPath);// 设置Application Caches缓存目录
        settings.setAppCacheEnabled(true);// 设置启用或禁用Application Caches
        examView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        HomeworkTimeUtils.activities.remove(this);
        // Clears the static reference only while it still points at this instance.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }

    /**
     * 捕捉返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the back key, the dialog is closed before finish so it does not outlive the activity
        // window. The event is still passed to the superclass afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initOthers() {
        // Runs the page's getContent function through a javascript: URL.
        examView.loadUrl("javascript:getContent()");
    }

    /**
     * Handler 成员变量
     */
    @SuppressLint("HandlerLeak")
    private Handler reloadHandler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Falls back to "0" when nothing is stored. The value is placed unchanged
                    // between single quotes as the argument to setContent.
                    String json = ConfigStore.getInstance().getString("calc_exam", "0");
                    examView.loadUrl("javascript:setContent('" + json + "')");
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The title bar's close button finishes the activity, just as the left button does.
            case R.id.rightButton:
                this.finish();
                break;
        }
    }
}
