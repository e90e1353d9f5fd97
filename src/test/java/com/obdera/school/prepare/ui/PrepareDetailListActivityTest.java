package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.education.view.activity.YRTaskListActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Prep detail: a finished lesson's row opens the prep with its activities and its pre-class tasks from the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PrepareDetailListActivityTest {
    @After
    public void down() {
        // JUnit runs this after every test, passed or failed, so a test's server never outlives
        // it.
        StandInServer.stop();
    }

    /**
     * Pairs alternating arguments as key then value, e.g. map("a", "1", "b", "2") gives {a=1,
     * b=2}; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, Object> map(String... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void prepShowsActivitiesAndTasks() {
        StandInServer.start();
        // The prepareID 401 matches the intent's prepareID, which makes this the one row the tasks
        // list is expected to show.
        StandIn.data.add("dailytask", map("dailyTaskID", "471", "theme", "Read chapter 1", "taskTypeID", "1", "itemType", "1", "prepareID", "401"));
        PageExtra.setIsTeacher(true);
        Lesson lesson = new Lesson(); // as TeaGoLessonFragment builds it for a prepared lesson with status 2
        lesson.setPrepareID("401");
        lesson.setLessonID("401");
        lesson.setLessonTitle("Lesson 1: Accounts");
        lesson.setIsOver("2");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrepareDetailListActivity.class).putExtra("type", 2)
                .putExtra("sklb", true).putExtra("lesson", lesson).putExtra("prepareID", "401").putExtra("syllabusID", "401")
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwID", "321").putExtra("cwName", "Basic Accounting")
                .putExtra("lessonTitle", "Lesson 1: Accounts").putExtra("startTime", "2026-12-15 08:00").putExtra("endTime", "2026-12-15 09:40");
        PrepareDetailListActivity act = Robolectric.buildActivity(PrepareDetailListActivity.class, intent).setup().get();
        ListView activities = act.findViewById(R.id.class_listview);
        ListView tasks = act.findViewById(R.id.lv_list1);
        // The activities list fills only after setup, so the test polls up to 8000 ms for its six
        // rows; the tasks list is then read without waiting.
        assertTrue(StandInServer.waitFor(() -> activities.getAdapter() != null && activities.getAdapter().getCount() == 6, 8000));
        assertEquals(1, tasks.getAdapter().getCount());
        UserTour.tap(act.findViewById(R.id.iv_khrw));   // 课后任务: pick a task from the library
        // The dialog the 课后任务 tap opened; its positive button leads on to the task library.
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        ask.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the start a moment before getNextStartedActivity reads it.
        StandInServer.settle(200);
        assertEquals(YRTaskListActivity.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /** Rename a prep from home: the lesson to come opens its prep, the teacher types the new title into it and leaves with 返回. */
    @Test
    public void teacherRenamesThePrepFromHome() {
        StandInServer.start();
        Activity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity day = UserTour.next(home);
        UserTour.tapRow(day.getWindow().getDecorView(), "Economic Law"); // lesson 402, to come
        PrepareDetailListActivity prep = UserTour.next(day);
        EditText title = prep.findViewById(R.id.tv_class_title);
        // The title is shown in an editable field filled from lesson 402's data on the server.
        assertEquals("Lesson 1: Contracts", title.getText().toString());
        UserTour.tap(title);
        assertTrue(title.isFocusable());
        title.setText("Lesson 1: Offers");
        UserTour.tap(prep.findViewById(R.id.leftButton));
        // The new title reaches the server only after leaving, so the test polls the stored lesson
        // row.
        assertTrue(StandInServer.waitFor(() -> "Lesson 1: Offers".equals(StandIn.data.find("lesson", "402").get("title")), 8000));
    }
}
