package com.obdera.school.phone.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;

/** Home (A8): after signing in, the home screen lists the server's pending item. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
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
        Activity login = LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        Activity main = Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();
        StandInServer.waitForCall("getPendItems", 10000);
        assertTrue(StandInServer.waitFor(() -> shows(main.getWindow().getDecorView(), "Accounts quiz"), 5000));
    }

    static boolean shows(View v, String text) {
        if (!v.isShown()) return false;
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        return false;
    }
}
