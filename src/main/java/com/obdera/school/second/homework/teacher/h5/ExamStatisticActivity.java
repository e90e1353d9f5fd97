/*
 * Shows a teacher one exam's statistics as a web page in a WebView, under the layout's own title
 * bar. start packs the class id, paper id and title into the intent. After onCreate binds the
 * views, loadWebPage reads those extras, configures the WebView and loads the URL that SignHelper
 * builds. One shared WebViewClient keeps navigation inside the WebView and closes the activity on
 * a marker URL, and the Back key walks the page history before leaving.
 */
package com.obdera.school.second.homework.teacher.h5;

import android.content.Context;
import android.content.Intent;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.tool.UrlHelper;
import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.util.DeviceUtil;
import com.obdera.school.sign.util.SignHelper;

/**
 * 老师端考试统计
 *
 */

public class ExamStatisticActivity extends BaseUIFragmentActivity {


    /**
     * 标题
     */
    @BindView(R.id.bar_title)
    TextView barTitle;

    /**
     * 加载网页内容
     */
    @BindView(R.id.wv_check)
    WebView wv_check;

    /**
     * 跳转到老师端考试统计
     */
    public static void start(Context context, String cwId, String workId, String paperName) {
        Intent intent = new Intent(context, ExamStatisticActivity.class);
        // The keys "cwID", "paperID" and "paperName" must match the reads in loadWebPage, and the
        // workId argument travels under "paperID".
        intent.putExtra("cwID", cwId);
        intent.putExtra("paperID", workId);
        intent.putExtra("paperName", paperName);
        context.startActivity(intent);
    }

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.act_statistic_web, null);
    }

    @Override
    protected boolean hasTitleBar() {
        // The layout supplies its own bar_title and bar_left views, so no base title bar is
        // requested.
        return false;
    }

    @OnClick(R.id.bar_left)
    void onBack() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come before loadWebPage, which dereferences barTitle and wv_check, and both
        // stay null until they are bound.
        ButterKnife.bind(this);
        loadWebPage();
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void initListeners() {

    }

    private void loadWebPage() {
        String cweId = getIntent().getStringExtra("cwID");
        String paperID = getIntent().getStringExtra("paperID");
        String paperName = getIntent().getStringExtra("paperName");
        barTitle.setText(paperName);
        WebSettings webSettings = wv_check.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setSupportZoom(true);
        webSettings.setAppCacheEnabled(false);
        wv_check.setWebViewClient(webViewClient);
        wv_check.setWebViewClient(webViewClient);
        wv_check.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        // With app cache off and LOAD_NO_CACHE set, each opening fetches current statistics
        // instead of a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String statisticWebPage = SignHelper.getExamStatisticUrl(this, cweId, paperID);
        wv_check.loadUrl(UrlHelper.formatUrl(statisticWebPage));
    }


    @Override
    protected void initData() {

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is intercepted only while the WebView has history. After following one link, Back
        // goes back to the first page and returns true, and the next Back reaches super. If
        // DeviceUtil.shouldExitDirectly is true, the activity finishes at once and super still
        // runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv_check.canGoBack()) {
            if (DeviceUtil.shouldExitDirectly()) {
                finish();
            } else {
                if (wv_check.canGoBack()) {
                    wv_check.goBack();
                    return true;
                }
                finish();
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (wv_check != null) {
            wv_check.destroy();
            // Nulling the field after destroy drops the activity's reference to the released
            // WebView.
            wv_check = null;
        }
        super.onDestroy();
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public void onReceivedSslError(WebView webView, SslErrorHandler handler,
                                       SslError error) {
            // 默认处理会取消加载
            super.onReceivedSslError(webView, handler, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A URL containing "nullHtml.shtm" works as a close signal from the page, and any
            // other URL loads in this same WebView. Returning true marks the navigation as handled
            // in both cases.
            if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                ExamStatisticActivity.this.finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

}
