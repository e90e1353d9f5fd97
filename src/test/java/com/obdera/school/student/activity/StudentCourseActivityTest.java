package com.obdera.school.student.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.jpush.dispatch.PushMessageDispatcher;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.student.bean.GBStudentHomeworkListBean;
import com.obdera.school.student.fragment.StuAskAnswerFragment;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.ts.lesson.CourseDetailStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Course columns: a push opens the student's course on its column (homework, exams, questions), which lists the course's items. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the review is drawn to a PNG
@Config(application = ModelApplication.class)
public class StudentCourseActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setIsTeacher(false); // the student signed in (an earlier test may have left a teacher)
        PageExtra.setUid("2001");
        PageExtra.setClassId("201");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** Opens the screen a clicked push of that type and data starts. */
    private static StudentCourseActivity openFromPush(String type, String fields, int columnId) {
        Bundle push = new Bundle();
        push.putString("cn.jpush.android.ALERT", "New message");
        push.putString("cn.jpush.android.EXTRA", "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"" + type + "\\\"," + fields + "}\"}");
        PushMessageDispatcher.handleClick(RuntimeEnvironment.getApplication(),
                PushMessageDispatcher.parseMessage(RuntimeEnvironment.getApplication(), push, "cn.jpush.android.intent.NOTIFICATION_OPENED"));
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(columnId, open.getIntExtra("columnId", 0));
        return Robolectric.buildActivity(StudentCourseActivity.class, open).setup().get();
    }

    /** Waits until the column's list holds the given number of rows. */
    private static ListView rows(StudentCourseActivity course, int count) {
        java.util.function.Supplier<ListView> list = () -> course.findViewById(R.id.recycler_view); // the column shows once its course is found
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.get() != null && list.get().getAdapter() != null
                && list.get().getCount() - list.get().getHeaderViewsCount() - list.get().getFooterViewsCount() == count, 10000));
        return list.get();
    }

    @Test
    public void homeworkPushOpensTheHomeworkColumn() {
        StudentCourseActivity course = openFromPush("jpush_action_homework", "\\\"cwID\\\":\\\"321\\\",\\\"chapterID\\\":\\\"1\\\"", 2);
        ListView list = rows(course, 1);
        assertEquals("Homework 1: Accounts", ((GBStudentHomeworkListBean.Work) list.getItemAtPosition(1)).workName);
        assertTrue(UserTour.byText(list, StandIn.data.find("homework", "1101").get("closeDate").toString()) != null); // with its dates
        assertEquals("311", CourseDetailStore.getCourseDetail().cwareId); // found by its cwID in the student's course list
        StandIn.data.add("dailytask", StandIn.map("dailyTaskID", "471", "theme", "Read chapter 1", "taskTypeID", "1", "courseID", "301")); // one published task
        UserTour.tap(UserTour.byText(course.getWindow().getDecorView(), "任务"));
        assertTrue(StandInServer.waitFor(() -> course.getSupportFragmentManager().findFragmentById(R.id.column_content) instanceof com.obdera.school.student.fragment.StuTaskFragment, 3000));
        rows(course, 1); // the only task is listed (rows counted from 1)
        UserTour.tap(UserTour.byText(course.getWindow().getDecorView(), "答疑")); // the fourth tab, whole on a 320 px screen
        assertTrue(StandInServer.waitFor(() -> course.getSupportFragmentManager().findFragmentById(R.id.column_content) instanceof StuAskAnswerFragment, 3000));
        UserTour.tap(course.findViewById(R.id.column_back)); // 返回
        assertTrue(course.isFinishing());
    }

    /** Homework handed in (2 of 3 right) opens from its column on its result, read from the server's record of it. */
    @Test
    public void handedInHomeworkOpensItsResult() {
        java.util.Map<String, Object> handIn = new java.util.LinkedHashMap<>();
        for (String[] kv : new String[][]{{"workID", "1101"}, {"userID", "2001"}, {"601", "A"}, {"602", "A"}, {"603", "C"}, {"rightNum", "2"}, {"quesNum", "3"}, {"score", "2"}, {"spendTime", "11"}}) handIn.put(kv[0], kv[1]);
        StandIn.data.add("answer", handIn);   // as saveHomeWorkQuestion keeps it
        StudentCourseActivity course = openFromPush("jpush_action_homework", "\\\"cwID\\\":\\\"321\\\",\\\"chapterID\\\":\\\"1\\\"", 2);
        UserTour.tapRow(rows(course, 1), "Homework 1: Accounts");
        Activity result = UserTour.next(course, 10000);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(result.getWindow().getDecorView(), "66%") != null, 10000));
        assertNotNull(UserTour.byText(result.getWindow().getDecorView(), "你的答案：A 回答错误"));   // question 2's answer, marked
    }

    /** Exams from the column: an exam push opens the course's exam column; the open paper offers to start, the ended one handed in opens its review, scored from the record. */
    @Test
    public void examPushOpensTheEndedPapersReview() {
        StudentCourseActivity course = openFromPush("jpush_action_exam", "\\\"cwID\\\":\\\"321\\\"", 4);
        UserTour.tapRow(rows(course, 2), "Accounts quiz"); // running: the start dialog, not 该考试未开始
        assertTrue(ShadowDialog.getLatestDialog() instanceof com.obdera.school.exam.dialog.StartExamDialog);
        ShadowDialog.getLatestDialog().dismiss();
        UserTour.tapRow(course.findViewById(R.id.recycler_view), "Opening balances quiz"); // ended 8 days ago, handed in by student1
        Activity review = UserTour.next(course, 10000);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(review.getWindow().getDecorView(), "正确率：50.0%") != null, 10000)); // 1 of 2 right
        assertNotNull(UserTour.byText(review.getWindow().getDecorView(), "客观题得分：1.0分"));
        assertTrue(review.findViewById(R.id.iv_answer_status).isShown()); // question 1's cell carries its right/wrong mark
        UserTour.save("s-exam-review", review);
    }

    /** A task push names the course only by courseID; its 作业 tab lists the course's running homework. */
    @Test
    public void taskPushColumnListsHomework() throws Exception {
        StudentCourseActivity course = homeworkTab();
        assertEquals("Homework 1: Accounts", ((GBStudentHomeworkListBean.Work) rows(course, 1).getItemAtPosition(1)).workName);
        UserTour.save("task-push-homework", course);
    }

    /** 21 tasks swiped to their end (the load there brings none and the list starts again at Task 01), then swiped to their end again, rest there. */
    @Test
    public void theTaskColumnRestsAtItsEnd() throws Exception {
        for (int n = 1; n <= 21; n++) StandIn.data.add("dailytask", StandIn.map("dailyTaskID", String.valueOf(700 + n), "theme", String.format("Task %02d", n), "taskTypeID", "1", "courseID", "301"));
        StudentCourseActivity course = taskPush();
        ListView list = rows(course, 21);
        for (int i = 0; i < 2; i++) {
            for (int s = 0; s < 10 && list.getLastVisiblePosition() < list.getCount() - 1; s++) UserTour.swipeUp(list);
            StandInServer.settle(1500);
        }
        assertEquals(list.getCount() - 1, list.getLastVisiblePosition()); // the end still in view
        assertNotNull(UserTour.byText(list, "Task 21"));
        UserTour.save("task-column-end", course);
    }

    /** A task published after a load at the column's end brought none comes with the next load (it was skipped a row). */
    @Test
    public void taskPublishedAfterTheEndComesNext() throws Exception {
        for (int n = 1; n <= 21; n++) StandIn.data.add("dailytask", StandIn.map("dailyTaskID", String.valueOf(700 + n), "theme", String.format("Task %02d", n), "taskTypeID", "1", "courseID", "301"));
        StudentCourseActivity course = taskPush();
        ListView list = rows(course, 21);
        for (int s = 0; s < 10 && list.getLastVisiblePosition() < list.getCount() - 1; s++) UserTour.swipeUp(list); // loads rows 22 to 42: none
        StandInServer.settle(1500);
        StandIn.data.add("dailytask", StandIn.map("dailyTaskID", "722", "theme", "Task 22", "taskTypeID", "1", "courseID", "301"));
        for (int s = 0; s < 10 && list.getLastVisiblePosition() < list.getCount() - 1; s++) UserTour.swipeUp(list);
        UserTour.tap(UserTour.byText(list, "查看更多"));
        rows(course, 22);
    }

    /** From home: a clicked task push for Basic Accounting (courseID 301) opens the student's course on its 任务 column. */
    private static StudentCourseActivity taskPush() throws Exception {
        Activity home = UserTour.home("student1");
        standin.server.Push.send(home, "m6", "New task", "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"jpush_action_task\\\",\\\"courseID\\\":\\\"301\\\"}\"}", true);
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        StandInServer.settle(500);
        return course;
    }

    /** From the launcher (student1): the task push's course with its 作业 tab tapped. */
    private static StudentCourseActivity homeworkTab() throws Exception {
        StudentCourseActivity course = taskPush();
        UserTour.tap(UserTour.byText(course.findViewById(R.id.column_tabs), "作业"));
        return course;
    }

    /** A homework the teacher sends to Accounting 2401 and 2402 shows once in student1's (2401) 作业 tab; the 2402 copy counts 2402's students (none). */
    @Test
    public void homeworkSentToBothClassesListedOnce() throws Exception {
        StandIn.data.find("homework", "1101").putAll(StandIn.map("isIssue", 0, "openDate", "", "closeDate", "")); // a draft, as 新建 keeps it
        Activity home = UserTour.home("teacher1"), hub = UserTour.courseHub(home, "Basic Accounting");
        UserTour.tap(hub.findViewById(R.id.tv_course_second)); // 课后, 作业
        UserTour.tapRow(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "作业");
        com.obdera.school.teacher.activity.TeacherHomeworkActNew homework = UserTour.next(hub);
        Activity send = com.obdera.school.teacher.activity.TeacherHomeworkActNewTest.sendScreen(homework, "Homework 1: Accounts");
        UserTour.tap(send.findViewById(R.id.tv_all_check)); // 全选, 发布, then its confirm
        UserTour.tap(send.findViewById(R.id.tv_send));
        UserTour.tap(((com.obdera.school.course.data.ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitFor(send::isFinishing, 5000));
        com.obdera.school.teacher.activity.TeacherHomeworkActNewTest.filterTo(homework, "Accounting 2402", "202");
        assertNotNull(UserTour.byText(homework.findViewById(R.id.listview), "0/0人已交")); // Accounting 2402 has no students
        UserTour.signOut(home);
        StudentCourseActivity course = homeworkTab(); // student1 (2401): the homework once
        assertEquals("Homework 1: Accounts", ((GBStudentHomeworkListBean.Work) rows(course, 1).getItemAtPosition(1)).workName);
        UserTour.save("sent-twice-listed-once", course);
    }

    /** 查看更多 at the end of the 作业 tab (rows 22 to 42 asked) adds no homework the list already shows. */
    @Test
    public void homeworkTabEndRepeatsNoRow() throws Exception {
        StudentCourseActivity course = homeworkTab();
        ListView list = rows(course, 1);
        UserTour.tap(UserTour.byText(list, "查看更多"));
        assertTrue(StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getStuHomeWorkListGB") && c.contains("historyType=22")), 5000));
        StandInServer.settle(500);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) shown.add(((GBStudentHomeworkListBean.Work) list.getItemAtPosition(i)).workName);
        assertEquals(java.util.Arrays.asList("Homework 1: Accounts"), shown);
        UserTour.save("homework-tab-end", course);
    }

    /** A push for a course the student lacks (cwID 999) shows no column, not even for a tab tapped while it is looked up, and closes; with the server unreachable a task push says why and closes too. */
    @Test
    public void pushWithoutItsCourseShowsNoColumn() throws Exception {
        Activity home = UserTour.home("student1");
        standin.server.Push.send(home, "m7", "New homework", "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"jpush_action_homework\\\",\\\"cwID\\\":\\\"999\\\"}\"}", true);
        StudentCourseActivity course = Robolectric.buildActivity(StudentCourseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        UserTour.tap(UserTour.byText(course.findViewById(R.id.column_tabs), "作业"));
        assertTrue(StandInServer.waitFor(course::isFinishing, 5000));
        assertNull(course.getSupportFragmentManager().findFragmentById(R.id.column_content));
        StandIn.stop(); // the server unreachable
        standin.server.Push.send(home, "m8", "New task", "{\"action\":\"zygj\",\"data\":\"{\\\"action\\\":\\\"zygj\\\",\\\"type\\\":\\\"jpush_action_task\\\",\\\"courseID\\\":\\\"301\\\"}\"}", true);
        StudentCourseActivity offline = Robolectric.buildActivity(StudentCourseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(offline::isFinishing, 10000));
        assertNull(offline.getSupportFragmentManager().findFragmentById(R.id.column_content));
        assertEquals("请求失败", org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); // the loader's error message
        UserTour.save("push-no-course", home);
    }

    /** A push for a course the student lacks closes even after another course's columns were open (it showed that course's). */
    @Test
    public void pushWithoutItsCourseClosesAfterAnotherCourse() {
        rows(openFromPush("jpush_action_homework", "\\\"cwID\\\":\\\"321\\\"", 2), 1);
        StudentCourseActivity other = openFromPush("jpush_action_homework", "\\\"cwID\\\":\\\"999\\\"", 2);
        assertTrue(StandInServer.waitFor(other::isFinishing, 5000));
        assertNull(other.getSupportFragmentManager().findFragmentById(R.id.column_content));
    }

    @Test
    public void questionPushOpensTheQuestionColumn() {
        StudentCourseActivity course = openFromPush("jpush_action_faq", "\\\"courseID\\\":\\\"301\\\"", 5);
        rows(course, 1);
        UserTour.tap(course.findViewById(R.id.image_tiwen)); // 我要提问, drawn above the questions
        Intent ask = shadowOf(course).getNextStartedActivityForResult().intent;
        assertEquals(com.obdera.school.faq.ui.FaqCategoryActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(1, ((com.obdera.school.faq.entity.Course) ask.getSerializableExtra("course")).getId()); // the course's question board
    }

    /** A homework whose paper holds no questions opens and stays open with no question page (it crashed the screen). */
    @Test
    public void homeworkWithoutQuestionsOpensEmpty() {
        StandIn.data.add("paper", StandIn.map("id", "509", "paperID", "509", "paperViewID", "509", "paperName", "Empty quiz", "courseID", "301",
                "classID", "201", "totalScore", "0", "questionNum", "0", "status", "1"));
        StandIn.data.find("homework", "1101").put("paperID", "509");
        com.obdera.school.record.bean.RecordBean record = new com.obdera.school.record.bean.RecordBean(); // as StuHomeworkFragment opens a homework not yet done (flag 3)
        record.setSiteCourseIdValue("301");
        record.setPaperViewIdValue("Homework 1: Accounts");
        Intent open = new Intent(RuntimeEnvironment.getApplication(), com.obdera.school.exam.newexam.ui.HomeWorkDetailActivity.class)
                .putExtra("workID", "1101").putExtra("title", "Homework 1: Accounts").putExtra("recordBean", record)
                .putExtra("locationDesc", "2").putExtra("cwID", "321").putExtra("cwareID", "311");
        Activity detail = Robolectric.buildActivity(com.obdera.school.exam.newexam.ui.HomeWorkDetailActivity.class, open).setup().get();
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("getWorkDetail", 8000));
        StandInServer.settle(500);
        assertFalse(detail.isFinishing());
        assertNull(((android.support.v4.view.ViewPager) detail.findViewById(R.id.question_viewpager)).getAdapter());
    }
}
