/*
 * ViewPager that hands a keyword to its adapter's Filter; the adapter decides what matches, and
 * the listener receives the result count when filtering completes.
 */
package com.obdera.school.exam.newexam.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.Filter;
import android.widget.Filterable;

/**
 * 题目ViewPager：按关键字过滤适配器（适配器需实现 Filterable）中的题目。
 */
public class FilterableViewPager extends ViewPager {

    public FilterableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Needs an adapter that implements Filterable: with no adapter this throws
     * NullPointerException, and with any other adapter ClassCastException.
     */
    public void filter(CharSequence key, Filter.FilterListener listener) {
        ((Filterable) getAdapter()).getFilter().filter(key, listener);
    }
}
