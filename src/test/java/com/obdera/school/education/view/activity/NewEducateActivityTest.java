package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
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

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/**
 * Creating an activity (C5): name and all classes, then one task picked from the library and run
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

    private <T extends android.app.Activity> T next(android.app.Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Clicks the view once ButterKnife's one-click-per-frame guard has reset. */
    private static void tap(android.app.Activity on, int id) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        on.findViewById(id).performClick();
    }

    @Test
    public void createsActivityWithOneTask() {
        NewEducateActivity create = Robolectric.buildActivity(NewEducateActivity.class).setup().get();
        RecyclerView classes = create.findViewById(R.id.rv_recycler_view);
        assertTrue(StandInServer.waitFor(() -> classes.getAdapter().getItemCount() == 2, 8000));
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Chess club");
        tap(create, R.id.tv_select_all);
        tap(create, R.id.tv_right_btn);

        CreateActivityActivity tasks = next(create, CreateActivityActivity.class);
        assertTrue(!tasks.findViewById(R.id.tv_btn_over).isEnabled());
        tap(tasks, R.id.iv_task_add);
        AddTaskActivity add = next(tasks, AddTaskActivity.class);
        tap(add, R.id.rl_task_choose);
        YRTaskListActivity library = next(add, YRTaskListActivity.class);
        ListView list = library.findViewById(R.id.lv_tasklist);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1, 8000));
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_yuren_taskitem_icon).performClick();
        assertTrue(library.isFinishing());
        UserTour.tap(UserTour.byText(add.getWindow().getDecorView(), "单次任务"));   // as drawn, with their words
        UserTour.tap(UserTour.byText(add.getWindow().getDecorView(), "完成"));
        assertTrue(add.isFinishing());

        assertTrue(tasks.findViewById(R.id.tv_btn_over).isEnabled());
        tap(tasks, R.id.tv_btn_over);
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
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
