package com.obdera.school.syllabus.net;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** Colours of the courses in the timetable, and the week arithmetic of the term (dates "yyyy-MM-dd", weeks from Monday). */
public class CourseColors {
    public static final String[] primaryColors = {"#21c4ce", "#ff9f4b", "#7bc96f", "#f77b7b", "#6f9cf7", "#b28cf2",
            "#f2c14e", "#4ecdc4", "#e56b9f", "#8d99ae", "#2ec4b6", "#ff6b6b", "#5f27cd", "#10ac84", "#ee5253", "#0abde3"};
    public static final String[] secondaryColors = {"#e8f9fa", "#fff1e5", "#eef8ec", "#feeeee", "#edf3fe", "#f5effd",
            "#fdf6e4", "#e9f9f8", "#fbe9f1", "#f1f3f5", "#e6f8f6", "#ffeded", "#ede7fa", "#e3f5ef", "#fdeaea", "#e2f6fb"};
    public static final String[] WEEK_DAYS = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final SimpleDateFormat FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    private static String shift(String date, int days, boolean toMonday) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(FORMAT.parse(date));
            if (toMonday) c.add(Calendar.DAY_OF_MONTH, -((c.get(Calendar.DAY_OF_WEEK) + 5) % 7));
            c.add(Calendar.DAY_OF_MONTH, days);
            return FORMAT.format(c.getTime());
        } catch (ParseException e) {
            return "";
        }
    }

    /** The Monday of the week the date falls in. */
    public static String getWeekStart(String date) {
        return shift(date, 0, true);
    }

    /** The Sunday of the week that starts on the given Monday. */
    public static String getWeekEnd(String weekStart) {
        return shift(weekStart, 6, false);
    }

    /** The Monday after the given one. */
    public static String getNextWeekStart(String weekStart) {
        return shift(weekStart, 7, false);
    }

    /** The date with month and day zero-padded ("2020-3-5" gives "2020-03-05"). */
    public static String formatDate(String date) {
        return shift(date, 0, false);
    }

    /** The day of the week of a date, Monday 1 to Sunday 7. */
    public static int getDayOfWeek(String date) {
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(FORMAT.parse(date));
            return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
        } catch (ParseException e) {
            return 1;
        }
    }
}
