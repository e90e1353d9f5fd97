package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Teacher activities list (C5): the served activity (stand-in data: "Reading month") is listed, and tapping it opens its calendar for that activity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExtracurricularActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void listsActivitiesAndOpensOne() {
        ExtracurricularActivity activity = Robolectric.buildActivity(ExtracurricularActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_show_item);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 8000));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View row = list.getChildAt(0);
        assertEquals("Reading month", ((TextView) row.findViewById(R.id.tv_activity_name)).getText().toString());

        row.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ExtracurricularDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1201", ModelApplication.lastCourse);
    }
}
