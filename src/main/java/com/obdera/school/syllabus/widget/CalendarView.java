/*
 * Draws one month on a grid of 7 columns and 6 rows, day 1 in the column of its weekday, with a
 * dot under each day found in the marked list. showMonth moves the view to a month counted from
 * today and reports it through changeDate; onSizeChanged reports one sixth of the height as the
 * cell height. Drawing and touch both place days through firstColumn, so a tap maps back to the
 * same day that was drawn in that cell.
 */
package com.obdera.school.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.school.syllabus.net.CalendarDate;

import java.util.Calendar;
import java.util.List;

/** One month as a grid of days (weeks from Monday); days with lessons carry a dot, a tap reports the day. */
public class CalendarView extends View {

    /**
     * changeDate fires on every showMonth, clickDate on a tap inside the month's days,
     * onMesureCellHeight with h/6 on each resize.
     */
    public interface CallBack {
        void clickDate(CalendarDate date);

        void changeDate(CalendarDate date);

        void onMesureCellHeight(int cellSpace);
    }

    private final CallBack callBack;
    private final List<String> markedDates;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Calendar month = Calendar.getInstance();

    public CalendarView(Context context, List<String> markedDates, CallBack callBack) {
        super(context);
        this.markedDates = markedDates;
        this.callBack = callBack;
        // Starts on the first of the current month; showMonth sets it again.
        month.set(Calendar.DAY_OF_MONTH, 1);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /** Shows the month that is offset months away from this one. */
    public void showMonth(int offset) {
        // Offsets count from today's month, not from the month shown, so calling showMonth(2)
        // twice shows the same month.
        month.setTimeInMillis(System.currentTimeMillis());
        // Day 1 must be kept before the month is moved, because firstColumn reads the weekday of
        // this calendar's own date.
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.add(Calendar.MONTH, offset);
        invalidate();
        callBack.changeDate(CalendarDate.of(month));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        callBack.onMesureCellHeight(h / 6);
    }

    /**
     * Column of the first day with Monday as 0: Sunday (DAY_OF_WEEK 1) gives (1+5)%7 = 6, Monday
     * (2) gives 0.
     */
    private int firstColumn() {
        return (month.get(Calendar.DAY_OF_WEEK) + 5) % 7;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Six rows are enough: a 31-day month starting on Sunday fills cells 6 to 36, rows 0 to 5.
        float cw = getWidth() / 7f, ch = getHeight() / 6f;
        paint.setTextSize(ch / 3);
        Calendar day = (Calendar) month.clone();
        int days = month.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int d = 1; d <= days; d++) {
            day.set(Calendar.DAY_OF_MONTH, d);
            int cell = firstColumn() + d - 1;
            float x = (cell % 7 + 0.5f) * cw, y = (cell / 7 + 0.5f) * ch;
            paint.setColor(0xff333333);
            canvas.drawText(String.valueOf(d), x, y, paint);
            // Days are matched as "yyyy-MM-dd" strings, the form CalendarDate.toString produces.
            if (markedDates != null && markedDates.contains(CalendarDate.of(day).toString())) {
                paint.setColor(0xff21c4ce);
                canvas.drawCircle(x, y + ch / 4, 4, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0) {
            // Reverses the drawing layout: row times 7 plus column gives the cell, and cell minus
            // firstColumn plus one the day; with firstColumn 6, cell 6 is the 1st.
            int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
            int d = cell - firstColumn() + 1;
            // Taps on the blank cells before the 1st or after the month's last day report nothing.
            if (d >= 1 && d <= month.getActualMaximum(Calendar.DAY_OF_MONTH)) {
                Calendar day = (Calendar) month.clone();
                day.set(Calendar.DAY_OF_MONTH, d);
                callBack.clickDate(CalendarDate.of(day));
            }
        }
        // Returns true for every event so the view keeps receiving the gesture through to
        // ACTION_UP.
        return true;
    }
}
