/*
 * Draws a circular accuracy indicator: a full track ring, the percentage as centred text, and a
 * progress arc that starts at the top and sweeps clockwise in proportion to percent out of 100.
 * Colours and stroke settings are read from resources and reapplied at the start of every onDraw.
 * setPercenter stores the value and invalidates the view to trigger a redraw. onMeasure fixes the
 * width and height the drawing uses.
 */
package com.obdera.school.homework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.homework.util.DensityUtils;

/**
 * 正确率进度条-旋转圆圈样式控件
 */
public class RateView extends View {
    /* 上下文 */
    private Context context;
    /* 画笔-圆弧 */
    private Paint arcPaint;
    /* 画笔-文字 */
    private Paint textPaint;
    /* 进度（0-100） */
    private int percent = 0;
    /* 最大进度 */
    private float maxPercent = 100f;
    /* 空间宽度 */
    private int viewWidth;
    /* 空间高度 */
    private int viewHeight;
    /* 空间底色 */
    private int baseColor;
    /* 空间进度颜色 */
    private int progressColor;
    /* 空间底环颜色 */
    private int trackColor;

    public RateView( Context context) {
        this( context, null);
    }

    public RateView( Context context,  AttributeSet attrs) {
        this( context, attrs, 0);
    }

    public RateView( Context context,  AttributeSet attrs, int defStyleAttr) {
        super( context, attrs, defStyleAttr);
        this.context = context;
        initPaints();
    }

    /**
     * 初始化画笔
     */
    private void initPaints() {
        arcPaint = new Paint();
        textPaint = new Paint();
    }

    /**
     * 初始化颜色
     */
    private void setupPaints() {
        baseColor = getResources().getColor(R.color.homework_common_green);
        progressColor = getResources().getColor(R.color.homework_common_green);
        trackColor = getResources().getColor(R.color.homework_circle_bg);

        arcPaint.setAntiAlias(true);//抗锯齿
        arcPaint.setStrokeWidth(DensityUtils.dpToPx(context, 4.0F));
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(trackColor);

        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(baseColor);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // This runs on each draw because the progress arc below leaves arcPaint in the progress
        // colour; resetting it here makes the next track ring use trackColor again.
        setupPaints();
        // Both arcs share this oval, inset 6px from each edge, so a view that is not square draws
        // an ellipse.
        RectF rectF = new RectF(6, 6, viewWidth-6, viewHeight-6);
        canvas.drawArc(rectF, 0, 360, false, arcPaint);
        // 字体和坐标
        textPaint.setTextSize(dpToPx(16));
        int xPos = (viewWidth/2);
        // drawText's y is the text baseline, not its middle, so the baseline is placed 4dp below
        // the vertical centre.
        int yPos = (viewHeight/2) + dpToPx(4);
        canvas.drawText(percent + "%", xPos,yPos, textPaint);
        //起始绘制点，从上方中点开始
        float initStartAngle = 270;
        //进度占全部的百分值
        float per = percent / maxPercent;
        //绘制进度
        arcPaint.setColor(progressColor);
        // With 0 degrees at the 3 o'clock position, a start of 270 is the top; percent 75 gives
        // per 0.75 and a 270-degree sweep that ends at 9 o'clock.
        canvas.drawArc(rectF, initStartAngle, 360 * per, false, arcPaint);

        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        if (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) {
            viewWidth = widthSize;
        } else {
            viewWidth = 0;
        }
        // Under wrap_content (AT_MOST) or an unbounded parent the height is fixed at 15dp; only
        // EXACTLY uses the given size. An UNSPECIFIED width, handled above, gives 0.
        if (heightMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.UNSPECIFIED) {
            viewHeight = dpToPx(15);
        } else {
            viewHeight = heightSize;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(viewWidth, viewHeight);
    }

    private int dpToPx(int dip) {
        // Adds 0.5 away from zero, then truncates: at density 1.5, 15dp gives 22.5 + 0.5 = 23.0,
        // so 23px.
        return (int) ((dip >= 0 ? 1 : -1) * 0.5f + dip * getContext().getResources().getDisplayMetrics().density);
    }

    public void setPercenter( int percent) {
        this.percent = percent;
        invalidate();
    }
}
