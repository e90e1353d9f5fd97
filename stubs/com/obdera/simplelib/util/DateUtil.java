// Stand-in for the maker's simple library (com.obdera.simplelib), written from its callers.
package com.obdera.simplelib.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/** Date formats in the device time zone. */
public class DateUtil {
    private static String fmt(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public static String format(Date date) {
        return fmt("yyyy-MM-dd HH:mm:ss", date);
    }

    /** "yyyy-MM-dd". */
    public static String formatDate(Date date) {
        return fmt("yyyy-MM-dd", date);
    }

    /** "yyyy-MM-dd". */
    public static String formatDay(Date date) {
        return fmt("yyyy-MM-dd", date);
    }

    /** "yyyy-MM-dd HH:mm" (callers compare it with the lessons' stored start and end times). */
    public static String formatTime(Date date) {
        return fmt("yyyy-MM-dd HH:mm", date);
    }

    public static String getCurrentDate() {
        return formatDate(new Date());
    }

    public static String getCurrentTime() {
        return format(new Date());
    }

    public static String getNowTime() {
        return format(new Date());
    }

    /** This month, 1 to 12. */
    public static int getMonth() {
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /** Parses with the pattern; null when the text does not fit. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | RuntimeException e) {
            return null;
        }
    }
}
