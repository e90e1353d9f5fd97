/*
 * Builds one page of HomeworkChapterExamActivity's answer pager directly through its adapter for a
 * question already handed in. It creates the activity without running its lifecycle, fills in one
 * question and its position map by hand, and asks the adapter for page 0. It then checks the
 * answer text and the answer count line.
 */
package com.obdera.school.homework.adapter;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.ui.HomeworkChapterExamActivity;
import com.obdera.school.phone.ui.ModelApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;

/** The pages of HomeworkChapterExamActivity's answer pager, hosted directly: nothing from the start opens that screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class HomeworkExamViewPagerAdapterTest {

    /** A handed-in question's page, as WorkDetailRequest fills it (no answer counts): its answer area and its rate. */
    @Test
    public void handedInPageShowsAnswerArea() {
        // The activity is built but not set up, so only its fields and its use as a context matter
        // here.
        HomeworkChapterExamActivity activity = Robolectric.buildActivity(HomeworkChapterExamActivity.class).get();
        // An empty done list, not null, marks the work as handed in with this question unanswered.
        activity.doneQuestionIds = new ArrayList<String>();   // handed in, this question not answered
        HomeworkQuestion question = new HomeworkQuestion();
        question.setQuestionId("601");
        // Question type 1, with one option, A, that is also the right answer.
        question.setQuesType(1);
        question.setContent("Which of these is an asset?");
        question.setRightAnswer("A");
        question.setAnalysis("Cash is an asset.");
        QuestionOption2 option = new QuestionOption2();
        option.setQuesOption("A");
        option.setQuesValue("Cash");
        ArrayList<QuestionOption2> options = new ArrayList<QuestionOption2>();
        options.add(option);
        question.setOptions(options);
        ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
        questions.add(question);
        // The adapter looks up each question's position by its id; this question is at index 1.
        QuestionPosition position = new QuestionPosition();
        position.setQuestionId("601");
        position.setIndex(1);
        HashMap<String, QuestionPosition> positions = new HashMap<String, QuestionPosition>();
        positions.put("601", position);

        // A handler on the main looper is handed to the adapter along with the questions, host
        // activity and positions.
        HomeworkExamViewPagerAdapter adapter = new HomeworkExamViewPagerAdapter(questions, activity, positions, new Handler(Looper.getMainLooper()));
        // A throwaway FrameLayout serves as the pager container; page 0 is the only question.
        View page = (View) adapter.instantiateItem(new FrameLayout(activity), 0);
        assertEquals("A", ((TextView) page.findViewById(R.id.questionanswerTextView)).getText().toString());   // the right answer, not the stem
        // No answer counts are set, so both the count and the rate read zero.
        assertEquals("本题已被回答0次，正确率0%", ((TextView) page.findViewById(R.id.tv_count_rightrate)).getText().toString());
    }
}
