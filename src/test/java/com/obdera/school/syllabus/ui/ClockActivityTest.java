package com.obdera.school.syllabus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.testing.UserTour;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

/** Lesson reminder (E7): saving a reminder from the lesson detail sets an alarm, and the alarm posts a notification on the lesson's day only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ClockActivityTest {
    @Test
    public void savedReminderFiresANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppPreferences.getInstance().setAgreePrivacy(true);
        ((ModelApplication) app).initSdks();
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        Intent intent = new Intent(app, ClockActivity.class).putExtra("uid", "2001").putExtra("flag", 1).putExtra("startTime", "08:00")
                .putExtra("lessonDate", today).putExtra("roomName", "Room 101").putExtra("schoolCourseName", "Basic Accounting")
                .putExtra("teachName", "Wang Lin");
        ClockActivity clock = Robolectric.buildActivity(ClockActivity.class, intent).setup().get();
        UserTour.tap(clock.findViewById(R.id.bar_right)); // 保存

        Intent service = shadowOf(clock).getNextStartedService();
        assertEquals(ColockSystemService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(ColockSystemService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);

        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        boolean shown = false;
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            shown |= "Basic Accounting 08:00 Room 101".equals(String.valueOf(shadowOf(n).getContentTitle()));
        }
        assertTrue(shown);

        // a past lesson's reminder: its alarm repeats daily, but no day after its lesson shows it
        UserTour.tap(Robolectric.buildActivity(ClockActivity.class, new Intent(intent).putExtra("lessonDate", "2026-01-05")
                .putExtra("schoolCourseName", "Economic Law")).setup().get().findViewById(R.id.bar_right));
        Robolectric.buildService(ColockSystemService.class, service).create().startCommand(0, 2);
        for (ShadowAlarmManager.ScheduledAlarm each : alarms.getScheduledAlarms()) each.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            assertFalse(String.valueOf(shadowOf(n).getContentTitle()).startsWith("Economic Law"));
        }
    }
}
