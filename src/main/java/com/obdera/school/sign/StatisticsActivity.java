package com.obdera.school.sign;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.golessons.api.ActionUrlBuilder;
import com.obdera.school.sign.view.SignHistoryFragment;

/**
 * A results page under the "title" extra: the web page in the "url" extra (or an in-class test's
 * results for a "sceneTeachID" extra), or for sign-in history (a "courseID" extra) the sign
 * statistics report.
 */
public class StatisticsActivity extends MBaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_statistics;
    }

    @Override
    protected void initViews() {
        String title = getIntent().getStringExtra("title");
        setTitle(StringUtil.isEmpty(title) ? "统计" : title);
        String url = getIntent().getStringExtra("url");
        if (getIntent().hasExtra("sceneTeachID")) { // the in-class test's results (InTestActivity's 查看结果)
            url = new ActionUrlBuilder().getTestResultUrl(getIntent().getStringExtra("sceneTeachID"), null, getIntent().getStringExtra("sceneTeachName"));
        }
        WebView webView = (WebView) findViewById(R.id.wv_statistics);
        if (getIntent().hasExtra("courseID")) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fl_statistics, new SignHistoryFragment()).commit();
        } else if (!StringUtil.isEmpty(url)) {
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient());
            webView.loadUrl(url);
        }
    }
}
