package com.obdera.school.syllabus.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.receiver.NotificationHelper;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClockItem;

import java.util.Date;

/**
 * Receives the lesson reminders ColockSystemService schedules (PROCESS_ALARM, cmd "clock") and
 * shows the reminder of a clock that is still switched on, on its lesson's day.
 */
public class ClockAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"clock".equals(intent.getStringExtra("cmd"))) return;
        ClockItem clock = SyllabusDao.queryClockById(intent.getIntExtra("id", -1));
        // the alarm repeats daily (ColockSystemService): only the lesson's own day shows it
        if (clock != null && clock.getIsopen() == 1 && DateUtils.format(new Date(), "yyyy-MM-dd").equals(clock.getLessonDate())) {
            NotificationHelper.getInstance().showNotification(clock.getSchoolCourseName() + " "
                    + clock.getStartTime() + " " + clock.getRoomName(), context);
        }
    }
}
