/*
 * A custom View that draws one month as a 6-row, 7-column grid for the selected year and 0-based
 * month. Each draw recomputes the cell size from the view size and places each day by the month's
 * first weekday. It rebuilds dayTable so a tap can be mapped back to a day number, and it shades
 * every day whose number matches a schedule's liveDay. A touch counts as a tap when down and up
 * are less than 10 px apart; the tapped cell's day becomes the selection, the grid redraws and
 * DateClickListener fires. prevMonth and nextMonth move the selection by one month, clamping the
 * day to the target month's length. The header TextView, when set, is rewritten on every draw with
 * the selected year and month.
 */
package com.obdera.school.webcast.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.webcast.bean.WebCastCourseBean;

import java.util.Calendar;

public class WebCastCourseMonthDateView extends View {
    private Paint paint; // 画笔
    private Bitmap todayBitmap; // 今天的标记图片
    private Bitmap pendingBitmap; // 待上课的标记图片
    /**
     * A cell holds 0 when no date falls in it, which is what a tap on such a cell reports as the
     * day.
     */
    private int[][] dayTable; // 二维数组,记录每个格子对应的日期
    private WebCastCourseBean daysHasThingList; // 当月的直播课程安排
    private int dateYear, dateMonth, dateDay; // 从dayMonthYear解析出的三段日期
    private DisplayMetrics displayMetrics;
    /**
     * selectedScheduleIndex is -1 when the day being drawn matched no schedule, and it is reset
     * after each day.
     */
    private int daySize = 15, selectedScheduleIndex = -1, cellWidth, cellHeight,
            circleRadius = 30;
    private TextView dateTextView;
    private DateClickListener dateClickListener;
    /**
     * Per-day flag set by the schedule scan in onDraw and cleared again both by
     * drawScheduleBackground and at the end of each day.
     */
    private boolean hasSchedule = false;
    private String dayMonthYear;
    private int currentYear; // 记录今天的年
    /**
     * 0-based, as returned by Calendar.MONTH.
     */
    private int currentMonth; // 记录今天的月
    private int currentDay; // 记录今天的天
    private int selYear; // 选中的年
    /**
     * 0-based like Calendar.MONTH; getSelMonth adds 1 for callers.
     */
    private int selMonth; // 选中的月
    private int selDay; // 选中的天
    private int dayColor = Color.parseColor("#000000"); // 天数默认颜色
    private int dayBgColor = Color.parseColor("#FFFFFF"); // 天数背景默认颜色
    private int selectDayColor = Color.parseColor("#000000"); // 选中的天数默认颜色
    private int selectBGColor = Color.parseColor("#1FC2F3"); // 选中天数背景默认颜色
    private int currentColor = Color.parseColor("#FFFFFF"); // 本月显示颜色
    private int circleColor = Color.parseColor("#1E90FF"); // 圆的颜色
    /**
     * Stored on ACTION_DOWN and compared with the ACTION_UP position to tell a tap from a drag.
     */
    private int downX = 0, downY = 0; // 获取手指按下去的x和y坐标

    public WebCastCourseMonthDateView(Context context) {
        super(context);
        initPaint();
        initDate();
    }

    public WebCastCourseMonthDateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
        initDate();
    }

    public WebCastCourseMonthDateView(Context context, AttributeSet attrs,
                                      int defStyle) {
        super(context, attrs, defStyle);
        initPaint();
        initDate();
    }

    private void initPaint() {
        paint = new Paint(); // 画笔
        paint.setAntiAlias(true);
        todayBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon_today_lesson);
        pendingBitmap = BitmapFactory.decodeResource(this.getResources(),
                R.drawable.icon_dai_lesson);

    }

    /**
     * The selection starts at today, so the first draw shows the current month until a caller
     * changes it.
     */
    private void initDate() {
        displayMetrics = this.getResources().getDisplayMetrics();
        Calendar c = Calendar.getInstance();

        currentYear = c.get(Calendar.YEAR); // 记录今天的年
        currentMonth = c.get(Calendar.MONTH);
        currentDay = c.get(Calendar.DATE);
        setSelectedDate(currentYear, currentMonth, currentDay);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Recomputed on every draw so a size change takes effect without extra handling.
        updateCellSize();
        // 记录每个格子对应的日期
        dayTable = new int[6][7];
        paint.setTextSize(daySize * displayMetrics.scaledDensity);

        int days = DaySignUtil.getDaysOfMonth(selYear, selMonth); // 获取这个月有多少天数
        // Used as 1-based: a value of 1 puts day 1 in the first column.
        int weekDay = DaySignUtil.getFirstDayOfWeek(selYear, selMonth); // 是星期几
        // 画线,canvas是画布
        for (int i = 0; i < 7; i++)
            canvas.drawLine(0, cellHeight * i, getWidth(), cellHeight * i, paint);
        // Eight vertical lines bound the seven columns, including both outer edges.
        for (int i = 0; i < 8; i++)
            canvas.drawLine(cellWidth * i, 0, cellWidth * i, getHeight(), paint);
        // 迭代获取每一天的日期
        String dayText;
        for (int i = 0; i < days; i++) {
            dayText = "" + (i + 1);
            // The day index is offset by the first weekday. With weekDay 3, day 1 (i=0) lands in
            // column 2 of row 0, and day 6 (i=5) gives 7, which is column 0 of row 1.
            int column = (i + weekDay - 1) % 7;
            int row = (i + weekDay - 1) / 7;
            dayTable[row][column] = i + 1;
            LogUtil.log("---" + dayTable[row][column]);
            int left = (int) (cellWidth * column + (cellWidth - paint
                    .measureText(dayText)) / 2);
            int top = (int) (cellHeight * row + cellHeight / 2 - (paint.ascent() + paint
                    .descent()) / 2); // ascent和descent用于文字垂直居中
            // 解析当前日期文本
            if (StringUtil.isNotNull(dayMonthYear)) {
                // The three parts go into dateYear, dateMonth and dateDay in that order, whatever
                // the order of the string's contents. A null string becomes "", so later checks
                // treat it as unset.
                String[] temp = dayMonthYear.split("-");
                dateYear = Integer.valueOf(temp[0]);
                dateMonth = Integer.valueOf(temp[1]);
                dateDay = Integer.valueOf(temp[2]);
            } else {
                dayMonthYear = "";
            }
            // Linear scan per day; the first schedule with a matching liveDay wins.
            if (null != daysHasThingList && null != daysHasThingList.scheduleList) {
                for (int j = 0; j < daysHasThingList.scheduleList.size(); j++) {
                    // scheduleList是根据月份后台返回的
                    if (daysHasThingList.scheduleList.get(j).liveDay == i + 1) {
                        hasSchedule = true;
                        selectedScheduleIndex = j;
                        break;
                    }
                }
            }
            // The background is drawn before the number so the text stays on top, and drawDayText
            // resets the paint colour after the shading changed it.
            drawScheduleBackground(column, row, canvas);
            // Only a quarter of the spare width and an eighth of the text height offset are used,
            // so numbers sit left of centre and high in the cell.
            int dayLeft = (int) (cellWidth * column + (cellWidth - paint.measureText(dayText)) / 4);
            int dayTop = (int) (cellHeight * row + cellHeight / 2 - (paint
                    .ascent() + paint.descent()) / 8);

            drawDayText(dayLeft, dayTop, (i + 1), canvas, dayText);

            if (StringUtil.isNotNull(dayMonthYear) && dateYear == currentDay && dateMonth == (currentMonth + 1) && dateDay == currentYear
                    && selYear == currentYear && selMonth == currentMonth) {
                // The icon is drawn from the cell's horizontal centre, near its top edge.
                if (dayText.equals("" + currentDay))
                    canvas.drawBitmap(todayBitmap, cellWidth * column + cellWidth / 2, cellHeight * row + cellHeight / 16, paint);
            }
            if (null != dateTextView) {
                dateTextView.setTextColor(getResources().getColor(R.color.black));
                // selMonth is 0-based, so 1 is added for display.
                dateTextView.setText(selYear + "年" + (selMonth + 1) + "月");
            }
            // Cleared so one day's match never shades the next day's cell.
            hasSchedule = false;
            selectedScheduleIndex = -1;
        }
    }

    /**
     * 给有课程安排的日期绘制背景颜色
     */
    private void drawScheduleBackground(int c, int r, Canvas canvas) {
        // Shades only when the schedule list is non-empty and the scan flagged this day.
        if (daysHasThingList != null && daysHasThingList.scheduleList != null && daysHasThingList.scheduleList.size() > 0) {
            if (hasSchedule) {
                paint.setColor(getResources().getColor(R.color.lesson_grid));
                canvas.drawRect(cellWidth * c, cellHeight * r, cellWidth * c +
                        cellWidth, cellHeight * r + cellHeight, paint);
            }
        }
        hasSchedule = false;
    }

    /**
     * 这个用来设置天数渲染的颜色
     */
    private void drawDayText(int x, int y, int day, Canvas canvas,
                             String dayText) {
        paint.setColor(dayColor);
        canvas.drawText(dayText, x, y, paint);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the view receiving ACTION_UP after ACTION_DOWN.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // 获取手指按下去的坐标
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;

            case MotionEvent.ACTION_UP:
                // 获取抬起来的坐标
                int upX = (int) event.getX();
                int upY = (int) event.getY();
                // 计算滑动的差
                int dx = upX - downX;
                int dy = upY - downY;
                if (Math.abs(dx) < 10 && Math.abs(dy) < 10) { // down和up之间偏移小于10像素才算点击
                    this.performClick();
                    // The cell is picked at the midpoint of the down and up positions.
                    onCellClicked((upX + downX) / 2, (upY + downY) / 2);
                }
                break;
        }
        return true;
    }

    private void updateCellSize() { // cellWidth是每列的宽度,cellHeight是每行的高度
        cellWidth = this.getWidth() / 7;
        cellHeight = this.getHeight() / 6;
    }

    public void setSelectedDate(int year, int month, int day) {
        selYear = year;
        selMonth = month;
        selDay = day;
    }

    private void onCellClicked(int x, int y) {
        // Clamping covers the pixels left over by integer division. With a width of 705, cellWidth
        // is 100, so x=703 gives column 7, which is clamped to 6.
        int column = Math.min(x / cellWidth, 6); // 点击所在的列,不超过7列
        int row = Math.min(y / cellHeight, 5); // 点击所在的行,不超过6行
        // Keeps the year and month and takes the cell's day, which is 0 for an empty cell.
        setSelectedDate(selYear, selMonth, dayTable[row][column]);
        invalidate();
        if (dateClickListener != null)
            dateClickListener.onDateClick();
    }

    /**
     * 切换到上个月
     */
    public void prevMonth() {
        int t1 = selYear; // 当前选中的年
        int t2 = selMonth; // 当前选中的月
        int t3 = selDay; // 当前选中的天
        if (t2 == 0) {
            t1 = selYear - 1;
            t2 = 11;
        } else if (DaySignUtil.getDaysOfMonth(t1, t2) == t3) {
            t2 -= 1;
            t3 = DaySignUtil.getDaysOfMonth(t1, t2);
        } else {
            t2 -= 1;
            t3 = Math.min(t3, DaySignUtil.getDaysOfMonth(t1, t2));
        }
        setSelectedDate(t1, t2, t3);
        invalidate();
    }

    /**
     * 切换到下个月
     */
    public void nextMonth() {
        int t1 = selYear; // 没切换前获取到年,返回值为int
        int t2 = selMonth;
        int t3 = selDay;
        if (t2 == 11) {
            t1 = selYear + 1;
            t2 = 0;
        } else if (DaySignUtil.getDaysOfMonth(t1, t2) == t3) {
            t2 += 1;
            t3 = DaySignUtil.getDaysOfMonth(t1, t2);
        } else {
            t2 += 1;
            t3 = Math.min(t3, DaySignUtil.getDaysOfMonth(t1, t2));
        }
        setSelectedDate(t1, t2, t3);
        invalidate();
    }

    /**
     * 获取选中的年
     */
    public int getSelYear() {
        return selYear;
    }

    /**
     * 获取选中的月 注意返回的月份为小1月 所以这里需要加1返回
     */
    public int getSelMonth() {
        return selMonth + 1;
    }

    /**
     * Can be 0 after a tap on an empty cell.
     */
    public int getSelDay() {
        return selDay;
    }

    /**
     * 设置天数字体颜色
     */
    public void setDayColor(int color) {
        dayColor = color;
    }

    /**
     * 设置选中的天数颜色
     */
    public void setSelectDayColor(int color) {
        selectDayColor = color;
    }

    /**
     * 设置选中天数背景颜色
     */
    public void setSelectBGColor(int color) {
        selectBGColor = color;
    }

    /**
     * 设置本月字体显示颜色
     */
    public void setCurrentColor(int color) {
        currentColor = color;
    }

    public void setDaySize(int size) {
        daySize = size;
    }

    /**
     * Redraws at once so the header label is written with the current selection.
     */
    public void setTextView(TextView view) {
        dateTextView = view;
        invalidate();
    }

    /**
     * Does not redraw. Callers follow it with updateSelectedDate, prevMonth or nextMonth, which
     * do.
     */
    public void setDaysHasThingList(WebCastCourseBean mDaysHasThingList) {
        this.daysHasThingList = mDaysHasThingList;
    }

    public void setDayMonthYear(String dayMonthYear) {
        this.dayMonthYear = dayMonthYear;
    }

    public void setCircleRadius(int r) {
        circleRadius = r;
    }

    public void setCircleColor(int color) {
        circleColor = color;
    }

    public void setDateClick(DateClickListener click) {
        this.dateClickListener = click;
    }

    /**
     * Unlike setSelectedDate, this also schedules a redraw.
     */
    public void updateSelectedDate(int year, int month, int day) {
        setSelectedDate(year, month, day);
        invalidate();
    }

    /**
     * 获取当前日期
     *
     * @return 年-月-日
     */
    public String getDate() {
        // 取得系统时间
        Calendar c = Calendar.getInstance();
        // No zero padding: month 3, day 7 comes out as "-3-7" after the year.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-"
                + c.get(Calendar.DATE);
    }

    /**
     * Called after the selection has changed, with no arguments. Listeners read the date through
     * getSelYear, getSelMonth and getSelDay.
     */
    public interface DateClickListener {
        void onDateClick();
    }

}
