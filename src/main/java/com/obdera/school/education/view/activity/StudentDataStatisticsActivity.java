/*
 * Shows a data statistics web page in a WebView under the base activity's title bar. initListeners
 * configures the WebView, installs RuleWebViewClient and loads the URL from SignHelper. The client
 * then keeps each navigation inside this WebView and closes the activity once the page navigates
 * to a URL containing nullHtml.shtm. onDestroy tears the WebView down.
 */
package com.obdera.school.education.view.activity;

import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.tool.ScreenUtil;
import com.obdera.frame.tool.UrlUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.sign.util.SignHelper;

public class StudentDataStatisticsActivity extends MBaseActivity {

    @BindView(R.id.wv_rule_txt)
    WebView ruleTxtWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_statistics;
    }

    @Override
    protected boolean hasTitleBar() {
        return true; // MBaseActivity's bar: its 返回 is the page's only way back
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setTitle("数据统计");

        ScreenUtil.fitStatusBar(this);

        WebSettings settings = ruleTxtWv.getSettings();

        // JavaScript is on and caching is off, so each visit fetches the page again.
        settings.setJavaScriptEnabled(true);
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDefaultTextEncodingName("utf-8");

        settings.setUseWideViewPort(false);
        settings.setSupportZoom(true);

        // Wide viewport together with overview mode and single-column layout fits the page to the
        // screen width, and zoom stays allowed.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setLoadWithOverviewMode(true);
        settings.setSaveFormData(false);

        // 利用WebViewClient 重写load URL,拦截请求
        ruleTxtWv.setWebViewClient(new RuleWebViewClient());

        ruleTxtWv.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        String url = SignHelper.getDataStatisticsUrl(this);

        ruleTxtWv.loadUrl(UrlUtil.buildUrl(url));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The field is null when the view was never bound, and this guard keeps destroy from being
        // called on null.
        if (ruleTxtWv != null) {
            ruleTxtWv.removeAllViews();
            ruleTxtWv.destroy();
        }
    }

    private class RuleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // Cancelling refuses the connection, so a page with a certificate error does not load.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView that this method handled the navigation itself.
            boolean result = true;
            if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                // 跳转到空页面时关闭当前界面
                finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If loadUrl throws, returning false hands the URL back to the WebView to load
                    // in its normal way.
                    result = false;
                }
            }
            return result;
        }
    }
}
