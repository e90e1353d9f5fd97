/*
 * Checks the web pages that three teacher screens load. MyTaskActivity, given course 301 and a
 * stored course detail, starts TeaCourseProcessActivity, whose WebView loads process.shtm with the
 * course, courseware and cw ids. TeaCourseProgressX5Activity, opened with a zhoubao intent, loads
 * weeklyReport.shtm for the week. TeaCoursePeakActivity, built with no extras, loads peak.shtm.
 * The web helper finds each WebView by walking the view tree, so no layout id is needed.
 */
package com.obdera.school.teacher.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.MyTaskActivity;
import com.obdera.school.prepare.util.X5WebView;
import com.obdera.school.testing.UserTour;
import com.obdera.school.ts.lesson.CourseDetailStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Web reports: the course tab 进度 opens the course's progress page (a "nullHtml" link closes
 * it), the pending 周报 item the week's report, the tile 蜂值 the peak page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeaCourseProcessActivityTest {

    /**
     * Depth-first search that returns the first WebView found in the tree, or null if the tree has
     * none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            WebView w = web(((ViewGroup) v).getChildAt(i));
            if (w != null) return w;
        }
        return null;
    }

    @Test
    public void reportsLoadTheirPages() {
        PageExtra.setIsTeacher(true);
        // The detail is saved before the host is built; its courseID, cwareId and cwId are the
        // values the progress URL must carry.
        CourseDetailStore.saveCourseDetail("{\"courseID\":\"301\",\"cwareId\":\"311\",\"cwId\":\"321\",\"cwName\":\"Basic Accounting\"}");
        MyTaskActivity host = Robolectric.buildActivity(MyTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class).putExtra("courseID", "301")).setup().get();
        host.findViewById(R.id.tv_course_five).performClick();
        // Under Robolectric the click only records the intent, so the activity is built from it to
        // receive the same extras.
        Intent next = shadowOf(host).getNextStartedActivity();
        TeaCourseProcessActivity process = Robolectric.buildActivity(TeaCourseProcessActivity.class, next).setup().get();
        WebView page = web(process.getWindow().getDecorView());
        String url = shadowOf(page).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/process.shtm") && url.contains("courseId=301") && url.contains("cwareId=311") && url.contains("cwId=321"));
        // The page's WebViewClient is called directly with a nullHtml URL, as if the page
        // navigated there; the activity must then be finishing.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://edu-api.example/mobile/nullHtml.shtm");
        assertTrue(process.isFinishing());

        Intent weekly = new Intent(RuntimeEnvironment.getApplication(), TeaCourseProgressX5Activity.class) // as PendItemAdapter's 周报 item
                .putExtra("pagetype", "zhoubao").putExtra("cwID", "321").putExtra("cwareID", "311").putExtra("courseID", "301")
                .putExtra("weekTime", "2026-12-14");
        TeaCourseProgressX5Activity report = Robolectric.buildActivity(TeaCourseProgressX5Activity.class, weekly).setup().get();
        // The X5 view is found by its layout id, and its own getUrl is read rather than a shadow's
        // record.
        url = ((X5WebView) report.findViewById(R.id.basex5_layout)).getUrl();
        assertTrue(url, url.contains("/mobile/weeklyReport.shtm") && url.contains("weekTime=2026-12-14") && url.contains("cwareID=311"));
        UserTour.tap(report.findViewById(R.id.bar_left)); // the report's 返回
        assertTrue(report.isFinishing());

        // Built with no intent; only the page path is checked in its URL.
        TeaCoursePeakActivity peak = Robolectric.buildActivity(TeaCoursePeakActivity.class).setup().get();
        assertTrue(shadowOf(web(peak.getWindow().getDecorView())).getLastLoadedUrl().contains("/mobile/peak.shtm"));
    }
}
