/*
 * Shows a vertical wheel of five rows centred on the current item, rebuilt from the adapter
 * whenever the item or the adapter changes. A short touch reaches the row views, whose click
 * listeners report the tapped index. A vertical drag past 20 pixels is taken over by the wheel.
 * Every further 36dp of drag steps the current item by one through setCurrentItem, which clamps or
 * wraps the index and then notifies the change listeners.
 */
package com.obdera.school.phone.ui.wheel;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择轮：竖直显示当前项及上下各两项；上下拖动切换当前项，点击某项选中它
 */
public class WheelView extends LinearLayout {
    /**
     * Odd, so the rows run from currentItem - 2 to currentItem + 2 (5 / 2 = 2).
     */
    private static final int VISIBLE_ITEMS = 5;
    private AbstractWheelTextAdapter<?> adapter;
    private int currentItem;
    private boolean cyclic;
    /**
     * Y of the last down event, or of the last step taken. Drag distance is measured from it.
     */
    private float downY;
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<OnWheelChangedListener>();
    private final List<OnWheelClickedListener> clickingListeners = new ArrayList<OnWheelClickedListener>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewAdapter(AbstractWheelTextAdapter<?> adapter) {
        this.adapter = adapter;
        rebuild();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * animated is not read, so the change is always immediate.
     */
    public void setCurrentItem(int index, boolean animated) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Without items there is nothing to select, so the index stays unchanged.
        if (count == 0) {
            return;
        }
        // Cyclic wraps and non-cyclic clamps. With 5 items, -1 becomes 4 when cyclic (-1 % 5 = -1,
        // + 5 = 4) and 0 otherwise. 7 becomes 2 when cyclic and 4 otherwise.
        index = cyclic ? (index % count + count) % count : Math.max(0, Math.min(index, count - 1));
        // Setting the same index rebuilds nothing and fires no listener.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            rebuild();
            // Listeners are run over a copy, so one that adds a listener during its callback does
            // not disturb the loop.
            for (OnWheelChangedListener l : new ArrayList<OnWheelChangedListener>(changingListeners)) {
                l.onChanged(this, old, index);
            }
        }
    }

    /**
     * Only read on the next setCurrentItem or rebuild, so the rows already shown keep their layout
     * until then.
     */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    /** 是否绘制上下阴影（此选择轮不绘制阴影） */
    public void setDrawShadows(boolean drawShadows) {
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void addClickingListener(OnWheelClickedListener listener) {
        clickingListeners.add(listener);
    }

    private void rebuild() {
        removeAllViews();
        int count = adapter == null ? 0 : adapter.getItemsCount();
        // Positions off either end become empty spacers when not cyclic. When cyclic they wrap
        // onto real items: current 0 of 5 shows 3, 4, 0, 1, 2.
        for (int i = currentItem - VISIBLE_ITEMS / 2; i <= currentItem + VISIBLE_ITEMS / 2; i++) {
            final int index = cyclic && count > 0 ? (i % count + count) % count : i;
            View item = index >= 0 && index < count ? adapter.getItem(index, null, this) : new View(getContext());
            // Each row is 36dp, the same step onTouchEvent uses, so one row of drag moves one
            // item.
            item.setMinimumHeight((int) (36 * getResources().getDisplayMetrics().density));
            if (index >= 0 && index < count) {
                // Only real items get a click listener. index is final, so each listener reports
                // its own row.
                item.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for (OnWheelClickedListener l : new ArrayList<OnWheelClickedListener>(clickingListeners)) {
                            l.onClicked(WheelView.this, index);
                        }
                    }
                });
            }
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, index >= 0 && index < count ? LayoutParams.WRAP_CONTENT : item.getMinimumHeight()));   // a plain View at wrap_content would take the whole wheel
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Records where the gesture starts, both for this test and for onTouchEvent.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downY = event.getY();
        }
        // Taps and small moves stay with the row views. A move over 20 pixels makes the wheel take
        // the rest of the gesture.
        return event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) > 20;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float step = 36 * getResources().getDisplayMetrics().density;
        if (event.getAction() == MotionEvent.ACTION_MOVE && Math.abs(event.getY() - downY) >= step) {
            // Dragging up moves to the next item and dragging down to the previous one. downY is
            // reset so each further 36dp steps once more.
            setCurrentItem(currentItem + (event.getY() < downY ? 1 : -1));
            downY = event.getY();
        }
        // Returning true keeps the gesture's following events coming to the wheel.
        return true;
    }
}
