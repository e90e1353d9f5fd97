/*
 * Reacts to kick and warning broadcasts by logging the user out, closing every activity and
 * opening the login or warning screen. A broadcast whose package extra names another package is
 * ignored, one without that extra is handled, and nothing is done while debug login mode is on.
 * Exceptions are caught and logged rather than thrown out of onReceive.
 */
package com.obdera.school.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.UserWarningWebActivity;
import com.obdera.school.phone.ui.fragment.PersonalFragment;

/**
 * 被挤掉线的广播接受器
 * 
 */
public class KickReceiver extends BroadcastReceiver {
	private String tag = "KickReceiver";

	@Override
	public void onReceive(Context context, Intent intent) {
		try {
			if (!LoginActivity.debugLoginMode) {
				String pakageStr = intent.getStringExtra("pakagename");
				// When StringUtil judges the extra empty, the package filter is skipped and
				// handling continues with the action checks; the comparison ignores case.
				if (StringUtil.isNotEmpty(pakageStr)) {
					String appid = ModelApplication.getInstance()
							.getPackageName();
					DebugLog.debug(tag, appid);
					DebugLog.debug(tag, pakageStr);
					if (!pakageStr.equalsIgnoreCase(appid)) {
						return;
					}
				} else {
					DebugLog.debug(tag, "intent has no packagename");
				}

				if ("android.intent.action.BRAOADCAST_ACTION_KICK"
						.equals(intent.getAction())) {
					Log.i("WatchDog", "kick onReceive");
					// Logout and finishing all activities run before LoginActivity starts, so the
					// login screen is left alone; the incoming intent is reused with its extras,
					// and NEW_TASK is set because a receiver context has no task.
					PersonalFragment.logout(context);
					((BaseApplication) context.getApplicationContext())
							.finishAllActivities();
					intent.setClass(context, LoginActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("KICK_LOGOUT", "KICK_LOGOUT");
					context.startActivity(intent);
				} else if ("android.intent.action.BRAOADCAST_ACTION_WARNING"
						.equals(intent.getAction())) {
					String message = intent.getStringExtra("WatchDog_message");
					String uid = PageExtra.getUid();
					String username = PageExtra.getUserName();
					// With the message "flag" (any case) the user is logged out and LoginActivity
					// started, yet the warning page below is still opened; any other message only
					// opens the warning page.
					if ((null != message)
							&& (message.equalsIgnoreCase("flag"))) {
						PersonalFragment.logout(context);
						((BaseApplication) context.getApplicationContext())
								.finishAllActivities();
						intent.setClass(context, LoginActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("EXTRA_LOGOUT", "EXTRA_LOGOUT");
						context.startActivity(intent);
					}
					intent.setClass(context, UserWarningWebActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("uid", uid);
					intent.putExtra("username", username);
					// 开启activity
					context.startActivity(intent);
				}
			}
		} catch (Exception e) {
			DebugLog.error(tag, e.toString());
		}
	}
}
