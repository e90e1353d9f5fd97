/*
 * Drives CreateTaskActivity from several entry points and checks what reaches StandInServer: the
 * dailytask rows it stores and the request strings in StandIn.calls(). Each test starts the server
 * itself, and down stops it. The session in PageExtra and the AppPreferences keys, such as
 * classList and the xjbk_ lesson keys, are written before the activity or dialog is built, since
 * they are read when it opens. Every publish here takes two taps, bar_right and then the
 * ConfirmDialog2 confirm button. The asserts then wait on a recorded call or on the activity
 * finishing before they read the stored rows.
 */
package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.dialog.CourseWareDialog;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import standin.server.StandIn;

/**
 * Publish a task: in a running lesson the teacher picks 课后任务, then the custom task of the
 * courseware dialog; the task is published for the class and joined to the lesson's preparation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class CreateTaskActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void customTaskIsPublishedAndAddedToThePrep() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences prefs = AppPreferences.getInstance(); // as LessonsDetailListAct stores its lesson and the 课后任务 button
        String[] kv = {"xjbk_prepareID", "401", "xjbk_courseID", "301", "xjbk_cwareID", "311", "xjbk_syllabusID", "411", "xjbk_detailType", "5",
                "classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]"};
        // kv holds key/value pairs flat, so the loop steps by two. An odd length would read past
        // the end of the array and throw.
        for (int i = 0; i < kv.length; i += 2) prefs.writeString(kv[i], kv[i + 1]);
        // A bare Activity serves as the lesson screen that hosts the dialog.
        Activity lesson = Robolectric.buildActivity(Activity.class).setup().get();
        CourseWareDialog dialog = new CourseWareDialog(lesson, "5");
        // The course and courseware ids are set on the dialog's fields before show(), with the
        // same 301 and 311 that were written to preferences above.
        dialog.courseIdOfCw = "301";
        dialog.cwareId = "311";
        dialog.show();
        dialog.findViewById(R.id.test_tv).performClick();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(CreateTaskActivity.class.getName(), started.getComponent().getClassName());

        // CreateTaskActivity is built from the very intent the dialog started, so it receives the
        // dialog's extras.
        CreateTaskActivity act = Robolectric.buildActivity(CreateTaskActivity.class, started).setup().get();
        ((EditText) act.findViewById(R.id.et_task_name)).setText("Write a summary");
        ((EditText) act.findViewById(R.id.et_task_coins)).setText("5");
        act.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // The test waits for addPrepareLessonItem rather than publish, so the asserts below run
        // only after the task has been stored and then joined to the preparation.
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("addPrepareLessonItem")), 8000));
        Map<String, Object> task = StandIn.data.rows("dailytask").get(0);
        assertEquals("3", task.get("taskTypeID"));
        // Class ids are sent with a trailing comma: the single class 201 gives "201,".
        assertEquals("201,", task.get("classIDs"));
        assertEquals("5", task.get("coins"));
        // The regex fixes the shape yyyy-MM-dd HH:mm:ss, with the seconds always 00.
        assertTrue(String.valueOf(task.get("sendTime")), String.valueOf(task.get("sendTime")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00")); // 立即发布: now
        String add = StandIn.calls().stream().filter(c -> c.contains("addPrepareLessonItem")).findFirst().get();
        // The join ties the two records together. prepareID comes from xjbk_prepareID (401), and
        // detailID must equal the dailyTaskID the server gave the new task.
        assertTrue(add, add.contains("prepareID=401") && add.contains("\"detailID\":\"" + task.get("dailyTaskID") + "\""));
    }

    /** An item of the kind that LessonActivityDialog's 投票 stores (detailType 1, type 1) joins the preparation with its type. */
    @Test
    public void lessonActivityItemCarriesItsType() {
        StandInServer.start();
        AppPreferences prefs = AppPreferences.getInstance();
        // Here detailType and type are both 1. Unlike the first test, xjbk_type is set, and the
        // join request is expected to carry that value.
        String[] kv = {"xjbk_prepareID", "401", "xjbk_courseID", "301", "xjbk_cwareID", "311", "xjbk_syllabusID", "411", "xjbk_detailType", "1", "xjbk_type", "1"};
        for (int i = 0; i < kv.length; i += 2) prefs.writeString(kv[i], kv[i + 1]);
        // addDetailAndSubmit is called directly with detail id 901, without any dialog, to check
        // what the request builds from the stored keys alone.
        new com.obdera.school.teacher.activity.PrepareDetailApi().addDetailAndSubmit("901", Robolectric.buildActivity(Activity.class).setup().get());
        assertTrue(StandInServer.waitForCall("addPrepareLessonItem", 8000));
        String add = StandIn.calls().stream().filter(c -> c.contains("addPrepareLessonItem")).findFirst().get();
        assertTrue(add, add.contains("\"detailID\":\"901\"") && add.contains("\"type\":\"1\""));
    }

    /** A task made from the activity library's group task keeps its kind; its row in the task list opens the group task. */
    @Test
    public void activityTaskOpensItsGroupTask() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
        CreateTaskParamsBean group = new CreateTaskParamsBean("Balance a ledger", "301", "1303", "3", "2"); // as the activity library's 发布 makes it
        group.setCwareID("311");
        CreateTaskActivity act = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskActivity.class).putExtra("paramsBean", group)).setup().get();
        ((EditText) act.findViewById(R.id.et_task_coins)).setText("5");
        act.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // Only the publish request is awaited before the stored row is read.
        assertTrue(StandInServer.waitForCall("publish", 8000));
        assertEquals("Group task", StandIn.data.rows("dailytask").get(0).get("typeName")); // 任务内容 names its kind
        MyTaskActivity tasks = Robolectric.buildActivity(MyTaskActivity.class, new Intent(RuntimeEnvironment.getApplication(), MyTaskActivity.class)
                .putExtra("courseID", "301").putExtra("cwareID", "311").putExtra("cwName", "Basic Accounting")).setup().get();
        ViewGroup box = tasks.findViewById(R.id.fl_container);
        // The ListView is added to fl_container only after loading. The poll therefore checks the
        // child, its adapter and a count of one before the casts are relied on.
        assertTrue(StandInServer.waitFor(() -> box.getChildCount() > 0 && ((ListView) box.getChildAt(0)).getAdapter() != null && ((ListView) box.getChildAt(0)).getCount() == 1, 8000));
        ((ListView) box.getChildAt(0)).performItemClick(null, 0, 0);
        assertEquals(com.obdera.school.golessons.ui.grouptask.TaskGroupTaskAct.class.getName(), shadowOf(tasks).getNextStartedActivity().getComponent().getClassName());
    }

    /** The form's rules: coins first, at most 30; then a title; then at least one class; nothing is sent before they hold. */
    @Test
    public void formRulesStopThePublish() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
        // The null title leaves et_task_name empty, which the title rule below depends on.
        CreateTaskParamsBean custom = new CreateTaskParamsBean(null, "301", null, "1", "3"); // MyTaskActivity's menu item "3"
        custom.setCwareID("311");
        CreateTaskActivity act = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskActivity.class).putExtra("paramsBean", custom)).setup().get();
        EditText coins = act.findViewById(R.id.et_task_coins);
        // Coins are empty on the first tap, so the coins rule fires before the title rule, even
        // though the title is empty too.
        act.findViewById(R.id.bar_right).performClick();
        assertEquals("请设置金豆数量", ShadowToast.getTextOfLatestToast());
        coins.setText("3");
        // Appending sends the new digit through the field's input check. 35 is over 30, so the
        // field refuses the digit and the text stays 3.
        coins.append("5"); // 35 is over the cap: the digit just typed is dropped
        assertEquals("3", coins.getText().toString());
        // With 3 coins set, the next rule fails: the title is still empty.
        act.findViewById(R.id.bar_right).performClick();
        assertEquals("请设置任务的标题", ShadowToast.getTextOfLatestToast());
        ((EditText) act.findViewById(R.id.et_task_name)).setText("Write a summary");
        ((ViewGroup) act.findViewById(R.id.ll_class_list)).getChildAt(0).performClick(); // unpick the only class
        act.findViewById(R.id.bar_right).performClick();
        assertEquals("请至少选择一个班级发布", ShadowToast.getTextOfLatestToast());
        // Any request the taps had fired gets 300 ms to be recorded, so noneMatch does not pass
        // merely because it ran too early.
        StandInServer.settle(300);
        assertTrue(StandIn.calls().stream().noneMatch(c -> c.contains("publish")));
    }

    /** With no class list kept for the course, the form still opens and says so. */
    @Test
    public void formOpensWithoutAClassList() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        // classList is written as an empty string, so the form opens with nothing to list.
        AppPreferences.getInstance().writeString("classList", "");
        CreateTaskParamsBean custom = new CreateTaskParamsBean(null, "301", null, "1", "3"); // MyTaskActivity's menu item "3"
        custom.setCwareID("311");
        CreateTaskActivity act = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskActivity.class).putExtra("paramsBean", custom)).setup().get();
        assertEquals("未获取到班级", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ViewGroup) act.findViewById(R.id.ll_class_list)).getChildCount());
    }

    /** An iBox task: content must be picked; it is listed for the chosen category and type, and published with the task. */
    @Test
    public void iboxTaskCarriesTheChosenContent() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        // One ibox row is seeded so the content list shown later has exactly one entry. Its TaskNo
        // and TaskName are what the published task must carry.
        Map<String, Object> box = new java.util.HashMap<>();
        String[] kv = {"TaskName", "Ledger drill", "TaskNo", "IB-7", "AttrType", "2", "OperatType", "2"};
        for (int i = 0; i < kv.length; i += 2) box.put(kv[i], kv[i + 1]);
        StandIn.data.add("ibox", box);
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
        CreateTaskParamsBean ibox = new CreateTaskParamsBean(null, "301", null, "1", "4"); // MyTaskActivity's menu item "4"
        ibox.setCwareID("311");
        CreateTaskActivity act = Robolectric.buildActivity(CreateTaskActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreateTaskActivity.class).putExtra("paramsBean", ibox)).setup().get();
        ((EditText) act.findViewById(R.id.et_task_name)).setText("Drill on ledgers");
        ((EditText) act.findViewById(R.id.et_task_coins)).setText("2");
        act.findViewById(R.id.bar_right).performClick();
        // Content is not chosen yet, so this tap is refused. settle gives it 100 ms before the
        // toast is read.
        StandInServer.settle(100);
        assertEquals("请选择内容", ShadowToast.getTextOfLatestToast());
        // The category and then the category name are each chosen in a list dialog. The content
        // list is opened only after both are set.
        act.findViewById(R.id.tv_choose_category).performClick();
        pick(1); // 实训
        act.findViewById(R.id.tv_choose_category_name).performClick();
        pick(1); // PC
        act.findViewById(R.id.linear_content_ibox).performClick();
        // The content list is filled from StandInServer. The poll waits until the newest dialog
        // has a listview holding the one seeded row.
        assertTrue(StandInServer.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.listview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).getCount() == 1, 8000));
        pick(0);
        act.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // Finishing marks a publish that went through, and only then is the dailytask row read.
        assertTrue(StandInServer.waitFor(act::isFinishing, 8000));
        Map<String, Object> task = StandIn.data.rows("dailytask").get(0);
        // contentNo and contentName come from the chosen ibox row's TaskNo and TaskName.
        assertEquals("IB-7", task.get("contentNo"));
        assertEquals("Ledger drill", task.get("contentName"));
        assertEquals("4", task.get("taskTypeID"));
    }

    /**
     * Clicks a row of the newest dialog's listview as a user would. The row view is made by the
     * adapter, so the listener gets a real view, and position and id are both the row index. The
     * newest dialog must hold a listview with more than row entries.
     */
    private static void pick(int row) {
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
    }
}
