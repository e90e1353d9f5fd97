/*
 * Sends feedback through FeedbackActivity and checks the server's feedback rows. One test fills
 * the message and phone fields, taps the send button and waits for the screen to finish. It then
 * expects a single stored row whose userID is the uid set in start. The other test submits a
 * too-short and then a too-long message and expects each matching toast, an open screen and no
 * request at all.
 */
package com.obdera.school.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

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

import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Feedback: a student's message goes to the server as a new thread and the screen closes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FeedbackActivityTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        PageExtra.setUid("2001");
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void feedbackIsSentAndScreenCloses() {
        // Built without an Intent, as a first-time feedback rather than a follow-up to a thread.
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackMessageEditText)).setText("The video stops at 5 minutes");
        ((EditText) activity.findViewById(R.id.feedbackPhoneEditText)).setText("13800000002");
        activity.findViewById(R.id.tv_next).performClick();
        // Polls for up to 5000 ms; the log of calls is printed if the screen never closes.
        boolean done = StandInServer.waitFor(activity::isFinishing, 5000);
        assertTrue(standin.server.StandIn.calls().toString(), done);
        List<Map<String, Object>> sent = StandIn.data.rows("feedback");
        assertEquals(1, sent.size());
        assertEquals("The video stops at 5 minutes", sent.get(0).get("content"));
        // The userID comes from PageExtra.setUid("2001") in start, not from anything typed.
        assertEquals("2001", sent.get(0).get("userID"));
    }

    /** Under 6 or over 300 characters the message stays on the screen with the matching warning, and nothing is sent. */
    @Test
    public void lengthRulesKeepTheMessage() {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.feedbackPhoneEditText)).setText("13800000002");
        ((EditText) activity.findViewById(R.id.feedbackMessageEditText)).setText("Stops");
        activity.findViewById(R.id.tv_next).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the warning is posted
        assertEquals(activity.getString(R.string.setting_feedback_min), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        ((EditText) activity.findViewById(R.id.feedbackMessageEditText)).setText(new String(new char[301]).replace('\0', 'a'));
        activity.findViewById(R.id.tv_next).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.setting_feedback_max), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        // An empty call log shows that neither rejected message was sent.
        assertTrue(!activity.isFinishing() && StandIn.calls().isEmpty());
    }
}
