/*
 * Reserves space above each row that starts a new letter and draws that letter there; letters come
 * from the adapter when it implements LetterSource, and a row without a letter gets no header.
 */
package com.obdera.school.bill.fuzzysearch.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** Draws the letter header above the first company of each letter in the A-Z list. */
public class AZItemDecoration extends RecyclerView.ItemDecoration {

    /** Tells the decoration the letter of a row. */
    public static class DecorationCallback {
        final int headerHeight;

        public DecorationCallback(Context context) {
            // 28 dp in pixels: at density 3.0 the header is 84 px tall.
            headerHeight = (int) (28 * context.getResources().getDisplayMetrics().density);
        }
    }

    private final DecorationCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZItemDecoration(DecorationCallback callback) {
        this.callback = callback;
        // Text is half the header height, 42 px for an 84 px header.
        paint.setTextSize(callback.headerHeight / 2f);
        paint.setColor(0xff999999);
    }

    private String letterAt(RecyclerView parent, int position) {
        return parent.getAdapter() instanceof LetterSource ? ((LetterSource) parent.getAdapter()).getLetter(position) : null;
    }

    private boolean isFirst(RecyclerView parent, int position) {
        String letter = letterAt(parent, position);
        // A row starts a group when it has a letter and is first or differs from the row above;
        // rows lettered A, A, B get headers at 0 and 2.
        return letter != null && (position == 0 || !letter.equals(letterAt(parent, position - 1)));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The top offset pushes the row down, leaving the room above it where onDraw writes the
        // letter.
        outRect.top = isFirst(parent, parent.getChildAdapterPosition(view)) ? callback.headerHeight : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // position >= 0 skips children already gone from the adapter.
            if (position >= 0 && isFirst(parent, position)) {
                // The baseline sits a third of the header above the row's top, 24 px in from its
                // left edge; with an 84 px header that is 28 px above the row.
                c.drawText(letterAt(parent, position), child.getLeft() + 24, child.getTop() - callback.headerHeight / 3f, paint);
            }
        }
    }

    /** An adapter whose rows carry a letter. */
    public interface LetterSource {
        String getLetter(int position);
    }
}
