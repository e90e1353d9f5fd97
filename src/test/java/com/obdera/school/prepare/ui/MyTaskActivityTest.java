/*
 * Opens MyTaskActivity for course 301 as a student or as a teacher, and checks the task list, the
 * add menu and the course tab. PageExtra.setIsTeacher decides which views show, so it is set
 * before setup(). The list reads rows that StandInServer serves, and the test seeds them with
 * StandIn.data.add before the activity asks for them.
 */
package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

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

/** Task list: a student sees the course's after-class tasks from the server; a plain task opens its detail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MyTaskActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void tasksListedAndRowOpensTaskDetail() {
        StandInServer.start();
        Map<String, Object> task = new HashMap<>();
        // A single plain task, with taskTypeID 1, itemType 1 and the same id as task and detail.
        // Its row is expected to open TaskDetailActivity.
        String[] kv = {"dailyTaskID", "471", "detailID", "471", "theme", "Read chapter 1", "taskTypeID", "1", "itemType", "1", "curStatus", "1"};
        for (int i = 0; i < kv.length; i += 2) task.put(kv[i], kv[i + 1]);
        StandIn.data.add("dailytask", task);
        PageExtra.setIsTeacher(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class)
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwName", "Basic Accounting");
        MyTaskActivity act = Robolectric.buildActivity(MyTaskActivity.class, intent).setup().get();
        ViewGroup box = act.findViewById(R.id.fl_container);
        // The list is put into fl_container after the tasks load, so the poll waits for both the
        // child and its adapter before the test reads them.
        assertTrue(StandInServer.waitFor(() -> box.getChildCount() > 0 && ((ListView) box.getChildAt(0)).getAdapter() != null, 8000));
        ListView list = (ListView) box.getChildAt(0);
        assertFalse(act.findViewById(R.id.tv_course_first).isShown()); // the course tabs are the teacher's
        assertEquals(1, list.getAdapter().getCount());
        // A fresh row view from the adapter is itself a TextView that shows the task's theme.
        assertEquals("Read chapter 1", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
        // A null view at position 0 fires the click as a tap on the only row would.
        list.performItemClick(null, 0, 0);
        assertEquals(TaskDetailActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** The teacher's add button opens the task menu; tapped again while it shows, it closes the menu. */
    @Test
    public void addButtonClosesTheOpenMenu() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        MyTaskActivity act = Robolectric.buildActivity(MyTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class)
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwName", "Basic Accounting")).setup().get();
        UserTour.tap(act.findViewById(R.id.bar_right));
        // The same PopupWindow object is kept so its state can still be read after the second tap.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // A second tap on bar_right while the menu shows must dismiss it, not open another one.
        UserTour.tap(act.findViewById(R.id.bar_right));
        assertFalse(menu.isShowing());
    }

    /** A student's course tab opens its filter menu. */
    @Test
    public void studentCourseTabOpensItsMenu() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        MyTaskActivity act = Robolectric.buildActivity(MyTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class)
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwName", "Basic Accounting")).setup().get();
        // For a student, tv_course_class is the tab tapped, and the latest popup must then be
        // showing.
        UserTour.tap(act.findViewById(R.id.tv_course_class));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }
}
