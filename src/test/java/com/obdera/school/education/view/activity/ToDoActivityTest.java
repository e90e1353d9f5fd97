package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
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

/** My to-do tasks: served tasks are listed; a running one opens the task hub for it, a stopped one opens nothing. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ToDoActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // Task 9 is running (isStop 0) and task 10 is stopped (isStop 1); both belong to activity
        // 5.
        task("9", "0");
        task("10", "1");
        // This row has an empty actID and no times, and the expected count of 4 below leaves no
        // room for it among the to-dos.
        StandIn.data.add("acttask", new HashMap<>(Map.of("theme", "Library task", "actID", "")));   // a library template (no times), as saveEduTask keeps it
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Adds one task to the acttask table, copying its start and end from task 1211 so it runs in
     * the same period; task 1211 must exist, or calling get on the null lookup throws.
     */
    private static void task(String id, String isStop) {
        Map<String, Object> t = new HashMap<>();
        t.put("actID", "5");
        t.put("actTaskID", id);
        t.put("theme", "Task " + id);
        t.put("isStop", isStop);
        t.put("startTime", StandIn.data.find("acttask", "1211").get("startTime"));   // under way, as task 1211
        t.put("endTime", StandIn.data.find("acttask", "1211").get("endTime"));
        StandIn.data.add("acttask", t);
    }

    @Test
    public void listsTasksAndOpensTheHub() {
        ToDoActivity activity = Robolectric.buildActivity(ToDoActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_yuren_todo);
        // a pull-to-refresh header row, the served task 1211, then the two added here
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4, 8000));
        // Index 0 is the header, so 1 is the first task row; passing no convertView builds a new
        // row view to read.
        android.view.View served = list.getAdapter().getView(1, null, list);   // task 1211: its period, to the minute
        Map<String, Object> t1211 = StandIn.data.find("acttask", "1211");
        // Times are cut to their first 16 characters and joined with a spaced dash, so 2026-01-01
        // 08:00:00 shows as 2026-01-01 08:00.
        assertEquals(String.valueOf(t1211.get("startTime")).substring(0, 16) + " - " + String.valueOf(t1211.get("endTime")).substring(0, 16),
                ((android.widget.TextView) served.findViewById(R.id.tv_yuren_todoitem_time)).getText().toString());

        // Position 3 is task 10, the stopped task, so clicking it must start nothing.
        list.performItemClick(null, 3, 0);
        assertNull(shadowOf(activity).getNextStartedActivity());
        // Tapping task 9 starts the hub and leaves the task id in lastSection and its activity id
        // 5 in lastCourse.
        UserTour.tapRow(list, "Task 9");   // drawn in the list
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(YRTaskModuleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("9", ModelApplication.lastSection);
        assertEquals("5", ModelApplication.lastCourse);
    }

    /** With 22 to-dos, 我的事项 swiped to its end lists each once: the server answers only the rows asked (0..20, then 21..40). */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the list at its end is drawn to a PNG
    public void theEndListsEachToDoOnce() {
        // Adds 19 tasks, ids 20 through 38, so the 22 rows overflow a first page of 20.
        for (int id = 20; id < 39; id++) task(String.valueOf(id), "0");   // 22 with task 1211 and tasks 9 and 10
        MainActivity home = UserTour.home("student1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        StudentExtracurricularActivity activities = UserTour.next(home);
        UserTour.tap(activities.findViewById(R.id.tv_me_items));
        ToDoActivity todo = UserTour.next(activities);
        ListView list = todo.findViewById(R.id.lv_yuren_todo);
        // rows() looks past the header wrapper, so the 20 counted are task rows only.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && rows(list).getCount() >= 20, 8000));
        // Swipes at most ten times and stops once the last row is visible, so a list that never
        // grows cannot loop forever.
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) UserTour.swipeUp(list);
        // The recorded call with pageStart=21 shows the second page was asked for; settle then
        // gives its answer time to land before the rows are counted.
        assertTrue(StandInServer.waitForCall("pageStart=21", 8000));
        StandInServer.settle(1000);
        java.util.Set<String> tasks = new java.util.HashSet<>();
        // Collecting each actTaskID into a set means any repeated row leaves the set smaller than
        // 22.
        for (int i = 0; i < rows(list).getCount(); i++) tasks.add(((com.obdera.school.education.bean.ToDoObj) rows(list).getItem(i)).getActTaskID());
        assertEquals(22, rows(list).getCount());
        assertEquals(22, tasks.size());
        UserTour.save("todo-list-end", todo);
    }

    /**
     * Returns the adapter inside the HeaderViewListAdapter when ListView wrapped one, or else the
     * adapter itself, so counts and items leave out the header.
     */
    private static android.widget.ListAdapter rows(ListView list) {
        return list.getAdapter() instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
    }
}
