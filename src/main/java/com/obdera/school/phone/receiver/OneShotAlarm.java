/*
 * Alarm receiver that reads the message under ReceiverConstants.EXTRA_KEY and shows it as a
 * notification only while this app is not in the foreground.
 */
package com.obdera.school.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OneShotAlarm extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		String msg = intent.getStringExtra(ReceiverConstants.EXTRA_KEY);
		Log.d("OneShotAlarm", "onReceive=" + msg);
		if (!ForegroundChecker.getInstance().isAppInForeground()) {
			NotificationHelper.getInstance().showNotification(msg, context);
		}
	}
}
