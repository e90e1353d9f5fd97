/*
 * Draws a week timetable: column 0 labels the rows, and each further column is one day, holding
 * the lessons as filled blocks with the course name. Neither the period labels nor the lessons are
 * stored here; both listeners are asked again on every draw and every tap, so the row count always
 * follows their current lists. Position math lives in rectOf, which drawing and hit-testing share,
 * so a tap lands on the block drawn at that spot.
 */
package com.obdera.school.syllabus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.obdera.school.syllabus.entity.LessonTime;

import java.util.List;

/**
 * The week's timetable: a column per day after a column of periods (from the time listener), each
 * lesson a coloured block over its periods; a tap on a block reports that lesson.
 */
public class WeekView extends View {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface EventLongPressListener {
        void onEventLongPress(WeekViewEvent event, RectF eventRect);
    }

    /**
     * Called on each draw and tap; the returned list is used as is.
     */
    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange();
    }

    public interface SyllabusNumListener {
        void onSyllabusNum(int syllabusNum);
    }

    public interface TimeChangeListener {
        List<LessonTime> onTimeChange();
    }

    private EventClickListener eventClickListener;
    private MonthChangeListener monthChangeListener;
    private SyllabusNumListener mSyllabusNumListener;
    private TimeChangeListener timeChangeListener;
    /**
     * numberOfVisibleDays sets how many day columns follow the label column; columnGap is split
     * evenly as a margin round each block.
     */
    private int numberOfVisibleDays = 7, columnGap;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint eventPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        eventPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnEventClickListener(EventClickListener listener) { eventClickListener = listener; }
    public void setMonthChangeListener(MonthChangeListener listener) { monthChangeListener = listener; }
    public void setmSyllabusNumListener(SyllabusNumListener listener) { mSyllabusNumListener = listener; }
    public void setTimeChangeListener(TimeChangeListener listener) { timeChangeListener = listener; }
    public void setColumnGap(int columnGap) { this.columnGap = columnGap; invalidate(); }
    public void setTextSize(int textSize) { paint.setTextSize(textSize); invalidate(); }
    public void setEventTextSize(int textSize) { eventPaint.setTextSize(textSize); invalidate(); }

    /** Shows this many day columns and tells the syllabus listener how many are shown (once the screen has its views). */
    public void setNumberOfVisibleDays(int days) {
        numberOfVisibleDays = days;
        invalidate();
        // The listener is called later on the UI thread via post, not during this call.
        if (mSyllabusNumListener != null) post(() -> mSyllabusNumListener.onSyllabusNum(days));
    }

    /**
     * Null when no time listener is set; rows() then counts the lessons alone.
     */
    private List<LessonTime> periods() {
        return timeChangeListener == null ? null : timeChangeListener.onTimeChange();
    }

    private List<WeekViewEvent> events() {
        return monthChangeListener == null ? null : monthChangeListener.onMonthChange();
    }

    /** Rows: the periods of the day, or the last period a lesson reaches when more. */
    private int rows() {
        List<LessonTime> periods = periods();
        int rows = periods == null ? 0 : periods.size();
        List<WeekViewEvent> events = events();
        // A lesson ending past the last period adds rows: with 8 periods and a lesson whose
        // endIndex is 10, there are 10 rows.
        if (events != null) for (WeekViewEvent e : events) rows = Math.max(rows, e.getEndIndex());
        // At least one row, so the row height in onDraw and onTouchEvent never divides by zero.
        return Math.max(rows, 1);
    }

    /**
     * One column more than the visible days: column 0 holds the row labels, so day 1 sits in
     * column 1.
     */
    private float columnWidth() { return getWidth() / (numberOfVisibleDays + 1f); }

    private RectF rectOf(WeekViewEvent e, float rowHeight) {
        // dayID is used directly as the column index, so Monday (1) lands just right of the
        // labels.
        float cw = columnWidth(), left = e.getDayID() * cw;
        // startIndex and endIndex are row boundaries: with startIndex 2, endIndex 4 and row height
        // 50 the block spans y 100 to 200, less half the gap at each edge.
        return new RectF(left + columnGap / 2f, e.getStartIndex() * rowHeight + columnGap / 2f,
                left + cw - columnGap / 2f, e.getEndIndex() * rowHeight - columnGap / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int rows = rows();
        float cw = columnWidth(), rh = getHeight() / (float) rows;
        List<LessonTime> periods = periods();
        paint.setColor(0xff666666);
        for (int r = 0; r < rows; r++) {
            // Rows beyond the given periods are labelled by their 1-based number.
            String label = periods != null && r < periods.size() ? periods.get(r).getLessonNo() : String.valueOf(r + 1);
            canvas.drawText(String.valueOf(label), cw / 2, (r + 0.5f) * rh, paint);
        }
        List<WeekViewEvent> events = events();
        if (events == null) return;
        for (WeekViewEvent e : events) {
            // Lessons on days outside 1 to numberOfVisibleDays are not drawn, e.g. Saturday and
            // Sunday when five days are shown.
            if (e.getDayID() < 1 || e.getDayID() > numberOfVisibleDays) continue;
            RectF rect = rectOf(e, rh);
            eventPaint.setColor(e.getColor());
            canvas.drawRect(rect, eventPaint);
            eventPaint.setColor(e.getTextColor());
            // A null course name leaves the block without text.
            if (e.getSchoolCourseName() != null) canvas.drawText(e.getSchoolCourseName(), rect.centerX(), rect.centerY(), eventPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && eventClickListener != null && events() != null) {
            float rh = getHeight() / (float) rows();
            // The first block in list order that contains the tap is reported, and no later ones.
            for (WeekViewEvent e : events()) {
                RectF rect = rectOf(e, rh);
                if (rect.contains(event.getX(), event.getY())) {
                    eventClickListener.onEventClick(e, rect);
                    break;
                }
            }
        }
        // Always true, so the view gets the up event that follows a down.
        return true;
    }
}
