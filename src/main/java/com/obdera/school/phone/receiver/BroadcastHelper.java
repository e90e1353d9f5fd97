/*
 * Sends an in-process broadcast that the network is connected, through LocalBroadcastManager on
 * the application context, so only receivers registered in this process hear it.
 */
package com.obdera.school.phone.receiver;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obdera.frame.activity.BaseApplication;

public abstract class BroadcastHelper {
	public static String TAG = "BroadcastHelper";

	/**
	 * 发送网络已连接的广播
	 */
	public static void sendNetConnectedBroadcast() {
		Intent intent = new Intent();
		intent.setAction("BRAOADCAST_ACTION_NET_CONNECTED");
		LocalBroadcastManager.getInstance(BaseApplication.appContext).sendBroadcast(
				intent);
	}

}
