package com.obdera.school.phone.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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

/** Choose school (A7): a teacher picks a school from the served list; it is saved and home opens. */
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
        LoginActivityTest.login("teacher1", standin.server.Data.PASSWORD);
        SelectSchoolActivity a = Robolectric.buildActivity(SelectSchoolActivity.class, new Intent().putExtra("from", "login")).setup().get();
        ListView list = a.findViewById(R.id.lv_select_school);
        StandInServer.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 10000);
        UserTour.tapRow(list, "Hillside Business School");
        UserTour.tap(ShadowDialog.getLatestDialog().findViewById(R.id.sure_tv));
        StandInServer.waitForCall("SAVETEALOGINSCHOOL", 10000);
        StandInServer.waitFor(() -> shadowOf(a).peekNextStartedActivity() != null, 5000);
        assertEquals(MainActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals("11", StandIn.data.user("teacher1").get("schoolID"));
        assertEquals("11", PageExtra.getSchoolId());
    }
}
