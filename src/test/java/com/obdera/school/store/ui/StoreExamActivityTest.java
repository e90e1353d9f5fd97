package com.obdera.school.store.ui;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.store.api.StoreQuestionLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.List;

/**
 * The older favourites exam screen (store/ui), which no path from the start opens: hosted directly.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StoreExamActivityTest {
    /** Questions of chapters A, A, B are numbered (1,1), (1,2), (2,1): chapter, then place in the chapter. */
    @Test
    public void chapterNumberingKeepsTheChapter() {
        List<HomeworkQuestion> questions = new Gson().fromJson("[{questionId:'11',chapterID:'A',sequence:'1'},{questionId:'12',chapterID:'A',sequence:'2'},"
                + "{questionId:'13',chapterID:'B',sequence:'3'}]", new TypeToken<List<HomeworkQuestion>>() {}.getType());
        HashMap<String, QuestionPosition> pos = new StoreQuestionLoader(RuntimeEnvironment.getApplication(), null).groupByChapter(questions);
        assertEquals("1.1 1.2 2.1", pos.get("11").getPartIndex() + "." + pos.get("11").getIndex() + " " + pos.get("12").getPartIndex() + "."
                + pos.get("12").getIndex() + " " + pos.get("13").getPartIndex() + "." + pos.get("13").getIndex());
    }
}
