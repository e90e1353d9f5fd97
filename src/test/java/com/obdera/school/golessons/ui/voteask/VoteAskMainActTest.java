package com.obdera.school.golessons.ui.voteask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cdeledu.websocketclient.websocket.domain.GroupMsg;
import com.google.gson.Gson;
import com.obdera.school.R;
import com.obdera.school.golessons.ui.ActionDetailAct;
import com.obdera.school.golessons.ui.ActionDoingAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Vote: the teacher opens a vote not yet started (as the class screen does), sees its questions, starts it (state sent to the server) and moves to the running screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class VoteAskMainActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    /**
     * Seeds action 451 in the given state with one single-choice question, 461, that has one
     * option, A, and a five-minute time limit.
     */
    private static void vote(String state) {
        StandIn.data.add("action", map("id", "451", "detailID", "451", "prepareID", "401", "theme", "Vote on ledgers", "type", "1",
                "detailType", "2", "curState", state, "limitTime", "5", "questions", Arrays.asList(map("questionID", "461",
                        "content", "Is cash an asset?", "quesTypeID", "1", "quesTypeName", "single", "sequence", "1",
                        "options", Arrays.asList(map("quesOption", "Yes", "quesValue", "A", "sequence", "1"))))));
    }

    @Test
    public void teacherSeesQuestionsAndStartsTheVote() {
        StandInServer.start();
        vote("0");
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001"); // teacher1 signed in
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311"); // stored by the class screen (LessonsDetailListAct)
        // actionStatus 0 says the vote has not started, and so the toolbar offers the start.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class) // as VoteAskMainAct.startAction builds it
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 0).putExtra("actionFromWhereGo", "0");
        VoteAskMainAct act = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_question);
        // The pager's adapter is set only once the detail arrives; the single seeded question
        // gives one page.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
        assertEquals(1, pager.getAdapter().getCount());
        TextView right = act.findViewById(R.id.bar_right);
        assertEquals("开始", right.getText().toString());

        right.performClick();
        // The running screen opens on the tap itself, before the server call below is waited for.
        assertEquals(ActionDoingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("activityState", 5000));
        // waitForCall only shows that some activityState call was made; this check ties it to vote
        // 451, with the call log as the failure message.
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("activityState") && c.contains("451")));
    }

    /** The start heard from the classroom before the vote's detail has come opens the running screen all the same. */
    @Test
    public void startHeardBeforeTheDetailOpensTheRunningScreen() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        // The detail request is left unanswered, so the screen stays without its questions.
        StandIn.stop(); // the detail does not come
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class)
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 0).putExtra("actionFromWhereGo", "0");
        VoteAskMainAct act = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        // the start, as WebSocketServer hands the classroom message on
        EventPoster.post(new Gson().fromJson("{\"cmd\":\"udm\",\"content\":\"{\\\"type\\\":\\\"activity_state\\\",\\\"detailID\\\":\\\"451\\\",\\\"state\\\":\\\"1\\\"}\"}", GroupMsg.class));
        assertEquals(ActionDoingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        // The vote screen closes as it hands over to the running screen.
        assertTrue(act.isFinishing());
    }

    /** Vote ended: its results show each option's share and count. */
    @Test
    public void endedVoteShowsItsResults() {
        StandInServer.start();
        vote("3");
        // One answer, by user 2001, picking A on question 461. One vote out of one gives A 100%
        // and a count of one person.
        StandIn.data.add("actanswer", map("actionId", "451", "userId", "2001", "userAnswers", "[{\"questionID\":\"461\",\"answer\":\"A\"}]"));
        PageExtra.setIsTeacher(false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class)
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 3).putExtra("actionFromWhereGo", "0");
        VoteAskMainAct act = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_question);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
        assertTrue(UserTour.byText(pager, "100%") != null && UserTour.byText(pager, "1人") != null);
        assertEquals("1", ((TextView) act.findViewById(R.id.tv_submit_student_number)).getText().toString()); // 参与人数：1
    }

    /** Vote results: two students answer the lesson's survey (1301), one each option; the vote's detail gives each option 50%. */
    @Test
    public void resultsCountTheVotes() {
        StandInServer.start();
        StandIn.data.find("action", "1301").put("curState", "1"); // the teacher started it
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401");
        PageExtra.setIsTeacher(false);
        for (int i = 0; i < 2; i++) {
            // The first pass signs in as 2001 and the second as 2002, so the votes come from two
            // different students.
            PageExtra.setUid(i == 0 ? "2001" : "2002");
            VoteAskMainAct vote = Robolectric.buildActivity(VoteAskMainAct.class, new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class)
                    .putExtra("actionId", "1301").putExtra("prepareID", "401").putExtra("actionStatus", 1).putExtra("actionFromWhereGo", "0")).setup().get();
            ViewPager pager = vote.findViewById(R.id.vp_question);
            assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
            ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(2)).getChildAt(i).performClick(); // option A, then B
            StandInServer.settle(200);
            vote.findViewById(R.id.bar_right).performClick();
            ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
            // The toolbar label changing to the submitted text marks a finished submit for this
            // student.
            assertTrue(StandInServer.waitFor(() -> "已提交".equals(((TextView) vote.findViewById(R.id.bar_right)).getText().toString()), 8000));
        }
        // Two submits from two users give a join count of 2.
        assertEquals("2", StandIn.data.find("action", "1301").get("joinNum")); // the class screen's row: 2人参与
        PageExtra.setIsTeacher(true); // the teacher opens the vote from the activity library (ActionDetailAct.start2)
        PageExtra.setUid("1001");
        ActionDetailAct results = Robolectric.buildActivity(ActionDetailAct.class, new Intent(RuntimeEnvironment.getApplication(), ActionDetailAct.class)
                .putExtra("actionType", "1").putExtra("actionId", "1301")).setup().get();
        // The list is cleared on each poll so matches from earlier polls do not add up. Two views
        // with 50% mean one vote out of two for each option.
        java.util.ArrayList<View> shown = new java.util.ArrayList<>();
        assertTrue(StandInServer.waitFor(() -> {
            shown.clear();
            results.getWindow().getDecorView().findViewsWithText(shown, "50%", View.FIND_VIEWS_WITH_TEXT);
            return shown.size() == 2;
        }, 8000));
    }

    /** Vote, student side: the student picks an option (its letter shows it picked) and submits; the answers kept on the device reopen the vote as submitted. */
    @Test
    public void studentAnswersAndTheVoteReopensSubmitted() {
        StandInServer.start();
        vote("1");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class) // as startAction builds it for a running vote
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 1).putExtra("actionFromWhereGo", "0");
        // Kept as a controller so the screen can be destroyed before it is reopened.
        org.robolectric.android.controller.ActivityController<VoteAskMainAct> open = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup();
        ViewPager pager = open.get().findViewById(R.id.vp_question);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
        ViewGroup panel = (ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(2);
        panel.getChildAt(0).performClick(); // option A
        StandInServer.settle(200);
        android.widget.CheckedTextView letter = panel.getChildAt(0).findViewById(R.id.option_button);
        // The option's letter view must be shown, checked and read A after the tap.
        assertTrue("the picked option's letter shows it picked", letter.isShown() && letter.isChecked() && "A".contentEquals(letter.getText()));
        open.get().findViewById(R.id.bar_right).performClick();
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(StandInServer.waitFor(() -> "已提交".equals(((TextView) open.get().findViewById(R.id.bar_right)).getText().toString()), 8000));
        // The stored answer row must belong to vote 451 and user 2001 and name question 461.
        assertTrue(String.valueOf(StandIn.data.rows("actanswer")), StandIn.data.rows("actanswer").stream().anyMatch(r -> "451".equals(r.get("actionId")) && "2001".equals(r.get("userId"))
                && String.valueOf(r.get("userAnswers")).contains("\"461\"")));

        open.pause().stop().destroy();
        StandInServer.settle(500); // the answers are written on a background thread
        // Reopened with the same intent; the submitted label returning shows the answers came back
        // from the device's store.
        VoteAskMainAct again = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        assertTrue(StandInServer.waitFor(() -> "已提交".equals(((TextView) again.findViewById(R.id.bar_right)).getText().toString()), 8000));
    }

    /** A vote sent while the network is down closes the 提交中 dialog and says it failed. */
    @Test
    public void answersLostToTheNetworkSaySo() {
        StandInServer.start();
        vote("1");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class)
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 1).putExtra("actionFromWhereGo", "0");
        VoteAskMainAct act = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_question);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
        ((ViewGroup) ((ViewGroup) pager.getChildAt(0)).getChildAt(2)).getChildAt(0).performClick(); // option A
        StandInServer.settle(200);
        // Stopped after the option is picked, so only the submit meets the failure.
        StandIn.stop(); // the network fails while the answers are sent
        act.findViewById(R.id.bar_right).performClick();
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // A null LoadingDialog.dialog means the submitting dialog has been closed.
        assertTrue(StandInServer.waitFor(() -> com.obdera.frame.extra.LoadingDialog.dialog == null, 8000));
        assertEquals("提交失败，请稍后重试.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
    }
}
