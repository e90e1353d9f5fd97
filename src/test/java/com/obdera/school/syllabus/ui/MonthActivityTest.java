package com.obdera.school.syllabus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.testing.StandInServer;
import com.obdera.school.testing.UserTour;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Calendar;

import standin.server.StandIn;

/** Timetable month: the month view of the week screen loads the term and marks the days that have lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class MonthActivityTest {
    @Before
    public void start() throws Exception {
        StandInServer.start();
        // The flag is set before initSdks is called, so the SDKs start as they would for a user
        // who has already agreed.
        com.obdera.school.phone.session.AppPreferences.getInstance().setAgreePrivacy(true); // a returning user: the app starts its SDKs (the cache among them)
        ((ModelApplication) RuntimeEnvironment.getApplication()).initSdks();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void monthMarksTheLessonDays() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MonthActivity.class).putExtra("uid", "2001").putExtra("schoolID", "10")
                .putExtra("classID", "201").putExtra("token", "").putExtra("ltime", "0");
        MonthActivity activity = Robolectric.buildActivity(MonthActivity.class, intent).setup().get();
        // Loading is asynchronous: waitFor polls SyllabusDao for up to 6000 ms until today's
        // yyyy-MM-dd text is among the open week dates. If it times out, the requests from
        // StandIn.calls() are the message.
        assertTrue(StandIn.calls().toString(), StandInServer.waitFor(() -> SyllabusDao.queryOpenWeekDates("2001").contains(java.time.LocalDate.now().toString()), 6000)); // the lessons are held today
        // Exactly twenty weeks must be stored for the user; the stored list is printed if the
        // count differs.
        assertEquals(SyllabusDao.queryWeeks("2001").toString(), 20, SyllabusDao.queryWeeks("2001").size());
        assertEquals(Calendar.getInstance().get(Calendar.YEAR) + "年", ((TextView) activity.findViewById(R.id.bar_title)).getText().toString());
        UserTour.tap(activity.findViewById(R.id.bar_left)); // 返回
        assertTrue(activity.isFinishing());
    }
}
