/*
 * Serves several web pages from one screen, chosen by the "pagetype" extra. "pm" builds a rank
 * URL, "zhoubao" builds a weekly report URL and "jdsm" uses a fixed help address. With no
 * pagetype, the process URL is built from the courseID, cwareID and cwID extras. initData decides
 * what getUrl returns, and the "needBottom" extra decides the bottom bar.
 */
package com.obdera.school.teacher.activity;

import android.webkit.WebView;

import com.obdera.frame.util.StringUtil;
import com.obdera.frame.activity.BaseWebActivity;
import com.obdera.school.base.bean.CourseInfoBen;
import com.obdera.school.golessons.api.ActionUrlBuilder;

/**
 * 描述：教学进度/老师教学周报/进度说明
 */
public class TeaCourseProcessActivity extends BaseWebActivity {


    private String courseId;
    private String cwareId;
    private String cwId;
    String pageUrl;

    @Override
    protected void initData() {
        super.initData();
        if ("pm".equals(getIntent().getStringExtra("pagetype"))) {
            CourseInfoBen courseInfoBen = (CourseInfoBen) getIntent().getSerializableExtra("ben");
            // In this branch the course ID given to getRankUrl is read from the "type" extra and
            // its last argument from the "courseID" extra; its first and fourth arguments are
            // null.
            String courseID = getIntent().getStringExtra("type");
            String cwid = getIntent().getStringExtra("cwID");
            String cwareID = getIntent().getStringExtra("cwareID");
            String courseName = getIntent().getStringExtra("courseID");
            ActionUrlBuilder actionUrlBuilder = new ActionUrlBuilder();
            pageUrl = actionUrlBuilder.getRankUrl(null, courseID, cwid, null, courseName);
        } else if ("zhoubao".equals(getIntent().getStringExtra("pagetype"))) {
            //周报
            String cwid = getIntent().getStringExtra("cwID");
            String cwareID = getIntent().getStringExtra("cwareID");
            // The "courseID" extra fills the courseName slot of getWeeklyReportUrl, after the cwID
            // and cwareID extras.
            String courseName = getIntent().getStringExtra("courseID");
            String weekTime = getIntent().getStringExtra("weekTime");
            ActionUrlBuilder actionUrlBuilder = new ActionUrlBuilder();
            pageUrl = actionUrlBuilder.getWeeklyReportUrl(cwid, cwareID, courseName, weekTime);
        } else if ("jdsm".equals(getIntent().getStringExtra("pagetype"))) {
            //进度说明
            pageUrl = "https://edu-api.example/mobile/process/getProcessHelpNew.shtm";
        } else {
            this.courseId = getIntent().getStringExtra("courseID");
            this.cwareId = getIntent().getStringExtra("cwareID");
            this.cwId = getIntent().getStringExtra("cwID");
        }
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        setupWebView();
    }

    @Override
    public String getUrl() {
        // Any non-null pagetype returns pageUrl; a pagetype other than the three above goes
        // through the else branch in initData, which leaves pageUrl null.
        if (getIntent().getStringExtra("pagetype") != null) {
            return pageUrl;
        } else {
            ActionUrlBuilder bulider = new ActionUrlBuilder();
            return bulider.getProcessUrl(courseId, cwareId, cwId);
        }
    }

    @Override
    public void onOverrideUrl(WebView view, String url) {
        if (StringUtil.isNotEmpty(url) && url.contains("nullHtml.shtm")) {
            TeaCourseProcessActivity.this.finish();
        } else {
            view.loadUrl(url);
        }
    }

    @Override
    protected void release() {

    }

    @Override
    public void initTitle() {
    }

    @Override
    protected boolean needBottomBar() {

        // Defaults to false, so the bar only appears when the caller sets "needBottom" to true.
        return getIntent().getBooleanExtra("needBottom", false);
    }
}
