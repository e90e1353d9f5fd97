package com.obdera.school.education.bean;

import lombok.AllArgsConstructor;
import lombok.Data;

/** A marked day of the activity calendar (month one-based) and its label. */
@Data
@AllArgsConstructor
public class CalendarInfo {
    private int year;
    private int month;
    private int day;
    private String describe;
}
