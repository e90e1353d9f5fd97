package com.obdera.school.question;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.entity.Paper;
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
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** B3: student1 opens paper 501 from the home to-do list (PendItemAdapter.onLongtime, cmd 9): answers, submits, and the answers given are scored. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class GBDoQuestionActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    static View find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks the option letter on the page of the question that offers the option text. */
    static void choose(ViewPager pager, String option, String letter) {
        View page = find(pager, option);
        while (page.getParent() != pager) page = (View) page.getParent();
        clickIn(page, letter);
    }

    static void clickIn(View root, String text) {
        View v = find(root, text);
        while (!v.isClickable()) v = (View) v.getParent();
        v.performClick();
        StandInServer.settle(200);
    }

    @Test
    public void examFromToDoListIsAnsweredAndScored() {
        Paper paper = new Paper();
        paper.setCwID("321");                // filled as PendItemAdapter.openPaperExam does from the to-do item
        paper.setContestTimeLimit(30);
        paper.setContestTimes(1);
        paper.setPaperID("501");
        paper.setPaperViewID("501");
        paper.setSiteCourseID("501");
        paper.setPaperViewName("Accounts quiz");
        paper.setStartTime("2026-12-15 08:00");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GBDoQuestionActivity.class)
                .putExtra("paper", paper).putExtra("cmd", 9).putExtra("eduSubjectName", "Accounts quiz")
                .putExtra("isCache", false).putExtra("lastTime", 1795L);
        GBDoQuestionActivity activity = Robolectric.buildActivity(GBDoQuestionActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 10000));
        assertEquals(3, pager.getAdapter().getCount());
        View root = activity.getWindow().getDecorView();
        choose(pager, "Cash", "A");                  // right
        pager.setCurrentItem(1, false);
        StandInServer.settle(200);
        choose(pager, "Assets", "A");                // wrong (B is right)
        pager.setCurrentItem(2, false);
        StandInServer.settle(200);
        choose(pager, "Source document", "C");       // right
        clickIn(root, "交卷");                        // this screen shows the answer card first
        assertEquals("3", ((TextView) activity.findViewById(R.id.tv_do_count)).getText().toString());
        activity.findViewById(R.id.rl_bottom_submit).performClick();
        StandInServer.settle(200);
        Dialog confirm = ShadowDialog.getLatestDialog();
        clickIn(confirm.getWindow().getDecorView(), "提交");   // this dialog puts submit on its second button
        assertTrue(String.valueOf(StandIn.calls()), StandInServer.waitForCall("PAPERSCORESUBMIT", 10000));
        List<Map<String, Object>> answers = StandIn.data.rows("answer");
        assertEquals(String.valueOf(answers), "2", answers.get(0).get("score"));   // 2 of 3 right, scored from the answers sent
    }
}
