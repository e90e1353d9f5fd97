package com.obdera.school.prepare.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Row container whose trailing menu (the delete button) is offered only when swiping is enabled
 * (teachers).
 */
public class SwipeMenuView extends LinearLayout {

    private boolean swipeEnable = true;

    public SwipeMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeEnable(boolean enable) {
        swipeEnable = enable;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(enable ? VISIBLE : GONE);
        }
    }

    public boolean isSwipeEnable() {
        return swipeEnable;
    }
}
