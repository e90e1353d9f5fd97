package com.obdera.school.phone.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obdera.school.phone.ui.LoginActivityTest;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Map;

import standin.server.StandIn;

/**
 * Automatic attendance, with the background timetable sync after login: the service started at launch hears the login,
 * checks the school network and signs the student into the lesson running now, taken from the timetable stored after login (at the
 * latest on its 5-minute round).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class AutoSignInServiceTest {
    @Before
    public void setUp() {
        LoginActivityTest.begin();
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void studentSignedIntoRunningLesson() {
        Robolectric.buildService(AutoSignInService.class).create().startCommand(0, 1);
        LoginActivityTest.login("student1", standin.server.Data.PASSWORD);
        assertTrue(StandInServer.waitForCall("SYLLABUS_TIME_SUBJECT", 10000));
        StandInServer.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
        assertTrue(StandInServer.waitFor(() -> StandIn.data.rows("classsign", Map.of("syllabusID", "401")).stream() // lesson 401 runs now
                .anyMatch(r -> "401".equals(r.get("syllabusID")) && "2001".equals(String.valueOf(r.get("userID")))), 10000));
        StandInServer.settle(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5)); // the next round signs no second time
        StandInServer.settle(1000);
        assertEquals(1, StandIn.data.rows("classsign", Map.of("userID", "2001", "syllabusID", "401")).size());
    }
}
