package com.obdera.school.syllabus.widget;

import android.support.v4.view.ViewPager;

/** Turns the month pages: the selected page shows the month its offset from the centre names. */
public class CalendarViewPagerLisenter implements ViewPager.OnPageChangeListener {
    private final CustomViewPagerAdapter<CalendarView> adapter;

    public CalendarViewPagerLisenter(CustomViewPagerAdapter<CalendarView> adapter) {
        this.adapter = adapter;
    }

    /** Keeps no page index of its own (the pager's position is the index), so nothing to reset. */
    public void setCurrIndex() {
    }

    @Override
    public void onPageSelected(int position) {
        CalendarView[] views = adapter.getAllItems();
        if (position > 0) {
            views[(position - 1) % views.length].showMonth(position - 1 - CustomViewPagerAdapter.CENTER);
        }
        views[(position + 1) % views.length].showMonth(position + 1 - CustomViewPagerAdapter.CENTER);
        views[position % views.length].showMonth(position - CustomViewPagerAdapter.CENTER);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
