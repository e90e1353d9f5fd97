package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import standin.server.StandIn;

/** Asking in landscape (在线问答, FaqPluger type 3): the photo button opens the picture sheet; a picked picture is sent with the question. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqAskLandscapeActivityTest {
    private FaqAskLandscapeActivity ask;

    @Before
    public void start() {
        StandInServer.start();
        // The user id is set directly, without a login.
        PageExtra.setUid("2001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a phone's storage, there to keep the photo
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaqAskLandscapeActivity.class)
                .putExtra("cName", "Basic Accounting").putExtra("siteCourseID", "301");
        ask = Robolectric.buildActivity(FaqAskLandscapeActivity.class, open).setup().get();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void photoButtonOpensThePictureSheet() {
        UserTour.tap(ask.findViewById(R.id.faq_from_photo));
        // The tap should have shown this as the newest dialog.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // The sheet's first item is the take-photo choice.
        assertEquals("拍照", ((TextView) sheet.findViewById(R.id.item_one)).getText().toString());
    }

    @Test
    public void pictureIsSentWithTheQuestion() throws Exception {
        ((EditText) ask.findViewById(R.id.faq_from_content)).setText("Why not capital?");
        // An 8x8 PNG written to the cache directory gives the page a real file to read.
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "working.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ask.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture))); // the gallery's answer
        ask.findViewById(R.id.bar_right).performClick();   // 发送
        // Finishing marks the send as done, and if the wait times out the failure message shows
        // the server's call log.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(ask::isFinishing, 10000));
        List<Map<String, Object>> faqs = StandIn.data.rows("faq");
        // The newest question is the last row of the faq table.
        String content = String.valueOf(faqs.get(faqs.size() - 1).get("content"));
        // The text must be followed by an img tag whose source names upload.png, the uploaded
        // picture's stored name rather than working.png.
        assertTrue(content, content.matches("Why not capital\\?<img .*upload\\.png.*"));
    }
}
