/*
 * Background service that arms a daily repeating alarm for each stored clock. On Android O and
 * later it runs in the foreground with a notification on a high-importance channel. Each start
 * command reloads the clocks from SyllabusDao. For each clock it builds a broadcast PendingIntent
 * keyed by the clock ID and sets or cancels the alarm according to the clock's open state. When
 * the service is destroyed, it restarts itself with its last intent unless that intent carried
 * "stop".
 */
package com.obdera.school.syllabus.ui;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.obdera.school.R;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClockItem;
import com.obdera.simplelib.log.Logger2;

import java.util.Calendar;
import java.util.List;

public class ColockSystemService extends Service {

    /**
     * Set in onCreate and fetched again in startClock if it is still null.
     */
    AlarmManager alarmManager;
    Intent lastIntent;

    /**
     * Holds only the PendingIntent built last by startClock, and onDestroy cancels that one.
     */
    PendingIntent pendingIntent;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // On Android O and later, a service started with startForegroundService must call
                // startForeground soon after starting. A failure here is only printed.
                startForeground(557, createNotification());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Logger2.debug("dmh", "ColockSystemService-onCreate");
        alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        super.onCreate();
    }

    private Notification createNotification() {
        Notification notification = null;

        // Returns null below Android O, but onCreate only calls it on O and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ONE_ID = "com.obdera.school.phone.ColockSystemService.Channel";
            String CHANNEL_ONE_NAME = getString(R.string.app_name);
            NotificationChannel notificationChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, NotificationManager.IMPORTANCE_HIGH);
            NotificationManager manager = (NotificationManager) getSystemService(
                    Context.NOTIFICATION_SERVICE);
            if (manager != null) {
                manager.createNotificationChannel(notificationChannel);
            }
            notification = new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID).build();
        }
        return notification;

    }


    public void startClock() {
        Logger2.debug("dmh","ColockSystemService-startClock");
        // 获取所有日程
        List<ClockItem> clocks = SyllabusDao.queryOpenClocks();

        for (ClockItem clock : clocks) {
            if (clock == null) {
                continue;
            }
            // 闹钟设置
            Intent i = new Intent("com.obdera.school.syllabus.service.action.PROCESS_ALARM");
            i.setPackage(getPackageName());
            i.putExtra("cmd", "clock");// 表示是闹钟cmd
            i.putExtra("id", clock.getId());
            // The clock ID as the request code gives each clock its own PendingIntent.
            // Rescheduling the same ID replaces that clock's alarm instead of adding a second one.
            pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), clock.getId(), i, 0);
            if (clock.getOpenState() == 1) {// 需要开关打开
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The clock time is read as "HH:mm" and set on today's date. For example, "06:45"
                // gives hour 6 and minute 45, with seconds and milliseconds zeroed.
                calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(clock.getClockTime().split(":")[0]));
                calendar.set(Calendar.MINUTE, Integer.parseInt(clock.getClockTime().split(":")[1]));
                calendar.set(Calendar.SECOND, 0);
                calendar.set(Calendar.MILLISECOND, 0);
                final long triggerTime;
                // A time already past today moves to tomorrow. At 07:00, a 06:45 clock first fires
                // at 06:45 the next day, while a time equal to now stays today.
                if (calendar.getTimeInMillis() >= System.currentTimeMillis()) {
                    triggerTime = calendar.getTimeInMillis();
                } else {
                    triggerTime = calendar.getTimeInMillis() + 24 * 60 * 60 * 1000;
                }
                if (alarmManager != null) {
                    // Repeats every 24 hours from the first trigger and wakes the device.
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 24 * 60 * 60 * 1000, pendingIntent);
                } else {
                    alarmManager = (AlarmManager) this.getApplicationContext().getSystemService(Context.ALARM_SERVICE);
                    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, triggerTime, 24 * 60 * 60 * 1000, pendingIntent);
                }
            } else {
                alarmManager.cancel(pendingIntent);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is kept so that onDestroy can restart the service with it.
        lastIntent = intent;
        startClock();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only the PendingIntent from the last clock processed is cancelled here.
        if (alarmManager != null && pendingIntent != null) {
            alarmManager.cancel(pendingIntent);
        }
        if (lastIntent != null) {
            String stop = lastIntent.getStringExtra("stop");
            Logger2.info("SystemService111","stop---------------"+stop);
            // 未要求停止时重新启动服务
            if(stop==null||!stop.equals("stop")){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(lastIntent);
                } else {
                    startService(lastIntent);
                }
            }
        }

    }

}
