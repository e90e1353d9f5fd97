/*
 * Draws seven weekday labels, Sunday first, matching MonthDateView's column order. Each label is
 * centred in a seventh of the width, with a line along the bottom in a colour that
 * setmBottomLineColor changes.
 */
package com.obdera.school.daysign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** The row of weekday names above a month calendar, with a line under it. */
public class WeekDayView extends View {
    private static final String[] DAYS = {"日", "一", "二", "三", "四", "五", "六"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mBottomLineColor = Color.GRAY;

    public WeekDayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
    }

    public void setmBottomLineColor(int color) {
        mBottomLineColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() / 7f;
        paint.setColor(Color.BLACK);
        for (int i = 0; i < 7; i++) {
            // The measured text width centres each label across its column. Subtracting half of
            // ascent plus descent centres it vertically.
            canvas.drawText(DAYS[i], w * i + (w - paint.measureText(DAYS[i])) / 2,
                    getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
        paint.setColor(mBottomLineColor);
        // The line is drawn at height minus one so it stays inside the view.
        canvas.drawLine(0, getHeight() - 1, getWidth(), getHeight() - 1, paint);
    }
}
