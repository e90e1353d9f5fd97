package com.obdera.school.exam.newexam.ui;

import static com.obdera.school.question.QuestionScreens.answer501;
import static com.obdera.school.question.QuestionScreens.clickIn;
import static com.obdera.school.question.QuestionScreens.errorBook;
import static com.obdera.school.question.QuestionScreens.paper501;
import static com.obdera.school.question.QuestionScreens.scored;
import static com.obdera.school.question.QuestionScreens.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.record.ui.RecordActivity;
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
import org.robolectric.shadows.ShadowToast;


import standin.server.StandIn;

/** The newexam answer screen over exam.db, as ExamStuActivity opens it for student1 and paper 501. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class DoQuestionActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    private static ViewPager open(Intent intent, int questions) {
        DoQuestionActivity activity = Robolectric.buildActivity(DoQuestionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 10000));
        assertEquals(questions, pager.getAdapter().getCount());
        return pager;
    }

    /** An open exam (cmd 9): answers and hands in; the answers given are scored, the result is told as the screen closes, and the records list the hand-in. */
    @Test
    public void takeAssignedExamAndSubmit() {
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class)
                .putExtra("paper", paper501()).putExtra("cmd", 9).putExtra("eduSubjectName", "Accounts quiz")
                .putExtra("isCache", false).putExtra("lastTime", 1795L), 3);
        answer501(pager);
        clickIn(pager.getRootView(), "交卷");
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("PAPERSCORESUBMIT", 10000));
        assertEquals("2", scored().get("score"));   // 2 of 3 right, scored from the answers sent
        String wrong = errorBook();                  // only the wrong one goes to the error book
        assertTrue(wrong, wrong.contains("602") && !wrong.contains("601") && !wrong.contains("603"));
        assertTrue(StandInServer.waitFor(((DoQuestionActivity) pager.getContext())::isFinishing, 5000));   // handed in: the screen closes
        assertEquals("handed in: 2 of 3 right", ShadowToast.getTextOfLatestToast());                      // telling the server's result
        assertTrue(StandInServer.waitFor(() -> !RecordDao.queryRecords("2001", "2").isEmpty(), 5000));
        RecordBean kept = RecordDao.queryRecords("2001", "2").get(0);   // the hand-in kept on the phone: its paper, and its title (eduSubjectName, then the paper's name)
        assertEquals("501", kept.getPaperViewIdValue());
        assertEquals("Accounts quizAccounts quiz", kept.getTitleName());

        // the exam records (as ExamPaperActivity's 记录 opens them) now begin with this hand-in
        RecordActivity records = Robolectric.buildActivity(RecordActivity.class, new Intent().putExtra("flag", "2")).setup().get();
        ListView list = records.findViewById(R.id.lv_record);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getCount() == 2
                && "Accounts quiz".equals(((RecordBean) list.getAdapter().getItem(0)).getTitleName()), 8000));
        assertEquals("2", ((RecordBean) list.getAdapter().getItem(0)).getScore());
    }

    /** Time runs out with one question answered: the hand-in counts every question of the paper. */
    @Test
    public void timeUpHandsInTheWholePaper() {
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class).putExtra("paper", paper501()).putExtra("cmd", 9)
                .putExtra("eduSubjectName", "Accounts quiz").putExtra("isCache", false).putExtra("lastTime", 3L), 3);
        com.obdera.school.question.QuestionScreens.choose(pager, "Cash", "A");
        assertTrue(StandInServer.waitFor(() -> "handed in: 1 of 3 right".equals(ShadowToast.getTextOfLatestToast()), 15000));
    }

    /** The student leaves one exam with an answer kept, then another exam of the same course: the first exam's kept answers stay. */
    @Test
    public void leavingAnotherExamKeepsTheFirstExamsProgress() {
        ViewPager first = open(new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class).putExtra("paper", paper501()).putExtra("cmd", 9)
                .putExtra("eduSubjectName", "Accounts quiz").putExtra("isCache", false).putExtra("lastTime", 1795L), 3);
        com.obdera.school.question.QuestionScreens.choose(first, "Cash", "A");
        leave((DoQuestionActivity) first.getContext());
        Paper other = paper501();   // the course's other exam
        other.setPaperID("502");
        other.setPaperViewID("502");
        other.setPaperViewName("Opening balances quiz");
        ViewPager second = open(new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class).putExtra("paper", other).putExtra("cmd", 9)
                .putExtra("eduSubjectName", "Opening balances quiz").putExtra("isCache", false).putExtra("lastTime", 1795L), 2);
        com.obdera.school.question.QuestionScreens.choose(second, "Last year's closing balances", "A");
        leave((DoQuestionActivity) second.getContext());
        RecordHistoryBean kept = ExamPaperUtils.loadExamData(RuntimeEnvironment.getApplication(), "501/501-501");   // as DoQuestionActivity keys paper 501's progress
        assertNotNull(kept);
        assertEquals(1, kept.getUserAnswerHashMap().size());
    }

    /** Homework as HomeworkListAdapter opens it (cmd 5, isCache false), left with an answer kept, then opened the same way again: the questions come back with the kept answer. */
    @Test
    public void homeworkReopenedKeepsItsSavedAnswers() {
        HomeworkEntity homework = new HomeworkEntity();
        homework.setHomeworkId(1101);
        homework.setCwId("321");
        homework.setCloseDate(String.valueOf(StandIn.data.find("homework", "1101").get("closeDate")).substring(0, 16));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class).putExtra("cmd", 5)
                .putExtra("isCache", false).putExtra("from", "homework").putExtra("homework", homework);
        ViewPager first = open(intent, 3);
        com.obdera.school.question.QuestionScreens.choose(first, "Cash", "A");
        leave((DoQuestionActivity) first.getContext());
        ViewPager again = open(new Intent(intent), 3);
        assertEquals("A", ((DoQuestionActivity) again.getContext()).pagerCallback.getUserAnswers().get("601").getUserAnswer());
    }

    /** Back, then 确定 in the exit dialog: the answers given so far are kept. */
    private static void leave(DoQuestionActivity activity) {
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.common_dialog_confirm).performClick();
        assertTrue(activity.isFinishing());
    }

    /** A finished exam with answers shown (cmd 1, recordType 5): the screen shows the student's kept answers beside the right ones. */
    @Test
    public void reviewFinishedExam() {
        RecordBean recordBean = new RecordBean();   // as ExamStuActivity's item click builds it for an ended exam
        recordBean.setSiteCourseIdValue("301");
        recordBean.setPaperViewIdValue("Opening balances quiz");
        ViewPager pager = open(new Intent(RuntimeEnvironment.getApplication(), DoQuestionActivity.class)   // paper 502, handed in by student1, not in the local store
                .putExtra("recordBean", recordBean).putExtra("recordType", "5").putExtra("cmd", 1).putExtra("title", "Opening balances quiz")
                .putExtra("cwID", "321").putExtra("paperID", "502").putExtra("locationDesc", "5"), 2);
        assertTrue(StandInServer.waitForCall("MAKED_PAPER_GET_RECORD_QUESTION", 5000));
        String page = shown(pager.getRootView());
        assertTrue(page, page.contains("正确答案：A|你的答案：A 回答正确") && page.contains("正确答案：B|你的答案：C 回答错误"));
        assertTrue(page, page.contains("|1分|"));       // the kept score on the result card
        UserTour.tap(UserTour.byText(pager.getRootView(), "全部解析"));   // the result card's button, drawn over the questions
        assertNull(UserTour.byText(pager.getRootView(), "考试结果"));
        assertNotNull(UserTour.byText(pager.getRootView(), "Opening balances come from"));
    }
}
