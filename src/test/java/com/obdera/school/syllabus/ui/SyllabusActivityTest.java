package com.obdera.school.syllabus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.syllabus.widget.WeekViewEvent;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** Timetable week: this week's lessons of the class are placed on the week view; a chosen week shows only its own. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SyllabusActivityTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        AppPreferences.getInstance().setAgreePrivacy(true); // a returning user: the app starts its SDKs
        ((ModelApplication) RuntimeEnvironment.getApplication()).initSdks();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    @SuppressWarnings("unchecked")
    public void weekShowsTheClassLessons() throws Exception {
        // This change is made before the activity is built, so its first request is answered with
        // the moved lessons.
        String today = java.time.LocalDate.now().toString(); // the served lessons move to this week
        for (java.util.Map<String, Object> l : StandIn.data.rows("lesson")) {
            // Each time keeps its text after the 10-character date and puts today's date in front,
            // so a start ending in ' 08:00:00' becomes today followed by ' 08:00:00'.
            for (String k : new String[]{"startTime", "endTime"}) l.put(k, today + String.valueOf(l.get(k)).substring(10));
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyllabusActivity.class).putExtra("uid", "2001")
                .putExtra("classID", "201").putExtra("schoolID", "10").putExtra("token", "").putExtra("longTime", "0").putExtra("isTeacher", false);
        SyllabusActivity activity = Robolectric.buildActivity(SyllabusActivity.class, intent).setup().get();
        // weekEvents is private and read by reflection, so renaming the field breaks the test
        // here.
        Field f = SyllabusActivity.class.getDeclaredField("weekEvents");
        f.setAccessible(true);
        List<String> names = new ArrayList<>();
        // Each poll clears and refills names, so only the latest events count; after a timeout,
        // the last list is part of the failure message.
        boolean done = StandInServer.waitFor(() -> {
            names.clear();
            try {
                for (WeekViewEvent e : (List<WeekViewEvent>) f.get(activity)) names.add(e.getSchoolCourseName() + "@" + e.getStartIndex()); // in its period's row (period 1 is row 0)
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
            return names.contains("Basic Accounting@0") && names.contains("Economic Law@1");
        }, 6000);
        assertTrue(StandIn.calls() + " " + names, done);
        // A height above zero shows the week view was laid out rather than left collapsed.
        assertTrue("the week is drawn under the calendar", activity.findViewById(R.id.weekView).getHeight() > 0);

        for (WeekViewEvent e : (List<WeekViewEvent>) f.get(activity)) {   // a tap on the lesson opens its course, with the weeks it is taught in
            // onEventClick is called directly with an empty RectF, as a tap on the event would
            // call it.
            if ("Basic Accounting".equals(e.getSchoolCourseName())) activity.onEventClick(e, new android.graphics.RectF());
        }
        CourseActivity course = UserTour.next(activity);
        TextView weeks = course.findViewById(R.id.weekTextView);
        // Both the text and isShown are checked, so the weeks line must be visible, not only
        // filled.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "1-18周".contentEquals(weeks.getText()) && weeks.isShown(), 6000));

        UserTour.tap(activity.findViewById(R.id.bar_title)); // the week list under the title: next week is chosen, which has no lessons
        // The week list is shown in a popup window, and the grid is found in the latest popup the
        // application recorded.
        android.widget.GridView grid = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.weeksGridView);
        // The pause lets the grid fill before the week's label is looked up.
        StandInServer.settle(300);
        UserTour.tap(UserTour.byText(grid, "第17学周"));
        assertTrue(((TextView) activity.findViewById(R.id.bar_title)).getText().toString(), ((TextView) activity.findViewById(R.id.bar_title)).getText().toString().endsWith("(非本周)"));
        Field got = SyllabusActivity.class.getDeclaredField("cachedLessons"); // what the week's answer held
        got.setAccessible(true);
        // cachedLessons empties once the chosen week's answer arrives; waiting on it first gives
        // the weekEvents check below a settled state to read.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> {
            try {
                return ((List<?>) got.get(activity)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 6000));
        assertTrue(f.get(activity).toString(), ((List<?>) f.get(activity)).isEmpty());
    }

    /** The week opened twice keeps its two lessons once (each answer was stored again beside the last). */
    @Test
    public void weekOpenedTwiceKeepsItsLessonsOnce() {
        String today = java.time.LocalDate.now().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SyllabusActivity.class).putExtra("uid", "2001")
                .putExtra("classID", "201").putExtra("schoolID", "10").putExtra("token", "").putExtra("longTime", "0").putExtra("isTeacher", false);
        // Each pass builds a new activity from the same intent. waitFor accepts two or more rows,
        // and settle lets any later store finish before the next pass or the final count.
        for (int i = 0; i < 2; i++) {
            Robolectric.buildActivity(SyllabusActivity.class, intent).setup();
            assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> com.obdera.school.syllabus.database.SyllabusDao.queryCourseData("2001", today, today).size() >= 2, 6000));
            StandInServer.settle(1000);
        }
        // The count must be exactly two; a second copy stored on the second opening would make it
        // four.
        assertEquals(2, com.obdera.school.syllabus.database.SyllabusDao.queryCourseData("2001", today, today).size());
    }
}
