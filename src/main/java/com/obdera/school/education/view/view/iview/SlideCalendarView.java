/*
 * Draws a month grid with the DefaultTheme. It draws horizontal divider lines, a filled circle on
 * the selected date and an outlined circle on today. Days for which iscalendarInfo returns text
 * get an accent dot and a small label. These overrides use the cell sizes, paint and dates held by
 * the CalendarView base.
 */
package com.obdera.school.education.view.view.iview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.obdera.school.education.theme.DefaultTheme;

/**
 * 日历
 */
public class SlideCalendarView extends CalendarView {
    public SlideCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    protected void createTheme() {
        theme = new DefaultTheme();
    }

    @Override
    protected void drawLines(Canvas canvas, int linesCount) {
        // Lines run the full view width along each row's bottom edge, starting with the first row.
        // With rowSize 100 and linesCount 3 they sit at y 100, 200 and 300; none is drawn at y 0.
        float startX = 0;
        float stopX = getWidth();
        float y = 0;
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(theme.getDividerColor());
        for (int i = 1; i <= linesCount; i++) {
            y = i * rowSize;
            Path path = new Path();
            path.moveTo(startX, y);
            path.lineTo(stopX, y);
            canvas.drawPath(path, paint);
        }

    }

    @Override
    protected void drawBG(Canvas canvas, int x, int y, int mDay, int tMonth, int tYear) {

        // The cell is inset by 1 pixel on every side, so its center matches the full cell's
        // center.
        float l = columnSize * x + 1;
        float r = l + columnSize - 2;
        float t = y * rowSize + 1;
        float b = t + rowSize - 2;

        float cx = (l + r) / 2;
        float cy = (t + b) / 2;

        // The radius is a third of the smaller of columnSize and 60% of rowSize. For example,
        // columnSize 100 and rowSize 120 give 0.6*120 = 72, so the radius is 72/3 = 24.
        final float radius;
        if(columnSize < (rowSize * 0.6)){
            radius = columnSize / 3;
        }else{
            radius = (float) ((rowSize * 0.6))/ 3;
        }

        if (mDay == selDay && tMonth == selMonth && tYear == selYear) {

            paint.setColor(theme.getPrimaryColor());
            paint.setStyle(Paint.Style.FILL);
            canvas.drawCircle(cx, cy, radius, paint);
        }

        // Today gets its outline after the selection fill, so when it is also selected the ring is
        // drawn over the filled circle in the same color.
        if (currDay == mDay && currMonth == tMonth && currYear == tYear) {
            paint.setColor(theme.getPrimaryColor());
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawCircle(cx, cy, radius, paint);
        }
    }

    @Override
    protected void drawDecor(Canvas c, int xRow, int yRow, int sYear, int sMonth, int sDay) {

        // The dot is drawn only when calendarInfo has entries and iscalendarInfo returns non-empty
        // text for the date. It sits at the cell's horizontal center and 80% down the cell, so
        // column 2, row 1 with 100 by 120 cells gives (250, 216).
        if (calendarInfo!=null && calendarInfo.size()>0){
            String date = iscalendarInfo(sYear,sMonth,sDay);
            if (!TextUtils.isEmpty(date)){
                paint.setColor(theme.getAccentColor());
                paint.setStyle(Paint.Style.FILL);
                float cx = (float) (columnSize* xRow + (columnSize * 0.5));
                float cy = (float) (rowSize * yRow + (rowSize* 0.8));
                c.drawCircle(cx, cy, theme.getCornerRadius(), paint);
            }
        }
    }

    /**
     * Nothing extra is drawn here.
     */
    @Override
    protected void drawRest(Canvas c, int xRow, int yRow, int sYear, int sMonth, int sDay) {}

    @Override
    protected void drawText(Canvas c, int xRow, int yRow, int sYear, int sMonth, int sDay) {
        paint.setTextSize(theme.getTextSize());

        // The number is centered in its cell. Subtracting half of ascent plus descent puts the
        // text's vertical middle on the cell's middle.
        float startX = columnSize * xRow + (columnSize - paint.measureText("" + sDay)) / 2;
        float startY = yRow * rowSize + rowSize / 2 - (paint.ascent() + paint.descent()) / 2;
        paint.setStyle(Paint.Style.STROKE);
        String plcString = iscalendarInfo(sYear, sMonth, sDay);
        // This branch compares only the day number, not the month or year. With a label, the
        // number moves up 10 pixels and the label is drawn 15 pixels below center at text size
        // theme.getLineWidth(). That smaller size stays on the paint until the next drawText call
        // resets it at its start.
        if (sDay == selDay){
            if (!TextUtils.isEmpty(plcString)){
                paint.setColor(theme.getTextColor());
                c.drawText("" + sDay, startX, (int)(startY-10), paint);
                paint.setTextSize(theme.getLineWidth());
                c.drawText(plcString, (int)(xRow*columnSize + (columnSize-paint.measureText(plcString))/2), (int) (startY+15), paint);
            }else{
                paint.setColor(theme.getTextColor());
                c.drawText("" + sDay, startX, startY, paint);
            }
        }else if (sDay == currDay && currDay  != selDay && currMonth == selMonth){

            // Today uses the title color only when it is not the selected day and the current
            // month equals the selected month.
            paint.setColor(theme.getTitleColor());
            c.drawText("" + sDay, startX, startY, paint);

        }else{
            if (!TextUtils.isEmpty(plcString)){
                paint.setColor(theme.getSubTextColor());
                c.drawText("" + sDay, startX, (int)(startY-10), paint);
                paint.setTextSize(theme.getLineWidth());
                paint.setColor(theme.getSecondaryColor());
                // Math.abs keeps the label's start at or right of the cell's left edge, even when
                // the label is wider than the cell. Here the label takes the secondary color and
                // the number the sub-text color.
                c.drawText(plcString, (int)(xRow*columnSize + Math.abs((columnSize-paint.measureText(plcString))/2)) , (int) (startY+15), paint);
            }else{
                paint.setColor(theme.getSubTextColor());
                c.drawText("" + sDay, startX, startY, paint);
            }
        }
    }
}
