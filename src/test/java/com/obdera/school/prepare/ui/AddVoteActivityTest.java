/*
 * Walks a teacher through building a survey. AddVoteActivity starts AddQuestionActivity for a
 * result, and the test builds that editor and feeds its result back by hand. It then saves the
 * survey and reopens it in VoteAskMainAct. Data moves through three hops: the editor's result
 * intent, the action row that StandInServer stores, and the id read from that row to start the
 * vote screen.
 */
package com.obdera.school.prepare.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Map;

import standin.server.StandIn;

/** Author a survey: the teacher writes a question with its options in the question editor; the survey goes to the server with it and opens with its question. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AddVoteActivityTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void surveyWithQuestionIsSaved() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().saveCourseData("1001", "{\"courseList\":[{\"courseID\":\"301\",\"cwareID\":\"311\"}]}");
        // questions is a static list on AddVoteActivity, so it outlives earlier tests in the same
        // process. Clearing it keeps the one-page count checked at the end true.
        AddVoteActivity.questions.clear();
        AddVoteActivity vote = Robolectric.buildActivity(AddVoteActivity.class, // as the activity library's 调查/问卷 opens it
                new Intent(RuntimeEnvironment.getApplication(), AddVoteActivity.class).putExtra("courseId", "301")).setup().get();
        com.obdera.school.testing.UserTour.tap(vote.findViewById(R.id.add_question)); // 添加题目 as drawn
        // Robolectric records the request but starts nothing, so the editor is built from that
        // same intent. receiveResult below is matched to this pending request through the intent.
        Intent editor = shadowOf(vote).getNextStartedActivityForResult().intent;
        AddQuestionActivity add = Robolectric.buildActivity(AddQuestionActivity.class, editor).setup().get();
        ((EditText) add.findViewById(R.id.et_d_question_title)).setText("Which account records cash?");
        ViewGroup options = add.findViewById(R.id.ll_d_question_options);
        ((EditText) options.getChildAt(0)).setText("Cash");
        ((EditText) options.getChildAt(1)).setText("Sales");
        add.findViewById(R.id.tv_d_save_question).performClick();
        assertTrue(add.isFinishing());
        // Delivers the editor's result to the survey as if the editor had closed. Skipping this
        // step leaves the survey without its question.
        shadowOf(vote).receiveResult(editor, Activity.RESULT_OK, shadowOf(add).getResultIntent());

        ((EditText) vote.findViewById(R.id.et_stc_name)).setText("Cash survey");
        vote.findViewById(R.id.rightButton).performClick();
        assertTrue(StandInServer.waitFor(vote::isFinishing, 8000));
        Map<String, Object> saved = StandIn.data.rows("action").get(StandIn.data.rows("action").size() - 1);
        assertEquals("Cash survey", saved.get("title"));
        String questions = String.valueOf(saved.get("questions"));
        assertTrue(questions, questions.contains("Which account records cash?") && questions.contains("Cash") && questions.contains("Sales"));
        Intent run = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class) // as the class screen opens a vote not started
                .putExtra("actionId", String.valueOf(saved.get("id"))).putExtra("actionStatus", 0).putExtra("actionFromWhereGo", "0");
        ViewPager pager = Robolectric.buildActivity(VoteAskMainAct.class, run).setup().get().findViewById(R.id.vp_question);
        // The pager is polled for up to 8000 ms until it has an adapter holding exactly one page,
        // matching the single question saved.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 1, 8000));
    }
}
