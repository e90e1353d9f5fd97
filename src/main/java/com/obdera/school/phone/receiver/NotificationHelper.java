/*
 * Lazily created singleton that posts a notification whose tap opens SplashActivity. Below Jelly
 * Bean it fills the old Notification through setLatestEventInfo reached by reflection; from Jelly
 * Bean on it builds one with Notification.Builder. The NotificationManager is looked up once from
 * the application context.
 */
package com.obdera.school.phone.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.phone.ui.SplashActivity;

import java.lang.reflect.Method;

public class NotificationHelper {
	private static NotificationHelper instance;
	NotificationManager notificationManager;

	private NotificationHelper() {
		notificationManager = (NotificationManager) BaseApplication.appContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	public static synchronized NotificationHelper getInstance() {
		if (instance == null) {
			instance = new NotificationHelper();
		}
		return instance;
	}

	public void showNotification(String content, Context context) {
		Notification n = new Notification(R.drawable.ic_launcher, content,
				System.currentTimeMillis());
		n.flags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for this
		// target before a new one is made.
		PendingIntent pi = PendingIntent.getActivity(context, 0, new Intent(
				context, SplashActivity.class),
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 设置点击Notification之后，执行的代码
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Class clazz = n.getClass();
			try {
				Method sdkMethod = clazz.getDeclaredMethod(
						"setLatestEventInfo",
						new Class[] { Context.class, CharSequence.class,
								CharSequence.class, PendingIntent.class });
				// If the reflective call fails, the error is only printed and the notification is
				// posted without its title, text and tap action.
				sdkMethod.invoke(n, context, content, "移动课程", pi);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			n = new Notification.Builder(context).setAutoCancel(true)
					.setContentTitle(content).setContentText("移动课程")
					.setContentIntent(pi)
					.setSmallIcon(R.drawable.ic_launcher)
					.setWhen(System.currentTimeMillis()).build();
		}
		// A fixed id makes each call replace the previous notification instead of adding another.
		notificationManager.notify(20120826, n);
	}

}
