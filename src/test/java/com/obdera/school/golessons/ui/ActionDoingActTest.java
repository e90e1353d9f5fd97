/*
 * Follows a teacher through running vote 451 in ActionDoingAct. One student answer is seeded, then
 * the test checks the submitted count and the countdown view. Tapping the count must open
 * LessonActionPartakeStudentAct. Ending the vote through ConfirmDialog2 must start VoteAskMainAct
 * with actionStatus 3 and move the vote's curState on the server to 3. The preparation and
 * courseware ids are written to AppPreferences before the activity is built.
 */
package com.obdera.school.golessons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.ui.voteask.VoteAskMainAct;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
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

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Running vote: the teacher watches the countdown and how many answered, ends the vote and is taken to its results. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ActionDoingActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void teacherWatchesAndEndsTheVote() {
        StandInServer.start();
        // startTime is now and limitTime is 5, so the countdown is still running when the screen
        // opens and view_anti_time is visible.
        StandIn.data.add("action", map("id", "451", "detailID", "451", "prepareID", "401", "type", "1", "curState", "1", "limitTime", "5",
                "startTime", String.valueOf(System.currentTimeMillis())));
        // This single answer from user 2001 to vote 451 in preparation 401 gives the 1 in the
        // "1/2" checked below.
        StandIn.data.add("actanswer", map("actionId", "451", "prepareId", "401", "userId", "2001", "userAnswers", "A"));
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401"); // stored by the class screen
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActionDoingAct.class) // as the class screen opens a running vote
                .putExtra("actionId", "451").putExtra("actionName", "Vote on ledgers").putExtra("actionType", "1").putExtra("limitTime", "5")
                .putExtra("isNeedResumeGoing", true);
        ActionDoingAct act = Robolectric.buildActivity(ActionDoingAct.class, intent).setup().get();
        TextView count = act.findViewById(R.id.tv_submit_student_number);
        // The count arrives with the answers, so it is polled for up to 8000 ms.
        assertTrue(StandInServer.waitFor(() -> "1/2".equals(count.getText().toString()), 8000));
        assertEquals(View.VISIBLE, act.findViewById(R.id.view_anti_time).getVisibility());
        UserTour.tap(act.findViewById(R.id.abc)); // the submitted count opens who took part
        // getNextStartedActivity removes the intent it returns. That is why the next call below
        // sees the results screen and not this one.
        assertEquals(LessonActionPartakeStudentAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());

        // bar_right opens a ConfirmDialog2. Only its confirm button actually ends the vote.
        act.findViewById(R.id.bar_right).performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        Intent results = shadowOf(act).getNextStartedActivity();
        assertEquals(VoteAskMainAct.class.getName(), results.getComponent().getClassName());
        // The default of 0 means a missing actionStatus extra fails the check instead of passing.
        assertEquals(3, results.getIntExtra("actionStatus", 0));
        // The state change reaches the server after the results screen starts, so it is polled for
        // up to 5000 ms.
        assertTrue(StandInServer.waitFor(() -> "3".equals(StandIn.data.find("action", "451").get("curState")), 5000));
        assertTrue(act.isFinishing());
    }
}
