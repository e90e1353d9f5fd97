package com.obdera.school.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.sign.entity.SignHistory;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Sign-in history: a lesson's signed/total counts are listed; a row opens that lesson's result, "统计" the statistics. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SignRecordActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // privacy consent was given on an earlier start, so the SDKs are set up as the splash does
        ModelApplication.getInstance().initSdks();
        for (String lesson : new String[]{"401", "402"}) {   // today's lessons of courses 301 and 302
            Map<String, Object> signed = new HashMap<>();
            signed.put("userID", "2001");
            signed.put("syllabusID", lesson);
            signed.put("signTime", StandIn.data.find("lesson", lesson).get("startTime"));
            StandIn.data.add("classsign", signed);
        }
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void listsLessonsAndOpensResult() {
        SignRecordActivity activity = Robolectric.buildActivity(SignRecordActivity.class,
                new Intent().putExtra("courseID", "301").putExtra("cwName", "Accounting")).setup().get();
        ListView list = activity.findViewById(R.id.sign_history_lv);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        assertEquals(2, list.getAdapter().getCount());   // course 301's lesson only, not 302's
        SignHistory lesson = (SignHistory) list.getAdapter().getItem(1);
        assertEquals("1", lesson.signedCoun);
        assertEquals("2", lesson.classCoun);

        UserTour.tapRow(list, "1/2");   // the lesson's row as drawn
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("401", result.getStringExtra("subject_id"));
        UserTour.tap(activity.findViewById(R.id.bar_right));   // 统计 in the bar
        Intent stats = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatisticsActivity.class.getName(), stats.getComponent().getClassName());
        assertEquals("301", stats.getStringExtra("courseID"));
    }

    /** Sign-in history: a pull-down refresh that gets no answer keeps the lessons listed. */
    @Test
    public void failedRefreshKeepsTheList() {
        SignRecordActivity activity = Robolectric.buildActivity(SignRecordActivity.class,
                new Intent().putExtra("courseID", "301").putExtra("cwName", "Accounting")).setup().get();
        ListView list = activity.findViewById(R.id.sign_history_lv);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 2, 8000));
        StandIn.stop();   // the server does not answer
        long t = android.os.SystemClock.uptimeMillis();   // a finger drags the list down from its top
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 5, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 200, android.view.MotionEvent.ACTION_UP, 100, 400, 0));
        StandInServer.settle(3000);
        assertTrue(list.isShown());
        assertTrue(UserTour.byText(list, "1/2") != null);
    }
}
