/*
 * An immutable calendar day whose month counts from 1, printed as a "yyyy-MM-dd" string.
 */
package com.obdera.school.syllabus.net;

import java.util.Calendar;

/** A day of the calendar. */
public class CalendarDate {
    public final int year, month, day;

    public CalendarDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public static CalendarDate of(Calendar c) {
        // Calendar.MONTH counts from 0, so 1 is added: March comes out as 3.
        return new CalendarDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH));
    }

    public int getYear() { return year; }
    public int getMonth() { return month; }
    public int getDay() { return day; }

    @Override
    public String toString() {
        // Pads month and day to two digits, so 2020, 3, 5 prints as "2020-03-05".
        return String.format("%d-%02d-%02d", year, month, day);
    }
}
