/*
 * Draws a bar filled from the left in proportion to a value from 0 to 100.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 进度条（0-100），随堂测倒计时用。
 */
public class ProgressView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFF3DB8F5);
    }

    public void setProgress(int progress) {
        // Out-of-range input is clamped: 150 becomes 100 and -5 becomes 0. invalidate then
        // schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Width 250 at progress 33 gives 8250 / 100f = 82.5 pixels; the float divisor keeps the
        // fraction.
        canvas.drawRect(0, 0, getWidth() * progress / 100f, getHeight(), paint);
    }
}
