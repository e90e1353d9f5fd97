package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.education.bean.TaskListObj;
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
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Task library, opened from the activities list in create mode: the served task is listed and opens its detail, where it is deleted; "+" creates one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class YRTaskListActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void listsTasksAndOpensDetailAndCreate() {
        // as ExtracurricularActivity sets them for "任务库"
        ModelApplication.updateUrl = "detail";
        ModelApplication.downloadUrl = "create";
        ModelApplication.hasLoggedIn = true;
        YRTaskListActivity activity = Robolectric.buildActivity(YRTaskListActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.lv_tasklist);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 8000));
        assertEquals("Week 1 reading notes", ((TaskListObj) list.getAdapter().getItem(0)).getTheme());
        View row = list.getAdapter().getView(0, null, list);
        // The row shows the marks of the task's rules added together, with 分 after the total.
        assertEquals("31分", ((TextView) row.findViewById(R.id.tv_yuren_taskitem_point)).getText().toString());   // the sum of its rules' marks

        list.performItemClick(null, 0, 0);
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(YRTaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("1211", ModelApplication.taskId);
        // The started intent is passed to the detail, so the detail opens as the list would open
        // it.
        YRTaskDetailActivity detail = Robolectric.buildActivity(YRTaskDetailActivity.class, open).setup().get();
        // A fixed 500 settle lets the detail finish loading before its start time is read.
        StandInServer.settle(500);
        assertEquals("任务开始时间：" + StandIn.data.find("acttask", "1211").get("startTime"), ((TextView) detail.findViewById(R.id.tv_yuren_createtask_starttime)).getText().toString());
        UserTour.tap(UserTour.byText(detail.getWindow().getDecorView(), "删除"));   // the delete button, drawn with its word
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // find returns null once the row is gone; the recorded calls are the failure message.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.data.find("acttask", "1211") == null, 8000));
        View plus = activity.findViewById(R.id.rightButton);
        assertEquals(View.VISIBLE, plus.getVisibility());
        // Compares the laid-out edges: the title bar must end no lower than the list's top.
        assertTrue("title bar above the rows", activity.findViewById(R.id.titlebarTextView).getBottom() <= list.getTop());
        UserTour.tap(plus);
        assertEquals(YRCreateTaskActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
