/*
 * Lazily created singleton that queries the system ActivityManager, fetched once from the
 * application context, to tell whether a package owns a running task or whether this app's process
 * is in the foreground.
 */
package com.obdera.school.phone.receiver;

import android.app.ActivityManager;
import android.content.Context;

import com.obdera.frame.activity.BaseApplication;

import java.util.List;

public class ForegroundChecker {
	private static ForegroundChecker instance;
	ActivityManager activityManager;

	private ForegroundChecker() {
		activityManager = (ActivityManager) BaseApplication.appContext
				.getSystemService(Context.ACTIVITY_SERVICE);
	}

	public static synchronized ForegroundChecker getInstance() {
		if (instance == null) {
			instance = new ForegroundChecker();
		}
		return instance;
	}

	/**
	 * 检测包的运行状态
	 * 
	 */
	public boolean isPackageRunning(String packageName) {
		List<ActivityManager.RunningTaskInfo> tasks = activityManager
				.getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo task : tasks) {
			if (task.topActivity.getPackageName().equals(packageName))
				if (task.baseActivity.getPackageName().equals(packageName))
					return true;
		}
		return false;
	}

	/**
	 * 检测当前应用的进程是否位于前台
	 */
	public boolean isAppInForeground() {
		List<ActivityManager.RunningAppProcessInfo> processes = activityManager
				.getRunningAppProcesses();
		if (processes != null)
			for (ActivityManager.RunningAppProcessInfo process : processes)
				if (process.processName.equals(BaseApplication.appContext.getPackageName()))
					return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
		return false;
	}
}
