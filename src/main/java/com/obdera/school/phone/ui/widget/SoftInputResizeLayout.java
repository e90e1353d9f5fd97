/*
 * Linear layout that reports each size change to one optional listener, after the platform has
 * handled it.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class SoftInputResizeLayout extends LinearLayout
{
    private OnSizeChangeListener sizeChangeListener;
    public SoftInputResizeLayout(Context context, AttributeSet arrf_attribute)
    {
        super(context, arrf_attribute);
    }

    public SoftInputResizeLayout(Context context)
    {
        super(context);
    }

    @Override
    protected void onSizeChanged(int newWidth, int newHeight, int oldWidth, int oldHeight)
    {
         super.onSizeChanged(newWidth, newHeight, oldWidth, oldHeight);
       // With no listener set, size changes are only handled by the platform.
       if (sizeChangeListener != null)
       {
         // Example: a height change from 1800 to 1200 arrives as newHeight 1200 and oldHeight
         // 1800, so the listener sees 600 px less room.
         sizeChangeListener.onLayoutResized(newWidth, newHeight, oldWidth,  oldHeight);
        }
    }

    /**
     * Replaces any earlier listener; null stops the reports.
     */
    public void setOnSizeChangeListener(OnSizeChangeListener listener)
    {
        this.sizeChangeListener = listener;
    }

    /**
     * 监听input大小变化的事件
     */
    public static interface OnSizeChangeListener
    {
        public void onLayoutResized(int newWidth, int newHeight, int oldWidth, int oldHeight);
    }
}
