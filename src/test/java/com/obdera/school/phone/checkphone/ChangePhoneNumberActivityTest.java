package com.obdera.school.phone.checkphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.obdera.school.R;
import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.PhoneNumberActivity;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Change phone: the old number must be the account's; the new one is verified by SMS and stored on the server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ChangePhoneNumberActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void oldNumberCheckedNewNumberStored() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Activity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        EditText old = change.findViewById(R.id.change_older_number);
        old.setText("13800000009");
        // Calling the listener with hasFocus false acts as leaving the field, which is when the
        // old number is checked.
        old.getOnFocusChangeListener().onFocusChange(old, false);
        // 13800000009 is not the account's number, so the button must not be clickable.
        assertFalse(change.findViewById(R.id.change_ok_btn).isClickable());
        old.setText("13800000002");
        old.getOnFocusChangeListener().onFocusChange(old, false);
        ((EditText) change.findViewById(R.id.change_new_number)).setText("13900000008");
        UserTour.tap(change.findViewById(R.id.change_ok_btn));

        // The FORM_TAG extra marks the verify screen's intent as coming from the number change.
        Intent next = shadowOf(change).getNextStartedActivity();
        assertEquals("change_number", next.getStringExtra("FORM_TAG"));
        Activity verify = Robolectric.buildActivity(PhoneNumberActivity.class, next).setup().get();
        UserTour.tap(verify.findViewById(R.id.check_identifying_btn));
        // Waits up to 10 s for the code to be sent before typing it, so the entry follows the
        // send.
        assertTrue(StandInServer.waitForCall("send_note_verify_code", 10000));
        ((EditText) verify.findViewById(R.id.check_identifying)).setText("1234");
        UserTour.tap(verify.findViewById(R.id.check_ok_btn));
        assertTrue(StandInServer.waitFor(() -> "13900000008".equals(StandIn.data.user("student1").get("mobilePhone")), 10000));
    }

    @Test
    public void oldNumberCheckedWithoutLeavingItsField() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        // The loop after this drains the intents queued by the login, so the final null check sees
        // only what the OK tap starts.
        Activity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        while (shadowOf(change).getNextStartedActivity() != null) ; // the sign-in's home
        ((EditText) change.findViewById(R.id.change_new_number)).setText("13900000008");
        UserTour.tap(change.findViewById(R.id.change_ok_btn));
        // The old number was never checked, because no focus event fired, so the tap starts
        // nothing.
        assertNull(shadowOf(change).getNextStartedActivity());
    }
}
