/*
 * Keeps the scroll view no taller than half the display, however its layout sizes it.
 */
package com.obdera.school.second.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 最高为半屏的滚动视图（弹出列表）
 */
public class HalfScreenScrollView extends ScrollView {

    public HalfScreenScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int max = getResources().getDisplayMetrics().heightPixels / 2;
        // The parent's height spec is dropped. On a 1920-pixel display the view is measured
        // AT_MOST 960, even when its layout asks for more.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST));
    }
}
