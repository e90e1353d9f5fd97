package com.obdera.school.education.view.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A student's attendance: the leave view opens the leave request.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class StudentAttendanceActivityTest {
    @Before
    public void setUp() {
        StandInServer.start();
        // The role and uid are set before buildActivity, so they are in place when the activity's
        // setup runs.
        PageExtra.setIsTeacher(false);
        PageExtra.setUid("2001");
    }

    @After
    public void tearDown() {
        StandInServer.stop();
    }

    @Test
    public void leaveOpensTheLeaveRequest() {
        StudentAttendanceActivity attendance = Robolectric.buildActivity(StudentAttendanceActivity.class).setup().get();
        // performClick fires the view's listener even when the view has no size.
        attendance.findViewById(R.id.tv_student_leave).performClick();   // 0 px in the bare layout
        // UserTour.next gives the activity that attendance started, whose title bar is then read.
        WoYaoQingJiaActivity ask = UserTour.next(attendance);
        assertEquals("我要请假", ((TextView) ask.findViewById(R.id.titlebarTextView)).getText().toString());
    }
}
