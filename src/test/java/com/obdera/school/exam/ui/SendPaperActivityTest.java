package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.ExamPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;
import com.obdera.school.ts.lesson.CourseTabBinder;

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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Map;

import standin.server.StandIn;

/** teacher1 publishes a saved, unpublished paper from the course's exam list (the row's more button, 发布 -> SendPaperActivity), and copies one to a class (复制 -> HomeworkCopyDialog). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the student's exam list is drawn to a PNG
@Config(application = ModelApplication.class)
public class SendPaperActivityTest {
    private MainActivity home;
    private org.robolectric.android.controller.ActivityController<ExamStuActivity> studentExams;   // student1's exam list, as examStarted opened it

    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("1001");
        PageExtra.setIsTeacher(true);
        // the teacher's classes, as the lesson screens (TeaGoLessonFragment, LessonsDetailListAct) keep them
        AppPreferences.getInstance().writeString("classList", "[{\"classID\":\"201\",\"className\":\"Accounting 2401\"}]");
    }

    @After
    public void tearDown() {
        PageExtra.setIsTeacher(false);
        StandInServer.stop();
    }

    /** From home: 上课, the course picked under the title, the course tab bar's 考试; taps the more button of the paper's row (its action dialog). */
    private Activity paperActions(String paper) {
        Activity exams = examList(paper);
        tapMore(exams, paper);
        return exams;
    }

    /** From home (teacher1): 上课, the course picked under the title, the course tab bar's 考试, once the paper's row is shown. */
    private Activity examList(String paper) {
        home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity lessons = UserTour.next(home);
        StandInServer.waitForCall("getUserWareGB", 5000);
        StandInServer.settle(500);
        UserTour.tap(lessons.findViewById(R.id.bar_title));
        UserTour.tap((View) UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Basic Accounting").getParent());
        UserTour.tap(lessons.findViewById(R.id.tv_course_second));
        UserTour.tapRow(CourseTabBinder.popupWindow.getContentView(), "考试");
        Activity exams = UserTour.next(lessons);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(exams.getWindow().getDecorView(), paper) != null, 8000));
        return exams;
    }

    private static void tapMore(Activity exams, String paper) {
        View row = UserTour.byText(exams.getWindow().getDecorView(), paper);
        while (!(row.getParent() instanceof ListView)) row = (View) row.getParent();
        UserTour.tap(row.findViewById(R.id.item_more_btn));
    }

    @Test
    public void paperPublishedToItsClassWithTimeLimit() throws Exception {
        StandIn.data.find("paper", "501").put("status", "0");   // saved, not yet published
        Activity exams = paperActions("Accounts quiz");
        Dialog actions = ShadowDialog.getLatestDialog();
        assertTrue(actions.findViewById(R.id.linear_send).isEnabled());
        UserTour.tap(actions.findViewById(R.id.linear_send));   // 发布
        SendPaperActivity send = UserTour.next(exams);
        UserTour.tap(send.findViewById(R.id.ll_end_time));   // 结束时间: a day and, below it, the hour
        Dialog picker = ShadowDialog.getLatestDialog();
        ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        java.util.Calendar tomorrow = java.util.Calendar.getInstance();
        tomorrow.add(java.util.Calendar.DATE, 1);
        ((DatePicker) body.getChildAt(0)).updateDate(tomorrow.get(java.util.Calendar.YEAR), tomorrow.get(java.util.Calendar.MONTH), tomorrow.get(java.util.Calendar.DATE));
        TimePicker clock = (TimePicker) body.getChildAt(1);
        assertTrue(clock.isShown());
        clock.setHour(21);
        clock.setMinute(30);
        UserTour.tap(UserTour.byText(body, "确定"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(tomorrow.getTime()) + " 21:30", ((TextView) send.findViewById(R.id.tv_end_time)).getText().toString());
        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("45");
        UserTour.tap(send.findViewById(R.id.tv_send));
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("issuePaper", 8000));
        String sent = StandIn.calls().toString();
        assertTrue(sent, sent.contains("classIDs=201,") && sent.contains("period=45") && sent.contains("showAnswer=1"));
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
        assertTrue(send.isFinishing());
        Map<String, Object> paper = StandIn.data.find("paper", "501");   // published now, closing 45 minutes later, kept by the server
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        long start = time.parse(String.valueOf(paper.get("startTime"))).getTime();
        assertEquals(45 * 60 * 1000L, time.parse(String.valueOf(paper.get("endTime"))).getTime() - start);
        assertTrue(Math.abs(System.currentTimeMillis() - start) < 2 * 60 * 1000L);
        UserTour.signOut(home);
        MainActivity student = UserTour.home("student1");   // the student's exam list (home has no 考试 tile for students: opened as its ExamPluger does) reads the minutes published
        new ExamPluger("考试", "").start(student);
        Activity list = Robolectric.buildActivity(ExamStuActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(list.findViewById(R.id.lv_examstu), "考试时长：45分钟") != null, 8000));
        UserTour.save("exam-minutes", list);
    }

    /** 发布 from the paper's editor, reached from the 考试 tile's list before any lesson screen has kept the teacher's classes: the publish screen opens, with no class to tick. */
    @Test
    public void publishScreenOpensBeforeClassesAreKept() {
        AppPreferences.getInstance().removeKey("classList");   // no lesson screen opened yet
        StandIn.data.find("paper", "501").put("status", "0");   // saved, not yet published
        ExamTeaActivity exams = Robolectric.buildActivity(ExamTeaActivity.class).setup().get();   // as ExamPluger opens it
        ListView papers = exams.findViewById(R.id.lv_examtea);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(papers, "Accounts quiz") != null, 8000));
        UserTour.tapRow(papers, "Accounts quiz");
        Activity edit = UserTour.next(exams);
        UserTour.tap(edit.findViewById(R.id.send_tv));   // 发布
        SendPaperActivity send = UserTour.next(edit);
        assertTrue(send.findViewById(R.id.tv_send).isShown());
        assertEquals(0, ((ViewGroup) send.findViewById(R.id.ll_class_list)).getChildCount());
    }

    /** The class filter of the course's exam list (the hub's tab 考试), opened before any lesson screen has kept the teacher's classes: its menu opens. */
    @Test
    public void classFilterOpensBeforeClassesAreKept() {
        Activity hub = UserTour.courseHub(UserTour.home("teacher1"), "Basic Accounting");
        AppPreferences.getInstance().removeKey("classList");   // no lesson screen opened yet
        UserTour.tap(hub.findViewById(R.id.tv_course_second));
        UserTour.tapRow(CourseTabBinder.popupWindow.getContentView(), "考试");
        Activity exams = UserTour.next(hub);
        UserTour.tap(exams.findViewById(R.id.class_tv));
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
    }

    /** With the course's exam list at its second page (22 papers), a paper deleted (its more, 删除, confirmed) leaves the other 21 listed, from the first. */
    @Test
    public void deletedAfterTheSecondPageKeepsTheFirst() {
        for (int n = 3; n <= 22; n++) {   // 22 papers, as the teacher made them
            Map<String, Object> p = new java.util.LinkedHashMap<>(StandIn.data.find("paper", "501"));
            p.remove("id");
            p.put("paperName", "Quiz " + n);
            StandIn.data.add("paper", p).put("paperID", p.get("id"));
        }
        Activity exams = examList("Accounts quiz");
        ListView list = exams.findViewById(R.id.listview);
        StandInServer.settle(1000);
        for (int i = 0; i < 10 && list.getLastVisiblePosition() < list.getCount() - 1; i++) UserTour.swipeUp(list);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 24, 5000));   // the 22nd, from the second page
        tapMore(exams, "Quiz 22");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_delete));
        UserTour.tap(((com.obdera.school.course.data.ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton);
        assertTrue(StandInServer.waitForCall("delPaper", 5000));
        StandInServer.settle(1500);
        assertEquals(23, list.getAdapter().getCount());   // 21 rows, header and footer
    }

    /** From the exam list (teacher1): 自助组卷 of n Single choice questions of the score each on Chapter 1's points, 下一步 confirmed; returns the new paper's editor. */
    private Activity builtPaper(String name, String n, String score) {
        Activity exams = examList("Accounts quiz");
        UserTour.tap(exams.findViewById(R.id.bar_right));   // the title bar's +: 自助组卷
        CreatePaperActivity create = UserTour.next(exams);
        LinearLayout types = create.findViewById(R.id.line_createpaper);
        assertTrue(StandInServer.waitFor(() -> types.getChildCount() == 1, 8000));
        ((EditText) create.findViewById(R.id.et_create_name)).setText(name);
        ((EditText) types.getChildAt(0).findViewById(R.id.et_mark_number)).setText(n);
        ((EditText) types.getChildAt(0).findViewById(R.id.et_mark_number_score)).setText(score);
        UserTour.tap(types.getChildAt(0).findViewById(R.id.tv_mark_choose));   // its points
        Intent pick = shadowOf(create).getNextStartedActivityForResult().intent;
        KnowledgePointActivity points = Robolectric.buildActivity(KnowledgePointActivity.class, pick).setup().get();
        ExpandableListView tree = points.findViewById(R.id.lv_knowledgepoint);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(tree, "Chapter 1 Accounts") != null, 8000));
        View chapter = UserTour.byText(tree, "Chapter 1 Accounts");
        while (chapter.findViewById(R.id.cb_knowpoint_item_group) == null) chapter = (View) chapter.getParent();
        UserTour.tap(chapter.findViewById(R.id.cb_knowpoint_item_group));
        UserTour.tap(points.findViewById(R.id.rightButton));   // returns the chosen points
        shadowOf(create).receiveResult(pick, shadowOf(points).getResultCode(), shadowOf(points).getResultIntent());
        UserTour.tap(create.findViewById(R.id.rightButton));   // 下一步, then the warning confirmed
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("savePaper", 8000));
        return UserTour.next(create, 8000);
    }

    /** 发布 from the editor: 45 minutes, to Accounting 2401, answers shown after the end; then teacher1 signs out. */
    private void publishedFrom(Activity edit) {
        UserTour.tap(edit.findViewById(R.id.send_tv));   // 发布
        SendPaperActivity send = UserTour.next(edit);
        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("45");
        ViewGroup classes = send.findViewById(R.id.ll_class_list);
        View row = UserTour.byText(classes, "Accounting 2401");   // the class ticked
        while (row.getParent() != classes) row = (View) row.getParent();
        UserTour.tap(row);
        UserTour.tap(send.findViewById(R.id.cb_sendpaper_look));   // ticked: 允许学生考试结束后查看答案解析
        UserTour.tap(send.findViewById(R.id.tv_send));
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        UserTour.signOut(home);
    }

    /** student1's exam list (home has no 考试 tile for students: opened as its ExamPluger does), the paper's row tapped, 开始考试; returns the exam, its n questions loaded. */
    private Activity examStarted(String paper, int n) {
        MainActivity student = UserTour.home("student1");
        new ExamPluger("考试", "").start(student);
        studentExams = Robolectric.buildActivity(ExamStuActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ListView papers = studentExams.get().findViewById(R.id.lv_examstu);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(papers, paper) != null, 8000));
        UserTour.tapRow(papers, paper);
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));   // 开始考试
        Activity exam = UserTour.next(studentExams.get(), 10000);
        android.support.v4.view.ViewPager pager = exam.findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == n, 10000));
        return exam;
    }

    /** A paper built of one 5-point single-choice question and published; handed in by the student and ended, its review's result card reads the type's 5 points. */
    @Test
    public void typeScoreOfABuiltPaperInItsReview() throws Exception {
        publishedFrom(builtPaper("Ledger quiz", "1", "5"));   // one Single choice question of 5 points
        Activity exam = examStarted("Ledger quiz", 1);   // handed in
        android.support.v4.view.ViewPager pager = exam.findViewById(R.id.question_viewpager);
        com.obdera.school.question.QuestionScreens.choose(pager, "Cash", "A");
        com.obdera.school.question.QuestionScreens.clickIn(pager.getRootView(), "交卷");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(exam::isFinishing, 10000));
        Map<String, Object> paper = StandIn.data.rows("paper").get(StandIn.data.rows("paper").size() - 1);   // the one just built; its time runs out
        paper.put("endTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis() - 1000L)));
        studentExams.pause().resume();   // back on the list, reloaded
        StandInServer.settle(1000);
        UserTour.tapRow(studentExams.get().findViewById(R.id.lv_examstu), "Ledger quiz");   // ended, handed in, answers shown: its review
        Activity review = UserTour.next(studentExams.get(), 10000);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(review.getWindow().getDecorView(), "考试结果") != null, 10000));
        StandInServer.settle(1500);   // the loading cover goes after a second
        String card = UserTour.save("type-score", review);
        assertTrue(card, card.contains("考试总分:5.0分") && card.contains("一、Single choice（ 1题， 5.0分)"));
    }

    /** A paper built of two 5-point questions, the first set to the points with 修改分值 (its box 同题型的题目一起修改 ticked or not); returns the editor. */
    private Activity scoreChanged(String points, boolean sameType) {
        Activity edit = builtPaper("Ledger quiz", "2", "5");
        android.support.v7.widget.RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> questions.getChildCount() >= 2, 8000));
        UserTour.tap(questions.getChildAt(0).findViewById(R.id.question_change));   // the first question: 修改分值
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "修改分值"));
        Dialog score = ShadowDialog.getLatestDialog();
        ((EditText) score.findViewById(R.id.et_mark_number)).setText(points);
        if (sameType) UserTour.tap(score.findViewById(R.id.checkbox));
        UserTour.tap(score.findViewById(R.id.tv_confim));
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("newAddScore", 8000));
        return edit;
    }

    /** The first of two 5-point questions set to 3 points and published: the student's exam reads its 3 points. */
    @Test
    public void scoreChangedInABuiltPaper() {
        Activity edit = scoreChanged("3", false);
        publishedFrom(edit);
        String page = UserTour.save("changed-score", examStarted("Ledger quiz", 2));
        assertTrue(page, page.contains("1.(3.0分)"));
    }

    /** The first set to 4 points with 同题型的题目一起修改 ticked: both read 4.0分, 8 in all, in the editor, and 4.0分 each in the student's exam. */
    @Test
    public void sameTypeScoreChangedInABuiltPaper() {
        Activity edit = scoreChanged("4", true);
        android.support.v7.widget.RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(edit.findViewById(R.id.paper_message), "共2题，8分：") != null, 8000));
        for (int i = 0; i < 2; i++) assertEquals("4.0分", ((TextView) questions.getChildAt(i).findViewById(R.id.question_score)).getText().toString());
        UserTour.save("same-type-score", edit);
        publishedFrom(edit);
        View exam = examStarted("Ledger quiz", 2).getWindow().getDecorView();   // the first question, the second held beside it
        assertTrue(UserTour.byText(exam, "1.(4.0分)") != null && UserTour.byText(exam, "2.(4.0分)") != null);
    }

    /** 编辑 of a running paper (its send dialog) moves its end 30 minutes later: both teacher lists, the student's exam list and her to-do countdown follow. */
    @Test
    public void runningPaperEndMovedLater() throws Exception {
        Activity exams = paperActions("Accounts quiz");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_edit));   // 编辑
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        String end = String.valueOf(StandIn.data.find("paper", "501").get("endTime"));
        SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String later = time.format(new java.util.Date(time.parse(end).getTime() + 30 * 60 * 1000L)), shown = later.substring(0, 16);
        ((EditText) UserTour.byText(dialog, end)).setText(later);
        UserTour.tap(UserTour.byText(dialog, "确定"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(exams.getWindow().getDecorView(), later) != null, 8000));
        new ExamPluger("考试", "").start(home);   // the other teacher list
        Activity other = Robolectric.buildActivity(ExamTeaActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(other.findViewById(R.id.lv_examtea), "截止：" + shown) != null, 8000));
        UserTour.signOut(home);
        MainActivity student = UserTour.home("student1");
        View row = UserTour.byText(student.getWindow().getDecorView(), "Accounts quiz");   // the to-do row: 1 hour 19 or 20 minutes left
        while (row.findViewById(R.id.tv_hour_stu) == null) row = (View) row.getParent();
        assertEquals("1", ((TextView) row.findViewById(R.id.tv_hour_stu)).getText().toString());
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);   // scrolled into sight for the picture
        UserTour.save("exam-end-todo", student);
        new ExamPluger("考试", "").start(student);
        Activity list = Robolectric.buildActivity(ExamStuActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list.findViewById(R.id.lv_examstu), "截止：" + shown) != null, 8000));
        assertTrue(UserTour.save("exam-end-student", list).contains("考试时长：60分钟"));
    }

    /** Published unticked (允许学生考试结束后查看答案解析), a paper run yesterday keeps its answers from the student who handed it in. */
    @Test
    public void answersHiddenAsPublished() {
        StandIn.data.find("paper", "502").put("status", "0");   // saved, not yet published
        Activity exams = paperActions("Opening balances quiz");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_send));   // 发布
        SendPaperActivity send = UserTour.next(exams);
        UserTour.tap(send.findViewById(R.id.ll_send_time));   // 发布时间: yesterday 08:00
        ViewGroup body = (ViewGroup) ((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        java.util.Calendar yesterday = java.util.Calendar.getInstance();
        yesterday.add(java.util.Calendar.DATE, -1);
        ((DatePicker) body.getChildAt(0)).updateDate(yesterday.get(java.util.Calendar.YEAR), yesterday.get(java.util.Calendar.MONTH), yesterday.get(java.util.Calendar.DATE));
        ((TimePicker) body.getChildAt(1)).setHour(8);
        ((TimePicker) body.getChildAt(1)).setMinute(0);
        UserTour.tap(UserTour.byText(body, "确定"));
        ((EditText) send.findViewById(R.id.et_examsend_minute)).setText("45");   // ended yesterday 08:45
        UserTour.tap(send.findViewById(R.id.cb_sendpaper_look));   // unticked
        UserTour.tap(send.findViewById(R.id.tv_send));
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "发布成功".equals(ShadowToast.getTextOfLatestToast()), 8000));
        UserTour.signOut(home);
        MainActivity student = UserTour.home("student1");   // handed in before (seed)
        new ExamPluger("考试", "").start(student);
        Activity list = Robolectric.buildActivity(ExamStuActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list.findViewById(R.id.lv_examstu), "Opening balances quiz") != null, 8000));
        UserTour.tapRow(list.findViewById(R.id.lv_examstu), "Opening balances quiz");
        assertEquals("本次考试已结束！", ShadowToast.getTextOfLatestToast());
        UserTour.save("answers-hidden-student", list);
    }

    /** 显示答案 unticked in 编辑 of an ended paper: the teacher's menu of the reloaded list reads 不允许. */
    @Test
    public void answersHiddenInTheEditDialog() {
        Activity exams = paperActions("Opening balances quiz");
        assertEquals("允许学生考试结束后查看答案解析", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_end_quanxian)).getText().toString());
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_edit));   // 编辑
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        long lists = StandIn.calls().stream().filter(c -> c.contains("getTeacherPaperList")).count();
        UserTour.tap(UserTour.byText(dialog, "显示答案"));
        UserTour.tap(UserTour.byText(dialog, "确定"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().filter(c -> c.contains("getTeacherPaperList")).count() > lists, 8000));
        StandInServer.settle(500);
        tapMore(exams, "Opening balances quiz");
        Dialog menu = ShadowDialog.getLatestDialog();
        assertEquals("不允许学生考试结束后查看答案解析", ((TextView) menu.findViewById(R.id.tv_end_quanxian)).getText().toString());
        UserTour.save("answers-hidden-menu", menu);
    }

    /** 查看更多 at the end of the course's exam list (rows 22 to 42 asked) adds no paper the list already shows. */
    @Test
    public void examListEndRepeatsNoRow() {
        Activity exams = examList("Accounts quiz");
        ListView list = exams.findViewById(R.id.listview);
        UserTour.tap(UserTour.byText(list, "查看更多"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream().anyMatch(c -> c.contains("getTeacherPaperList") && c.contains("pageNo=22")), 5000));
        StandInServer.settle(500);
        java.util.List<String> shown = new java.util.ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) shown.add(((com.obdera.school.exam.entity.ExamTeaObj) list.getItemAtPosition(i)).getPaperName());
        assertEquals(java.util.Arrays.asList("Accounts quiz", "Opening balances quiz"), shown);
        UserTour.save("exam-list-end", exams);
    }

    /** 编辑 opens the paper's questions; 换题 puts a bank question of the type in the second one's place. */
    @Test
    public void questionSwappedInThePaper() {
        StandIn.data.find("paper", "501").put("status", "0");   // saved, not yet published: its questions can be edited
        Activity exams = paperActions("Accounts quiz");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_edit));   // 编辑
        Activity edit = UserTour.next(exams);
        android.support.v7.widget.RecyclerView questions = edit.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> questions.getChildCount() >= 2, 8000));
        UserTour.tap(questions.getChildAt(1).findViewById(R.id.question_change));   // 换题, then its confirm
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "换题"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> UserTour.byText(questions.getChildAt(1), "Opening balances") != null, 8000));
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("changeQues") && c.contains("questionID=602")));
        String head = ((TextView) edit.findViewById(R.id.paper_message)).getText().toString();
        assertTrue(head, head.startsWith("共3题，3分："));   // the paper's score stays in the header
    }

    @Test
    public void paperCopiedToAClass() {
        paperActions("Accounts quiz");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.linear_copy));   // 复制
        Dialog copy = ShadowDialog.getLatestDialog();
        UserTour.tap((View) copy.findViewById(R.id.class_name).getParent().getParent());   // the class row
        UserTour.tap(copy.findViewById(R.id.sure_tv));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> StandIn.calls().stream()
                .anyMatch(c -> c.contains("issuePaper") && c.contains("classIDs=201") && c.contains("paperID=501")), 8000));
    }
}
