package com.obdera.school.question;

import static com.obdera.school.question.QuestionScreens.answer501;
import static com.obdera.school.question.QuestionScreens.clickIn;
import static com.obdera.school.question.QuestionScreens.errorBook;
import static com.obdera.school.question.QuestionScreens.scored;
import static com.obdera.school.question.QuestionScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.server.StandIn;

/** The answer screen over its question cache (question/GBDoQuestionActivity), as its callers open it for student1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GBDoQuestionActivityTest {
    private ActivityController<GBDoQuestionActivity> screen;
    private GBDoQuestionActivity activity;

    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        if (screen != null) screen.pause().stop().destroy();   // leaves the event bus and the question cache as the screen does
        StandInServer.stop();
    }

    private ViewPager open(Intent intent) {
        screen = Robolectric.buildActivity(GBDoQuestionActivity.class, intent).setup();
        activity = screen.get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        assertTrue(StandIn.calls() + "\n" + StandIn.data.rows("answer"), StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
        assertEquals(3, pager.getAdapter().getCount());
        return pager;
    }

    /** Answers 501 (2 of 3 right), opens the answer card from 交卷 and submits from it. */
    private void answerAndSubmit(ViewPager pager) {
        answer501(pager);
        clickIn(pager.getRootView(), "交卷");
        if (activity.findViewById(R.id.tv_do_count) == null) return;
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_do_count)).getText().toString());
        assertEquals(activity.getResources().getColor(R.color.common_gb_green), ((TextView) activity.findViewById(R.id.tv_ques_index)).getCurrentTextColor()); // question 1's cell reads 已做 (green)
        UserTour.tap(activity.findViewById(R.id.rl_bottom_submit));   // the answer card's 交卷, as drawn
        StandInServer.settle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickIn(confirm.getWindow().getDecorView(), "提交");   // this dialog puts submit on its second button
    }

    private static Intent started(Activity caller) {
        Intent next = shadowOf(caller).getNextStartedActivity();
        assertEquals(GBDoQuestionActivity.class.getName(), next.getComponent().getClassName());
        return next;
    }

    /** An exam from the home to-do list (PendItemAdapter.onLongtime, cmd 9) is started, answered and scored. */
    @Test
    public void examFromToDoListIsAnsweredAndScored() {
        MainActivity home = UserTour.home("student1");
        UserTour.tap((View) UserTour.byText(home.getWindow().getDecorView(), "Accounts quiz").getParent());   // the to-do row
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));                               // 开始考试
        assertTrue(StandInServer.waitFor(() -> shadowOf(home).peekNextStartedActivity() != null, 10000));
        answerAndSubmit(open(started(home)));
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("PAPERSCORESUBMIT", 10000));
        assertEquals("2", scored().get("score"));   // 2 of 3 right, scored from the answers sent
        String wrong = errorBook();                  // only the wrong one goes to the error book
        assertTrue(wrong, wrong.contains("602") && !wrong.contains("601") && !wrong.contains("603"));
        assertNull(UserTour.byText(UserTour.home("student1").getWindow().getDecorView(), "Accounts quiz"));   // handed in: off the to-do list
    }

    /** Homework from the home to-do list (PendItemAdapter.openHomework, cmd 5): each question is headed by its type name and number. */
    @Test
    public void homeworkFromToDoListHeadsQuestionsByType() {
        HomeworkEntity homework = new HomeworkEntity();   // as PendItemAdapter.openHomework fills it from the to-do item
        homework.setHomeworkId(1101);
        homework.setHomeworkName("Chapter 1 homework");
        homework.setCwId("321");
        homework.setCloseDate(String.valueOf(StandIn.data.find("homework", "1101").get("closeDate")).substring(0, 16));
        homework.setContestTimes(1);
        open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("cmd", 5).putExtra("isCache", false)
                .putExtra("from", "homework").putExtra("homework", homework));
        assertEquals("Single choice、1|1/3|", shown(activity.findViewById(R.id.question_info_bar)));
    }

    /** An ongoing in-class test as LessonsDetailListAct opens it (openScene, cmd 2) is answered and sent; its result (openAnswerPage: cmd 1, recordType 4) shows the answers kept. */
    @Test
    public void inClassTestAnsweredThenResultShown() {
        String begin = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        Activity lessons = Robolectric.setupActivity(Activity.class);
        GBDoQuestionActivity.openScene(lessons, "1304", "", 1, begin, "401", "301");   // lesson 401's test over paper 501
        answerAndSubmit(open(started(lessons)));
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("SAVE_ANSWERS", 10000));
        assertTrue(errorBook().contains("602") && !errorBook().contains("601"));
        screen.pause().stop().destroy();            // the student leaves, and later opens the result
        ViewPager result = open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("cmd", 1)
                .putExtra("SceneTeachUserID", "1304").putExtra("recordType", "4").putExtra("locationDesc", "3").putExtra("actionStatus", 3));
        String page = shown(result.getRootView());
        assertTrue(page, page.contains("正确答案：A|你的答案：A 回答正确") && page.contains("正确答案：B|你的答案：A 回答错误"));
        assertTrue(page, page.matches("(?s).*\\|00:0\\d\\|用时\\|.*"));   // the seconds the answers were posted with, not a fixed minute
    }

    /** An in-class test the server answers with an error code (one it does not hold) says so and closes, instead of loading for ever. */
    @Test
    public void inClassTestRefusedByTheServerCloses() {
        Activity lessons = Robolectric.setupActivity(Activity.class);
        GBDoQuestionActivity.openScene(lessons, "9999", "", 1, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()), "401", "301");
        screen = Robolectric.buildActivity(GBDoQuestionActivity.class, started(lessons)).setup();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> screen.get().isFinishing(), 10000));
        assertEquals("暂无题目信息", ShadowToast.getTextOfLatestToast());
    }

    /** A point quiz during a course video (PointTestController's entry as PlayerController.openPointTest sends it, cmd 6): the answers are judged against the right ones. */
    @Test
    public void pointQuizAnsweredAndJudged() {
        PointTestInfo info = new PointTestInfo();
        info.setPointName("Cash accounts");
        info.setTestId("1501");
        info.setPointOpenType("1");
        info.setPointTestStartTime(60);
        info.setPointId("311");
        info.setCwId("321");             // as PointTestController fills it from its courseware
        info.setSiteCourseId("301");
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("pointTest", info).putExtra("cmd", 6));
        assertEquals("Single choice、1|1/3|", shown(activity.findViewById(R.id.question_info_bar)));   // headed by its type, not "null"
        answer501(pager);
        clickIn(pager.getRootView(), "交卷");     // this mode shows the solutions at once
        String page = shown(pager.getRootView());
        assertTrue(page, page.contains("正确答案：A|你的答案：A 回答正确") && page.contains("正确答案：B|你的答案：A 回答错误"));
        assertTrue(StandInServer.waitForCall("SAVE_USER_ERRORQUES", 10000));
        assertTrue(errorBook(), errorBook().contains("602") && !errorBook().contains("601") && !errorBook().contains("603"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("savePointTestQzResult", 10000));   // the quiz result reaches the server
        android.widget.ListView records = Robolectric.buildActivity(com.obdera.school.record.ui.RecordActivity.class, new Intent().putExtra("flag", "1")).setup().get().findViewById(R.id.lv_record);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(records, "Cash accounts") != null, 8000));   // 练习记录 names it by its point
    }

    /** A point quiz whose connection drops while it is handed in is reported failed, not left submitting. */
    @Test
    public void pointQuizHandedInOfflineReportsFailure() {
        PointTestInfo info = new PointTestInfo();
        info.setPointName("Cash accounts");
        info.setTestId("1501");
        info.setPointOpenType("1");
        info.setPointId("311");
        info.setCwId("321");
        info.setSiteCourseId("301");
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("pointTest", info).putExtra("cmd", 6));
        answer501(pager);
        View submit = QuestionScreens.find(pager.getRootView(), "交卷");
        while (!submit.isClickable()) submit = (View) submit.getParent();
        submit.performClick();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);   // the connection drops while the hand-in waits for its token
        assertTrue(ShadowToast.getTextOfLatestToast(), StandInServer.waitFor(() -> "交卷失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()), 10000));
    }

    /** A courseware paper left half-done through 暂停做题: the exam database's copy is kept in the app's own database folder, not on shared storage. */
    @Test
    public void pausedPaperKeepsTheDatabaseCopyPrivate() {
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("paper", QuestionScreens.paper501())
                .putExtra("cmd", 0).putExtra("eduSubjectName", "Accounts quiz").putExtra("isCache", false));
        QuestionScreens.choose(pager, "Cash", "A");   // one answered
        activity.onBackPressed();
        clickIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "暂停做题");
        assertTrue(activity.getDatabasePath("copy.db").exists());
        assertFalse(new java.io.File(android.os.Environment.getExternalStorageDirectory(), "school/db/copy.db").exists());
    }

    /** A courseware paper practised from DownloadVideoFragment (cmd 0): its 计算器 opens the calculator page; the paper is answered and scored. */
    @Test
    public void coursewarePaperPractised() throws Exception {
        Paper paper = new Paper();   // as DownloadVideoFragment's button list builds it
        paper.setCwID("321");
        paper.setSiteCourseID("301");
        paper.setPaperViewName("Accounts quiz");
        paper.setPaperViewID("501");
        paper.setContestTimeLimit(60);
        paper.setPaperID("501");
        paper.setCourseID("301");
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class).putExtra("paper", paper)
                .putExtra("cmd", 0).putExtra("eduSubjectName", "Accounts quiz").putExtra("isCache", false));
        clickIn(pager.getRootView(), "计算器");
        Intent calc = shadowOf(activity).getNextStartedActivity();
        try (java.io.InputStream page = Robolectric.buildActivity(CalcActivity.class, calc).setup().get().getAssets().open("calc/calculator1.html")) {
            javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(page); // the calculator page is there and well-formed
        }
        answerAndSubmit(pager);
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("PAPERSCORESUBMIT", 10000));
        assertEquals("2", scored().get("score"));
        assertTrue(errorBook(), errorBook().contains("602") && !errorBook().contains("601"));
    }
}
