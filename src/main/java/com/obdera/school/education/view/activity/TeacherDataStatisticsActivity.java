/*
 * Displays the teacher data statistics web page inside the activity. initListeners configures the
 * WebView and loads the address from SignHelper, passed through UrlTool.build. Every navigation
 * goes through RuleWebViewClient, which keeps links in the same view and closes the screen on one
 * marker page. onDestroy releases the WebView.
 */
package com.obdera.school.education.view.activity;

import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.obdera.frame.tool.ActivityTool;
import com.obdera.frame.tool.UrlTool;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.sign.util.SignHelper;

public class TeacherDataStatisticsActivity extends MBaseActivity {

    @BindView(R.id.wv_rule_txt)
    WebView ruleTxtWv;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_data_statistics_teacher;
    }

    @Override
    protected boolean hasTitleBar() {
        return true; // MBaseActivity's bar: its 返回 is the page's only way back
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setTitle("数据统计");
        ActivityTool.init(this);
        WebSettings setting = ruleTxtWv.getSettings();
        setting.setJavaScriptEnabled(true);
        // Every load goes to the network instead of the cache.
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setDefaultTextEncodingName("utf-8");
        setting.setUseWideViewPort(false);

        setting.setSupportZoom(true);
        // This later call overrides the false set above, so the wide viewport is on.
        setting.setUseWideViewPort(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setLoadWithOverviewMode(true);
        setting.setSaveFormData(false);

        ruleTxtWv.setWebViewClient(new RuleWebViewClient());
        ruleTxtWv.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        String website = SignHelper.getDataStatisticsUrl(this);
        ruleTxtWv.loadUrl(UrlTool.build(website));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ruleTxtWv != null) {
            // Child views are removed and the WebView destroyed so its resources are freed when
            // the screen closes.
            ruleTxtWv.removeAllViews();
            ruleTxtWv.destroy();
        }
    }

    private class RuleWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // the default implementation cancels the load on certificate errors
            super.onReceivedSslError(view, handler, error);
        }

        /**
         * Returns true to tell the WebView the URL was handled here; it returns false only when
         * loadUrl threw, leaving the WebView to load the URL itself.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            boolean result = true;
            // A URL containing nullHtml.shtm is the signal to leave, so the activity finishes
            // instead of navigating.
            if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
                finish();
            } else {
                try {
                    view.loadUrl(url);
                } catch (Exception e) {
                    e.printStackTrace();
                    result = false;
                }
            }
            return result;
        }
    }
}
