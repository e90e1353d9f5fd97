/*
 * Opens the task hub for task 1211 of course 1201, set as the to-do list sets them, after choosing
 * teacher or student through PageExtra. The first test checks each role's module names and what a
 * tapped module starts, and that peer scoring resets scoreRole. In the second, student 2001 hands
 * in homework through the ask screen, and the hub then opens the handed-in work. Then teacher 1001
 * checks that the course's question board still counts one question.
 */
package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.education.bean.TaskModuleObj;
import com.obdera.school.faq.ui.FaqAskPortrait2Activity;
import com.obdera.school.faq.ui.FaqTeaActivity;
import com.obdera.school.phone.entity.PageExtra;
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

import standin.server.StandIn;

/** Task hub: the modules follow the role and the task's setup, and each opens its screen; a student hands in homework. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class YRTaskModuleActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // as ToDoActivity sets them for the task tapped
        ModelApplication.lastCourse = "1201";
        ModelApplication.lastSection = "1211";
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * Joins the names of the adapter's items with single spaces, for example 考勤 交作业 老师打分; trim
     * drops the space after the last name.
     */
    private String modules(GridView grid) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) names.append(((TaskModuleObj) grid.getAdapter().getItem(i)).getName()).append(' ');
        return names.toString().trim();
    }

    /**
     * Sets the role before building the hub, since the modules follow it. It then waits for the
     * grid to draw at least one child and checks that the title is the task's theme before
     * returning.
     */
    private YRTaskModuleActivity open(boolean teacher) {
        PageExtra.setIsTeacher(teacher);
        YRTaskModuleActivity activity = Robolectric.buildActivity(YRTaskModuleActivity.class).setup().get();
        GridView grid = activity.findViewById(R.id.gv_yuren_taskmodule);
        assertTrue(StandInServer.waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0, 8000));
        assertEquals("Week 1 reading notes", ((TextView) activity.findViewById(R.id.titlebarTextView)).getText().toString());
        return activity;
    }

    @Test
    public void teacherAndStudentModules() {
        YRTaskModuleActivity teacher = open(true);
        GridView grid = teacher.findViewById(R.id.gv_yuren_taskmodule);
        assertEquals("考勤 交作业 老师打分", modules(grid));
        // The right button is visible for the teacher.
        assertEquals(View.VISIBLE, teacher.findViewById(R.id.rightButton).getVisibility());
        UserTour.tapRow(grid, "交作业");   // the module as drawn in the grid
        assertEquals(HomeworkPointListActivity.class.getName(), shadowOf(teacher).getNextStartedActivity().getComponent().getClassName());

        YRTaskModuleActivity student = open(false);
        grid = student.findViewById(R.id.gv_yuren_taskmodule);
        assertEquals("考勤 交作业 学生互评", modules(grid));
        UserTour.tapRow(grid, "考勤");
        Intent next = shadowOf(student).getNextStartedActivity();
        assertEquals(KaoQinActivity.class.getName(), next.getComponent().getClassName());
        // Attendance opens with isCando 1 for the student.
        assertEquals("1", next.getStringExtra("isCando"));
        ModelApplication.scoreRole = "zuzhang";   // as a leader's module left it
        UserTour.tapRow(grid, "学生互评");
        assertEquals("xuesheng", ModelApplication.scoreRole);   // peer scores go out as the students' (scoreRole)
    }

    @Test
    public void studentHandsInHomework() {
        ModelApplication.lastNotice = "yuren"; // as the home tile "kwhd" sets it
        PageExtra.setUid("2001"); // student1 signed in
        YRTaskModuleActivity student = open(false);
        UserTour.tapRow(student.findViewById(R.id.gv_yuren_taskmodule), "交作业");
        Intent next = shadowOf(student).getNextStartedActivity();
        assertEquals(FaqAskPortrait2Activity.class.getName(), next.getComponent().getClassName());
        FaqAskPortrait2Activity handIn = Robolectric.buildActivity(FaqAskPortrait2Activity.class, next).setup().get();
        ((EditText) handIn.findViewById(R.id.faq_ask_content)).setText("My reading notes");
        // bar_right sends the work, and the screen finishes once the hand-in is done.
        handIn.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(handIn::isFinishing, 8000));
        // The submitYuren call must carry both the text and actTaskID=1211, which ties the work to
        // this task.
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("submitYuren") && c.contains("My reading notes") && c.contains("actTaskID=1211")));

        student = open(false); // handed in: 交作业 now shows the work
        ((GridView) student.findViewById(R.id.gv_yuren_taskmodule)).performItemClick(null, 1, 0);
        next = shadowOf(student).getNextStartedActivity();
        assertEquals(GivePointActivity.class.getName(), next.getComponent().getClassName());
        GivePointActivity work = Robolectric.buildActivity(GivePointActivity.class, next).setup().get();
        assertTrue(StandInServer.waitFor(() -> "My reading notes".equals(((TextView) work.findViewById(R.id.tv_yuren_givepoint_content)).getText().toString()), 8000));

        PageExtra.setIsTeacher(true);   // the work is no question: the teacher's Q&A list (the course hub's 答疑) still holds the one question
        PageExtra.setUid("1001");
        FaqTeaActivity board = Robolectric.buildActivity(FaqTeaActivity.class, new Intent(org.robolectric.RuntimeEnvironment.getApplication(), FaqTeaActivity.class)
                .putExtra("cwName", "Basic Accounting").putExtra("cwID", "321").putExtra("cwareID", "311")).setup().get();
        TextView count = board.findViewById(R.id.tv_desc_list);
        // Spaces are removed before matching, so 共有 1 条问题 and 共有1条问题 both pass.
        assertTrue(StandInServer.waitFor(() -> count.getText().toString().replace(" ", "").startsWith("共有1条问题"), 8000));
    }
}
