/*
 * Opens LessonActionPartakeStudentAct three ways: the participants of vote 451, the participants
 * of brainstorm task 471 with the coins they were given, and homework 1101 hand-ins graded through
 * TeaPanFenActivity. up() starts StandInServer and signs in teacher 1001 before every test, and
 * down() stops the server afterwards. Each test only seeds its rows and builds its intent. The
 * shared helper joined() waits until the pager's first list is drawn, so its rows can be read and
 * tapped.
 */
package com.obdera.school.golessons.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.ui.TeaPanFenActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

import static standin.server.StandIn.map;

/** Participants: who took part in a vote; a homework's submitted student is graded in TeaPanFenActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LessonActionPartakeStudentActTest {
    @Before
    public void up() {
        StandInServer.start();
        PageExtra.setIsTeacher(true);
        PageExtra.setUid("1001");
    }

    @After
    public void down() {
        StandInServer.stop();
    }

    /** The list on the pager's first page (the students who took part). */
    private static RecyclerView joined(LessonActionPartakeStudentAct act) {
        ViewGroup pager = act.findViewById(R.id.tabmain_viewPager);
        // The result of this wait is not asserted. On a timeout, the row check below is what
        // fails.
        StandInServer.waitFor(() -> pager.getChildCount() > 0 && ((RecyclerView) pager.getChildAt(0)).getAdapter() != null, 8000);
        RecyclerView list = (RecyclerView) pager.getChildAt(0);
        // A further 200 ms lets the first rows be laid out. The assert then requires a visible
        // first row with a height above zero.
        StandInServer.settle(200);
        assertTrue("rows drawn", list.getChildCount() > 0 && list.getChildAt(0).isShown() && list.getChildAt(0).getHeight() > 0);
        return list;
    }

    @Test
    public void voteParticipantsAreCounted() {
        // This one answer by user 2001 to vote 451 is what makes the count read 1.
        StandIn.data.add("actanswer", map("actionId", "451", "prepareId", "401", "userId", "2001", "userAnswers", "A"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActionPartakeStudentAct.class) // as ActionDoingAct opens it
                .putExtra("actionId", "451").putExtra("actionType", "1").putExtra("prepareID", "401").putExtra("actionFromWhereGo", "0")
                .putExtra("actionStatus", 1);
        LessonActionPartakeStudentAct act = Robolectric.buildActivity(LessonActionPartakeStudentAct.class, intent).setup().get();
        TextView desc = act.findViewById(R.id.tv_desc);
        // The 1 in "参与人数：1人" comes from the single seeded answer; the text is polled for up to
        // 8000 ms.
        assertTrue(StandInServer.waitFor(() -> "参与人数：1人".equals(desc.getText().toString()), 8000));
        RecyclerView list = joined(act);
        assertEquals(1, list.getAdapter().getItemCount());
        // The seeded answer carries no name, so the "Zhao Min" shown for 2001 does not come from
        // that row.
        assertEquals("Zhao Min", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
    }

    /** A brainstorm task's participants, as BrainStormAct opens them once it has ended: each shows the coins the teacher gave their post. */
    @Test
    public void brainstormTaskParticipantsShowTheirCoins() {
        StandIn.data.add("actanswer", map("actionId", "1302", "answer", "Keep a cash book", "uid", "2001", "taskId", "471", "userID", "2001")); // as StormReportIdeaAct posts it in the task
        StandIn.data.add("actanswer", map("actionId2", "1302", "answer", "Share printers", "uid", "2002", "userID", "2002")); // posted in the lesson, not the task
        StandIn.data.add("actanswer", map("uid", "1001", "taskId", "471", "cwareID", "311", "coins", "[{\"coins\":\"30\",\"studentUid\":\"2001\"}]", "source", "2")); // as BrainStormAct.submitCoins posts the marks
        // taskId, courseId and taskTypeId mark this as a task opening. actionStatus 3 stands for
        // the ended brainstorm, as described above.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActionPartakeStudentAct.class).putExtra("taskId", "471").putExtra("courseId", "301")
                .putExtra("actionId", "1302").putExtra("actionType", "2").putExtra("taskTypeId", "2").putExtra("prepareID", "401").putExtra("actionStatus", 3);
        RecyclerView list = joined(Robolectric.buildActivity(LessonActionPartakeStudentAct.class, intent).setup().get());
        assertEquals(1, list.getAdapter().getItemCount()); // only the task's answer counts
        // The 30 in "获得30金豆" is taken from the coins entry whose studentUid is 2001, the one
        // counted row.
        assertEquals("获得30金豆", ((TextView) list.getChildAt(0).findViewById(R.id.tv_conis_num)).getText().toString());
    }

    @Test
    public void homeworkStudentIsGraded() throws Exception {
        // Key "601" carries answer B, which the grading page later shows as "Answer: B".
        StandIn.data.add("answer", map("userID", "2001", "workID", "1101", "601", "B", "score", "0"));   // a hand-in of homework 1101
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LessonActionPartakeStudentAct.class) // as start(context, workId) builds it
                .putExtra("workID", "1101").putExtra("actionType", "5").putExtra("actionStatus", 0);
        LessonActionPartakeStudentAct act = Robolectric.buildActivity(LessonActionPartakeStudentAct.class, intent).setup().get();
        RecyclerView list = joined(act);
        // The hand-in row can arrive after the first draw, so the item count is polled until it
        // reaches 1.
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() == 1, 5000));
        View grade = list.getChildAt(0).findViewById(R.id.tv_user_panfen);
        // The grade control must be visible on a homework row, since it is tapped next.
        assertEquals(View.VISIBLE, grade.getVisibility());
        grade.performClick();
        // The started intent names the student 2001 under "sUserID". It is fed unchanged into a
        // real TeaPanFenActivity.
        Intent next = shadowOf(act).getNextStartedActivity();
        assertEquals("2001", next.getStringExtra("sUserID"));
        TeaPanFenActivity panFen = Robolectric.buildActivity(TeaPanFenActivity.class, next).setup().get();
        // Takes the URL last loaded into the answer WebView and fetches it. The check then runs on
        // the page body the screen shows, not on the URL.
        try (java.io.InputStream page = new java.net.URL(shadowOf((android.webkit.WebView) panFen.findViewById(R.id.wv_d_panfen_answer)).getLastLoadedUrl()).openStream()) {
            String shown = new String(page.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);   // the page the screen shows: the student's answers
            assertTrue(shown, shown.contains("Which account records cash?<br>Answer: B (right: A)"));
        }
        ((EditText) panFen.findViewById(R.id.et_d_panfen_score)).setText("8");
        panFen.findViewById(R.id.tv_d_panfen_submit).performClick();
        assertTrue(StandInServer.waitFor(panFen::isFinishing, 5000));
        assertTrue(StandIn.data.rows("mark").stream().anyMatch(m -> "2001".equals(m.get("sUserID")) && "8".equals(m.get("score"))));
    }
}
