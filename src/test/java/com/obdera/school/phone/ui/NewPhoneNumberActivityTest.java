/*
 * Drives the phone-binding screen end to end under Robolectric. It signs in as an account whose
 * login hands off to NewPhoneNumberActivity, builds that activity from the handed-off intent, and
 * types two numbers into it in turn. Each server-backed step is checked by waiting on a toast or a
 * started activity through StandInServer.waitFor, whose boolean result is asserted so that a
 * timeout fails the test. The final checks read both the screen the app moves to and the number
 * held in StandIn's user data.
 */
package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdera.school.R;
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

/** Bind a phone after login: an account without a phone is sent to bind one; a number in use is refused, a new one is verified by SMS, stored, and home opens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class NewPhoneNumberActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void accountWithoutPhoneBindsOne() {
        Activity login = LoginActivityTest.login("teacher2", standin.server.Data.PASSWORD);   // the account without a phone
        // getNextStartedActivity removes the intent from the queue, so it can be read only once;
        // it is then passed to buildActivity to open the binding screen.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(NewPhoneNumberActivity.class.getName(), next.getComponent().getClassName());
        Activity bind = Robolectric.buildActivity(NewPhoneNumberActivity.class, next).setup().get();
        EditText phone = bind.findViewById(R.id.check_number);

        // A number held by another account must be refused before any code is sent, and only the
        // toast text tells this refusal apart.
        phone.setText("13800000001"); // the teacher's
        bind.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(StandInServer.waitFor(() -> "手机号已被绑定".equals(ShadowToast.getTextOfLatestToast()), 10000));

        phone.setText("13900000009");
        bind.findViewById(R.id.check_identifying_btn).performClick();
        assertTrue(StandInServer.waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("验证码已经发送"), 10000));
        ((EditText) bind.findViewById(R.id.check_identifying)).setText("1234");
        UserTour.tap(bind.findViewById(R.id.check_ok_btn));
        // peek leaves the started intent queued, so the next line can still take it with
        // getNextStartedActivity.
        assertTrue(StandInServer.waitFor(() -> shadowOf(bind).peekNextStartedActivity() != null, 10000));
        assertEquals(SelectSchoolActivity.class.getName(), shadowOf(bind).getNextStartedActivity().getComponent().getClassName()); // then the teacher picks a school
        assertEquals("13900000009", StandIn.data.user("teacher2").get("mobilePhone"));
    }
}
