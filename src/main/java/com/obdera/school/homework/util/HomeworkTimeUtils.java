/*
 * Formats second counts for display, either as fixed-width HH:MM:SS clamped at 99:59:59 or as
 * Chinese unit text whose unit words are wrapped in white, doubly shrunk HTML font tags.
 */
package com.obdera.school.homework.util;

import android.app.Activity;

import java.util.ArrayList;

/**
 * 计算时间
 * 
 */
public class HomeworkTimeUtils {
	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * 格式化时间 时:分:秒
	 */
	public static String formatDuration(int duration) {
		// Zero and negative durations give "00:00:00".
		if (duration <= 0)
			return "00:00:00";

		int hour = 0;
		int sec = 0;
		int min = duration / 60;
		if (min < 60) {
			sec = duration % 60;
			return "00:" + padTwo(min) + ":" + padTwo(sec);
		} else {
			// Example: 3725 s gives min 62, hour 1, min 2 and sec 5, so the result is "01:02:05".
			hour = min / 60;
			// From 360000 s upward the hour would exceed two digits, so the value is clamped.
			if (hour > 99)
				return "99:59:59";

			min = min % 60;
			sec = duration - hour * 3600 - min * 60;
			return padTwo(hour) + ":" + padTwo(min) + ":" + padTwo(sec);
		}
	}

	/**
	 * 美化显示时间
	 */
	public static String padTwo(int num) {
		// Only 0 to 9 get a leading zero; negatives and larger numbers are returned unchanged.
		if (num >= 0 && num < 10) {
			return "0" + Integer.toString(num);
		}
		return num + "";
	}

	/**
	 * 格式化时间 小时/分/秒
	 */
	public static String formatChineseDuration(int duration) {
		// Zero parts are skipped, so 3605 s gives hour 1 and second 5 with no minute text; zero or
		// negative input yields an empty string.
		int minute = 0, second = 0, hour = 0;
		StringBuffer sb = new StringBuffer();
		if (duration >= 60) {
			minute = duration / 60;
			second = duration % 60;
		} else {
			second = duration;
		}
		if (minute >= 60) {
			hour = minute / 60;
			minute = minute % 60;
		}
		if (hour > 0) {
			sb.append(hour + wrapWhiteHtml("小时"));
		}
		if (minute > 0) {
			sb.append(minute + wrapWhiteHtml("分"));
		}
		if (second > 0) {
			sb.append(second + wrapWhiteHtml("秒"));
		}
		return sb.toString();
	}

	public static String wrapWhiteHtml(String text) {
		return "<font color='#ffffff'><small><small>" + text
				+ "</small></small></font>";

	}

}
