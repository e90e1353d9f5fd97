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

/** Data statistics (C8, activities list "统计"): the page loads the activity statistics address. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeacherDataStatisticsActivityTest {
    @Test
    public void loadsStatisticsPage() {
        TeacherDataStatisticsActivity activity = Robolectric.buildActivity(TeacherDataStatisticsActivity.class).setup().get();
        String url = shadowOf((WebView) activity.findViewById(R.id.wv_rule_txt)).getLastLoadedUrl();
        assertTrue(url, url.contains("/mobile/eduActivity/dataStatisticsPage.shtm"));
    }
}
