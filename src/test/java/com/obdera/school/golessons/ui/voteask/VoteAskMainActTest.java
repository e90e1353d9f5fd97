package com.obdera.school.golessons.ui.voteask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.ActionDoingAct;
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

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Vote (D5): the teacher opens a vote not yet started (as the class screen does), sees its questions, starts it (state sent to the server) and moves to the running screen. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class VoteAskMainActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new HashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @Test
    public void teacherSeesQuestionsAndStartsTheVote() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "451", "detailID", "451", "prepareID", "401", "theme", "Vote on ledgers", "type", "1",
                "detailType", "2", "curState", "0", "limitTime", "5", "questions", Arrays.asList(map("questionID", "461",
                        "content", "Is cash an asset?", "quesTypeID", "1", "quesTypeName", "single", "sequence", "1",
                        "options", Arrays.asList(map("quesOption", "A", "quesValue", "Yes", "sequence", "1"))))));
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001"); // teacher1 signed in
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311"); // stored by the class screen (LessonsDetailListAct)
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VoteAskMainAct.class) // as VoteAskMainAct.startAction builds it
                .putExtra("actionId", "451").putExtra("prepareID", "401").putExtra("actionStatus", 0).putExtra("actionFromWhereGo", "0");
        VoteAskMainAct act = Robolectric.buildActivity(VoteAskMainAct.class, intent).setup().get();
        ViewPager pager = act.findViewById(R.id.vp_question);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 8000));
        assertEquals(1, pager.getAdapter().getCount());
        TextView right = act.findViewById(R.id.bar_right);
        assertEquals("开始", right.getText().toString());

        right.performClick();
        assertEquals(ActionDoingAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("activityState", 5000));
        assertTrue(StandIn.calls().stream().anyMatch(c -> c.contains("activityState") && c.contains("451")));
    }
}
