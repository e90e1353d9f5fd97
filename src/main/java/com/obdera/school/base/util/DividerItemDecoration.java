/*
 * Builds on the support library's divider with three sources for its drawable: the default one, a
 * drawable resource, or a solid colour of a given thickness.
 */
package com.obdera.school.base.util;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;

/**
 * 列表分割线；可指定分割线粗细（像素）与颜色
 */
public class DividerItemDecoration extends android.support.v7.widget.DividerItemDecoration {

    public DividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
    }

    public DividerItemDecoration(Context context, int orientation, int drawableRes) {
        super(context, orientation);
        setDrawable(context.getResources().getDrawable(drawableRes));
    }

    public DividerItemDecoration(Context context, int orientation, int size, int color) {
        super(context, orientation);
        GradientDrawable divider = new GradientDrawable();
        divider.setColor(color);
        // Width and height are both set to size, so the line is size pixels thick whichever
        // orientation is drawn.
        divider.setSize(size, size);
        setDrawable(divider);
    }
}
