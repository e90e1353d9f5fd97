// Stand-in for ViewPagerIndicator (com.shizhefei.view), written from its callers.
package com.shizhefei.view.indicator.transition;

import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/** Colours and sizes a tab's text by whether the tab is selected. */
public class OnTransitionTextListener {
    private int selectColor;
    private int unSelectColor;
    private float selectSize;
    private float unSelectSize;
    private boolean hasColor;
    private boolean hasSize;

    public OnTransitionTextListener setColor(int selectColor, int unSelectColor) {
        this.selectColor = selectColor;
        this.unSelectColor = unSelectColor;
        this.hasColor = true;
        return this;
    }

    public OnTransitionTextListener setSize(float selectSize, float unSelectSize) {
        this.selectSize = selectSize;
        this.unSelectSize = unSelectSize;
        this.hasSize = true;
        return this;
    }

    /**
     * In this stub, colour and size switch at once. The library blends them by how far the pager
     * has scrolled between tabs.
     */
    public void onSelected(View tab, boolean selected) {
        if (!(tab instanceof TextView)) return;
        TextView text = (TextView) tab;
        if (hasColor) text.setTextColor(selected ? selectColor : unSelectColor);
        if (hasSize) text.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? selectSize : unSelectSize);
    }
}
