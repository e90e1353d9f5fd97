package com.obdera.school.course.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Lecture courses: the student's courses are listed with teacher and the server's study progress, under a bar with 返回 and above the record date. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CwareActivityTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void coursesAreListedWithProgress() {
        // Ties courseware 311 to user 2001, the uid set in start, before the activity exists, so
        // the row is already stored when the screen asks the server for progress.
        StandIn.data.add("studypos", new java.util.HashMap<String, Object>(java.util.Map.of("cwareID", "311", "userID", "2001")));
        CwareActivity activity = Robolectric.buildActivity(CwareActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.cwareListView);
        // The adapter check short-circuits first; until a data row exists row gives null, text
        // gives null, the equals fails and polling goes on for up to 5000 ms.
        boolean done = StandInServer.waitFor(() -> list.getAdapter() != null && "50.0%".equals(text(row(list), R.id.progressTextView)), 5000);
        assertTrue(StandIn.calls().toString(), done);
        View row = row(list);
        assertEquals("Basic Accounting", text(row, R.id.course_name));
        assertEquals("Wang Lin老师", text(row, R.id.teacher_name));
        // The expected line is built from the run's own date, for example a date string followed
        // by " 00:00:00".
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        assertEquals("注：课程已学习记录截止为 " + today + " 00:00:00", ((TextView) activity.findViewById(R.id.updateTimeText)).getText().toString());
        TextView back = activity.findViewById(R.id.bar_left);
        // With a label 40 px high, the top padding must be under 20 px.
        assertTrue("返回 is not padded out of the bar", back.getPaddingTop() < back.getHeight() / 2);
        com.obdera.school.testing.UserTour.tapRow(list, "Basic Accounting");
        android.content.Intent videos = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("301", videos.getStringExtra("courseID")); // its videos and exercises ask for its course
        assertEquals("Wang Lin", videos.getStringExtra("teacherName")); // 主讲老师 on the videos' page
    }

    private static View row(ListView list) {
        // Skips header views: with one header and a count of 2 it builds position 1, and with only
        // the header it returns null.
        return list.getAdapter().getCount() > list.getHeaderViewsCount() ? list.getAdapter().getView(list.getHeaderViewsCount(), null, list) : null;
    }

    private static String text(View row, int id) {
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }
}
