package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.obdera.school.R;
import com.obdera.school.phone.sence.helper.WarningDialog;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Home: after signing in, the home screen lists the server's pending item; its QR button shows the user's code; a server clock
 * far from the phone's, learnt by the splash's token refresh, brings the time warning on home. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void homeListsServedPendingItem() {
        Activity main = com.obdera.school.testing.UserTour.home("student1");
        assertTrue(StandInServer.waitFor(() -> shows(main.getWindow().getDecorView(), "Accounts quiz"), 5000));
        View little = main.findViewById(R.id.advert_little);
        assertTrue(!little.isShown() && main.findViewById(R.id.rela_advert).isShown()); // one advert at a time: the big one first
        finger(main, main.findViewById(android.R.id.content)); // the first-run guide over home: a tap closes it
        View advert = main.findViewById(R.id.advert);
        assertTrue(StandInServer.waitFor(() -> advert.getHeight() > 0, 5000));
        com.obdera.school.testing.UserTour.save("home-advert", main);
        Bitmap shot = Bitmap.createBitmap(advert.getWidth(), advert.getHeight(), Bitmap.Config.ARGB_8888);
        advert.draw(new android.graphics.Canvas(shot));
        assertEquals(0xFF, android.graphics.Color.alpha(shot.getPixel(1, 1))); // the big advert's picture is opaque: no tile shows through it
        com.obdera.school.testing.UserTour.tap(main.findViewById(R.id.iv_advert_close)); // 关闭
        assertTrue(StandInServer.waitFor(() -> little.isShown() && little.getBackground() != null && little.getWidth() > 0, 5000)); // the small advert, drawn from its icon
        com.obdera.school.testing.UserTour.save("home-advert-closed", main);
        assertEquals(48, little.getWidth()); // the icon as served, not enlarged over the grid
        android.widget.AdapterView<?> grid = grid(main.findViewById(R.id.vp_home_page));
        for (int i = 0; i < grid.getChildCount(); i++) { // every tile opens its screen by a finger on it
            finger(main, grid.getChildAt(i));
            assertTrue("tile " + i, shadowOf(main).getNextStartedActivity() != null && !main.findViewById(R.id.rela_advert).isShown());
        }
        finger(main, little);
        assertTrue(main.findViewById(R.id.rela_advert).isShown() && !little.isShown()); // reopens the advert
        StandIn.data.find("policy", "privacy").put("versionNo", "2");   // the school raises its privacy policy: home, opened again, learns it and asks anew
        Robolectric.buildActivity(MainActivity.class).setup();
        StandInServer.settle(1000);
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "已更新，请阅读并同意"));
    }

    private static Activity home(String user) {
        Activity login = LoginActivityTest.login(user, standin.server.Data.PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        while (shadowOf(main).getNextStartedActivity() != null) ;
        return main;
    }

    @Test
    public void qrButtonShowsUsersCode() throws Exception {
        Activity main = home("student1");
        main.findViewById(R.id.right_iv1).performClick();
        Activity qr = Robolectric.buildActivity(QRShowActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        Bitmap b = ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        assertEquals("2001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText());
    }

    @Test
    public void serverClockAheadWarnsOnHome() {
        StandIn.data.clockSkewMs = 10 * 60 * 1000L;
        com.obdera.school.phone.session.AppPreferences.getInstance().setPrivateKey(""); // no token yet: the splash fetches one
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(StandInServer.waitForCall("SPLASH_PRIVATE_KEY", 10000));
        while (shadowOf(splash).getNextStartedActivity() != null) ;
        home("student1");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof WarningDialog && d.isShowing()));
    }

    /** A finger's tap on the middle of v, sent to the window as the screen sends it. */
    private static void finger(Activity screen, View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        screen.getWindow().getDecorView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
        StandInServer.settle(300);
    }

    private static android.widget.AdapterView<?> grid(View v) {
        if (v instanceof android.widget.AdapterView && v.isShown()) return (android.widget.AdapterView<?>) v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            android.widget.AdapterView<?> found = grid(((ViewGroup) v).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
