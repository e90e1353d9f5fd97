package com.obdera.school.syllabus.net;

import android.content.Context;

import com.obdera.school.syllabus.widget.CalendarView;
import com.obdera.school.syllabus.widget.CustomViewPagerAdapter;

import java.util.List;

/** Builds the reused month pages of the month view; days with lessons are marked. */
public class CalendarFactory {

    public CalendarView[] createCalendarViews(Context context, int count, List<String> lessonDates, CalendarView.CallBack callBack) {
        CalendarView[] views = new CalendarView[count];
        for (int i = 0; i < count; i++) {
            views[i] = new CalendarView(context, lessonDates, callBack);
        }
        // the page around the centre that shows view i, and so its month
        for (int page = CustomViewPagerAdapter.CENTER - count / 2; page < CustomViewPagerAdapter.CENTER - count / 2 + count; page++) {
            views[page % count].showMonth(page - CustomViewPagerAdapter.CENTER);
        }
        return views;
    }

    public CalendarView[] createMarkedCalendarViews(Context context, int count, boolean weekMode, String weekStartDate,
                                                    List<String> lessonDates, CalendarView.CallBack callBack) {
        return createCalendarViews(context, count, lessonDates, callBack);
    }
}
