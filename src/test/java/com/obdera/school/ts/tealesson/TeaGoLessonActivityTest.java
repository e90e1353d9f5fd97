package com.obdera.school.ts.tealesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Day's lessons: the teacher's timetable lists the server's lessons; a running lesson's row opens the class;
 * a course picked in the title's list gives the course tab bar its classes and ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TeaGoLessonActivityTest {
    @Before
    public void up() {
        StandInServer.start();
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void daysLessonsListedAndRowOpensTheClass() {
        PageExtra.setIsTeacher(true);
        TeaGoLessonActivity activity = Robolectric.buildActivity(TeaGoLessonActivity.class).setup().get();
        final ListView list = activity.findViewById(R.id.lv_tea_go_lesson);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 3, 8000));
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        list.performItemClick(null, 1, 1);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LessonsDetailListAct.class.getName(), next.getComponent().getClassName());
        assertEquals("401", next.getStringExtra("prepareID"));
        assertEquals("Lesson 1: Accounts", ((Lesson) next.getSerializableExtra("lesson")).getLessonTitle());
    }

    @Test
    public void coursePickerListsTheCoursesAndTheCourseTabsGetItsIds() {
        PageExtra.setIsTeacher(true);
        TeaGoLessonActivity activity = Robolectric.buildActivity(TeaGoLessonActivity.class).setup().get();
        StandInServer.waitForCall("getUserWareGB", 5000);
        StandInServer.settle(500);
        UserTour.tap(activity.findViewById(R.id.bar_title));
        View course = UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Economic Law");
        UserTour.tap((View) course.getParent());
        assertEquals("[{\"classID\":\"201\",\"className\":\"Accounting 2401\"},{\"classID\":\"202\",\"className\":\"Accounting 2402\"}]", AppPreferences.getInstance().readString("classList", null));
        UserTour.tap(activity.findViewById(R.id.tv_course_five));
        assertEquals("302", UserTour.next(activity).getIntent().getStringExtra("courseID"));
    }

    /** The lesson scene, as the day's lessons host it, closes its loading dialog (正在加载数据...) once its timetable request fails. */
    @Test
    public void sceneLoadingClosesWhenTheTimetableFails() {
        PageExtra.setIsTeacher(true);
        standin.server.StandIn.stop(); // the network fails
        android.app.Activity host = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        new com.obdera.school.phone.ui.widget.ClassSceneController(host, new android.widget.LinearLayout(host), 0, null);
        assertTrue(StandInServer.waitFor(() -> org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing), 8000));
    }

    /** The lesson scene that the day's lessons show stops redrawing itself once the screen is ended. */
    @Test
    public void sceneStopsWithItsScreen() {
        PageExtra.setIsTeacher(true);
        org.robolectric.android.controller.ActivityController<TeaGoLessonActivity> screen = Robolectric.buildActivity(TeaGoLessonActivity.class).setup();
        android.widget.LinearLayout scene = screen.get().findViewById(R.id.linear_banner);
        StandInServer.settle(1500);
        screen.pause().stop().destroy();
        StandInServer.settle(1500); // a poll already due may still run
        View shown = scene.getChildAt(0);
        StandInServer.settle(3000);
        assertTrue(shown != null && shown == scene.getChildAt(0));
    }

    /** The day's lessons' calendar (课表): its arrows, drawn with their pictures, step to the next month. */
    @Test
    public void calendarStepsToTheNextMonth() {
        android.app.Dialog calendar = openCalendar();
        android.widget.TextView month = calendar.findViewById(R.id.tv_date_txt);
        assertTrue(StandInServer.waitFor(() -> month.getText().length() > 0, 5000));
        String shown = month.getText().toString();
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        assertTrue(StandInServer.waitFor(() -> !shown.contentEquals(month.getText()), 5000));
        java.time.LocalDate next = java.time.LocalDate.now().plusMonths(1);
        assertEquals(next.getYear() + "年" + next.getMonthValue() + "月", month.getText().toString());
    }

    /** A month the calendar failed to load is not counted: the next step asks for the month after the one shown. */
    @Test
    public void calendarStepAfterAFailedOneLoadsTheNextMonth() {
        android.app.Dialog calendar = openCalendar();
        StandInServer.waitForCall("getCalendarSchedule", 5000);
        standin.server.StandIn.stop(); // the network fails for one step
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        StandInServer.settle(500);
        standin.server.StandIn.start();
        UserTour.tap(calendar.findViewById(R.id.iv_right_btn));
        java.time.LocalDate next = java.time.LocalDate.now().plusMonths(1);
        String start = String.format("startTime=%04d-%02d-01", next.getYear(), next.getMonthValue());
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitFor(() -> standin.server.StandIn.calls().stream()
                .anyMatch(c -> c.contains("getCalendarSchedule") && c.contains(start)), 5000));
    }

    /** The teacher's day's lessons, with its calendar (课表) opened. */
    private static android.app.Dialog openCalendar() {
        PageExtra.setIsTeacher(true);
        TeaGoLessonActivity activity = Robolectric.buildActivity(TeaGoLessonActivity.class).setup().get();
        StandInServer.settle(500);
        UserTour.tap(activity.findViewById(R.id.image_course_grid));
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof com.obdera.school.ts.view.CourseGridDialog).findFirst().get();
    }
}
