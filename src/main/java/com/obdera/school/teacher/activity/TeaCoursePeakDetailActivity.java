/*
 * Shows a ranking detail page in the base web activity, its URL built by
 * ActionUrlBuilder.getPeakDetailUrl from four intent extras; links load in place, and a URL
 * containing "nullHtml.shtm" closes the screen.
 */
package com.obdera.school.teacher.activity;

import android.webkit.WebView;

import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.golessons.api.ActionUrlBuilder;

/**
 * 描述：巅峰学苑----排行榜详情
 */
public class TeaCoursePeakDetailActivity extends BaseWebActivity {


    private String bonusPoints;
    private String courseId;
    private String cwareId;
    private String teacherName;

    @Override
    protected void initListeners() {
        super.initListeners();
        setupWebView();
    }

    @Override
    protected void initData() {
        super.initData();
        // getUrl reads these four fields, so an absent extra, or a getUrl call before initData,
        // passes null for that value.
        bonusPoints = getIntent().getStringExtra("bonusPoints");
        courseId = getIntent().getStringExtra("courseID");
        cwareId = getIntent().getStringExtra("cwareID");
        teacherName = getIntent().getStringExtra("teacherName");
    }

    @Override
    public void initTitle() {
    }

    @Override
    public String getUrl() {
        ActionUrlBuilder bulider = new ActionUrlBuilder();
        return bulider.getPeakDetailUrl(bonusPoints, courseId, cwareId, teacherName);
    }

    @Override
    public void onOverrideUrl(WebView view, String url) {
        if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
            TeaCoursePeakDetailActivity.this.finish();
        } else {
            view.loadUrl(url);
        }
    }

    @Override
    protected void release() {

    }

}
