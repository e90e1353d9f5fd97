/*
 * Touch callback for the board list that gives rows no drag or swipe directions and keeps an open
 * flag that the adapter's owner can query and clear.
 */
package com.obdera.school.second.faq.faqboard;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/** Board rows neither move nor swipe; it reports whether a row stands swiped open (never). */
class FaqItemTouchCallback extends ItemTouchHelper.Callback {
    private boolean open;

    FaqItemTouchCallback(FaqBoardAdapter adapter) {
        // Registers itself so that the adapter's getSwipeHelper returns this instance.
        adapter.setSwipeHelper(this);
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Zero flags for both drag and swipe turn off both gestures for every row.
        return makeMovementFlags(0, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        open = true;
    }

    boolean isOpen() {
        return open;
    }

    /**
     * close and reset both only clear the flag.
     */
    void close() {
        open = false;
    }

    void reset() {
        open = false;
    }
}
