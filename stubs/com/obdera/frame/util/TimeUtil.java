// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

/** Play times: seconds as mm:ss, or HH:mm:ss from an hour up. */
public class TimeUtil {
    public static String formatTime(int seconds) {
        int h = seconds / 3600, m = seconds % 3600 / 60, s = seconds % 60;
        return h > 0 ? String.format("%02d:%02d:%02d", h, m, s) : String.format("%02d:%02d", m, s);
    }

    public static String formatTime(Integer seconds) { return formatTime(seconds == null ? 0 : seconds.intValue()); }

    public static String formatSeconds(int seconds) { return formatTime(seconds); }
}
