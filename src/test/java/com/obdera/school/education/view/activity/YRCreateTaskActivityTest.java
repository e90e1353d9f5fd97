package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/**
 * The task library: a new template task with attendance rules is saved under its name, and its
 * detail page shows that name and the attendance score.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class YRCreateTaskActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // as YRTaskListActivity's "+" leaves them
        ModelApplication.lastSync = "moban";
        ModelApplication.downloadUrl = "create";
        // taskId is emptied so no task id from an earlier test is carried into the create screen.
        ModelApplication.taskId = "";
        ModelApplication.hasLoggedIn = true;   // as 任务库 leaves it: the detail's 删除/修改 bar is shown
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void createsTemplateTaskAndShowsIt() {
        YRCreateTaskActivity create = Robolectric.buildActivity(YRCreateTaskActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.et_yuren_createtask_name)).setText("Essay");
        create.findViewById(R.id.rightButton).performClick();
        // A short settle gives the refused save time to post its toast before the toast is read.
        StandInServer.settle(100);
        assertEquals("请填写任务说明", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_yuren_createtask_content)).setText("Write 500 words");
        UserTour.tap(UserTour.byText(create.getWindow().getDecorView(), "需要考勤"));   // the box as drawn; its section opens
        ((EditText) create.findViewById(R.id.et_yuren_createtask_zhengchangchuqin)).setText("5");
        create.findViewById(R.id.rightButton).performClick();
        assertTrue(StandInServer.waitFor(create::isFinishing, 8000));
        // Exactly one row must match the theme Essay, so a second save would show up here as a
        // count of 2.
        List<Map<String, Object>> saved = StandIn.data.rows("acttask", Map.of("theme", "Essay"));
        assertEquals(1, saved.size());

        // as YRTaskListActivity sets them for the tapped row
        ModelApplication.taskId = String.valueOf(saved.get(0).get("id"));
        YRTaskDetailActivity detail = Robolectric.buildActivity(YRTaskDetailActivity.class).setup().get();
        TextView name = detail.findViewById(R.id.tv_yuren_taskdetail_name);
        assertTrue(StandInServer.waitFor(() -> "Essay".equals(name.getText().toString()), 8000));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.rela_yuren_createtask_xuyaokaoqin).getVisibility());
        assertEquals("5分", ((TextView) detail.findViewById(R.id.tv_yuren_createtask_zhengchangchuqin_fen1)).getText().toString());

        UserTour.tap(detail.findViewById(R.id.tv_yuren_taskdetail_modify));   // 修改 changes this task, adds no copy
        YRCreateTaskActivity modify = UserTour.next(detail);
        ((EditText) modify.findViewById(R.id.et_yuren_createtask_name)).setText("Essay plan");
        modify.findViewById(R.id.rightButton).performClick();
        assertTrue(StandInServer.waitFor(modify::isFinishing, 8000));
        // This reads the row fetched earlier, so it passes only if that row's theme became Essay
        // plan.
        assertEquals("Essay plan", saved.get(0).get("theme"));
    }
}
