package com.obdera.school.exam.newexam.ui;

import static com.obdera.school.question.QuestionScreens.choose;
import static com.obdera.school.question.QuestionScreens.paper501;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.HomeworkEntity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The compound answer screen, opened with the extras DoQuestionActivity takes, for student1. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class DoQuestionCompoundActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Paper 501 as an open exam (cmd 9) with half an hour left, its questions shown. */
    private static DoQuestionCompoundActivity openExam() {
        DoQuestionCompoundActivity activity = Robolectric.buildActivity(DoQuestionCompoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoQuestionCompoundActivity.class).putExtra("paper", paper501())
                        .putExtra("cmd", 9).putExtra("eduSubjectName", "Accounts quiz").putExtra("isCache", false).putExtra("lastTime", 1795))
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 10000));
        return activity;
    }

    /** The exam's clock ticking is not its time running out: the exam stays open. */
    @Test
    public void examStaysOpenWhileTheClockRuns() {
        DoQuestionCompoundActivity activity = openExam();
        StandInServer.settle(3000);
        assertFalse(activity.isFinishing());
    }

    /** Back during an open exam (cmd 9) asks first; 确定 then keeps the answer given and closes the screen. */
    @Test
    public void backDuringExamAsksAndKeepsTheAnswers() {
        DoQuestionCompoundActivity activity = openExam();
        choose((ViewPager) activity.findViewById(R.id.question_viewpager), "Cash", "A");
        activity.onBackPressed();
        assertFalse(activity.isFinishing());   // the exit dialog is up, the exam still open
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
        RecordHistoryBean kept = ExamPaperUtils.loadExamData(RuntimeEnvironment.getApplication(), "501/501-501");
        assertNotNull(kept);
        assertEquals(1, kept.getUserAnswerHashMap().size());
    }

    /** An in-class test's result (cmd 1, recordType 4) shows the in-class test's bar: no 收藏 or 答疑. */
    @Test
    public void inClassTestResultShowsTheSceneBar() {
        DoQuestionCompoundActivity activity = Robolectric.buildActivity(DoQuestionCompoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoQuestionCompoundActivity.class).putExtra("cmd", 1)
                        .putExtra("SceneTeachUserID", "1304").putExtra("recordType", "4").putExtra("locationDesc", "3").putExtra("actionStatus", 3))
                .setup().get();
        android.view.View bar = activity.findViewById(R.id.qab_bottom_set);
        assertNotNull(UserTour.byText(bar, "答题卡"));
        assertNull(UserTour.byText(bar, "收藏"));
        assertNull(UserTour.byText(bar, "答疑"));
    }

    /** Homework (cmd 5) has no paper: 提交 still asks, and 确定 hands the answers in. */
    @Test
    public void homeworkSubmitAsksThenHandsIn() {
        HomeworkEntity homework = new HomeworkEntity();   // as the to-do list fills it
        homework.setHomeworkId(1101);
        homework.setHomeworkName("Chapter 1 homework");
        homework.setCwId("321");
        DoQuestionCompoundActivity activity = Robolectric.buildActivity(DoQuestionCompoundActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DoQuestionCompoundActivity.class).putExtra("cmd", 5)
                        .putExtra("isCache", false).putExtra("from", "homework").putExtra("homework", homework))
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() > 0, 10000));
        choose(pager, "Cash", "A");
        UserTour.tap(activity.findViewById(R.id.tv_submit));
        assertNotNull(ShadowDialog.getLatestDialog());   // 请确认是否提交
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitForCall("saveHomeWorkQuestion", 10000));
    }
}
