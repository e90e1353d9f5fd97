package com.obdera.school.second.faq.faqdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.faq.ui.FaqAskPortraitActivity;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Q&A thread: the teacher's reply shows under the question, and a follow-up (追问) is sent, closes the thread and shows in it when it opens again. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqDetailNewActTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        PageExtra.setUid("2001");
        // Set before any screen opens, because the screens under test run after FaqPluger would
        // have set it.
        ModelApplication.lastNotice = "dayiban"; // as FaqPluger sets it on the way to the board
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void replyShowsAndFollowUpIsSent() {
        Map<String, Object> faq = StandIn.data.find("faq", "901");
        faq.put("answer", "A book of accounts.");
        faq.put("isAnswer", "1");
        faq.put("replyer", "Wang Lin");
        // the board builds this intent from the tapped row (faqFlag 1: no exercise attached)
        Intent open = new FaqDetailIntent("901", "1", "0", 1).buildIntent(RuntimeEnvironment.getApplication());
        FaqDetailNewAct detail = Robolectric.buildActivity(FaqDetailNewAct.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        list.measure(1080 | 0x40000000, 1920 | 0x40000000);
        list.layout(0, 0, 1080, 1920);
        assertEquals("A book of accounts.", ((TextView) list.getChildAt(0).findViewById(R.id.reply_content)).getText().toString());
        // The question's description names its course, here Basic Accounting, inside the fixed
        // 针对…课程 wording.
        assertEquals("针对Basic Accounting课程", ((TextView) list.getChildAt(0).findViewById(R.id.ask_desc)).getText().toString());
        TextView followUp = detail.findViewById(R.id.bar_right);
        assertEquals("追问", followUp.getText().toString());

        followUp.performClick();
        // 追问 starts the ask screen for a result, so the detail screen can react when the ask
        // screen reports back.
        Intent ask = shadowOf(detail).getNextStartedActivityForResult().intent;
        assertEquals(FaqAskPortraitActivity.class.getName(), ask.getComponent().getClassName());
        ActivityController<FaqAskPortraitActivity> asking = Robolectric.buildActivity(FaqAskPortraitActivity.class, ask).setup();
        ((EditText) asking.get().findViewById(R.id.faq_ask_content)).setText("And a journal?");
        asking.get().findViewById(R.id.bar_right).performClick();
        // Sending is asynchronous; the ask screen finishing marks that the server accepted the
        // follow-up.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(asking.get()::isFinishing, 10000));
        List<Map<String, Object>> asked = StandIn.data.rows("faq", java.util.Collections.singletonMap("content", "And a journal?"));
        assertEquals(1, asked.size());
        assertEquals("2001", asked.get(0).get("userID"));
        assertEquals("901", asked.get(0).get("topicID"));   // in the thread it follows up
        assertEquals(Activity.RESULT_OK, shadowOf(asking.get()).getResultCode());
        // The ask screen's RESULT_OK is handed back to the detail screen by hand, and the detail
        // screen closes on it.
        shadowOf(detail).receiveResult(ask, Activity.RESULT_OK, null);
        assertTrue(detail.isFinishing());

        // opened again, the thread holds the follow-up under the question (and the board still lists the one thread)
        RecyclerView thread = Robolectric.buildActivity(FaqDetailNewAct.class, open).setup().get().findViewById(R.id.recycler_view);
        // A fresh screen on the same intent must show two entries: the original question, then the
        // follow-up.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 2, 10000));
        thread.measure(1080 | 0x40000000, 1920 | 0x40000000);
        thread.layout(0, 0, 1080, 1920);
        assertEquals("And a journal?", ((TextView) thread.getChildAt(1).findViewById(R.id.ask_content)).getText().toString());
        // The follow-up is stored with topicID 901 inside its thread, so the board still counts a
        // single item.
        RecyclerView board = Robolectric.buildActivity(com.obdera.school.second.faq.faqboard.FaqBoardNewAct.class).setup().get().findViewById(R.id.recycler_view);
        assertTrue(StandInServer.waitFor(() -> board.getAdapter().getItemCount() == 1, 10000));
    }

    /** Until the last entry has a reply there is no 追问, and tapping the title bar opens nothing. */
    @Test
    public void unansweredThreadOffersNoFollowUp() {
        Intent open = new FaqDetailIntent("901", "1", "0", 1).buildIntent(RuntimeEnvironment.getApplication());
        FaqDetailNewAct detail = Robolectric.buildActivity(FaqDetailNewAct.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 10000));
        TextView followUp = detail.findViewById(R.id.bar_right);
        // Row 901 is left unanswered here, so the title bar shows no 追问 text.
        assertEquals("", followUp.getText().toString());
        followUp.performClick();
        // Tapping the empty title bar starts no activity at all.
        assertEquals(null, shadowOf(detail).getNextStartedActivity());
    }

    /** A thread opened on its exercise (faqFlag 0) whose exercise comes back without its detail block still shows the thread under the exercise. */
    @Test
    public void exerciseWithoutDetailStillShowsTheThread() {
        // faqFlag 0 with a question id opens the thread on its exercise.
        Intent open = new FaqDetailIntent("901", "1", "0", 0).setQuestionId("901").buildIntent(RuntimeEnvironment.getApplication());
        FaqDetailNewAct detail = Robolectric.buildActivity(FaqDetailNewAct.class, open).setup().get();
        RecyclerView list = detail.findViewById(R.id.recycler_view);
        // Ends the wait early if the screen closes, so that a closing screen fails on the next
        // assertion rather than by timing out.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> detail.isFinishing() || list.getAdapter() != null && list.getAdapter().getItemCount() > 1, 10000));
        assertFalse(detail.isFinishing());
    }
}
