package com.obdera.school.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.school.R;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.store.entity.StoreExamCache;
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

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import standin.server.StandIn;

/**
 * The older favourites exam screen (store/ui), which no path from the start opens: hosted directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StoreExamActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    /** Questions of chapters A, A, B are numbered (1,1), (1,2), (2,1): chapter, then place in the chapter. */
    @Test
    public void chapterNumberingKeepsTheChapter() {
        List<HomeworkQuestion> questions = new Gson().fromJson("[{questionId:'11',chapterID:'A',sequence:'1'},{questionId:'12',chapterID:'A',sequence:'2'},"
                + "{questionId:'13',chapterID:'B',sequence:'3'}]", new TypeToken<List<HomeworkQuestion>>() {}.getType());
        HashMap<String, QuestionPosition> pos = new StoreQuestionLoader(RuntimeEnvironment.getApplication(), null).groupByChapter(questions);
        assertEquals("1.1 1.2 2.1", pos.get("11").getPartIndex() + "." + pos.get("11").getIndex() + " " + pos.get("12").getPartIndex() + "."
                + pos.get("12").getIndex() + " " + pos.get("13").getPartIndex() + "." + pos.get("13").getIndex());
    }

    /** 错题 on the result screen: the review of the two wrong answers keeps their done ids and results, in order. */
    @Test
    public void mistakesReviewKeepsTheirAnswers() {
        StandInServer.start(); // a fresh exam database
        ArrayList<QuestionResult> results = new ArrayList<>();
        for (String id : new String[]{"21", "22", "23"}) {
            ExamDbMigrator.getInstance().execSQL("insert into QZ_QUESTION (_id, content) values (?, ?)", new Object[]{id, "Question " + id});
            QuestionResult result = new QuestionResult();
            result.setQuestionId(id);
            results.add(result);
        }
        StoreExamCache.setQuestionResults(results); // as the submit leaves them: 21 right, 22 and 23 wrong
        Intent mistakes = new Intent(RuntimeEnvironment.getApplication(), StoreExamActivity.class).putExtra("cmd", 7)
                .putStringArrayListExtra("questionIds", new ArrayList<>(Arrays.asList("22", "23")))
                .putStringArrayListExtra("doneQuestionIds", new ArrayList<>(Arrays.asList("21", "22", "23")));
        StoreExamActivity exam = Robolectric.buildActivity(StoreExamActivity.class, mistakes).setup().get();
        assertTrue(StandInServer.waitFor(() -> exam.questions != null && exam.questions.size() == 2, 5000));
        assertEquals("[22, 23]", exam.doneQuestionIds.toString());
        assertEquals("[22, 23]", exam.questionResults.stream().map(QuestionResult::getQuestionId).collect(Collectors.toList()).toString());
    }

    /** The favourites exam (cmd 6) in 测试 mode over written questions 31 and 32 of course 301, its sync lost to the network, listed through the title's 全部收藏题. */
    private static StoreExamActivity favourites() {
        StandInServer.start(); // a fresh exam database
        PageExtra.setUid("2001");
        for (String id : new String[]{"31", "32"}) {
            ExamDbMigrator.getInstance().execSQL("insert into QZ_QUESTION (_id, content) values (?, ?)", new Object[]{id, "Question " + id});
            ExamDbMigrator.getInstance().execSQL("insert into QZ_STORE_QUESTION (courseID, questionID, userAnswer, userID) values ('301', ?, '', '2001')", new Object[]{id});
        }
        AppPreferences.getInstance().setStoreExam(true);
        StandIn.stop();
        StoreExamActivity exam = Robolectric.buildActivity(StoreExamActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreExamActivity.class)
                .putExtra("cmd", 6).putExtra("courseID", "301")).setup().get();
        ExamNetworkCheck.isFastClick(); // the screen's double-tap guard counts from now (an earlier case may have left it later), and a second passes
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        exam.findViewById(R.id.bar_title).performClick(); // the screen's placeholder layout gives its bar no height
        StandInServer.settle(300);
        UserTour.tap((View) UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "全部收藏题").getParent());
        return exam;
    }

    /** An answer written on the first question and swiped past is kept under that question. */
    @Test
    public void writtenAnswerSwipedPastStaysWithItsQuestion() {
        StoreExamActivity exam = favourites();
        ViewPager pager = exam.findViewById(R.id.storeviewpager);
        ((EditText) pager.findViewWithTag(0).findViewById(R.id.inputAnswerEditText)).setText("Debit cash"); // the first page
        pager.beginFakeDrag(); // a finger drags the page to the left
        pager.fakeDragBy(-pager.getWidth() * 0.6f);
        pager.endFakeDrag();
        StandInServer.settle(500);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("{31=Debit cash}", exam.shortAnswers.toString());
    }

    /** 确定 in the mode dialog reloads the list in 测试 mode: the time spent still counts one second a second. */
    @Test
    public void modeConfirmedAgainCountsEachSecondOnce() {
        StoreExamActivity exam = favourites();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        exam.findViewById(R.id.store_moddle_layout).performClick(); // 模式, without height in the placeholder layout
        StandInServer.settle(300);
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        int counted = exam.elapsedSeconds;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(counted + 10, exam.elapsedSeconds);
    }
}
