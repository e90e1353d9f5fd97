/*
 * List meant to sit inside a scroll view: it measures to its full content height, and it can be
 * told to leave touches to its parent.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.obdera.frame.widget.XListView;

/**
 * 放在 MyScrollView 里的 XListView，按内容撑开高度。
 */
public class NoScrollXlistView extends XListView {

    public NoScrollXlistView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST bound this large lets the list take the height of all its rows; shifting
        // right by two keeps the value inside the size bits a MeasureSpec can hold.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }

    private boolean needDispatch = true;

    /** false：列表不拦截触摸，由外层 MyScrollView 滚动 */
    public void setNeedDispatchTouchEventStatus(boolean need) {
        needDispatch = need;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return needDispatch && super.onInterceptTouchEvent(ev);
    }
}
