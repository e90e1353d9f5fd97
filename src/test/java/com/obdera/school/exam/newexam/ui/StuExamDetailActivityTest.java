/*
 * Checks that StuExamDetailActivity, opened as student1 with cmd 4 and the record, course and
 * paper ids for paper 501, marks its questions as collected. Each test starts StandInServer and
 * sets uid 2001 before the activity is built, then stops the server afterwards, so every request
 * the screen makes during and after setup has a server to answer it.
 */
package com.obdera.school.exam.newexam.ui;

import static com.obdera.school.question.QuestionScreens.paper501;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The student's ended-exam page, opened with the extras StuExamFragment puts, for student1 and paper 501. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StuExamDetailActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // Uid 2001 is student1 in the server's data; it is static and set before any screen is
        // built.
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Opened for the favourites (cmd 4): the page takes that type, so each question shows as collected. */
    @Test
    public void favouritesTypeShowsQuestionsCollected() {
        // A bare record carrying only the course id and title, as StuExamFragment passes it.
        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue("501");
        recordBean.setTitleName("Accounts quiz");
        StuExamDetailActivity activity = Robolectric.buildActivity(StuExamDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StuExamDetailActivity.class).putExtra("title", "Accounts quiz")
                        .putExtra("recordBean", recordBean).putExtra("locationDesc", "5").putExtra("cwID", "321").putExtra("paperID", "501")
                        .putExtra("paper", paper501()).putExtra("cmd", 4))
                .setup().get();
        ViewPager pager = activity.findViewById(R.id.question_viewpager);
        // The adapter appears only once the questions have loaded, so the test polls for up to 10
        // s before reading the bar.
        assertTrue(StandInServer.waitFor(() -> pager.getAdapter() != null, 10000));
        // 取消收藏 is the collect button's text for a question already collected, which cmd 4 should
        // give each question.
        assertEquals("取消收藏", ((QuestionActionBar) activity.findViewById(R.id.question_action_bar)).getCollectView().getText().toString());
    }
}
