package com.obdera.school.faq.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.UserTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Asking in landscape (在线问答, FaqPluger type 3): the photo button opens the picture sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class FaqAskLandscapeActivityTest {
    @Test
    public void photoButtonOpensThePictureSheet() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);   // a phone's storage, there to keep the photo
        Intent open = new Intent(RuntimeEnvironment.getApplication(), FaqAskLandscapeActivity.class)
                .putExtra("cName", "Basic Accounting").putExtra("siteCourseID", "301");
        FaqAskLandscapeActivity ask = Robolectric.buildActivity(FaqAskLandscapeActivity.class, open).setup().get();
        UserTour.tap(ask.findViewById(R.id.faq_from_photo));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        assertEquals("拍照", ((TextView) sheet.findViewById(R.id.item_one)).getText().toString());
    }
}
