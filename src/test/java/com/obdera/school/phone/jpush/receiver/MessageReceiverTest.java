/*
 * A Robolectric test sends three pushes through the Push helper and checks what the receiver
 * leaves behind. Each extra is JSON whose data field is itself a JSON string, which is why it is
 * escaped twice. The notice is checked by a count on the provider's notice table, the opened
 * notification by draining the application's started intents, and the urge by a query on its
 * courseware ids and text.
 */
package com.obdera.school.phone.jpush.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.net.Uri;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.ts.activity.MessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.server.Push;

/** Push: a class notice received is stored as a scene record; opening its notification opens the messages screen; a teacher's urge is stored with its courseware. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MessageReceiverTest {

    @Test
    public void noticeIsStoredAndOpensMessages() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String extra = "{\"action\":\"command_action_notice\",\"data\":\"{\\\"noticeID\\\":\\\"71\\\"}\"}";
        // Only the send with true as its last argument is followed by a check for the messages
        // screen.
        Push.send(app, "m1", "Exam moved to Friday", extra, false);
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.obdera.school.SenceProvider/notice"), null, null, null, null)) {
            assertEquals(1, c.getCount());
        }
        Push.send(app, "m2", "Exam moved to Friday", extra, true);
        String opened = "";
        // Every started intent is drained and its class name collected, since the messages screen
        // need not be the first one started.
        for (android.content.Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) opened += i.getComponent().getClassName() + " ";
        assertTrue(opened, opened.contains(MessageActivity.class.getName()));

        Push.send(app, "m3", "Please finish the video", "{\"action\":\"command_action_urge\",\"data\":\"{\\\"CwareID\\\":\\\"311\\\",\\\"CwID\\\":\\\"321\\\"}\"}", false);
        // The selection matches both ids and the content together, so a count of 1 shows one urge
        // row holds all three.
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.obdera.school.SenceProvider/urge"), null, "CwareID=? and CwID=? and content=?",
                new String[]{"311", "321", "Please finish the video"}, null)) {
            assertEquals(1, c.getCount());
        }
    }
}
