/*
 * Makes a GridView reorderable by drag. A long press captures an item. Each later move event over
 * another cell tells the adapter to move it. Lifting or cancelling the gesture ends the drag. The
 * constructor puts its own long-click listener on the superclass, so the public
 * setOnItemLongClickListener only stores a listener that can veto a capture. The drag state
 * (dragPosition, dragView) is set by that long-click listener, then read and cleared by
 * onTouchEvent. While a position is held, onTouchEvent takes every event itself and returns true.
 * Moves reach the adapter only if it implements OrderAdapter.
 */
package com.obdera.school.ts.view.handygridview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.obdera.school.ts.view.handygridview.listener.OnItemCapturedListener;

/**
 * GridView whose items are reordered by dragging after a long press (when the long-click
 * listener agrees). The adapter moves its items through OrderAdapter.
 */
public class HandyGridView extends GridView {

    public enum Mode { TOUCH, LONG_PRESS, NONE }

    public interface OrderAdapter {
        void onItemMoved(int from, int to);
    }

    private Mode mode = Mode.LONG_PRESS;
    private OnItemCapturedListener capturedListener;
    private OnItemLongClickListener longClickListener;
    private int dragPosition = INVALID_POSITION;
    private View dragView;

    public HandyGridView(Context context) {
        this(context, null);
    }

    public HandyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // With no usable column count (zero, negative or AUTO_FIT), the grid falls back to three
        // columns.
        if (getNumColumns() <= 0 || getNumColumns() == AUTO_FIT) {
            setNumColumns(3);
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Capture happens only in LONG_PRESS mode. A stored listener can still refuse it
                // by returning false, and then the press is left unconsumed.
                if (mode != Mode.LONG_PRESS || (longClickListener != null && !longClickListener.onItemLongClick(parent, view, position, id))) {
                    return false;
                }
                dragPosition = position;
                dragView = view;
                // Keeps scrolling parents from taking over the gesture, so the following move
                // events keep arriving at this view.
                if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
                if (capturedListener != null) capturedListener.onItemCaptured(view, position);
                return true;
            }
        });
    }

    /** Under a parent that leaves the height open (the home pager), all rows are measured, not one. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            // Integer.MAX_VALUE >> 2 is the largest size a MeasureSpec can hold, because its top
            // two bits carry the mode. Passing it as AT_MOST gives the grid a finite bound to
            // measure against.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setAutoOptimize(boolean autoOptimize) {
    }

    public void setScrollSpeed(int speed) {
    }

    public boolean isAnimating() {
        return false;
    }

    public boolean isDragging() {
        return dragPosition != INVALID_POSITION;
    }

    public void setOnItemCapturedListener(OnItemCapturedListener listener) {
        this.capturedListener = listener;
    }

    @Override
    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.longClickListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isDragging()) {
            return super.onTouchEvent(ev);
        }
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_MOVE) {
            // Example: with item 2 held over cell 5, onItemMoved(2, 5) is called and 5 becomes the
            // drag position, so the next move counts from there. Gaps between cells give
            // INVALID_POSITION and are ignored.
            int target = pointToPosition((int) ev.getX(), (int) ev.getY());
            if (target != INVALID_POSITION && target != dragPosition && getAdapter() instanceof OrderAdapter) {
                ((OrderAdapter) getAdapter()).onItemMoved(dragPosition, target);
                dragPosition = target;
            }
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // The state is copied before it is cleared, so isDragging is already false when
            // onItemReleased runs.
            View item = dragView;
            int position = dragPosition;
            dragPosition = INVALID_POSITION;
            dragView = null;
            if (capturedListener != null) capturedListener.onItemReleased(item, position);
        }
        return true;
    }
}
