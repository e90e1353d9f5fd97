package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Student data statistics (my activities "数据统计"): the page loads the activity statistics address, not the rules page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentDataStatisticsActivityTest {
    @Test
    public void loadsStatisticsPage() {
        StudentDataStatisticsActivity activity = Robolectric.buildActivity(StudentDataStatisticsActivity.class).setup().get();
        // The path is matched with contains, so any host or query around it passes, and assertTrue
        // reports the actual url when it fails.
        String url = shadowOf((WebView) activity.findViewById(R.id.wv_rule_txt)).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/eduActivity/dataStatisticsPage.shtm"));
    }
}
