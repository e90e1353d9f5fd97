/*
 * A bottom-anchored, full-width dialog that shows a month grid of live courses and reports a
 * tapped day as a zero-padded year-month-day string. On create, it reads today's date and requests
 * that month's schedule through ApiService on an io thread. The reply is handled on the main
 * thread: it is parsed with fastjson, each schedule's liveDay is filled from its liveDate, and the
 * view is told which month to draw. The arrow buttons move the 1-based year and month fields
 * before each request, and the matching load method moves them back if the request fails. The grid
 * view keeps its own 0-based selection, which prevMonth and nextMonth move in step with these
 * fields. courseBean is replaced by every reply that arrives.
 */
package com.obdera.school.webcast.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.webcast.bean.WebCastCourseBean;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.List;

public class WebCastCalendarDialog extends Dialog {

    private WebCastCourseMonthDateView monthDateView;
    private int year;
    /**
     * Treated as 1-based: showMonth subtracts 1 before handing it to the view, whose months are
     * 0-based.
     */
    private int month;
    /**
     * Today's day as text. showMonth parses it back to an int, and it also forms the first part of
     * the view's dayMonthYear string.
     */
    private String currentDay;
    /**
     * Starts as an empty bean so the field is never null before the first reply replaces it.
     */
    private WebCastCourseBean courseBean = new WebCastCourseBean();
    private ApiService courseService = new ApiService();
    private DateSelectListener dateSelectListener;
    private Context context;

    public interface DateSelectListener {
        void onDateSelected(String date);
    }

    public WebCastCalendarDialog(Context context, DateSelectListener dateSelectListener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.dateSelectListener = dateSelectListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_grid_course_web_cast);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        ImageView iv_left_btn = (ImageView) findViewById(R.id.iv_left_btn);
        ImageView iv_right_btn = (ImageView) findViewById(R.id.iv_right_btn);
        TextView tv_date_txt = (TextView) findViewById(R.id.tv_date_txt);
        monthDateView = (WebCastCourseMonthDateView) findViewById(R.id.mdv_month_txt);
        currentDay = DaySignUtil.getCurrentDay();
        // Set before the first load so the header label is written on the grid's next draw.
        monthDateView.setTextView(tv_date_txt);
        String dateNow = DaySignUtil.getCurrentDate();
        String[] dateArr = dateNow.split("-");
        year = Integer.valueOf(dateArr[0]);
        month = Integer.valueOf(dateArr[1]);
        String startDate = DaySignUtil.getMonthStart(year, month);
        String endDate = DaySignUtil.getMonthEnd(year, month);
        // Only the initial load positions the view by explicit date. The arrow paths rely on the
        // view's prevMonth and nextMonth instead.
        loadMonth(startDate, endDate);
        iv_left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The fields move before the request is sent. If it fails, loadPreviousMonth moves
                // them back with "add".
                String previousMonth = DaySignUtil.shiftMonth(year, month,
                        "subtract");
                String[] dateArr = previousMonth.split("-");
                year = Integer.valueOf(dateArr[0]);
                month = Integer.valueOf(dateArr[1]);
                String startDate = DaySignUtil.getMonthStart(year,
                        month);
                String endDate = DaySignUtil.getMonthEnd(year, month);
                // On success, showPreviousMonth steps the view back one month from its own
                // selection, keeping it in line with the fields just shifted.
                loadPreviousMonth(startDate, endDate);
            }
        });
        iv_right_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Mirror of the left arrow: the fields move forward now, and loadNextMonth undoes
                // this with "subtract" on failure.
                String nextMonth = DaySignUtil.shiftMonth(year, month, "add");
                String[] dateArr = nextMonth.split("-");
                year = Integer.valueOf(dateArr[0]);
                month = Integer.valueOf(dateArr[1]);
                String startDate = DaySignUtil.getMonthStart(year, month);
                String endDate = DaySignUtil.getMonthEnd(year, month);
                loadNextMonth(startDate, endDate);
            }
        });
        monthDateView.setDateClick(new WebCastCourseMonthDateView.DateClickListener() {
            @Override
            public void onDateClick() {
                // The dialog closes on any cell tap, including an empty one, before the date is
                // checked.
                dismiss();
                String currentMonth;
                String currentDay;
                int monthNow = monthDateView.getSelMonth();
                // Zero-pads month and day, so a selection of month 3, day 7 becomes "-03-07" after
                // the year.
                if (monthNow < 10) {
                    currentMonth = "0" + monthNow;
                } else {
                    currentMonth = monthNow + "";
                }
                int dayNow = monthDateView.getSelDay();
                if (dayNow < 10) {
                    currentDay = "0" + dayNow;
                } else {
                    currentDay = dayNow + "";
                }
                String selectedDate = monthDateView.getSelYear() + "-" + currentMonth + "-" + currentDay;
                // A day of 0 comes from tapping a grid cell with no date in it. The dialog still
                // closes, but no date is reported.
                if(dayNow != 0){
                    dateSelectListener.onDateSelected(selectedDate);
                }

            }
        });
    }

    private void loadMonth(String startDate, String endDate) {
        // The loading dialog is tied to MBaseActivity.getCurrent(), and both consumers dismiss it
        // first.
        LoadingDialog.show(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.queryWebCastCourse(startDate, endDate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        // The body is read once here. A parse failure thrown inside this consumer
                        // is passed by RxJava to the error consumer below.
                        courseBean = com.alibaba.fastjson.JSON.parseObject(body.string(), WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            // The month is shown in both branches. Schedules are marked only when
                            // the list is non-empty, so an empty or missing list still draws the
                            // grid.
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markSchedules(scheduleList);
                                showMonth();
                            } else {
                                showMonth();
                            }
                        } else {
                            // On a non-"1" code the view is left as it was and only the server msg
                            // is shown.
                            ToastUtil.show(MBaseActivity.getCurrent(), courseBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        // Uses the constructor context here, unlike the success path, which uses
                        // the current activity.
                        ToastUtil.show(context, throwable.toString());
                    }
                });
    }

    private void loadPreviousMonth(String startDate, String endDate) {
        LoadingDialog.show(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.queryWebCastCourse(startDate, endDate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        courseBean = com.alibaba.fastjson.JSON.parseObject(body.string(), WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markSchedules(scheduleList);
                                // The grid moves only after the new courseBean has been attached
                                // in showPreviousMonth, so shading matches the month being
                                // entered.
                                showPreviousMonth();
                            } else {
                                showPreviousMonth();
                            }
                        } else {
                            ToastUtil.show(MBaseActivity.getCurrent(), courseBean.msg);
                            // Undoes the "subtract" done by the left arrow, so the fields again
                            // match the month the view still shows.
                            restoreMonth("add");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        ToastUtil.show(context, throwable.toString());
                        // The same undo applies on transport or parse errors, because the view was
                        // not moved.
                        restoreMonth("add");
                    }
                });
    }

    private void loadNextMonth(String startDate, String endDate) {
        LoadingDialog.show(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.queryWebCastCourse(startDate, endDate)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody body) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        courseBean = com.alibaba.fastjson.JSON.parseObject(body.string(), WebCastCourseBean.class);
                        if ("1".equals(courseBean.code)) {
                            List<WebCastCourseBean.Schedule> scheduleList = courseBean.scheduleList;
                            if (scheduleList != null && scheduleList.size() > 0) {
                                markSchedules(scheduleList);
                                showNextMonth();
                            } else {
                                showNextMonth();
                            }
                        } else {
                            ToastUtil.show(MBaseActivity.getCurrent(), courseBean.msg);
                            // Undoes the right arrow's "add" because the view did not advance.
                            restoreMonth("subtract");
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(MBaseActivity.getCurrent());
                        ToastUtil.show(context, throwable.toString());
                        restoreMonth("subtract");
                    }
                });
    }

    /**
     * Fills liveDay from the third dash-separated part of liveDate, for example a part of "09"
     * gives 9. The grid compares that number with each day it draws. Fewer than three parts or a
     * non-numeric part throws, and the error ends in the load's error consumer.
     */
    private void markSchedules(List<WebCastCourseBean.Schedule> scheduleList) {
        for (int i = 0; i < scheduleList.size(); i++) {
            WebCastCourseBean.Schedule schedule = scheduleList.get(i);
            String day = "";
            day = schedule.liveDate.split("-")[2];
            schedule.liveDay = Integer.parseInt(day);
        }
    }

    /**
     * dayMonthYear is built as day, month and year in that order. month - 1 converts to the view's
     * 0-based month, and updateSelectedDate redraws.
     */
    private void showMonth() {
        monthDateView.setDayMonthYear(currentDay + "-" + month + "-" + year);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.updateSelectedDate(year, month - 1,
                Integer.parseInt(currentDay));
    }

    /**
     * setDaysHasThingList does not redraw by itself. The invalidate inside prevMonth applies the
     * new schedule.
     */
    private void showPreviousMonth() {
        monthDateView.setDayMonthYear(currentDay + "-" + month + "-" + year);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.prevMonth();
    }

    private void showNextMonth() {
        monthDateView.setDayMonthYear(currentDay + "-" + month + "-" + year);
        monthDateView.setDaysHasThingList(courseBean);
        monthDateView.nextMonth();
    }

    /**
     * Shifts the fields one month in the given direction, used with the opposite of the arrow's
     * direction to roll back a failed load.
     */
    private void restoreMonth(String direction) {
        String[] dateArr = DaySignUtil.shiftMonth(year, month, direction).split("-");
        year = Integer.valueOf(dateArr[0]);
        month = Integer.valueOf(dateArr[1]);
    }

}
