/*
 * Signs a student in automatically and repeats the sign-in every 300000 ms (five minutes) while a
 * user is logged in. A receiver registered in onCreate reacts to connectivity changes and to
 * "signInLogin" by asking SignInManager to check the IP; a response with code "1" signs in at once
 * and posts autoSignRunnable, which keeps rescheduling itself on the handler. The static
 * signRunning flag stops a second loop from being started; an IP rejection, an IP request failure,
 * logout or onDestroy clears the flag and removes the pending runnable. onStartCommand only posts
 * a message that is logged.
 */
package com.obdera.school.phone.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.sign.manager.SignInManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自动签到服务
 * 
 */
public class AutoSignInService extends Service {

	private String tag = "AutoSignInService";
	private SignInManager signer;

	/**
	 * True while autoSignRunnable is scheduled; static so other classes can read it, and reset in
	 * onDestroy.
	 */
	public static boolean signRunning = false;// 是否有自动签到的线程
	public static int signInterval = 6;

	private Context context;
	private ReceiveBroadCast receiver;
	private ConnectivityManager connectivityManager;
	private NetworkInfo activeNetwork;

	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the service, so the
	 * callbacks and autoSignRunnable run there.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				DebugLog.info(tag, "autoSign");
				break;

			default:
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		context = this;
		receiver = new ReceiveBroadCast();
		signer = new SignInManager();
		// 注册BroadcastReceiver
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		intentFilter.addAction("signInMessage");
		intentFilter.addAction("signInLogin");
		// Paired with unregisterReceiver in onDestroy; unregistering a receiver that was never
		// registered throws IllegalArgumentException.
		registerReceiver(receiver, intentFilter);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing the pending runnable ends the repeating loop, so no sign-in is posted after the
		// service is gone.
		handler.removeCallbacks(autoSignRunnable);
		signRunning = false;
		unregisterReceiver(receiver);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		handler.sendEmptyMessage(1);
		// START_NOT_STICKY: the system does not recreate the service after killing it unless it is
		// started again.
		return Service.START_NOT_STICKY;
	}

	/** 校验IP后签到 */
	private void checkIpThenSign() {
		DebugLog.info(tag, "signIpCheck...");
		// The callback has to be set before checkIp because the response is delivered to whatever
		// callback is set at that point.
		signer.setIpCallback(ipCallback);
		signer.checkIp(context);
	}

	/** 签到 */
	private void autoSign() {
		DebugLog.info(tag, "autoSign...");
		signer.setSignCallback(autoSignCallback);
		// Teachers are never signed in, but the callback is still set.
		if (!PageExtra.isTeacher()) {
			signer.signIn(context);
		}
	}

	/** 签到网络回调 */
	private Callback<String> autoSignCallback = new Callback() {

		@Override
		public void successCallBack(Object obj) {
			String result = (String) obj;
			parseSignResult(result);
		}

		public void parseSignResult(String result) {
			DebugLog.debug(tag, "signCallback.successCallBack: " + result);
			try {
				JSONObject obj = new JSONObject(result);
				String code = obj.getString("code");
				// Only the string "1" in "code" counts as success; a missing key makes getString
				// throw JSONException, which is logged and swallowed.
				if (code.equals("1")) {
					DebugLog.info(tag, "AutoSign signSuccess");
				} else {
					String msg = obj.getString("msg");
					DebugLog.info(tag, "AutoSign failed" + msg);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.debug(tag, "signCallback.successCallBack: JSONException");
			}

		}

		@Override
		public void failCallBack() {
			DebugLog.info(tag, "AutoSign failed");
		}

	};

	/** Ip网络回调 */
	private Callback<String> ipCallback = new Callback() {

		@Override
		public void successCallBack(Object obj) {
			String result = (String) obj;
			parseIpResult(result);
		}

		public void parseIpResult(String result) {
			Log.d(tag, "ipCallback.successCallBack: " + result);
			try {
				JSONObject obj = new JSONObject(result);
				String code = obj.getString("code");
				// When the IP passes, one sign-in runs immediately and the next is scheduled five
				// minutes later, unless a loop is already running.
				if (code.equals("1")) {
					if (!signRunning) {// 开启自动签到的线程
						autoSign();
						signRunning = true;
						handler.postDelayed(autoSignRunnable, 300000);
					} else
						DebugLog.info(tag, "There have been a thread");
				} else {
					String msg = obj.getString("msg");
					// Any other code stops the loop, so sign-ins pause until a later IP check
					// passes.
					handler.removeCallbacks(autoSignRunnable);
					signRunning = false;
					DebugLog.info(tag, msg);
				}

			} catch (Exception e) {
				Log.d(tag, "ipCallback.successCallBack: exception");
			}
		}

		@Override
		public void failCallBack() {
			// A failed IP request stops the loop just as a rejection does.
			handler.removeCallbacks(autoSignRunnable);
			signRunning = false;
			DebugLog.info(tag, "IP address error, Can not automatically sign in");
		}
	};

	/** 网络及签到广播接收器 */
	public class ReceiveBroadCast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			try {
				if (action
						.equalsIgnoreCase(ConnectivityManager.CONNECTIVITY_ACTION)) {
					try {
						connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
						activeNetwork = connectivityManager
								.getActiveNetworkInfo();
						// An IP check runs only when an active network is available and a user is
						// logged in.
						if (activeNetwork != null && activeNetwork.isAvailable()) {
							// 未登录，不签到
							if (PageExtra.isLogin()) {
								checkIpThenSign();
							} else {
								DebugLog.info(tag, "loginout \u672a\u767b\u5f55\uff0c\u4e0d\u6267\u884c\u7b7e\u5230\u64cd\u4f5c");
							}
						} else {
							DebugLog.info(tag, "net offline \u65e0\u7f51\u7edc\uff0c\u4e0d\u6267\u884c\u7b7e\u5230\u64cd\u4f5c");
						}
					} catch (Exception e) {
						e.printStackTrace();
						DebugLog.debug(tag, "onReceive: exception");
					}

				}
				// This starts the loop without an IP check or an immediate sign-in, so the first
				// attempt comes 300000 ms later.
				if (action.equalsIgnoreCase("signInMessage")) {
					if (!signRunning) {
						signRunning = true;
						handler.postDelayed(autoSignRunnable, 300000);
					} else
						DebugLog.info(tag, "There have been a thread");
				}
				if (action.equalsIgnoreCase("signInLogin")) {
					// 未登录，不签到
					if (PageExtra.isLogin()) {
						checkIpThenSign();
					} else {
						DebugLog.info(tag, "loginout \u672a\u767b\u5f55\uff0c\u4e0d\u6267\u884c\u7b7e\u5230\u64cd\u4f5c");
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.debug(tag, "onReceive: exception");
			}
		}
	}

	private Runnable autoSignRunnable = new Runnable() {

		@Override
		public void run() {
			DebugLog.debug(tag, "runnable.run: runnable");
			try {
				// 未登录，不签到
				if (PageExtra.isLogin()) {
					autoSign();
					signRunning = true;
					// Reposting this runnable keeps the five-minute cycle going.
					handler.postDelayed(this, 300000);
					DebugLog.info(tag, "autoSign");
				} else {
					handler.removeCallbacks(autoSignRunnable);
					signRunning = false;
					DebugLog.info(tag, "login out");
				}
			} catch (Exception e) {
			}
		}
	};

}
