/*
 * Exercises SMS-code sign-in from the login screen's SMS link through to home, in two orders of
 * user actions. Each test builds the SMS screen from the intent the login screen started, types a
 * phone and asks for a code. It then waits until StandInServer has seen the GETPHONEVERIFYCODE
 * request before entering any code. The first test ticks the privacy box up front, so only the
 * code decides the outcome. The second leaves the box unticked at first, so the privacy refusal is
 * seen before the same code succeeds.
 */
package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import standin.server.StandIn;

/** SMS-code login: from the login screen, a code is sent to the phone; a wrong code is refused, the right one signs in and opens home, also when the privacy box is ticked only after a first try. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PhoneumberLoginActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void smsCodeSignsIn() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserTour.tap(login.findViewById(R.id.login_sms));
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity sms = Robolectric.buildActivity(PhoneumberLoginActivity.class, next).setup().get();
        ((EditText) sms.findViewById(R.id.ed_phone)).setText("13800000002");
        UserTour.tap(sms.findViewById(R.id.check_identifying_btn));
        // Entering a code before this request has reached the server could race the code being
        // issued, so the wait comes first and its result is asserted.
        assertTrue(StandInServer.waitForCall("GETPHONEVERIFYCODE", 10000));
        ((CheckBox) sms.findViewById(R.id.privacy_policy_check)).setChecked(true);

        ((EditText) sms.findViewById(R.id.ed_identifying)).setText("9999");
        UserTour.tap(sms.findViewById(R.id.rl_btn_login));
        // There is no waitFor here, so the refusal toast must already be shown when tap returns.
        assertEquals("验证码输入错误", ShadowToast.getTextOfLatestToast());

        ((EditText) sms.findViewById(R.id.ed_identifying)).setText("1234"); // the code the stand-in's SMS carries
        UserTour.tap(sms.findViewById(R.id.rl_btn_login));
        // peek keeps the intent queued for the getNextStartedActivity call on the next line.
        assertTrue(StandInServer.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
        // The stored uid shows which account the phone signed in as, not only that some sign-in
        // happened.
        assertEquals("2001", PageExtra.getUid());
        // The count covers the whole test: the refused 9999 and the accepted 1234 together must
        // produce exactly one THIRDPARTYLOGIN call, so a wrong code must not reach that call.
        assertEquals(1L, StandIn.calls().stream().filter(c -> c.contains("THIRDPARTYLOGIN")).count());
    }

    @Test
    public void rightCodeSignsInOnceThePrivacyBoxIsTicked() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserTour.tap(login.findViewById(R.id.login_sms));
        Intent next = shadowOf(login).getNextStartedActivity();
        Activity sms = Robolectric.buildActivity(PhoneumberLoginActivity.class, next).setup().get();
        ((EditText) sms.findViewById(R.id.ed_phone)).setText("13800000002");
        UserTour.tap(sms.findViewById(R.id.check_identifying_btn));
        assertTrue(StandInServer.waitForCall("GETPHONEVERIFYCODE", 10000));
        ((EditText) sms.findViewById(R.id.ed_identifying)).setText("1234");
        UserTour.tap(sms.findViewById(R.id.rl_btn_login)); // the privacy box not ticked yet
        // The expected text comes from the string resource, so the check follows whatever the
        // resource holds rather than a fixed phrase.
        assertEquals(sms.getString(R.string.login_privacy_policy), ShadowToast.getTextOfLatestToast());

        ((CheckBox) sms.findViewById(R.id.privacy_policy_check)).setChecked(true);
        // The code fetched before the refusal is reused, so a privacy refusal must not spend or
        // clear it.
        UserTour.tap(sms.findViewById(R.id.rl_btn_login)); // the same code, now with the box ticked
        assertTrue(StandInServer.waitFor(() -> shadowOf(sms).peekNextStartedActivity() != null, 10000));
        assertEquals(MainActivity.class.getName(), shadowOf(sms).getNextStartedActivity().getComponent().getClassName());
    }
}
