/*
 * Builds the statistics activity on its own and checks three things: the address its web view
 * loaded, the title on its bar, and that the bar's left button finishes it.
 */
package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.UserTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Data statistics (activities list "统计"): the page loads the activity statistics address under a bar whose 返回 closes it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeacherDataStatisticsActivityTest {
    @Test
    public void loadsStatisticsPage() {
        TeacherDataStatisticsActivity activity = Robolectric.buildActivity(TeacherDataStatisticsActivity.class).setup().get();
        // Robolectric's shadow WebView records the last URL passed to it, so nothing is fetched;
        // only the path is checked, so any host passes.
        String url = shadowOf((WebView) activity.findViewById(R.id.wv_rule_txt)).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/eduActivity/dataStatisticsPage.shtm"));
        assertEquals("数据统计", ((TextView) activity.findViewById(R.id.tv_mid_title)).getText().toString());   // the bar the page had not
        UserTour.tap(activity.findViewById(R.id.tv_left_btn));
        assertTrue(activity.isFinishing());
    }
}
