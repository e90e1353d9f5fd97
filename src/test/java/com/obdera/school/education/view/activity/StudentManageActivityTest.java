package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/**
 * Groups, from the home tile 课外活动 and 分组管理: the first class's groups load; with a student left
 * ungrouped, 分组 opens group creation, where a new group gets that student as its leader and is saved.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentManageActivityTest {
    @Before
    public void setUp() throws Exception {
        // Started for each test and stopped in tearDown, so no server is left running between
        // tests.
        StandInServer.start();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void ungroupedStudentsCanBeGrouped() {
        MainActivity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "课外活动");
        ExtracurricularActivity list = UserTour.next(home);
        UserTour.tap(UserTour.byText(list.getWindow().getDecorView(), "分组管理"));
        StudentManageActivity activity = UserTour.next(list);
        ExpandableListView groups = activity.findViewById(R.id.lv_task_list);
        // The recorded server calls are the failure message, so a timeout shows what was asked;
        // the group list must report two groups for the first class.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> groups.getExpandableListAdapter().getGroupCount() == 2, 8000));
        assertEquals("Accounting 2401", ((TextView) activity.findViewById(R.id.tv_class_name)).getText().toString());

        UserTour.tap(activity.findViewById(R.id.tv_right_btn));   // 分组, drawn (0 px wide in the bare layout)
        StudentAddGroupActivity create = UserTour.next(activity);
        // The classID extra carries the class whose name was checked above.
        assertEquals("201", create.getIntent().getStringExtra("classID"));
        UserTour.tap(create.findViewById(R.id.iv_group_add));   // the add-group plus, with its picture
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.et_group_name)).setText("Group 2");
        UserTour.tap(name.findViewById(R.id.tv_group_sure));
        ExpandableListView made = create.findViewById(R.id.lv_task_list);
        // The new group must show as the list's only child row before members can be added to it.
        assertTrue(StandInServer.waitFor(() -> made.getChildCount() == 1, 2000));
        UserTour.tap(made.getChildAt(0).findViewById(R.id.iv_group_add));   // the group's add-members mark

        AddGroupMembersActivity members = UserTour.next(create);
        RecyclerView students = members.findViewById(R.id.rv_recycler_view);
        assertTrue(StandInServer.waitFor(() -> students.getChildCount() == 1, 8000));
        UserTour.tap(students.getChildAt(0));
        UserTour.tap(members.findViewById(R.id.btn_save));   // 保存
        // The picker's result code and intent are passed into create directly; without this the
        // chosen student never reaches the group.
        shadowOf(create).receiveResult(members.getIntent(), shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
        // Expanding Group 2 puts its member row at child index 1, under the group row at 0, which
        // the more button below depends on.
        UserTour.tapRow(create.getWindow().getDecorView(), "Group 2");
        UserTour.tap(made.getChildAt(1).findViewById(R.id.iv_student_more));
        UserTour.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_set_leader));   // 设为组长
        UserTour.tap(create.findViewById(R.id.tv_right_btn));   // 保存
        // Saving finishes the screen; if it never does, the recorded calls are the failure
        // message.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(create::isFinishing, 8000));
        // The first setStudentGroup call is the save; when none was made, saved is the empty
        // string and the check below fails.
        String saved = StandIn.calls().stream().filter(c -> c.contains("setStudentGroup")).findFirst().orElse("");
        // The saved payload must hold the group name, the leader flag set to 1 as JSON, and the id
        // 2002.
        assertTrue(saved, saved.contains("Group 2") && saved.contains("\"isGrouper\":1") && saved.contains("2002"));
    }
}
