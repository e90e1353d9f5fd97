/*
 * Robolectric tests of student 2001's exam list, checking when a tapped paper opens, opens for
 * review or is refused with a toast. tapPaper keeps one ActivityController for the whole test, and
 * each later call pauses and resumes it so the list reloads. Between taps, the test changes the
 * server's records for the answer and for paper 502.
 */
package com.obdera.school.exam.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.dialog.StartExamDialog;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** The rules of student1's exam list (ExamPluger -> ExamStuActivity) that decide whether an exam opens, opens for review or is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ExamStuActivityTest {
    /**
     * Null at the start of each test, since JUnit makes a new instance per test; tapPaper builds
     * it on first use.
     */
    private ActivityController<ExamStuActivity> screen;

    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** (Re)loads the list as returning to the screen does and taps the paper's row. */
    private ExamStuActivity tapPaper(String name) {
        // A pause and resume stands in for returning to the screen, which refetches the list with
        // the updated records.
        if (screen == null) screen = Robolectric.buildActivity(ExamStuActivity.class).setup();
        else screen.pause().resume();
        ListView list = screen.get().findViewById(R.id.lv_examstu);
        // More than two rows must have arrived; on timeout the message prints the server calls.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2, 8000));
        // Lets the list's layout settle for 200 ms so the row exists to be tapped, and again after
        // the tap so its dialog or toast appears.
        StandInServer.settle(200);
        UserTour.tapRow(list, name);
        StandInServer.settle(200);
        return screen.get();
    }

    @Test
    public void openDoneEndedAndHiddenExams() {
        tapPaper("Accounts quiz");
        assertTrue(ShadowDialog.getLatestDialog() instanceof StartExamDialog);   // open, not yet done: the start dialog
        // Waits for up to 3 seconds for the reportState call that marks the paper read.
        assertTrue(StandInServer.waitForCall("reportState", 3000));             // and it is marked read
        assertEquals("进行中：1", ((TextView) screen.get().findViewById(R.id.tv_examstu_jinxingnum)).getText().toString());
        assertEquals("已结束：1", ((TextView) screen.get().findViewById(R.id.tv_examstu_jieshunum)).getText().toString());

        // An answer record for paper 501 by user 2001 is what makes the next reload treat that
        // paper as already handed in.
        Map<String, Object> done = new HashMap<>();
        done.put("paperID", "501");
        done.put("userID", "2001");
        StandIn.data.add("answer", done);
        tapPaper("Accounts quiz");
        assertEquals("您已提交过试卷！", ShadowToast.getTextOfLatestToast());      // done, still open: refused

        Intent review = shadowOf(tapPaper("Opening balances quiz")).getNextStartedActivity();         // 502: handed in, ended, answers shown: the review
        assertEquals(DoQuestionActivity.class.getName(), review.getComponent().getClassName());
        // cmd 1 with recordType "5" opens DoQuestionActivity as a review of paper 502, not as a
        // new attempt.
        assertEquals(1, review.getIntExtra("cmd", 0));
        assertEquals("5", review.getStringExtra("recordType"));
        assertEquals("502", review.getStringExtra("paperID"));

        // With showAnswer 0 the same ended paper 502 is refused instead of being reviewed.
        StandIn.data.find("paper", "502").put("showAnswer", 0);
        tapPaper("Opening balances quiz");
        assertEquals("本次考试已结束！", ShadowToast.getTextOfLatestToast());     // ended, answers hidden: refused
    }

    /** The course picker lists that course's papers: Economic Law (cwID 322) has none. */
    @Test
    public void pickedCourseListsItsPapers() {
        // Built without pause and resume, since this test taps only the course picker.
        ExamStuActivity act = Robolectric.buildActivity(ExamStuActivity.class).setup().get();
        ListView list = act.findViewById(R.id.lv_examstu);
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "Accounts quiz") != null, 8000));
        // Opens the popup of courses; the row is tapped through its text's parent, which handles
        // the click.
        UserTour.tap(act.findViewById(R.id.course_place));
        UserTour.tap((View) UserTour.byText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "Economic Law").getParent());
        // Success is the paper disappearing within 8 seconds, because Economic Law has no papers.
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(list, "Accounts quiz") == null, 8000));
    }
}
