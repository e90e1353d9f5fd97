// Stand-in for ViewPagerIndicator (com.shizhefei.view), written from its callers.
package com.shizhefei.view.indicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.shizhefei.view.indicator.slidebar.ColorBar;
import com.shizhefei.view.indicator.transition.OnTransitionTextListener;

/** Tabs of equal width in one row; the scroll bar is drawn under the selected tab. */
public class FixedIndicatorView extends LinearLayout implements Indicator {
    private OnTransitionTextListener transitionListener;
    private ColorBar scrollBar;
    private ViewPager viewPager;
    private int selected;
    private final Paint paint = new Paint();

    public FixedIndicatorView(Context context) {
        this(context, null);
    }

    public FixedIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
    }

    @Override
    public void setOnTransitionListener(OnTransitionTextListener listener) {
        this.transitionListener = listener;
        select(selected);
    }

    @Override
    public void setScrollBar(ColorBar scrollBar) {
        this.scrollBar = scrollBar;
        invalidate();
    }

    @Override
    public void setViewPager(ViewPager pager, IndicatorViewPager.IndicatorPagerAdapter adapter) {
        if (viewPager != pager) {
            viewPager = pager;
            pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    select(position);
                }
            });
        }
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            View old = i < getChildCount() ? getChildAt(i) : null;
            View tab = adapter.getViewForTab(i, old, this);
            if (tab != old) {
                if (old != null) removeViewAt(i);
                addView(tab, i, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            }
            final int item = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(item, false);
                }
            });
        }
        while (getChildCount() > count) removeViewAt(count);
        select(pager.getCurrentItem());
    }

    void select(int position) {
        selected = position;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
            if (transitionListener != null) transitionListener.onSelected(getChildAt(i), i == position);
        }
        invalidate();
    }

    /**
     * In this stub the bar jumps straight to the selected tab. The library instead slides it along
     * with the pager's scroll offset.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (scrollBar == null || selected < 0 || selected >= getChildCount()) return;
        View tab = getChildAt(selected);
        int width = scrollBar.getWidth(tab.getWidth());
        int left = tab.getLeft() + (tab.getWidth() - width) / 2;
        paint.setColor(scrollBar.getColor());
        canvas.drawRect(left, getHeight() - scrollBar.getHeight(), left + width, getHeight(), paint);
    }
}
