/*
 * Covers StormStudentSortAct, where a student ranks the ideas of brainstorm 453. The list holds
 * only other students' ideas. Sending puts the ranking in the "stormsort" table and disables
 * bar_right. A failed fetch closes the wait with a toast, and a failed send leaves a reopened page
 * ready to send again. idea() seeds posts shaped as StormReportIdeaAct sends them, and prepare id
 * 401 is written to AppPreferences before each page opens.
 */
package com.obdera.school.golessons.ui.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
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
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Brainstorm, student ranking: in the scoring phase a student gets the other students' ideas, sends the ranking, and can send it once. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StormStudentSortActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    private static void idea(String uid, String text) { // as StormReportIdeaAct posts it
        Map<String, Object> m = new HashMap<>();
        String[] kv = {"actionId2", "453", "prepareId2", "401", "answer", text, "uid", uid, "userID", uid};
        // kv holds key and value pairs: a key at each even index with its value right after, so
        // the step is 2.
        for (int i = 0; i < kv.length; i += 2) m.put(kv[i], kv[i + 1]);
        StandIn.data.add("actanswer", m);
    }

    @Test
    public void studentRanksTheOtherIdeasOnce() {
        StandInServer.start();
        // The signed-in student's own idea (2001) and one other student's idea (2002); only the
        // second may be listed.
        idea("2001", "Keep a cash book");
        idea("2002", "Count the till daily");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401"); // stored by the class screen
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormStudentSortAct.class).putExtra("actionId", "453");
        StormStudentSortAct act = Robolectric.buildActivity(StormStudentSortAct.class, intent).setup().get();
        RecyclerView ideas = act.findViewById(R.id.rlv_idea);
        assertTrue(StandInServer.waitFor(() -> ideas.getAdapter() != null, 8000));
        assertEquals(1, ideas.getAdapter().getItemCount()); // not the student's own idea

        // bar_right sends at once, with no confirm dialog.
        act.findViewById(R.id.bar_right).performClick();
        assertTrue(StandInServer.waitFor(() -> "已提交，请等待老师结束评分".equals(ShadowToast.getTextOfLatestToast()), 8000));
        String ranked = String.valueOf(StandIn.data.rows("stormsort").get(0).get("answerIds"));
        // answerIds is a comma-separated list. Its first id must be the id the table gave the
        // second actanswer row, the 2002 idea, since idea() sets no id itself.
        assertTrue(ranked, ranked.startsWith(StandIn.data.rows("actanswer").get(1).get("id") + ","));
        // bar_right is disabled after a successful send, so the ranking goes out only once.
        assertFalse(act.findViewById(R.id.bar_right).isEnabled());
    }

    /** The ideas cannot be fetched while the network is down: the wait closes and says so, instead of blocking the page. */
    @Test
    public void ideasLostToTheNetworkSaySo() {
        StandInServer.start();
        // The server is stopped straight after it starts, before the page asks for the ideas.
        StandIn.stop();
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormStudentSortAct.class).putExtra("actionId", "454");
        Robolectric.buildActivity(StormStudentSortAct.class, intent).setup();
        assertTrue(StandInServer.waitFor(() -> LoadingDialog.dialog == null, 8000));
        // The failure toast must match exactly.
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast());
    }

    /** A ranking sent while the network is down does not count as sent: the page opens again with the ideas to rank and 提交 to tap. */
    @Test
    public void rankingLostToTheNetworkCanBeSentAgain() {
        StandInServer.start();
        idea("2001", "Keep a cash book");
        idea("2002", "Count the till daily");
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
        AppPreferences.getInstance().writeString("xjbk_prepareID", "401");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StormStudentSortAct.class).putExtra("actionId", "453");
        StormStudentSortAct act = Robolectric.buildActivity(StormStudentSortAct.class, intent).setup().get();
        assertTrue(StandInServer.waitFor(() -> ((RecyclerView) act.findViewById(R.id.rlv_idea)).getAdapter() != null, 8000));
        StandIn.stop(); // the network fails while the ranking is sent
        act.findViewById(R.id.bar_right).performClick();
        // The wait dialog closes after the failed send, and a further 300 ms passes before the
        // server comes back.
        assertTrue(StandInServer.waitFor(() -> LoadingDialog.dialog == null, 8000));
        StandInServer.settle(300);
        StandIn.start();
        // The 2002 idea is added again after the restart, so the reopened page has another
        // student's idea to list.
        idea("2002", "Count the till daily");
        StormStudentSortAct again = Robolectric.buildActivity(StormStudentSortAct.class, intent).setup().get();
        assertTrue(StandInServer.waitFor(() -> ((RecyclerView) again.findViewById(R.id.rlv_idea)).getAdapter() != null, 8000));
        // bar_right is still enabled, showing the failed send was not counted as sent.
        assertTrue(again.findViewById(R.id.bar_right).isEnabled());
    }
}
