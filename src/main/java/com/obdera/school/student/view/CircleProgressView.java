/*
 * Draws a circular progress indicator: a light gray full ring, an orange arc for progress out of
 * maxProgress starting at the top, the percentage in the center, and up to two optional hint lines
 * above and below it. setProgress and setProgressNotInUiThread also request a redraw. The max and
 * hint setters only change fields, so their values show on the next draw.
 */
package com.obdera.school.student.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度条
 */
public class CircleProgressView extends View {

    /**
     * Ring stroke in pixels; the arc bounds are inset by half of it so the stroke stays inside the
     * view.
     */
    private final int ringStrokeWidth = 8;
    private final int textStrokeWidth = 2;
    private final Context context;
    private final Paint paint;
    private final RectF arcBounds;
    private int maxProgress = 100;
    /**
     * The value is printed directly as a percentage, so the label matches the arc fraction only
     * when maxProgress is 100.
     */
    private int progress = 30;

    private String txtHint1;
    private String txtHint2;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        arcBounds = new RectF();
        paint = new Paint();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        int min;
        // A non-square view is drawn in a square of its smaller side at the top left; 300x200
        // becomes 200x200.
        if (width != height) {
            min = Math.min(width, height);
            width = min;
            height = min;
        }
        // 设置画笔
        paint.setAntiAlias(true);
        paint.setColor(Color.rgb(233, 233, 233));

        // 重置画布
        canvas.drawColor(Color.TRANSPARENT);

        paint.setStrokeWidth(ringStrokeWidth);
        paint.setStyle(Paint.Style.STROKE);
        // 绘制圆
        arcBounds.left = ringStrokeWidth / 2;
        arcBounds.top = ringStrokeWidth / 2;
        arcBounds.right = width - ringStrokeWidth / 2;
        arcBounds.bottom = height - ringStrokeWidth / 2;

        canvas.drawArc(arcBounds, -90, 360, false, paint);

        // 绘制中间进度
        paint.setColor(Color.rgb(248, 96, 48));
        // Angles start at -90, the top, and sweep clockwise; progress 30 of 100 sweeps 108
        // degrees.
        canvas.drawArc(arcBounds, -90, 360.0f * ((float) progress / maxProgress), false, paint);

        paint.setStrokeWidth(textStrokeWidth);
        String txtProgress = progress + "%";
        // Text height is a quarter of the side, 50 in a 200 square. Adding half of it to the
        // center y puts the baseline below the middle, so the digits sit roughly centered.
        int textHeight = height / 4;
        paint.setTextSize(textHeight);
        int textWidth = (int) paint.measureText(txtProgress, 0,
                txtProgress.length());
        paint.setStyle(Paint.Style.FILL);
        canvas.drawText(txtProgress, width / 2 - textWidth / 2,
                height / 2 + textHeight / 2, paint);

        if (!TextUtils.isEmpty(txtHint1)) {
            paint.setStrokeWidth(textStrokeWidth);
            String txtHint1 = this.txtHint1;
            // Hints use an eighth of the side and are centered on one quarter of the height here
            // and three quarters below.
            int textHeight2 = height / 8;
            paint.setTextSize(textHeight2);
            paint.setColor(Color.rgb(153, 153, 153));
            int textWidth2 = (int) paint.measureText(txtHint1, 0,
                    txtHint1.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(txtHint1, width / 2 - textWidth2 / 2,
                    height / 4 + textHeight2 / 2, paint);
        }

        // This block sets no color, so the second hint is gray only when the first hint was drawn;
        // otherwise it keeps the orange of the progress arc.
        if (!TextUtils.isEmpty(txtHint2)) {
            paint.setStrokeWidth(textStrokeWidth);
            String txtHint2 = this.txtHint2;
            int textHeight3 = height / 8;
            paint.setTextSize(textHeight3);
            int textWidth3 = (int) paint.measureText(txtHint2, 0,
                    txtHint2.length());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(txtHint2, width / 2 - textWidth3 / 2,
                    height * 3 / 4 + textHeight3 / 2, paint);
        }

    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    /**
     * invalidate must run on the UI thread; setProgressNotInUiThread uses postInvalidate, which
     * may be called from any thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void setProgressNotInUiThread(int progress) {
        this.progress = progress;
        this.postInvalidate();
    }

    public String getmTxtHint1() {
        return txtHint1;
    }

    /**
     * No redraw is requested; the new hint shows on the next draw.
     */
    public void setmTxtHint1(String txtHint1) {
        this.txtHint1 = txtHint1;
    }

    public String getmTxtHint2() {
        return txtHint2;
    }

    public void setmTxtHint2(String txtHint2) {
        this.txtHint2 = txtHint2;
    }
}
