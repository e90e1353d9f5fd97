/*
 * Draws the index column as equal-height cells from top to bottom and maps the height of a touch
 * onto the cell under it. That entry goes to the listener set by setOnLetterChangeListener. With
 * no listener, touches are still consumed but nothing is reported.
 */
package com.obdera.school.bill.fuzzysearch.azlist;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** The A-Z bar at the side of the company list; touching a letter reports it. */
public class AZWaveSideBarView extends View {
    private static final String[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".split("");

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnLetterChangeListener listener;

    public AZWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xff666666);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each entry gets an equal slice of the height. With a 20-pixel cell the text is 14 pixels
        // and the baselines fall at 16, 36, 56 and so on.
        float cell = getHeight() / (float) LETTERS.length;
        paint.setTextSize(cell * 0.7f);
        for (int i = 0; i < LETTERS.length; i++) {
            canvas.drawText(LETTERS[i], getWidth() / 2f, cell * (i + 0.8f), paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Truncation goes toward zero, so a touch up to one cell above the top maps onto the first
        // entry, and anything further out fails the range check. Down, move and up events all
        // report, so one entry can arrive several times, and returning true keeps the moves
        // coming.
        int i = (int) (event.getY() / getHeight() * LETTERS.length);
        if (listener != null && i >= 0 && i < LETTERS.length) listener.onLetterChange(LETTERS[i]);
        return true;
    }
}
