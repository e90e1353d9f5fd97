/*
 * Drives a teacher from home through the lesson list, the lesson screen and the reminder screen,
 * then checks three things: saving starts ColockSystemService, the service schedules a
 * PROCESS_ALARM alarm, and firing that alarm posts a notification titled with the lesson's name,
 * times and room. A second reminder, for a lesson whose day is past, is saved from a copy of the
 * reminder screen's intent. Every alarm is then fired, and no notification may carry that course's
 * name. StandInServer is started before the test and stopped after it, so each screen's requests
 * get answers.
 */
package com.obdera.school.syllabus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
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
import org.robolectric.shadows.ShadowAlarmManager;

/** Lesson reminder: from home, the lesson list's alarm opens the lesson, whose 添加提醒 opens the reminder; saving it sets an alarm, and the alarm posts a notification on the lesson's day only. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ModelApplication.class)
public class ClockActivityTest {
    @Before
    public void start() {
        StandInServer.start();
    }

    @After
    public void stop() {
        StandInServer.stop();
    }

    @Test
    public void savedReminderFiresANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity home = UserTour.home("teacher1");
        UserTour.tapRow(home.getWindow().getDecorView(), "上课");
        Activity lessons = UserTour.next(home);
        // The lesson list loads asynchronously, so waitFor polls for up to 5000 ms until the row's
        // text appears; without it the lookup on the next line could return null.
        StandInServer.waitFor(() -> UserTour.byText(lessons.getWindow().getDecorView(), "Economic Law") != null, 5000);
        // The row is the text view's parent, so the alarm icon is looked up inside that lesson's
        // row and not anywhere in the list.
        View row = (View) UserTour.byText(lessons.getWindow().getDecorView(), "Economic Law").getParent(); // the lesson to come shows its alarm
        UserTour.tap(row.findViewById(R.id.item_image_alarm_clock_reminding));
        CourseActivity course = UserTour.next(lessons);
        UserTour.tap(course.findViewById(R.id.clockButton)); // 添加提醒
        ClockActivity clock = UserTour.next(course);
        UserTour.tap(clock.findViewById(R.id.bar_right)); // 保存

        // Started services are taken one at a time until the reminder's ColockSystemService intent
        // is reached; if none matches, the loop ends on null and the assertion below fails.
        Intent service;
        do service = shadowOf(clock).getNextStartedService(); // after the sign-in's own services
        while (service != null && !ColockSystemService.class.getName().equals(service.getComponent().getClassName()));
        assertNotNull(service);
        // Robolectric does not run a started service by itself, so the recorded intent is handed
        // to a built service, and startCommand runs it with start id 1.
        Robolectric.buildService(ColockSystemService.class, service).create().startCommand(0, 1);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // Other alarms may be scheduled alongside, so the alarm is picked by the PROCESS_ALARM
        // action saved in its PendingIntent.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().stream()
                .filter(a -> "com.obdera.school.syllabus.service.action.PROCESS_ALARM".equals(shadowOf(a.operation).getSavedIntent().getAction())).findFirst().orElse(null);
        assertNotNull(alarm);

        // Sending the PendingIntent delivers the alarm; idling the main looper then runs the work
        // it posted before the notifications are read.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Titles are joined with ';' so the regex can find the lesson's among them, for example
        // 'Economic Law 08:00-09:40 Room 101;'; the joined string is also the failure message.
        String titles = "";
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) titles += shadowOf(n).getContentTitle() + ";";
        assertTrue(titles, titles.matches("(?s).*Economic Law \\d\\d:\\d\\d-\\d\\d:\\d\\d Room 101;.*")); // the lesson to come, at its times

        // a past lesson's reminder: its alarm repeats daily, but no day after its lesson shows it
        UserTour.tap(Robolectric.buildActivity(ClockActivity.class, new Intent(clock.getIntent()).putExtra("lessonDate", "2026-01-05")
                .putExtra("schoolCourseName", "Old Law")).setup().get().findViewById(R.id.bar_right));
        // The same service intent runs again with start id 2 so the second reminder is scheduled
        // too; the loop below then fires every scheduled alarm, the first included.
        Robolectric.buildService(ColockSystemService.class, service).create().startCommand(0, 2);
        for (ShadowAlarmManager.ScheduledAlarm each : alarms.getScheduledAlarms()) each.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        for (android.app.Notification n : shadowOf(nm).getAllNotifications()) {
            // String.valueOf keeps a null title from throwing; any title starting with the past
            // lesson's name fails the test.
            assertFalse(String.valueOf(shadowOf(n).getContentTitle()).startsWith("Old Law"));
        }
    }
}
