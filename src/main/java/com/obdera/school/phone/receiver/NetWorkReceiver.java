/*
 * Turns system connectivity broadcasts into the app's local net-connected broadcast; the static
 * lastReceiveTime drops any broadcast within one second of the last accepted one, so events at 0
 * ms and 600 ms give one check.
 */
package com.obdera.school.phone.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obdera.frame.util.NetworkUtil;

/**
 * 监听手机网络状态变化的广播接收者
 * 
 */
public class NetWorkReceiver extends BroadcastReceiver {

	private static long lastReceiveTime = 0;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (System.currentTimeMillis() - lastReceiveTime < 1000) {
			return;
		}
		lastReceiveTime = System.currentTimeMillis();
		if (NetworkUtil.getNetworkInfo(context) != null) {
			if (NetworkUtil.isConnected(context)) {
				BroadcastHelper.sendNetConnectedBroadcast();
			}

		}
	}
}
