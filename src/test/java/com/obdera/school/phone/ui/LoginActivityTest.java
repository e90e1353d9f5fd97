package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.PasswordErrorDialog;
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

import standin.server.StandIn;

/** Password login against the server stand-in: a good password opens home, a wrong one shows the error dialog, whose 确定 closes it; offline, the account stored by an earlier sign-in signs in locally. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class LoginActivityTest {

    @Before
    public void setUp() {
        begin();
    }

    /** Starts the server stand-in and the consented application's services (as after the splash). */
    public static void begin() {
        StandInServer.start();
        // Consent is stored before initSdks runs, matching the order the app has after the splash.
        AppPreferences.getInstance().setAgreePrivacy(true);
        ModelApplication.getInstance().initSdks();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /** Types the account and password, ticks the privacy box, submits, and waits for the answer. */
    public static Activity login(String user, String password) {
        // Each call builds a new LoginActivity, so a test that logs in twice gets two separate
        // screens.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.user_editText)).setText(user);
        ((EditText) login.findViewById(R.id.psw_editText)).setText(password);
        ((CheckBox) login.findViewById(R.id.check_privacy_policy)).setChecked(true);
        login.findViewById(R.id.login_btn_submit).performClick();
        // Both wait results are ignored and callers check the outcome; offline no USER_LOGIN call
        // is made, so this wait simply runs out its 15 s.
        StandInServer.waitForCall("USER_LOGIN", 15000);
        // peekNextStartedActivity leaves the intent queued for the caller to take.
        StandInServer.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowDialog.getLatestDialog() instanceof PasswordErrorDialog, 10000);
        return login;
    }

    @Test
    public void goodPasswordOpensHome() {
        Activity login = login("student1", standin.server.Data.PASSWORD);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertEquals("standin-session", AppPreferences.getInstance().getRawString("cookie")); // the session the later requests send back
    }

    @Test
    public void offlineSignInUsesStoredAccount() {
        // The first, online login stores the account; its home intent is taken off the queue so
        // the later null check sees only new starts.
        shadowOf(login("student1", standin.server.Data.PASSWORD)).getNextStartedActivity();
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // 654321 is not the account's password, so offline it must be refused locally.
        Activity wrong = login("student1", "654321");
        assertNull(shadowOf(wrong).getNextStartedActivity());
        Activity offline = login("student1", standin.server.Data.PASSWORD);
        assertEquals(MainActivity.class.getName(), shadowOf(offline).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1L, StandIn.calls().stream().filter(c -> c.contains("USER_LOGIN")).count());
    }

    @Test
    public void accountOnTooManyDevicesChoosesOneToUnbind() {
        Intent next = shadowOf(login("teacher3", standin.server.Data.PASSWORD)).getNextStartedActivity();
        assertEquals(LogoutDeviceActivity.class.getName(), next.getComponent().getClassName());
        Activity devices = Robolectric.buildActivity(LogoutDeviceActivity.class, next).setup().get();
        // Waits until the device list has filled the first option's text.
        assertTrue(StandInServer.waitFor(() -> "Chen's tablet".contentEquals(((TextView) devices.findViewById(R.id.rb_selected_1)).getText()), 5000));
        UserTour.tap(devices.findViewById(R.id.rb_selected_1));
        UserTour.tap((View) UserTour.byText(devices.getWindow().getDecorView(), "下一步").getParent());   // the next button, drawn with its word
        assertEquals(LogoutDeviceVerifyActivity.class.getName(), shadowOf(devices).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void verifiedCodeUnbindsTheChosenDevice() {
        // Goes the same way as the previous test up to the verify screen, built from the intent
        // the next button started.
        Activity devices = Robolectric.buildActivity(LogoutDeviceActivity.class, shadowOf(login("teacher3", standin.server.Data.PASSWORD)).getNextStartedActivity()).setup().get();
        assertTrue(StandInServer.waitFor(() -> "Chen's tablet".contentEquals(((TextView) devices.findViewById(R.id.rb_selected_1)).getText()), 5000));
        UserTour.tap(devices.findViewById(R.id.rb_selected_1));
        UserTour.tap((View) UserTour.byText(devices.getWindow().getDecorView(), "下一步").getParent());
        Activity verify = Robolectric.buildActivity(LogoutDeviceVerifyActivity.class, shadowOf(devices).getNextStartedActivity()).setup().get();
        UserTour.tap(verify.findViewById(R.id.tv_send_code));
        assertTrue(StandInServer.waitForCall("USER_CHECK_USERNAMEANDPHONE", 10000));
        StandInServer.settle(200);
        ((EditText) verify.findViewById(R.id.et_code)).setText("1234");
        UserTour.tap(verify.findViewById(R.id.tv_unbind));
        assertTrue(StandInServer.waitFor(() -> shadowOf(verify).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(verify).getNextStartedActivity().getComponent().getClassName());
        // Device 1501 is the one behind the first option chosen above.
        assertTrue(StandIn.data.rows("device").stream().noneMatch(d -> "1501".equals(d.get("id")))); // the chosen device is gone
    }

    @Test
    public void wrongPasswordShowsErrorAndStays() {
        Activity login = login("student1", "654321");
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof PasswordErrorDialog && d.isShowing());
        // Any non-empty title passes; the message itself is not fixed.
        assertTrue(((TextView) d.findViewById(R.id.title)).getText().length() > 0);
        // The wrong password starts no activity, so the user stays on the login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("确定", ((TextView) d.findViewById(R.id.sure_tv)).getText().toString());
        UserTour.tap(d.findViewById(R.id.sure_tv)); // drawn with its word, it closes the dialog
        assertFalse(d.isShowing());
    }
}
