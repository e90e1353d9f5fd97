/*
 * ViewPager that can be told to ignore touches, which leaves page changes to code.
 */
package com.obdera.school.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swiping can be turned off (pages then change only in code).
 */
public class CustomViewPager extends ViewPager {

    /**
     * True by default, so the pager swipes until setScanScroll(false) is called.
     */
    private boolean scanScroll = true;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScanScroll(boolean scanScroll) {
        this.scanScroll = scanScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // When disabled, both intercepting and touch handling return false, so the pager neither
        // steals nor consumes the gesture.
        return scanScroll && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scanScroll && super.onTouchEvent(ev);
    }
}
