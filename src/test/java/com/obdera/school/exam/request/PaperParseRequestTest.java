/*
 * Checks that StuExamDetailActivity, given only a title, paper 501 and cwareID 311, shows the
 * downloaded paper's right answers. The test waits for the pager's adapter and for 正确答案 to appear
 * in the shown text, then checks that the first answer is A.
 */
package com.obdera.school.exam.request;

import static com.obdera.school.question.QuestionScreens.paper501;
import static com.obdera.school.question.QuestionScreens.shown;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.ui.StuExamDetailActivity;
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

/** The paper PaperParseRequest downloads for StuExamDetailActivity, as StuExamFragment opens it for an ended exam student1 did not sit. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PaperParseRequestTest {
    @Before
    public void setUp() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Paper 501's first question shows its right answer (A), not 暂无. */
    @Test
    public void endedPaperShowsTheRightAnswers() {
        // No cmd, recordBean or paperID extra is put here, unlike StuExamDetailActivityTest.
        // Besides the title, the screen gets only the Paper object and cwareID 311.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StuExamDetailActivity.class)
                .putExtra("title", "Accounts quiz").putExtra("paper", paper501()).putExtra("cwareID", "311");
        StuExamDetailActivity activity = Robolectric.buildActivity(StuExamDetailActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        // The adapter check comes first, so the page text is read only once questions exist. The
        // wait ends as soon as any right answer is drawn, or after 10 s.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null && shown(pager).contains("正确答案"), 10000));
        String page = shown(pager);
        // The page text is the failure message, so a failure prints what was actually shown.
        assertTrue(page, page.contains("正确答案：A"));
    }
}
