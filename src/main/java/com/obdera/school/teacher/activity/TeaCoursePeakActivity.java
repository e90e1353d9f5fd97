/*
 * Shows the peak page in the base web activity: getUrl takes its address from
 * ActionUrlBuilder.getPeakUrl, links open in the same web view, and a link whose URL contains
 * "nullHtml.shtm" closes the screen instead of loading.
 */
package com.obdera.school.teacher.activity;

import android.webkit.WebView;

import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.api.ActionUrlBuilder;

/**
 * 描述：巅峰学苑
 */
public class TeaCoursePeakActivity extends BaseWebActivity {


    @Override
    protected void initListeners() {
        super.initListeners();
        setupWebView();
    }

    @Override
    public void initTitle() {
    }

    @Override
    public String getUrl() {
        ActionUrlBuilder bulider = new ActionUrlBuilder();
        return bulider.getPeakUrl();
    }

    @Override
    public void onOverrideUrl(WebView view, String url) {
        // The emptiness check keeps contains from running on a null URL.
        if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
            TeaCoursePeakActivity.this.finish();
        } else {
            view.loadUrl(url);
        }
    }

    @Override
    protected void release() {

    }


}
