package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/**
 * Creating an activity, from the home tile 课外活动 and the list's +: name and both classes, then one task picked from the library and run
 * once; "完成" creates the activity on the server with that task, and the create screens close.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class NewEducateActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void createsActivityWithOneTask() {
        MainActivity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        ExtracurricularActivity list = UserTour.next(home);
        UserTour.tap(list.findViewById(R.id.tv_right_btn));   // the bar's +
        NewEducateActivity create = UserTour.next(list);
        RecyclerView classes = create.findViewById(R.id.rv_recycler_view);
        assertTrue(StandInServer.waitFor(() -> classes.getChildCount() == 2, 8000));
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Chess club");
        UserTour.tap(classes.getChildAt(0));   // each class row, drawn one under the other
        UserTour.tap(classes.getChildAt(1));
        UserTour.tap(create.findViewById(R.id.tv_right_btn));   // 下一步

        CreateActivityActivity tasks = UserTour.next(create);
        assertTrue(!tasks.findViewById(R.id.tv_btn_over).isEnabled());
        UserTour.tap(tasks.findViewById(R.id.iv_task_add));   // the plus, drawn (0x0 in the bare layout)
        AddTaskActivity add = UserTour.next(tasks);
        UserTour.tap(add.findViewById(R.id.rl_task_choose));
        YRTaskListActivity library = UserTour.next(add);
        ListView tasksOffered = library.findViewById(R.id.lv_tasklist);
        assertTrue(StandInServer.waitFor(() -> tasksOffered.getChildCount() == 1, 8000));
        UserTour.tap(tasksOffered.getChildAt(0).findViewById(R.id.iv_yuren_taskitem_icon));
        assertTrue(library.isFinishing());
        UserTour.tap(UserTour.byText(add.getWindow().getDecorView(), "单次任务"));   // as drawn, with their words
        UserTour.tap(UserTour.byText(add.getWindow().getDecorView(), "完成"));
        assertTrue(add.isFinishing());

        assertTrue(tasks.findViewById(R.id.tv_btn_over).isEnabled());
        UserTour.tap(tasks.findViewById(R.id.tv_btn_over));   // 完成, drawn (0 px wide in the bare layout)
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(tasks::isFinishing, 8000));
        assertTrue(create.isFinishing());
        Map<String, Object> made = StandIn.data.rows("activity", Map.of("actName", "Chess club")).get(0);
        assertEquals("201,202", made.get("classIDs"));
        List<Map<String, Object>> added = StandIn.data.rows("acttask", Map.of("actID", String.valueOf(made.get("id"))));
        assertEquals(1, added.size());
        assertEquals("Week 1 reading notes", added.get(0).get("theme"));
        assertEquals(StandIn.data.find("acttask", "1211").get("workInfo"), added.get(0).get("workInfo"));   // with the library task's rules
    }
}
