/*
 * Seeds one feedback thread for uid 2001 and follows it through the screens. From the feedback
 * screen's right button the test opens the history list, then opens the thread's messages from its
 * row. From there it sends a follow-up and checks that it is stored in the same thread. Each next
 * screen is built from the Intent its predecessor started. A second test re-creates the history
 * screen and waits for the list to fill again.
 */
package com.obdera.school.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obdera.school.R;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import standin.server.StandIn;

/** Feedback history: the feedback screen's 历史记录 lists the user's threads, a row opens its messages, and a follow-up is added to that thread. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FeedbackHistoryActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        // The seeded row uses the same value for id and questionID, and isFirst "1" marks it as
        // the message that opened the thread.
        Map<String, Object> sent = new HashMap<>();
        sent.put("id", "1301");
        sent.put("questionID", "1301");
        sent.put("userID", "2001");
        sent.put("content", "The video stops at 5 minutes");
        sent.put("createTime", "2026-12-14 09:00");
        sent.put("isFirst", "1");
        StandIn.data.add("feedback", sent);
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void historyOpensTheThread() {
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        // The right button opens the history screen, which is then built from the Intent that
        // FeedbackActivity started.
        feedback.findViewById(R.id.rightButton).performClick();
        FeedbackHistoryActivity history = Robolectric.buildActivity(FeedbackHistoryActivity.class, shadowOf(feedback).getNextStartedActivity()).setup().get();
        ListView list = history.findViewById(R.id.feedback_list);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> list.getCount() == 1, 10000));
        // The row item's string form must end with the seeded message text.
        assertTrue(String.valueOf(list.getItemAtPosition(0)), String.valueOf(list.getItemAtPosition(0)).endsWith("The video stops at 5 minutes"));
        // A click on position 0 with a null view and id 0 fires the list's item click for the only
        // row.
        list.performItemClick(null, 0, 0);

        Intent open = shadowOf(history).getNextStartedActivity();
        FeedbackDetailActivity detail = Robolectric.buildActivity(FeedbackDetailActivity.class, open).setup().get();
        RecyclerView thread = detail.findViewById(R.id.recycler_view);
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> thread.getAdapter() != null && thread.getAdapter().getItemCount() == 1, 10000));
        // 0x40000000 is MeasureSpec.EXACTLY, so the list is measured and laid out at exactly
        // 1080x1920. Without this, getChildAt(0) below would find no child view.
        thread.measure(1080 | 0x40000000, 1920 | 0x40000000);
        thread.layout(0, 0, 1080, 1920);
        assertEquals("The video stops at 5 minutes", ((TextView) thread.getChildAt(0).findViewById(R.id.feedback_content)).getText().toString());
        UserTour.tap(UserTour.byText(detail.getWindow().getDecorView(), "继续反馈"));
        // The follow-up screen is built from the Intent that 继续反馈 started, so it carries the
        // thread it belongs to.
        FeedbackActivity followUp = Robolectric.buildActivity(FeedbackActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        ((EditText) followUp.findViewById(R.id.feedbackMessageEditText)).setText("It still stops after the update");
        UserTour.tap(UserTour.byText(followUp.getWindow().getDecorView(), "提交"));
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(followUp::isFinishing, 10000));
        // Index 1 is the row added after the seeded one.
        Map<String, Object> added = StandIn.data.rows("feedback").get(1);
        assertEquals("1301", added.get("questionID"));
        // A follow-up has the opener's questionID and isFirst "0".
        assertEquals("0", added.get("isFirst"));
    }

    /** Turning the phone re-creates the history screen, which lists the threads again. */
    @Test
    public void historyIsListedAfterRotation() {
        // Built with no Intent, which is enough for the list to load the uid's threads.
        ActivityController<FeedbackHistoryActivity> screen = Robolectric.buildActivity(FeedbackHistoryActivity.class).setup();
        screen.recreate();
        // The list is looked up through screen.get() inside the poll because recreate() swaps in a
        // new activity whose views replace the old ones.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> {
            ListView list = screen.get().findViewById(R.id.feedback_list);
            return list != null && list.getCount() == 1;
        }, 10000));
    }
}
