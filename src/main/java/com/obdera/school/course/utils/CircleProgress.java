/*
 * Draws two arcs with one stroked paint. A faint arc shows subProgress, and an opaque arc for
 * progress is drawn over it. Each setter stores its value and calls invalidate, so onDraw repaints
 * with the new numbers.
 */
package com.obdera.school.course.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** A ring over the item's background showing a percentage (study or download progress) and a fainter second one. */
public class CircleProgress extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int subProgress;

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(0xff21c4ce);
    }

    public void setMainProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setSubProgress(int subProgress) {
        this.subProgress = subProgress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Insetting the oval by the stroke width keeps the 4-pixel stroke inside the view.
        RectF ring = new RectF(inset, inset, getWidth() - inset, getHeight() - inset);
        paint.setAlpha(80);
        // Values are percentages: 25 gives 360 * 25 / 100 = 90 degrees, a quarter ring. An angle
        // of -90 starts the arc at twelve o'clock.
        canvas.drawArc(ring, -90, 360f * subProgress / 100, false, paint);
        paint.setAlpha(255);
        canvas.drawArc(ring, -90, 360f * progress / 100, false, paint);
    }
}
