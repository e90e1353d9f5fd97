/*
 * A month grid that subclasses draw cell by cell. onDraw works out the month's weekday offset and
 * length from selYear and selMonth, sizes a seven-column grid to the view, and calls the four draw
 * hooks in a fixed order for each day. onTouchEvent compares the down and up points: a long enough
 * horizontal move reports the neighbouring month to a slide listener without turning the grid,
 * while a shorter one maps the point to a day cell and selects it. setCalendarInfos supplies the
 * marked days, which iscalendarInfo looks up with a one-based month.
 */
package com.obdera.school.education.view.view.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.school.education.bean.CalendarInfo;
import com.obdera.school.education.theme.ThemeConfig;

import java.util.Calendar;
import java.util.List;

/**
 * A month grid that subclasses draw cell by cell. A tap selects a day; a horizontal slide reports
 * the next (right) or previous (left) month to its listener, and setRightDate/setLeftDate then
 * turn the grid. Months are zero-based as Calendar counts them.
 */
public abstract class CalendarView extends View {

    public interface OnDateClickListener {
        void onDateClick(int year, int month, int day);
    }

    public interface OnRightSlideListener {
        void onRightSlideListener(int year, int month, int day);
    }

    public interface OnLeftSlideListener {
        void onLeftSlideListener(int year, int month, int day);
    }

    protected ThemeConfig theme;
    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Cell size in pixels, set on each onDraw. Both stay zero until the first draw, which keeps
     * taps from selecting a day before then.
     */
    protected float rowSize, columnSize;
    /**
     * The sel fields hold the shown month and the picked day. The curr fields keep today's date as
     * it was at construction.
     */
    protected int selYear, selMonth, selDay, currYear, currMonth, currDay;
    protected List<CalendarInfo> calendarInfo;
    private OnDateClickListener onDateClickListener;
    private OnRightSlideListener onRightSlideListener;
    private OnLeftSlideListener onLeftSlideListener;
    private float downX, downY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        createTheme();
        Calendar c = Calendar.getInstance();
        currYear = selYear = c.get(Calendar.YEAR);
        currMonth = selMonth = c.get(Calendar.MONTH);
        currDay = selDay = c.get(Calendar.DAY_OF_MONTH);
    }

    protected abstract void createTheme();

    protected abstract void drawLines(Canvas canvas, int linesCount);

    /**
     * drawBG takes day, month, year, while the other hooks take year, month, day.
     */
    protected abstract void drawBG(Canvas canvas, int x, int y, int day, int month, int year);

    protected abstract void drawDecor(Canvas canvas, int x, int y, int year, int month, int day);

    protected abstract void drawRest(Canvas canvas, int x, int y, int year, int month, int day);

    protected abstract void drawText(Canvas canvas, int x, int y, int year, int month, int day);

    public void setCalendarInfos(List<CalendarInfo> infos) {
        calendarInfo = infos;
        invalidate();
    }

    /** The label of a marked day, or null. */
    protected String iscalendarInfo(int year, int month, int day) {
        if (calendarInfo != null) {
            for (CalendarInfo info : calendarInfo) {
                // Stored months are one-based and the view's months are zero-based, hence month +
                // 1. The first match wins.
                if (info.getYear() == year && info.getMonth() == month + 1 && info.getDay() == day) {
                    return info.getDescribe();
                }
            }
        }
        return null;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        onDateClickListener = listener;
    }

    public void setRightOnRightSlideListener(OnRightSlideListener listener) {
        onRightSlideListener = listener;
    }

    public void setOnLeftSlideListener(OnLeftSlideListener listener) {
        onLeftSlideListener = listener;
    }

    public void setRightDate() {
        turn(1);
    }

    public void setLeftDate() {
        turn(-1);
    }

    /**
     * Starting from day 1 keeps add from clamping the day, and the year rolls over: selMonth 11
     * shifted by +1 gives month 0 of the next year.
     */
    private Calendar shifted(int months) {
        Calendar c = Calendar.getInstance();
        c.set(selYear, selMonth, 1);
        c.add(Calendar.MONTH, months);
        return c;
    }

    private void turn(int months) {
        Calendar c = shifted(months);
        selYear = c.get(Calendar.YEAR);
        selMonth = c.get(Calendar.MONTH);
        // A turned month always starts with day 1 selected.
        selDay = 1;
        invalidate();
    }

    private int firstWeekday() {
        // DAY_OF_WEEK is 1 for Sunday, so this gives 0 to 6 with Sunday first; a month that starts
        // on a Wednesday gives 3.
        return shifted(0).get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        return shifted(0).getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int first = firstWeekday(), days = daysInMonth();
        // Rows needed, rounded up: a 31-day month starting on a Saturday (6) needs (6+31+6)/7 = 6
        // rows.
        int lines = (first + days + 6) / 7;
        columnSize = getWidth() / 7f;
        rowSize = getHeight() / (float) lines;
        drawLines(canvas, lines);
        for (int d = 1; d <= days; d++) {
            // Day d sits in column (first+d-1)%7 and row (first+d-1)/7; with first 3, day 5 lands
            // in column 0, row 1.
            int x = (first + d - 1) % 7, y = (first + d - 1) / 7;
            drawBG(canvas, x, y, d, selMonth, selYear);
            drawDecor(canvas, x, y, selYear, selMonth, d);
            drawRest(canvas, x, y, selYear, selMonth, d);
            drawText(canvas, x, y, selYear, selMonth, d);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // A slide must travel more than a fifth of the width, and farther horizontally than
            // vertically.
            if (Math.abs(dx) > getWidth() / 5f && Math.abs(dx) > Math.abs(event.getY() - downY)) {
                // A leftward finger (dx < 0) reports the next month to the right-slide listener.
                // The grid itself stays until setRightDate or setLeftDate is called.
                Calendar c = shifted(dx < 0 ? 1 : -1);
                if (dx < 0 && onRightSlideListener != null) {
                    onRightSlideListener.onRightSlideListener(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
                } else if (dx > 0 && onLeftSlideListener != null) {
                    onLeftSlideListener.onLeftSlideListener(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
                }
            } else if (rowSize > 0 && columnSize > 0) {
                // Example: with first 3, a tap in row 1, column 2 gives 1*7+2-3+1 = 7. Cells
                // before day 1 or after the last day give out-of-range values and are ignored.
                int day = (int) (event.getY() / rowSize) * 7 + (int) (event.getX() / columnSize) - firstWeekday() + 1;
                if (day >= 1 && day <= daysInMonth()) {
                    selDay = day;
                    invalidate();
                    if (onDateClickListener != null) onDateClickListener.onDateClick(selYear, selMonth, day);
                }
            }
        }
        // Returning true on ACTION_DOWN keeps the gesture coming to this view, which the ACTION_UP
        // branch needs.
        return true;
    }
}
