/*
 * Covers both routes into SelectSchoolActivity: straight after sign-in for a teacher account, and
 * later from personal info's switch-school row. In both routes the list fills from the server, so
 * the test waits for its two rows before tapping one by name. It then confirms the choice in the
 * dialog that follows. The first test checks the choice on the server record and in PageExtra. The
 * second checks that the already-open home screen shows the new name without being rebuilt.
 */
package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** Choose school: a teacher picks a school from the served list; it is saved and home opens, or home's header takes its name. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class SelectSchoolActivityTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void pickedSchoolIsSavedThenHome() {
        // For teacher1 the sign-in's first started activity must be the school picker rather than
        // home; the assertion on the next line enforces this.
        Intent picker = shadowOf(LoginActivityTest.login("teacher1", standin.server.Data.PASSWORD)).getNextStartedActivity(); // a school's teacher picks a school
        assertEquals(SelectSchoolActivity.class.getName(), picker.getComponent().getClassName());
        SelectSchoolActivity a = Robolectric.buildActivity(SelectSchoolActivity.class, picker).setup().get();
        ListView list = a.findViewById(R.id.lv_select_school);
        // Tapping by name needs the adapter present and filled, so the wait is for both rows and
        // not just for an adapter.
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        UserTour.tapRow(list, "Hillside Business School");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        // These two waits are not asserted, so a timeout here does not fail the test by itself;
        // the assertions that follow are what catch a missing save or a missing home screen.
        StandInServer.waitForCall("SAVETEALOGINSCHOOL", 10000);
        StandInServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // 11 appears in both places, showing the pick reached the server record and the app's own
        // PageExtra.
        assertEquals("11", StandIn.data.user("teacher1").get("schoolID"));
        assertEquals("11", PageExtra.getSchoolId());
    }

    /** From personal info (切换学校) the picked school's name reaches the home header at once. */
    @Test
    public void homeHeaderTakesTheSchoolPickedInPersonalInfo() {
        // Signing in again here means the starting account does not depend on which test ran
        // before.
        LoginActivityTest.login("teacher1", standin.server.Data.PASSWORD); // signed in as the teacher, whatever an earlier test left
        MainActivity home = UserTour.home("teacher1");
        UserTour.tap(home.findViewById(R.id.image_circle));
        Activity personal = UserTour.next(home);
        UserTour.tap(personal.findViewById(R.id.real_info));
        Activity info = UserTour.next(personal);
        View row = UserTour.byText(info.getWindow().getDecorView(), "切换学校");
        while (!row.hasOnClickListeners()) row = (View) row.getParent();
        UserTour.tap(row);
        ListView list = UserTour.next(info).findViewById(R.id.lv_select_school);
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        UserTour.tapRow(list, "Hillside Business School");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        // home is the instance built before the switch, so this passes only if that screen updates
        // its header while still open.
        assertTrue(StandInServer.waitFor(() -> UserTour.byText(home.getWindow().getDecorView(), "Hillside Business School") != null, 10000));
    }
}
