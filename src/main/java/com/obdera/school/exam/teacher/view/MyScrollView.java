/*
 * Scroll view that reports its new vertical offset to one optional listener every time its scroll
 * position changes.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 可监听滚动位置的 ScrollView（吸顶筛选栏用）。
 */
public class MyScrollView extends ScrollView {

    public interface ScrollListener {
        void onScroll(int scrollY);
    }

    private ScrollListener listener;

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnScrollListener(ScrollListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (listener != null) {
            // Only the new top offset is passed on; the horizontal and previous offsets are
            // dropped.
            listener.onScroll(t);
        }
    }
}
