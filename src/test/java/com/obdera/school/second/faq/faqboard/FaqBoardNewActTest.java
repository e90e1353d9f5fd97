package com.obdera.school.second.faq.faqboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Q&A board: the boards load, then the served question is listed with its title and state. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqBoardNewActTest {
    @Before
    public void start() throws Exception {
        // A start that throws IllegalStateException is retried every 200 ms. After the 601st
        // failed retry (about two minutes) the exception is rethrown and fails the test.
        for (int i = 0; ; i++) try { StandInServer.start(); break; } catch (IllegalStateException e) { if (i > 600) throw e; Thread.sleep(200); }
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void boardListsTheServedQuestion() {
        FaqBoardNewAct activity = Robolectric.buildActivity(FaqBoardNewAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        boolean done = StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0 && list.getAdapter().getItemCount() > 0, 10000);
        assertTrue(standin.server.StandIn.calls().toString(), done);
        // 0x40000000 is MeasureSpec.EXACTLY, so the list is measured at exactly 1080×1920. Laying
        // it out binds its rows to child views that getChildAt can return.
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        assertEquals("What is a ledger?", ((TextView) list.getChildAt(0).findViewById(R.id.faq_title)).getText().toString());
        assertEquals("未回答", ((TextView) list.getChildAt(0).findViewById(R.id.faq_state)).getText().toString());
        assertTrue(((TextView) activity.findViewById(R.id.faq_count)).getText().toString().contains("1"));
        assertTrue("the filter has its picture", ((android.widget.ImageView) activity.findViewById(R.id.faq_filter)).getDrawable() != null);
    }

    /** A long press on an unanswered question deletes it after the 删除 of the question dialog, and the board empties. */
    @Test
    public void unansweredQuestionIsDeleted() {
        FaqBoardNewAct activity = Robolectric.buildActivity(FaqBoardNewAct.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> list.getAdapter().getItemCount() > 0, 10000));
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        // The long press on the unanswered row opens the question dialog; its confirm button is
        // the 删除.
        list.getChildAt(0).performLongClick();
        ((com.obdera.school.course.data.ConfirmDialog2) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        assertTrue(standin.server.StandIn.calls().toString(), StandInServer.waitForCall("delNoAnswerFaq", 10000));
        assertTrue(standin.server.StandIn.data.rows("faq").isEmpty());
        assertTrue(StandInServer.waitFor(() -> ((FaqBoardAdapter) list.getAdapter()).getData().isEmpty(), 10000));
    }
}
