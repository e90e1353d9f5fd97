package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.obdera.school.R;
import com.obdera.school.exam.submit.ExamPaperUtils;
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
import org.robolectric.annotation.Config;

import java.util.HashMap;

import standin.server.StandIn;

/** Related questions: an exam's 相关答疑 lists the course's questions asked on the exercise; with none, the ask page opens by itself. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqTopicActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    /** Opens the page as the exam screen does, for the course given. */
    private static FaqTopicActivity open(String courseId) {
        ExamPaperUtils.openFaqForPaper(RuntimeEnvironment.getApplication(), null, courseId, "601", null, "Which account records cash?");
        Intent topic = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return Robolectric.buildActivity(FaqTopicActivity.class, topic).setup().get();
    }

    /** None is asked on exercise 601 yet, so the ask page opens; the question sent there is listed as related the next time. */
    @Test
    public void relatedQuestionsAreListed() {
        FaqTopicActivity first = open("301");
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> shadowOf(first).peekNextStartedActivity() != null, 10000));
        FaqAskPortraitActivity ask = Robolectric.buildActivity(FaqAskPortraitActivity.class, shadowOf(first).getNextStartedActivity()).setup().get();
        ((EditText) ask.findViewById(R.id.faq_ask_content)).setText("Is petty cash counted too?");
        ask.findViewById(R.id.bar_right).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));
        FaqTopicActivity page = open("301");
        ListView list = page.findViewById(R.id.faq_from_list);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null
                && list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1, 10000));
        assertNull(shadowOf(page).getNextStartedActivity());
        PageExtra.setLogin(true);   // signed in, as the student on the exam screen is
        UserTour.tap(page.findViewById(R.id.faq_from_submit));   // 我要提问
        assertEquals(FaqAskPortraitActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    /** While the questions are on their way the page shows 加载中…; their answer takes it away. */
    @Test
    public void loadingShowsUntilTheQuestionsArrive() {
        final FaqTopicActivity page;
        synchronized (StandIn.data) {   // a slow server: it answers once the page is up
            page = open("301");
            assertTrue(page.findViewById(R.id.faq_text_loading).isShown());
        }
        assertTrue(StandInServer.waitFor(() -> !page.findViewById(R.id.faq_LoadingView).isShown(), 10000));
    }

    @Test
    public void withoutRelatedQuestionsTheAskPageOpens() {
        FaqTopicActivity page = open("302");
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> shadowOf(page).peekNextStartedActivity() != null, 10000));
        Intent ask = shadowOf(page).getNextStartedActivity();
        assertEquals(FaqAskPortraitActivity.class.getName(), ask.getComponent().getClassName());
        assertEquals(2, ask.getIntExtra("type", 0));
        assertEquals("601", ((HashMap<?, ?>) ask.getSerializableExtra("maps")).get("qNo"));
    }
}
