/*
 * Formats a count of seconds as a zero-padded clock string, and holds one static list of
 * activities shared by all callers.
 */
package com.obdera.school.exam.newexam.util;

import android.app.Activity;

import java.util.ArrayList;

public class ActivityTimeUtil {

	public static ArrayList<Activity> activities = new ArrayList<Activity>();

	/**
	 * Under an hour gives mm:ss, otherwise hh:mm:ss. For example 3725 gives minute 62, hour 1,
	 * minute 2, second 5, so "01:02:05". Zero or negative input gives "00:00", and 100 hours or
	 * more is capped.
	 */
	public static String formatDuration(int realLongOfSec) {
		int hour = 0, minute = 0, second = 0;
		if (realLongOfSec <= 0) {
			return "00:00";
		} else {
			minute = realLongOfSec / 60;
			if (minute < 60) {
				second = realLongOfSec % 60;
				return padTwoDigits(minute) + ":" + padTwoDigits(second);
			} else {
				hour = minute / 60;
				if (hour > 99)
					return "99:59:59";
				minute = minute % 60;
				second = realLongOfSec - hour * 3600 - minute * 60;
				return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":"
						+ padTwoDigits(second);
			}
		}
	}

	public static String padTwoDigits(int digit) {
		if (digit >= 0 && digit < 10) {
			return "0" + Integer.toString(digit);
		} else {
			return digit + "";
		}
	}
}
