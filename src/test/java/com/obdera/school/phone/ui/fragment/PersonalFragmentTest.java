/*
 * Follows one long path through the personal centre: sign in, open PersonalActivity, then go
 * through settings, message settings, about and the privacy page, and finally log out. Rows are
 * found by their visible text, and then by climbing to the nearest ancestor with a click listener.
 * Each next screen is built from the intent the previous one started. The logout at the end goes
 * through PersonalFragment's own layout and the confirmation dialog, and is checked by both the
 * session flag and the started login screen.
 */
package com.obdera.school.phone.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CheckBox;

import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.AboutActivity;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.PersonalActivity;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.SettingMainActivity;
import com.obdera.school.phone.ui.SettingMessageActivity;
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

/** Personal centre: the settings row opens settings, hidden features off, whose push settings switch quiet hours and whose about row opens; log out ends the session and returns to login. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class PersonalFragmentTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void settingsThenLogout() {
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        FragmentActivity personal = Robolectric.buildActivity(PersonalActivity.class).setup().get();
        // settle lets the fragment's load finish before it is read and clicked.
        StandInServer.settle(500);
        PersonalFragment f = (PersonalFragment) personal.getSupportFragmentManager().getFragments().get(0);

        View settings = null;
        // findViewsWithText matches any view whose text contains the word, ignoring case, so the
        // loop keeps only exact matches. When several match, the last one in tree order wins.
        for (View v : textViews(personal, "设置")) if ("设置".equals(((android.widget.TextView) v).getText().toString())) settings = v;
        while (!settings.hasOnClickListeners()) settings = (View) settings.getParent();
        settings.performClick();
        Intent next = shadowOf(personal).getNextStartedActivity();
        assertEquals(SettingMainActivity.class.getName(), next.getComponent().getClassName());
        SettingMainActivity setting = Robolectric.buildActivity(SettingMainActivity.class, next).setup().get();
        StandInServer.settle(300);
        // An empty result means no view on the settings screen contains that word.
        assertTrue(textViews(setting, "隐藏").isEmpty()); // hidden features are off on a fresh install
        UserTour.tap((View) UserTour.byText(setting.getWindow().getDecorView(), "消息设置").getParent());
        CheckBox quiet = UserTour.<SettingMessageActivity>next(setting).findViewById(R.id.disturbType);
        // The check box is flipped from whatever state it had, so the assertion holds whichever
        // value an earlier run left stored.
        boolean wasQuiet = quiet.isChecked();
        UserTour.tap(quiet);
        // Reading the preference right after the tap shows that the switch writes its state at
        // once.
        assertEquals(!wasQuiet, AppPreferences.getInstance().isReadDisturbCheck());
        UserTour.tap((View) textViews(setting, "关于我们").get(0).getParent());
        // getNextStartedActivity consumes the about intent, so only one screen may have been
        // started from settings since the last read.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, shadowOf(setting).getNextStartedActivity()).setup().get(); // reads its "title"
        UserTour.tap(about.findViewById(R.id.tv_privacy_policy));
        Activity legal = UserTour.next(about); // the privacy page, its bar above it
        UserTour.tap(legal.findViewById(R.id.bar_left));
        assertTrue(legal.isFinishing());
        // The back control is found by its word, so this also checks that the word is drawn.
        UserTour.tap(UserTour.byText(setting.getWindow().getDecorView(), "返回")); // the back control has its word
        assertTrue(setting.isFinishing());

        // The click goes to the fragment's own field; the confirmation dialog that follows must be
        // a ConfirmDialog2 for the cast on the next line.
        f.logoutLayout.performClick();
        ((ConfirmDialog2) ShadowDialog.getLatestDialog()).getViews().confirmButton.performClick();
        // The flag and the started login screen are both checked, so clearing the session without
        // leaving, or leaving without clearing, fails.
        assertFalse(PageExtra.isLogin());
        assertEquals(LoginActivity.class.getName(), shadowOf(personal).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * The search flag matches views by their displayed text; the list is empty when nothing
     * matches, which the settings check relies on.
     */
    private static java.util.ArrayList<View> textViews(Activity a, String text) {
        java.util.ArrayList<View> out = new java.util.ArrayList<>();
        a.getWindow().getDecorView().findViewsWithText(out, text, View.FIND_VIEWS_WITH_TEXT);
        return out;
    }
}
