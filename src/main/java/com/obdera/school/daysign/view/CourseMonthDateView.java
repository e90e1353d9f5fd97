/*
 * Turns a CourseGridBean's schedule into the day numbers that the base month calendar marks with
 * rings.
 */
package com.obdera.school.daysign.view;

import android.content.Context;
import android.util.AttributeSet;

import com.obdera.school.ts.bean.CourseGridBean;

import java.util.ArrayList;
import java.util.List;

/** The month calendar of the course picker: marks the days that have lessons. */
public class CourseMonthDateView extends MonthDateView {

    public CourseMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDaysHasThingList(CourseGridBean bean) {
        List<Integer> days = new ArrayList<>();
        // A null bean or schedule passes an empty list, which clears all marks. Duplicate days are
        // kept.
        if (bean != null && bean.scheduleList != null) {
            for (CourseGridBean.Schedule s : bean.scheduleList) days.add(s.lessonDay);
        }
        setDaysHasThingList(days);
    }
}
