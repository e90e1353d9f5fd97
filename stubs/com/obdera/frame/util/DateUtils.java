// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import com.obdera.frame.extra.ExtraPreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String FULL = "yyyy-MM-dd HH:mm:ss";

    public static String format(Date date, String pattern) { return new SimpleDateFormat(pattern, Locale.CHINA).format(date); }

    public static String format(Date date) { return format(date, FULL); }

    public static String formatDate(Date date) { return format(date, "yyyy-MM-dd"); }

    public static String formatDateTime(Date date) { return format(date); }

    public static String formatTime(Date date) { return format(date); }

    public static String now() { return format(new Date()); }

    public static String getNowTime() { return now(); }

    public static String getCurrentTime() { return now(); }

    public static String getCurrentTime(String pattern) { return format(new Date(), pattern); }

    public static String getCurrentDate(String pattern) { return getCurrentTime(pattern); }

    public static String formatNow(String pattern) { return getCurrentTime(pattern); }

    /** The present moment written with the pattern and read as a number (e.g. yyyyMMddHHmmss). */
    public static long nowAsLong(String pattern) { return Long.parseLong(getCurrentTime(pattern)); }

    public static long getTimeMillis(String pattern) { return System.currentTimeMillis(); }

    /** Milliseconds of a "yyyy-MM-dd HH:mm:ss" (or shorter) time; 0 when it cannot be read. */
    public static long parseTime(String time) {
        for (String p : new String[] {FULL, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"}) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(time).getTime();
            } catch (Exception ignored) {
                // try the next form
            }
        }
        return 0;
    }

    public static Date parseDate(String time) { return new Date(parseTime(time)); }

    /** A time written as the number yyyyMMddHHmmss, to compare with nowAsLong. */
    public static long parseToLong(String time) { return Long.parseLong(format(parseDate(time), "yyyyMMddHHmmss")); }

    /**
     * Whether data saved at this time (milliseconds or a written time) may still be used offline:
     * for offline_use_time minutes (ExtraPreferences, default 5760) after it was saved.
     */
    public static boolean isValidTime(String savedAt) {
        if (savedAt == null || savedAt.isEmpty()) return false;
        long t = savedAt.matches("\\d+") ? Long.parseLong(savedAt) : parseTime(savedAt);
        long minutes = ExtraPreferences.getInstance().getLong("offline_use_time", 5760);
        return t > 0 && System.currentTimeMillis() - t < minutes * 60000;
    }

    public static boolean isCacheValid(String savedAt) { return isValidTime(savedAt); }

    /** True when the given moment lies on an earlier day than today. */
    public static boolean isNewDay(long millis) {
        Calendar then = Calendar.getInstance(), now = Calendar.getInstance();
        then.setTimeInMillis(millis);
        return then.get(Calendar.YEAR) != now.get(Calendar.YEAR) || then.get(Calendar.DAY_OF_YEAR) != now.get(Calendar.DAY_OF_YEAR);
    }
}
