package com.obdera.school.phone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.CropImageActivity;
import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.PersonalInfoActivity;
import com.obdera.school.phone.ui.widget.UnbindWeixinDialog;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import standin.server.StandIn;

/**
 * Avatar and WeChat bind, as far as the stand-in sign-in service lets it: the profile's WeChat row of a bound account unbinds it on the
 * server after confirmation and then reads "未绑定" (binding goes to the WeChat service, a stand-in, and is not tested).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PersonalInfoFragmentTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void boundWeChatIsUnbound() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD); // the account bound to WeChat
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertTrue(StandInServer.waitFor(() -> row(info, "已绑定") != null, 10000));

        UserTour.tap(row(info, "已绑定"));
        UnbindWeixinDialog dialog = (UnbindWeixinDialog) ShadowDialog.getLatestDialog();
        UserTour.tap(dialog.findViewById(R.id.sure_tv)); // 解除微信绑定, drawn with its word
        assertTrue(StandInServer.waitFor(() -> row(info, "未绑定") != null, 10000));
        assertFalse(StandIn.data.user("student1").containsKey("unionID"));
    }

    /** Avatar: 头像 -> 从相册选择 -> the picked picture opens the cropper, whose crop button hands the cropped picture back; it is uploaded and kept as the avatar. */
    @Test
    public void galleryAvatarIsCropped() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertTrue(StandInServer.waitFor(() -> row(info, "头像") != null, 10000));
        while (shadowOf(info).getNextStartedActivity() != null) ; // the sign-in's home
        shadowOf(info.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE"); // as the user allows it
        UserTour.tap(row(info, "头像"));
        View gallery = UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        UserTour.tap((View) gallery.getParent());
        Intent picked = new Intent().putExtra("data", Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888));
        shadowOf(info).receiveResult(shadowOf(info).getNextStartedActivity(), Activity.RESULT_OK, picked); // the gallery answers
        CropImageActivity crop = UserTour.next(info);
        UserTour.tap(crop.findViewById(R.id.btn_crop));
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertNotNull(shadowOf(crop).getResultIntent().getParcelableExtra("extra-data"));
        shadowOf(info).receiveResult(crop.getIntent(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> String.valueOf(StandIn.data.user("student1").get("iconUrl")).endsWith("/files/upload.png"), 10000)); // the cropped picture is uploaded and kept as the avatar
        assertTrue(StandInServer.waitFor(() -> "头像上传成功".equals(ShadowToast.getTextOfLatestToast()), 5000)); // the spinner goes and the avatar is replaced
    }

    /** Region: the picker lists the server's provinces and cities, and the choice is saved. */
    @Test
    public void regionIsPickedFromTheServersAreas() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Activity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        assertTrue(StandInServer.waitFor(() -> row(info, "所在地") != null, 10000));
        row(info, "所在地").performClick();
        assertTrue(StandInServer.waitFor(() -> com.obdera.school.phone.util.ProvinceDataUtil.provinces != null, 8000));
        UserTour.tap(UserTour.byText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Haidian"));   // the first province's second city, drawn in its wheel
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> "1102".equals(StandIn.data.user("student1").get("city")), 8000));
        assertEquals("11", StandIn.data.user("student1").get("province"));
    }

    /** The clickable row showing the text, or null. */
    private static View row(Activity a, String text) {
        ArrayList<View> out = new ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        if (out.isEmpty() || !out.get(0).isShown()) return null;
        View v = out.get(0);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        return v;
    }
}
