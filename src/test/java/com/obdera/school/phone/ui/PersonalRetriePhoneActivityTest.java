/*
 * Walks the forgotten-password flow through three activities, building each one from the intent
 * its predecessor started. The SMS screen is reached from the login screen's link, and the reset
 * screen from the SMS screen's next button. The reset screen's fields are found by walking its
 * view tree with collect rather than by id. A mismatched confirmation is tried first and must be
 * refused by toast before the matching pair is sent. The test ends by reading the stored password
 * from StandIn's user data.
 */
package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

import java.util.ArrayList;
import java.util.List;

import standin.server.StandIn;

/** Forgotten password: login -> SMS check of the phone -> new password twice -> back to login; the server keeps the new password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PersonalRetriePhoneActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void smsCheckedPhoneResetsPassword() {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        UserTour.tap(login.findViewById(R.id.login_retrePsw));
        Activity check = Robolectric.buildActivity(PersonalRetriePhoneActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        ((EditText) check.findViewById(R.id.re_phone)).setText("13800000003");
        UserTour.tap(check.findViewById(R.id.re_identifying_btn)); // 获取验证码
        // The code is typed only after the server has seen the check request, so the code screen's
        // next step runs against a request already made.
        assertTrue(StandInServer.waitForCall("USER_CHECK_USERNAMEANDPHONE", 10000));
        ((EditText) check.findViewById(R.id.re_identifying)).setText("1234");
        UserTour.tap(check.findViewById(R.id.re_okbtn)); // 下一步

        Intent next = shadowOf(check).getNextStartedActivity();
        assertEquals(PersonalPswActivity.class.getName(), next.getComponent().getClassName());
        Activity reset = Robolectric.buildActivity(PersonalPswActivity.class, next).setup().get();
        List<View> edits = new ArrayList<>(), buttons = new ArrayList<>();
        // Fields are taken by position because this screen is not looked up by ids: edits.get(0)
        // is the new password and edits.get(1) its confirmation, in layout order.
        collect(reset.getWindow().getDecorView(), edits, buttons);
        ((EditText) edits.get(0)).setText("654321");
        ((EditText) edits.get(1)).setText("654322");
        // The last Button in tree order is taken as the submit control, so the test depends on no
        // other Button coming after it in the layout.
        buttons.get(buttons.size() - 1).performClick();
        // The toast is read directly rather than waited for, so settle gives the click's work time
        // to finish first.
        StandInServer.settle(100);
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast()); // a mismatched confirm is told in words
        ((EditText) edits.get(1)).setText("654321");
        buttons.get(buttons.size() - 1).performClick();
        assertTrue(StandInServer.waitFor(() -> shadowOf(reset).peekNextStartedActivity() != null, 10000));
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());
        // Reading student2's record shows that the phone typed earlier belongs to that account,
        // and that the matching pair, not the first mismatched value, was stored.
        assertEquals("654321", StandIn.data.user("student2").get("password"));
    }

    /**
     * Depth-first, parent before children, so both lists hold views in layout order. The two type
     * checks exclude each other, so an EditText lands only in edits.
     */
    private static void collect(View v, List<View> edits, List<View> buttons) {
        if (v instanceof EditText) edits.add(v);
        else if (v instanceof Button) buttons.add(v);
        // Any ViewGroup is descended into whether or not it matched, so controls nested at any
        // depth are found.
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), edits, buttons);
    }
}
