/*
 * A ListView that measures to the full height of its rows, so it can sit inside a scrolling
 * parent.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 放在滚动视图里的列表，按内容撑开高度。
 */
public class LongListView extends ListView {

    public LongListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's height spec is ignored. An AT_MOST bound of Integer.MAX_VALUE >> 2 still
        // fits in the spec's size bits and makes ListView sum the heights of all rows.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
