package com.obdera.school.daysign.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Calendar helpers of the check-in, timetable, live and task screens. Months given as (year, month)
 * count from 1, except getDaysOfMonth and getFirstDayOfWeek, which take Calendar months (from 0).
 */
public class DaySignUtil {

    private static final String[] WEEK = {"星期日", "星期一", "星期二", "星期三", "星期四", "星期五", "星期六"};

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    private static Calendar day(String date) {
        Calendar c = Calendar.getInstance();
        try {
            c.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).parse(date));
        } catch (ParseException e) {
            throw new IllegalArgumentException(date, e);
        }
        return c;
    }

    /** Now, as "yyyy-MM-dd HH:mm". */
    public static String getCurrentDate() {
        return format("yyyy-MM-dd HH:mm", new Date());
    }

    public static String getCurrentYear() {
        return format("yyyy", new Date());
    }

    public static String getCurrentYearMonth() {
        return format("yyyy-MM", new Date());
    }

    public static String getCurrentDay() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** Today at 00:00, as "yyyy-MM-dd HH:mm". */
    public static String getDayStart() {
        return format("yyyy-MM-dd", new Date()) + " 00:00";
    }

    public static String getDayEnd() {
        return format("yyyy-MM-dd", new Date()) + " 23:59";
    }

    /** The last day (Saturday) of this week at 23:59. */
    public static String getWeekEnd() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
        return format("yyyy-MM-dd", c.getTime()) + " 23:59";
    }

    public static String getMonthEnd() {
        Calendar c = Calendar.getInstance();
        return getMonthEnd(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1) + " 23:59";
    }

    /** First day of the month, "yyyy-MM-dd". */
    public static String getMonthStart(int year, int month) {
        return String.format(Locale.CHINA, "%04d-%02d-01", year, month);
    }

    /** Last day of the month, "yyyy-MM-dd". */
    public static String getMonthEnd(int year, int month) {
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, getDaysOfMonth(year, month - 1));
    }

    /** The month after ("add") or before the given one, as "yyyy-MM". */
    public static String shiftMonth(int year, int month, String direction) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, 1);
        c.add(Calendar.MONTH, "add".equals(direction) ? 1 : -1);
        return format("yyyy-MM", c.getTime());
    }

    public static int getDaysOfMonth(int year, int calendarMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, calendarMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    /** Weekday of the month's first day as the month grid's 1-based column: 1 for Monday to 7 for Sunday. */
    public static int getFirstDayOfWeek(int year, int calendarMonth) {
        Calendar c = Calendar.getInstance();
        c.set(year, calendarMonth, 1);
        return (c.get(Calendar.DAY_OF_WEEK) + 5) % 7 + 1;
    }

    public static String getPreviousDay(String date) {
        Calendar c = day(date);
        c.add(Calendar.DAY_OF_MONTH, -1);
        return format("yyyy-MM-dd", c.getTime());
    }

    public static String getNextDay(String date) {
        Calendar c = day(date);
        c.add(Calendar.DAY_OF_MONTH, 1);
        return format("yyyy-MM-dd", c.getTime());
    }

    public static String getWeekDay(String date) {
        return WEEK[day(date).get(Calendar.DAY_OF_WEEK) - 1];
    }

    /** "yyyy年MM月dd日 星期X". */
    public static String formatDisplayDate(String date) {
        return format("yyyy年MM月dd日", day(date).getTime()) + " " + getWeekDay(date);
    }

    /** "MM月dd日 星期X". */
    public static String getDateText(String date) {
        return format("MM月dd日", day(date).getTime()) + " " + getWeekDay(date);
    }

    /** True when date is on or before the first day of the term, so no earlier day may be shown. */
    public static boolean isBeforeTermStart(String termStart, String date) {
        return !day(date).after(day(termStart));
    }

    /** True when date is on or after the last day of the term. */
    public static boolean isAfterTermEnd(String termEnd, String date) {
        return !day(date).before(day(termEnd));
    }
}
