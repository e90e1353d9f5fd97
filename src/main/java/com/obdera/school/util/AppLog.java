/*
 * Writes info-level logcat lines prefixed with the calling thread id and source position. Output
 * is gated first by the static enabled flag and then by LOG_LEVEL, and the static helpers route
 * through the shared instance to logIfEnabled and then logInfo.
 */
package com.obdera.school.util;

import android.util.Log;

public class AppLog {
	/**
	 * logInfo prints only while this is at most Log.INFO, so raising it to Log.WARN silences all
	 * output.
	 */
	public static int LOG_LEVEL = Log.VERBOSE; // 控制Log的等级

	public static boolean enabled = true;
	public static String TAG = "tr";
	private static AppLog instance = null;
	private String tag = "tr";

	public static AppLog getInstance() {
		if (instance == null) {
			instance = new AppLog();
		}
		// The tag is reapplied on every call, so a tag set on the instance lasts only until the
		// next getInstance.
		instance.setTag(TAG);
		return instance;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	private String getCallerLocation() {
		String msg = null;
		StackTraceElement[] stackTraceElements = Thread.currentThread()
				.getStackTrace();
		if (stackTraceElements != null) {
			// Returns the first frame that is not native and not in Thread or AppLog, formatted
			// like "[1: MainActivity.java:57]", or null when no frame qualifies.
			for (StackTraceElement stackTraceElement : stackTraceElements) {
				if (!stackTraceElement.isNativeMethod()
						&& !stackTraceElement.getClassName().equals(
								Thread.class.getName())
						&& !stackTraceElement.getClassName().equals(
								this.getClass().getName())) {
					return "["
							+ Thread.currentThread().getId()
							+ ": "
							+ stackTraceElement.getFileName()
							+ ":"
							+ stackTraceElement.getLineNumber()
							+ "]";
				}
			}
		}
		return msg;
	}

	/**
	 * Descript: 输出一条'Info'等级的log日志
	 */
	public void logInfo(Object message) {
		if (LOG_LEVEL <= Log.INFO) {
			String location = getCallerLocation();
			String msg = location == null ? message.toString() : location
					+ " - " + message;
			Log.i(tag, msg);
		}
	}

	/**
	 * Descript:当enabled设置为true时，输出日志,不带TAG标记
	 */
	public void logIfEnabled(Object message) {
		if (AppLog.enabled) {
			logInfo(message);
		}
	}

	/**
	 * Descript:当enabled设置为true时，输出日志,带TAG标记
	 */
	public static void logWithTag(String tag, Object message) {
		// The tag is prepended to the message text; the logcat tag itself remains the instance
		// tag.
		if (tag == null) {
			AppLog.getInstance().logIfEnabled("logInfo " + message);
		} else {
			AppLog.getInstance().logIfEnabled(tag + " " + message);
		}
	}

	/**
	 * Descript:当enabled设置为true时，输出日志,不带TAG标记
	 */
	public static void logDebug(String message) {
		AppLog.getInstance().logIfEnabled(message);
	}

	/**
	 * Descript: 空的log方法
	 */
	public static void logIgnored(String tag, Object arg) {

	}

}
