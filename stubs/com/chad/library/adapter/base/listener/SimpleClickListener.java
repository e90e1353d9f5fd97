// Stand-in for BaseRecyclerViewAdapterHelper (com.chad.library), written from its callers.
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Touch listener for a RecyclerView of a BaseQuickAdapter: a tap on a row calls onItemClick, or
 * onItemChildClick when it lands on a child view the row registered with addOnClickListener;
 * a long press calls onItemLongClick.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {
    private GestureDetector gestureDetector;

    public abstract void onItemClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemLongClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildClick(BaseQuickAdapter adapter, View view, int position);

    public abstract void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent ev) {
                    return dispatch(rv, ev, false);
                }

                @Override
                public void onLongPress(MotionEvent ev) {
                    dispatch(rv, ev, true);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean dispatch(RecyclerView rv, MotionEvent e, boolean longPress) {
        View row = rv.findChildViewUnder(e.getX(), e.getY());
        if (row == null || !(rv.getAdapter() instanceof BaseQuickAdapter)) return false;
        RecyclerView.ViewHolder holder = rv.getChildViewHolder(row);
        // The raw adapter position is passed on with no header count taken off, unlike the
        // library's listener, which subtracts the adapter's header layout count.
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) return false;
        BaseQuickAdapter adapter = (BaseQuickAdapter) rv.getAdapter();
        if (holder instanceof BaseViewHolder) {
            for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
                View child = row.findViewById(id);
                Rect r = new Rect();
                if (child != null && child.isShown() && child.getGlobalVisibleRect(r)) {
                    int[] at = new int[2];
                    rv.getLocationOnScreen(at);
                    if (r.contains((int) e.getX() + at[0], (int) e.getY() + at[1])) {
                        // A long press on a child registered for clicks calls onItemChildLongClick
                        // here, whereas the library checks the holder's separate set of long-click
                        // ids.
                        if (longPress) onItemChildLongClick(adapter, child, position);
                        else onItemChildClick(adapter, child, position);
                        return true;
                    }
                }
            }
        }
        if (longPress) onItemLongClick(adapter, row, position);
        else onItemClick(adapter, row, position);
        return true;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        if (gestureDetector != null) gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
