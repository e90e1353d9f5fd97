/*
 * Runs teacher brainstorm 453 in BrainStormAct from running to ended. A seeded post and a seeded
 * ranking give the two "1/2" style counts. Tapping the post opens BrainStormTopicDetailAct. The
 * post's row is then pinned and liked, and bar_right first ends the activity and then ends
 * scoring. Each of those two steps is confirmed in ConfirmDialog2 and checked on the server's
 * curState (2, then 3) and on the button's label. row() forces a layout of the list so its first
 * row can be found.
 */
package com.obdera.school.golessons.ui.brainstorm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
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

/** Brainstorm, teacher side: a running brainstorm lists the students' posts, a post opens in full, is pinned and liked, the teacher ends it (scoring) and ends scoring. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class BrainStormActTest {
    @After
    public void down() {
        StandInServer.stop();
    }

    @Test
    public void teacherSeesPostsAndEndsTheBrainstorm() {
        StandInServer.start();
        StandIn.data.add("action", map("id", "453", "detailID", "453", "prepareID", "401", "type", "2", "curState", "1",
                "theme", "Ways to track cash", "instructions", "One idea each"));
        StandIn.data.add("actanswer", map("actionId2", "453", "prepareId2", "401", "answer", "Keep a cash book", "uid", "2001",
                "userID", "2001", "fullname", "Zhao Min")); // as StormReportIdeaAct posts it
        StandIn.data.add("stormsort", map("actionId", "453", "answerIds", "9001", "preparedId", "401", "userId", "2002")); // as StormStudentSortAct posts a ranking
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
        AppPreferences.getInstance().writeString("xjbk_cwareID", "311"); // stored by the class screen
        // serverCurrentTime is a fixed string and actionStatus 1 opens the brainstorm as running.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrainStormAct.class) // as startWithServerTime builds it
                .putExtra("actionId", "453").putExtra("prepareID", "401").putExtra("serverCurrentTime", "2026-12-15 08:10:00").putExtra("actionStatus", 1);
        BrainStormAct act = Robolectric.buildActivity(BrainStormAct.class, intent).setup().get();
        ListView posts = act.findViewById(R.id.rv_student_paper);
        // The list fills only after the posts are fetched, so it is polled until the adapter holds
        // the one seeded post.
        assertTrue(StandInServer.waitFor(() -> posts.getAdapter() != null && posts.getAdapter().getCount() == 1, 8000));
        // The 1 counts the single post by 2001.
        assertEquals("已提交人数 (1/2)", ((TextView) act.findViewById(R.id.tv_submit_number_below)).getText().toString());
        assertEquals("1/2", ((TextView) act.findViewById(R.id.tv_submit_student_number)).getText().toString()); // students who ranked the ideas

        UserTour.tapRow(act.getWindow().getDecorView(), "Keep a cash book"); // the post as drawn in the list
        // The row tap starts the post screen. Its intent is built into a real
        // BrainStormTopicDetailAct to check the full text.
        Intent detail = shadowOf(act).getNextStartedActivity();
        BrainStormTopicDetailAct post = Robolectric.buildActivity(BrainStormTopicDetailAct.class, detail).setup().get();
        assertEquals("Keep a cash book", ((TextView) post.findViewById(R.id.tv_post_content)).getText().toString());

        // row(posts) is called again for every check instead of holding one view, so a row rebuilt
        // after an update is still the one read.
        UserTour.tap(row(posts).findViewById(R.id.tv_stick)); // 置顶
        assertTrue(StandInServer.waitFor(() -> "已置顶".equals(((TextView) row(posts).findViewById(R.id.tv_stick)).getText().toString()), 5000));
        UserTour.tap(row(posts).findViewById(R.id.ll_heart)); // the heart
        // The heart count goes from nothing to "1" after one like, and is polled because the like
        // goes through the server.
        assertTrue(StandInServer.waitFor(() -> "1".equals(((TextView) row(posts).findViewById(R.id.tv_heart)).getText().toString()), 5000));

        // One TextView is kept because the button's label changes in place at each phase: 结束活动,
        // then 结束评分, then 参与情况.
        TextView right = act.findViewById(R.id.bar_right);
        assertEquals("结束活动", right.getText().toString());
        right.performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // Confirming the end moves curState to 2, the scoring phase, before the label is read.
        assertTrue(StandInServer.waitFor(() -> "2".equals(StandIn.data.find("action", "453").get("curState")), 5000));
        assertEquals("结束评分", right.getText().toString());
        right.performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // Confirming the end of scoring moves curState to 3, after which the button offers 参与情况.
        assertTrue(StandInServer.waitFor(() -> "3".equals(StandIn.data.find("action", "453").get("curState")), 5000));
        assertEquals("参与情况", right.getText().toString());
    }

    /**
     * ListView creates child views only during layout. Measuring and laying out at a fixed
     * 480x1600 makes sure getChildAt(0) returns the first row.
     */
    private static View row(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list.getChildAt(0);
    }
}
