/*
 * Opens the hand-in page as the task screen does and checks that a picture alone gets submitted.
 * It sets the uid and the ModelApplication statics that the page reads for notice, course and
 * section. It hands in a gallery picture and taps send. It then waits for the page to finish and
 * looks in the call log for a submitYuren request that names the uploaded upload.png and carries
 * actTaskID=1211, the lastSection set in start.
 */
package com.obdera.school.faq.ui;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import standin.server.StandIn;

/** Handing in homework (交作业 on an activity's task): a picture alone is work enough to send. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqAskPortrait2ActivityTest {
    @Before
    public void start() {
        StandInServer.start();
        PageExtra.setUid("2001");
        ModelApplication.lastNotice = "yuren"; // as the home tile "kwhd" sets it
        ModelApplication.lastCourse = "1201";   // as ToDoActivity sets them for the task tapped
        ModelApplication.lastSection = "1211";
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void pictureAloneIsHandedIn() throws Exception {
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaqAskPortrait2Activity.class).putExtra("isImage", "1").putExtra("isVoice", "1"); // as YRTaskModuleActivity opens it
        FaqAskPortrait2Activity handIn = Robolectric.buildActivity(FaqAskPortrait2Activity.class, open).setup().get();
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notes.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        handIn.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
        handIn.findViewById(R.id.bar_right).performClick();   // 发送
        // Polls for up to 8000 ms for the page to close after the submit.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(handIn::isFinishing, 8000));
        // The actTaskID must come from ModelApplication.lastSection (1211), not from lastCourse
        // (1201).
        assertTrue(StandIn.calls().toString(), StandIn.calls().stream().anyMatch(c -> c.contains("submitYuren") && c.contains("upload.png") && c.contains("actTaskID=1211")));
    }
}
