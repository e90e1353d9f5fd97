package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.ui.brainstorm.StormReportIdeaAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.TaskPluger;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.entity.gson.GsonMyTaskList;
import com.obdera.school.prepare.view.EditTextWithMultiImage;
import com.obdera.school.student.activity.StudentCourseActivity;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.Push;
import standin.server.StandIn;

/**
 * Do or review a task: a student must view a resource task's content before answering; after
 * viewing it the answer screen opens and the answer reaches the server. A teacher edits or deletes it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class TaskDetailActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    /** A running resource task as the task list parses it, opened as TaskNavigator opens it. */
    private static TaskDetailActivity open() {
        GsonMyTaskList.TaskListEntity task = new GsonMyTaskList.TaskListEntity();
        task.dailyTaskID = "471";
        task.detailID = "481";
        task.theme = "Read the ledger notes";
        task.taskTypeID = "1";
        task.type = "10";
        task.linkPath = "notes.school.example/ledger";
        task.curStatus = "2";
        task.isRecord = "0";
        task.startDate = "2026-12-15 08:00:00";
        task.endDate = "2026-12-20 20:00:00";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TaskDetailActivity.class).putExtra("detail", task).putExtra("cwareID", "311");
        return Robolectric.buildActivity(TaskDetailActivity.class, intent).setup().get();
    }

    @Test
    public void contentFirstThenAnswerIsSubmitted() {
        StandInServer.start();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        TaskDetailActivity act = open();

        act.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(() -> "请查看附件后再进行作答".equals(ShadowToast.getTextOfLatestToast()), 8000));

        UserTour.tap(act.findViewById(R.id.linear_category)); // the task's content, as drawn
        assertTrue(StandInServer.waitFor(() -> !StandIn.data.rows("taskview").isEmpty(), 8000));
        StandInServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000);
        assertEquals("http://notes.school.example/ledger", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        act.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(() -> shadowOf(act).peekNextStartedActivity() != null, 8000));
        Intent answer = shadowOf(act).getNextStartedActivity();
        assertEquals(TaskSubmitAnswerAndShowAnswerAct.class.getName(), answer.getComponent().getClassName());

        TaskSubmitAnswerAndShowAnswerAct answerAct = Robolectric.buildActivity(TaskSubmitAnswerAndShowAnswerAct.class, answer).setup().get();
        ((EditTextWithMultiImage) answerAct.findViewById(R.id.view_student_answer)).setText("Assets equal liabilities plus equity");
        answerAct.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(StandIn.data.rows("actanswer").stream().anyMatch(r -> "471".equals(r.get("dailyTaskId"))
                && "Assets equal liabilities plus equity".equals(r.get("content")) && "2001".equals(r.get("userID"))));
    }

    /** Review a task (teacher): an end time before the send time is refused; a later one is saved on the server; the task can be deleted. */
    @Test
    public void teacherMovesEndTimeAndDeletes() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        Map<String, Object> row = new HashMap<>();
        row.put("id", "471");
        row.put("dailyTaskID", "471");
        row.put("theme", "Read the ledger notes");
        StandIn.data.add("dailytask", row);
        TaskDetailActivity act = open();
        TextView end = act.findViewById(R.id.tv_end_time); // as the end time picker sets it
        end.setText("2026-12-14 20:00");
        act.findViewById(R.id.bar_right).performClick();
        assertEquals("截止时间不能早于发布时间", ShadowToast.getTextOfLatestToast());
        end.setText("2026-12-22 20:00");
        act.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(act::isFinishing, 8000));
        assertEquals("2026-12-22 20:00:00", row.get("endDate"));

        TaskDetailActivity again = open();
        UserTour.tap(again.findViewById(R.id.btn_delete_task)); // 删除任务
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(again::isFinishing, 8000));
        assertTrue(StandIn.data.rows("dailytask").isEmpty());
    }

    /**
     * Publish, then review from home: the task the teacher publishes from the running lesson's 课后任务 is running, and its row opens its answers;
     * the student's home lists it as pending, it opens and is answered there, and then its row in the lesson opens the student's answer (答题详情).
     */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the student's pending list is drawn to a PNG
    public void publishedTaskIsRunningAndItsRowOpensTheAnswers() {
        StandInServer.start();
        Activity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity day = UserTour.next(home);
        UserTour.tapRow(day.getWindow().getDecorView(), "第1节");
        Activity lesson = UserTour.next(day);
        UserTour.tap(lesson.findViewById(R.id.iv_khrw));
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "任务"));
        CreateTaskActivity create = UserTour.next(lesson);
        ((EditText) create.findViewById(R.id.et_task_name)).setText("Write a summary");
        ((EditText) create.findViewById(R.id.et_task_coins)).setText("5");
        UserTour.tap(create.findViewById(R.id.bar_right));
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(create::isFinishing, 8000));

        UserTour.tapRow(day.getWindow().getDecorView(), "第1节"); // the lesson again: the task is listed
        Activity again = UserTour.next(day);
        View row = UserTour.byText(again.findViewById(R.id.lv_list3), "Write a summary");
        while (row.getId() != R.id.real_root) row = (View) row.getParent();
        UserTour.tap(row);
        assertEquals(ResourceTaskResultActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        UserTour.signOut(home); // the teacher signs out; the student's home lists the task as pending
        Activity student = UserTour.home("student1");
        UserTour.save("student-pending-task", tapPending(student, "Write a summary"));
        assertTrue(StandInServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 8000));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(TaskDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Write a summary", ((GsonMyTaskList.TaskListEntity) open.getSerializableExtra("detail")).theme);
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        assertTrue("the times stand clear of their labels", detail.findViewById(R.id.tv_send_time).getLeft() > 0 && detail.findViewById(R.id.tv_end_time).getLeft() > 0);
        UserTour.tap(detail.findViewById(R.id.bar_right)); // 去作答
        TaskSubmitAnswerAndShowAnswerAct form = UserTour.next(detail);
        ((EditTextWithMultiImage) form.findViewById(R.id.view_student_answer)).setText("Assets equal liabilities plus equity");
        UserTour.tap(form.findViewById(R.id.bar_right));
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(() -> "提交成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        tapLessonTask(student, "Write a summary"); // answered, the task in the lesson opens the student's answer
        TaskDetailActivity answered = Robolectric.buildActivity(TaskDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("答题详情", ((TextView) answered.findViewById(R.id.bar_right)).getText().toString());

        UserTour.signOut(student); // the teacher again: the task's row lists the student's answer with its name
        Activity teacher = UserTour.home("teacher1");
        tapLessonTask(teacher, "Write a summary");
        Activity review = Robolectric.buildActivity(ResourceTaskResultActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(review.findViewById(R.id.rlv_list), "Zhao Min") != null, 8000));
    }

    /**
     * A running activity task: the student opens the brainstorm published as a task from home's to-do list, from the course's
     * 任务 column (opened by the task's push) and from 任务 (my tasks); each time its detail offers 去作答, which opens the brainstorm's idea screen.
     */
    @Test
    public void runningActivityTaskIsAnsweredFromTheLists() throws Exception {
        StandInServer.start();
        StandIn.data.add("dailytask", StandIn.map("dailyTaskID", "481", "detailID", "1302", "theme", "Ways to cut office costs", "taskTypeID", "2", "type", "2",
                "courseID", "301", "classIDs", "201", "itemType", "1", "isScore", "0", "coins", "5", "startDate", java.time.LocalDate.now().minusDays(1) + " 08:00:00",
                "endDate", java.time.LocalDate.now().plusDays(1) + " 20:00:00")); // as publish keeps the library's brainstorm, running now
        Activity home = UserTour.home("student1");
        tapPending(home, "Ways to cut office costs");
        answerActivityTask(started(home));

        Push.send(home, "m1", "New task", "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"jpush_action_task\\\",\\\"courseID\\\":\\\"301\\\"}\"}", true);
        Activity column = Robolectric.buildActivity(StudentCourseActivity.class, started(home)).setup().get();
        assertTrue(StandInServer.waitFor(() -> column.findViewById(R.id.recycler_view) != null && UserTour.byText(column.findViewById(R.id.recycler_view), "Ways to cut office costs") != null, 8000));
        UserTour.tapRow(column.findViewById(R.id.recycler_view), "Ways to cut office costs");
        answerActivityTask(started(column));

        new TaskPluger("任务", "").start(home); // the 任务 tile
        MyTaskActivity tasks = Robolectric.buildActivity(MyTaskActivity.class, started(home)).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(tasks.findViewById(R.id.fl_container), "Ways to cut office costs") != null, 8000));
        UserTour.tapRow(tasks.findViewById(R.id.fl_container), "Ways to cut office costs");
        answerActivityTask(started(tasks));
    }

    /** Review a task (teacher): the beans she gives an answer of the lesson's ended task are kept, so the reloaded row, 参与情况, the review opened again and the student's 成绩 show them. */
    @Test
    @org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE) // the review again and the marks are drawn to PNGs
    public void beansGivenInTheReviewAreKept() {
        StandInServer.start();
        StandIn.data.add("dailytask", StandIn.map("dailyTaskID", "482", "theme", "Write a summary", "taskTypeID", "3", "courseID", "301", "classIDs", "201",
                "prepareID", "401", "itemType", "3", "isScore", "0", "coins", "5", "startDate", java.time.LocalDate.now().minusDays(3) + " 08:00:00",
                "endDate", java.time.LocalDate.now().minusDays(1) + " 20:00:00")); // the lesson's 课后任务, ended yesterday
        StandIn.data.add("actanswer", StandIn.map("dailyTaskId", "482", "content", "Assets equal liabilities plus equity", "userID", "2001", "recordDate", "2026-12-15 09:00:00"));
        StandIn.data.add("dailytask", StandIn.map("dailyTaskID", "483", "theme", "Check the ledger", "taskTypeID", "3", "courseID", "301", "classIDs", "201",
                "prepareID", "401", "itemType", "3", "isScore", "0", "coins", "10", "startDate", java.time.LocalDate.now().minusDays(3) + " 08:00:00",
                "endDate", java.time.LocalDate.now().minusDays(1) + " 20:00:00")); // a second 课后任务 of the lesson
        StandIn.data.add("actanswer", StandIn.map("dailyTaskId", "483", "content", "The ledger balances", "userID", "2001", "recordDate", "2026-12-15 09:30:00"));
        Activity home = UserTour.home("teacher1");
        tapLessonTask(home, "Write a summary");
        ResourceTaskResultActivity review = Robolectric.buildActivity(ResourceTaskResultActivity.class, started(home)).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(review.findViewById(R.id.rlv_list), "Zhao Min") != null, 8000));
        ((EditText) review.findViewById(R.id.coins_et2)).setText("3"); // 金豆, at most the task's 5
        UserTour.tap(review.findViewById(R.id.tv_submit_coins)); // 提交
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(() -> "打分成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(review.findViewById(R.id.rlv_list), "3个") != null, 8000)); // the reloaded row: 金豆：3个
        UserTour.tap(review.findViewById(R.id.bar_right)); // 参与情况
        Activity partake = UserTour.next(review);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(partake.getWindow().getDecorView(), "获得3金豆") != null, 8000));
        tapLessonTask(home, "Write a summary"); // opened again from the lesson: scored, the beans kept, to change
        ResourceTaskResultActivity again = Robolectric.buildActivity(ResourceTaskResultActivity.class, started(home)).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(again.findViewById(R.id.rlv_list), "3个") != null, 8000));
        UserTour.save("review-again", again);
        assertEquals("修改", ((TextView) again.findViewById(R.id.tv_submit_coins)).getText().toString());
        tapLessonTask(home, "Check the ledger"); // 7 beans in the second task
        ResourceTaskResultActivity second = Robolectric.buildActivity(ResourceTaskResultActivity.class, started(home)).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(second.findViewById(R.id.rlv_list), "Zhao Min") != null, 8000));
        ((EditText) second.findViewById(R.id.coins_et2)).setText("7");
        UserTour.tap(second.findViewById(R.id.tv_submit_coins));
        UserTour.tap(((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(second.findViewById(R.id.rlv_list), "7个") != null, 8000));

        UserTour.signOut(home); // the student's banner and 成绩: the beans given in both tasks
        Activity student = UserTour.home("student1");
        assertTrue(StandInServer.waitFor(() -> student.findViewById(R.id.iv_advert_close).isShown(), 8000));
        UserTour.tap(student.findViewById(R.id.iv_advert_close)); // 关闭: the big advert covers the banner
        android.support.v4.view.ViewPager banner = student.findViewById(R.id.banner_viewPager);
        assertTrue(StandInServer.waitFor(() -> { // the banner turns by itself to the course's page
            View page = UserTour.byText(banner, "Basic Accounting：10 课程币，班级排名 1/2");
            while (page != null && page.getParent() != banner) page = (View) page.getParent();
            return page != null && page.getLeft() == banner.getCurrentItem() * banner.getWidth();
        }, 15000));
        StandInServer.settle(1000); // its turn (a smooth scroll) ends
        UserTour.save("banner-course-coins", student);
        UserTour.courseHub(student, "Basic Accounting").finish();
        UserTour.tapRow(student.getWindow().getDecorView(), "成绩");
        Activity marks = UserTour.next(student);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(marks.getWindow().getDecorView(), "任务  10金豆") != null, 8000));
        UserTour.save("marks-task-beans", marks);
    }

    /** The screen that the last tap on from started, itself or through the application. */
    private static Intent started(Activity from) {
        assertTrue(StandInServer.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null
                || shadowOf(from).peekNextStartedActivity() != null, 8000));
        return shadowOf(from).peekNextStartedActivity() != null ? shadowOf(from).getNextStartedActivity() : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The task detail the tapped row opened offers 去作答, and 去作答 opens the brainstorm's idea screen. */
    private static void answerActivityTask(Intent open) {
        TaskDetailActivity detail = Robolectric.buildActivity(TaskDetailActivity.class, open).setup().get();
        assertEquals("去作答", ((TextView) detail.findViewById(R.id.bar_right)).getText().toString());
        UserTour.tap(detail.findViewById(R.id.bar_right));
        assertEquals(StormReportIdeaAct.class, UserTour.next(detail).getClass());
    }

    /** From home: 更多 (home shows the first 3 to-dos), then the row of the to-do titled title, swiped to; returns the list. */
    private static Activity tapPending(Activity home, String title) {
        UserTour.tap(home.findViewById(R.id.tv_gd));
        Activity all = UserTour.next(home);
        com.handmark.pulltorefresh.library.PullToRefreshListView list = all.findViewById(R.id.lv_list);
        assertTrue(StandInServer.waitFor(() -> list.getRefreshableView().getChildCount() > 0, 8000));
        for (int i = 0; i < 5 && UserTour.byText(list, title) == null; i++) UserTour.swipeUp(list);
        View pending = UserTour.byText(list, title);
        while (pending.getId() != R.id.ll_item) pending = (View) pending.getParent();
        UserTour.tap(pending);
        return all;
    }

    /** From home: 上课, the first lesson, then the row of its task named theme. */
    private static void tapLessonTask(Activity home, String theme) {
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity day = UserTour.next(home);
        UserTour.tapRow(day.getWindow().getDecorView(), "第1节");
        View row = UserTour.byText(UserTour.next(day).findViewById(R.id.lv_list3), theme);
        while (row.getId() != R.id.real_root) row = (View) row.getParent();
        UserTour.tap(row);
    }
}
