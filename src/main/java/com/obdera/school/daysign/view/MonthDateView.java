/*
 * The sel fields hold the shown month and selected day; the curr fields hold today, captured once
 * in the constructor. setTodayToView and the shifts change the shown month and refresh the
 * TextView. onDraw lays days on a 7-by-6 grid, Sunday first, and onTouchEvent maps a tap back
 * through the same grid before calling DateClick.
 */
package com.obdera.school.daysign.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A month calendar that marks the days in a list, circles the selected day and shows the month in
 * a TextView. Months are zero-based inside, one-based in getSelMonth.
 */
public class MonthDateView extends View {

    public interface DateClick {
        void onClickDate();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int selYear, selMonth, selDay;
    /**
     * Today's date is fixed when the view is built and is not refreshed afterwards.
     */
    private int currYear, currMonth, currDay;
    /**
     * setDayMonthYear clears this when the given date is not today, which stops today's red text.
     */
    private boolean markToday = true;
    private List<Integer> daysHasThingList = new ArrayList<>();
    private TextView textView;
    private DateClick dateClick;

    public MonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Calendar c = Calendar.getInstance();
        setTodayToView(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        currYear = selYear;
        currMonth = selMonth;
        currDay = selDay;
        paint.setTextSize(getResources().getDisplayMetrics().density * 14);
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
        showMonth();
    }

    public void setDateClick(DateClick dateClick) {
        this.dateClick = dateClick;
    }

    /** A date as "day-month-year", month one-based: today is marked only while it is today's date. */
    public void setDayMonthYear(String dayMonthYear) {
        String[] p = dayMonthYear.split("-");
        // For input such as "5-3-…", the month 3 is reduced to 2 so it compares with the
        // zero-based currMonth. Fewer than three parts, or non-numbers, throw.
        markToday = Integer.parseInt(p[0]) == currDay && Integer.parseInt(p[1]) - 1 == currMonth
                && Integer.parseInt(p[2]) == currYear;
        invalidate();
    }

    public void setDaysHasThingList(List<Integer> days) {
        // Null becomes an empty list, so contains in onDraw never meets null. A non-null list is
        // kept by reference.
        daysHasThingList = days == null ? new ArrayList<Integer>() : days;
        invalidate();
    }

    public void setTodayToView(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
        showMonth();
    }

    public void onLeftClick() {
        shift(-1);
    }

    public void onRightClick() {
        shift(1);
    }

    private void shift(int months) {
        Calendar c = Calendar.getInstance();
        // The calendar starts from day 1 so that adding a month cannot overflow; from the 31st it
        // would skip a month. December plus one gives January of the next year, and the selection
        // resets to the 1st.
        c.set(selYear, selMonth, 1);
        c.add(Calendar.MONTH, months);
        setTodayToView(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1);
    }

    private void showMonth() {
        if (textView != null) textView.setText(selYear + "年" + (selMonth + 1) + "月");
        invalidate();
    }

    public int getSelYear() {
        return selYear;
    }

    public int getSelMonth() {
        return selMonth + 1;
    }

    public int getSelDay() {
        return selDay;
    }

    private int firstWeekday() {
        Calendar c = Calendar.getInstance();
        c.set(selYear, selMonth, 1);
        // This is the column of the 1st, with Sunday as 0. A month starting on Wednesday has
        // DAY_OF_WEEK 4, so the column is 3.
        return c.get(Calendar.DAY_OF_WEEK) - 1;
    }

    private int daysInMonth() {
        Calendar c = Calendar.getInstance();
        c.set(selYear, selMonth, 1);
        return c.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Six rows fit any month: at most 6 leading blanks plus 31 days is 37 cells, within 42.
        float w = getWidth() / 7f, h = getHeight() / 6f;
        int first = firstWeekday();
        for (int d = 1; d <= daysInMonth(); d++) {
            // Cells count row by row. With first = 3, day 5 is cell 7, which is row 1, column 0.
            int cell = first + d - 1;
            float cx = (cell % 7) * w + w / 2, cy = (cell / 7) * h + h / 2;
            String text = String.valueOf(d);
            paint.setColor(Color.parseColor("#21c4ce"));
            // The selected day gets a filled circle and wins over a lesson mark. Other marked days
            // get a ring, and the style then returns to FILL for the text.
            if (d == selDay) {
                canvas.drawCircle(cx, cy, Math.min(w, h) / 3, paint);
            } else if (daysHasThingList.contains(d)) {
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawCircle(cx, cy, Math.min(w, h) / 3, paint);
                paint.setStyle(Paint.Style.FILL);
            }
            // Today is red only in its own month and while markToday holds. The selected day's
            // white text takes precedence.
            boolean today = markToday && d == currDay && selMonth == currMonth && selYear == currYear;
            paint.setColor(d == selDay ? Color.WHITE : today ? Color.RED : Color.BLACK);
            canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getWidth() > 0 && getHeight() > 0) {
            // This inverts onDraw's grid: the row comes from y over a sixth of the height, the
            // column from x over a seventh of the width.
            int cell = (int) (event.getY() / (getHeight() / 6f)) * 7 + (int) (event.getX() / (getWidth() / 7f));
            int day = cell - firstWeekday() + 1;
            // Taps on blank leading or trailing cells change nothing and fire no callback.
            if (day >= 1 && day <= daysInMonth()) {
                selDay = day;
                invalidate();
                if (dateClick != null) dateClick.onClickDate();
            }
        }
        return true;
    }
}
