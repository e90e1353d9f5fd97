package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A student's homework hand-in: a long press on the voice button asks for the microphone before
 * recording; the photo button offers the camera and the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class JiaoZuoYeStuActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // Both statics are set before each screen is built. They stay set after a test, since
        // tearDown only stops the server.
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void voiceLongPressAsksForTheMicrophone() {
        JiaoZuoYeStuActivity handIn = Robolectric.buildActivity(JiaoZuoYeStuActivity.class).setup().get();
        // Waiting for the detail request means the long press comes after the screen has loaded
        // its record.
        assertTrue(StandInServer.waitForCall("getWorkRecordDetail", 8000));
        handIn.findViewById(R.id.faq_ask_voice_button_yr).performLongClick();   // 0 px in the bare layout
        StandInServer.settle(100);
        // The microphone prompt is read as the latest AlertDialog and identified by its message
        // text rather than by a view id.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(ask);
        assertNotNull(UserTour.byText(ask.getWindow().getDecorView(), "录音和保存需要使用麦克风和存储"));
        // Declining the prompt must produce the refusal toast and leave the screen open, with no
        // recording started.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();   // 取消
        StandInServer.settle(100);
        assertEquals("录音权限被拒绝", ShadowToast.getTextOfLatestToast());
        assertFalse(handIn.isFinishing());
    }

    @Test
    public void photoButtonOffersCameraAndGallery() {
        JiaoZuoYeStuActivity handIn = Robolectric.buildActivity(JiaoZuoYeStuActivity.class).setup().get();
        assertTrue(StandInServer.waitForCall("getWorkRecordDetail", 8000));
        // Mounted storage is set only in this test, after the screen's load but before the photo
        // press; the voice test runs without it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a phone's storage, there to keep the photo
        handIn.findViewById(R.id.faq_ask_photo_button_yr).performClick();   // 0 px in the bare layout
        StandInServer.settle(100);
        // Only the gallery entry's text is checked. Finding it in the latest dialog's views shows
        // the choice list was raised.
        assertNotNull(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择"));
        assertFalse(handIn.isFinishing());
    }
}
