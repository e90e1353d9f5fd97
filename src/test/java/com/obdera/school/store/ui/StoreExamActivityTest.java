package com.obdera.school.store.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.store.entity.StoreExamCache;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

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
}
