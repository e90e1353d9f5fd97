/*
 * Opens PersonalModifyActivity directly with the extras a profile row would send, a page tag and a
 * PersonalInfoFragment.ModifyInfo, instead of tapping through the profile. Each test edits the
 * fragment's fields, submits, waits for the named server call and then waits for the activity to
 * finish. The nickname case checks the stored value and a RESULT_OK result. The password case also
 * checks that the session ended and that login was started with the logout marker.
 */
package com.obdera.school.phone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.PersonalModifyActivity;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.StandIn;

/** Profile edits from PersonalInfoFragment's rows: nickname reaches the server; a password change logs out to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ModifyFragmentTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
        // Every test starts signed in as student1, so the edits below apply to that account's
        // record.
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    /**
     * The ModifyInfo constructor takes value before index, the reverse of this helper's
     * parameters.
     */
    private static PersonalModifyActivity open(int type, int index, String value) {
        Intent i = new Intent().putExtra("page", "personal").putExtra("modify_info", new PersonalInfoFragment.ModifyInfo(type, value, index));
        return Robolectric.buildActivity(PersonalModifyActivity.class, i).setup().get();
    }

    private static ModifyFragment fragment(PersonalModifyActivity a) {
        // The first attached fragment is cast to ModifyFragment, so the activity must add that
        // fragment before any other.
        return (ModifyFragment) a.getSupportFragmentManager().getFragments().get(0);
    }

    @Test
    public void nicknameIsSaved() {
        // With these arguments the fragment must show inputField, which the test types into; the
        // right bar text acts as save.
        PersonalModifyActivity a = open(48, 0, "Zhao Min");
        fragment(a).inputField.setText("Minnie");
        a.getRightText().performClick();
        StandInServer.waitForCall("MODIFY_USER_DATA", 10000);
        assertTrue(StandInServer.waitFor(a::isFinishing, 5000));
        assertEquals("Minnie", StandIn.data.user("student1").get("nickName"));
        // RESULT_OK is the result the calling screen would receive on the successful save.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void passwordChangeLogsOut() {
        // With these arguments the fragment must show listHolder with at least two items and a
        // submit button; both items get the same value.
        PersonalModifyActivity a = open(17, 5, "password");
        ModifyFragment f = fragment(a);
        f.listHolder.getItem(0).editText.setText("abcdef");
        f.listHolder.getItem(1).editText.setText("abcdef");
        f.listHolder.getSubmitButton().performClick();
        StandInServer.waitForCall("MODIFY_USER_PASSWORD", 10000);
        assertTrue(StandInServer.waitFor(a::isFinishing, 5000));
        assertEquals("abcdef", StandIn.data.user("student1").get("password"));
        // The password change ends the local session as well as finishing the screen.
        assertFalse(PageExtra.isLogin());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // The extra's value is its own key, so login can tell a logout start from other starts by
        // this string.
        assertEquals("EXTRA_LOGOUT", next.getStringExtra("EXTRA_LOGOUT"));
    }
}
