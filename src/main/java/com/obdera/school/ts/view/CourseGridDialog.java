/*
 * Shows a bottom-anchored month calendar that marks the days having scheduled lessons for one sid,
 * and reports a tapped day as a yyyy-MM-dd string. onCreate loads the current month through
 * ApiService on an IO thread and renders it on the main thread. The arrow buttons first step
 * currentYear and currentMonth and then load that month; only a successful reply steps the
 * CourseMonthDateView itself. On failure, restoreMonth moves the fields back the opposite way so
 * they match the month on screen again. gridBean is replaced by every reply and fed to the view
 * along with the lesson days parsed by markScheduleDays.
 */
package com.obdera.school.ts.view;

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
import com.obdera.school.daysign.view.CourseMonthDateView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.ts.bean.CourseGridBean;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 课程日历弹窗
 */

public class CourseGridDialog extends Dialog {

    /**
     * Holds the latest parsed reply even when its code is not "1"; the view only receives it on
     * success.
     */
    private CourseGridBean gridBean = new CourseGridBean();
    private String sid;
    private ApiService courseService = new ApiService();
    private Context context;
    private CourseMonthDateView monthDateView;
    /**
     * Today's day of month, set once in onCreate and sent unchanged with every month the user
     * steps to.
     */
    private String currentDay;
    /**
     * Year and month being requested, with a 1-based month; a click handler advances them before
     * the reply arrives.
     */
    private int currentYear;
    private int currentMonth;
    /**
     * Called only when the tapped day is not 0.
     */
    private OnDateSelectListener dateListener;

    public interface OnDateSelectListener {
        public void onDateSelected(String date);
    }

    public CourseGridDialog(Context context, String sid, OnDateSelectListener listener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.sid = sid;
        this.dateListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_dialog_grid_course);
        Window window = getWindow();

        window.setGravity(Gravity.BOTTOM); // 弹窗显示位置，居下
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        /**设置触摸屏幕外消失*/
        setCanceledOnTouchOutside(true);
        /**设置返回键和菜单键消失**/
        setCancelable(true);

        ImageView leftBtn = (ImageView) findViewById(R.id.iv_left_btn);
        ImageView rightBtn = (ImageView) findViewById(R.id.iv_right_btn);
        TextView dateTxt = (TextView) findViewById(R.id.tv_date_txt);

        /**是否是备课（如果不是老师那么不显示）*/
        TextView prepareTv = (TextView) findViewById(R.id.tv_prepare);
        // Teachers see the prepare label; for other roles it is GONE and takes no space.
        if (PageExtra.isTeacher()) {
            prepareTv.setVisibility(View.VISIBLE);
        } else {
            prepareTv.setVisibility(View.GONE);
        }

        monthDateView = (CourseMonthDateView) findViewById(R.id.mdv_month_txt);
        currentDay = DaySignUtil.getCurrentDay();
        monthDateView.setTextView(dateTxt);
        // Expects a "year-month" string; the first two parts after splitting on "-" are parsed as
        // numbers, so any other shape throws here.
        String monthDate = DaySignUtil.getCurrentYearMonth();
        String[] listsrc = monthDate.split("-");
        currentYear = Integer.valueOf(listsrc[0]);
        currentMonth = Integer.valueOf(listsrc[1]);

        // The first and last day strings bound the schedule request to one month.
        String firstDay = DaySignUtil.getMonthStart(currentYear, currentMonth);
        String endDay = DaySignUtil.getMonthEnd(currentYear, currentMonth);
        loadCourseMonth(firstDay, endDay);


        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields move to the new month before the request. On a network error or a
                // code other than "1", the view is not stepped and the fields step back again.
                String pmonth = DaySignUtil.shiftMonth(currentYear, currentMonth, "subtract");
                String[] listsrc = pmonth.split("-");
                currentYear = Integer.valueOf(listsrc[0]);
                currentMonth = Integer.valueOf(listsrc[1]);
                String firstDay = DaySignUtil.getMonthStart(currentYear, currentMonth);
                String endDay = DaySignUtil.getMonthEnd(currentYear, currentMonth);
                loadPreviousMonth(firstDay, endDay);
            }
        });

        // Mirror of the left arrow: it steps forward, and loadNextMonth steps back with "subtract"
        // if the load fails.
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String nmonth = DaySignUtil.shiftMonth(currentYear, currentMonth, "add");
                String[] listsrc = nmonth.split("-");
                currentYear = Integer.valueOf(listsrc[0]);
                currentMonth = Integer.valueOf(listsrc[1]);
                String firstDay = DaySignUtil.getMonthStart(currentYear, currentMonth);
                String endDay = DaySignUtil.getMonthEnd(currentYear, currentMonth);
                loadNextMonth(firstDay, endDay);
            }
        });

        monthDateView.setDateClick(new CourseMonthDateView.DateClick() {
            @Override
            public void onClickDate() {
                // The dialog closes on any date tap, even when no day is reported.
                dismiss();
                int month = monthDateView.getSelMonth();
                String monthStr;
                // Pads to two digits, e.g. month 4 and day 7 of 2016 give "2016-04-07"; values of
                // 10 and up are used as they are.
                if (month < 10) {
                    monthStr = "0" + month;
                } else {
                    monthStr = month + "";
                }
                int day = monthDateView.getSelDay();
                String dayStr;
                if (day < 10) {
                    dayStr = "0" + day;
                } else {
                    dayStr = day + "";
                }
                String selectDate = monthDateView.getSelYear() + "-" + monthStr + "-" + dayStr;
                // A day of 0 counts as no selection, so the listener is skipped although the
                // dialog has already been dismissed.
                if (day != 0) {
                    dateListener.onDateSelected(selectDate);
                }
            }

        });
    }

    /**
     * 加载当前月
     */
    private void loadCourseMonth(String startTime, String endTime) {
        // The loading indicator and the server-message toast use MBaseActivity.getCurrent(); only
        // the error toast uses the dialog's context.
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.getCourseSchedule(startTime, endTime, sid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        // The whole body is read as a string and parsed with fastjson; the view is
                        // refreshed even when scheduleList is empty or missing.
                        gridBean = com.alibaba.fastjson.JSON.parseObject(response.string(), CourseGridBean.class);
                        if ("1".equals(gridBean.code)) {
                            List<CourseGridBean.Schedule> list = gridBean.scheduleList;
                            if (list != null && list.size() > 0) {
                                markScheduleDays(list);
                                showCurrentMonth();
                            } else {
                                showCurrentMonth();
                            }
                        } else {
                            // On a code other than "1" only the server message is shown, and the
                            // calendar keeps its last state.
                            ToastUtil.showToast(MBaseActivity.getCurrent(), gridBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        ToastUtil.showToast(context, throwable.toString());
                    }
                });
    }

    /**
     * 加载前一个月的数据
     */
    private void loadPreviousMonth(String startTime, String endTime) {
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.getCourseSchedule(startTime, endTime, sid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        // Same handling as loadCourseMonth, except that success steps the view
                        // back a month with showPreviousMonth.
                        gridBean = com.alibaba.fastjson.JSON.parseObject(response.string(), CourseGridBean.class);
                        if ("1".equals(gridBean.code)) {
                            List<CourseGridBean.Schedule> list = gridBean.scheduleList;
                            if (list != null && list.size() > 0) {
                                markScheduleDays(list);
                                showPreviousMonth();
                            } else {
                                showPreviousMonth();
                            }
                        } else {
                            // Undoes the "subtract" made by the left arrow, so currentYear and
                            // currentMonth again match the month still shown.
                            restoreMonth("add");
                            ToastUtil.showToast(MBaseActivity.getCurrent(), gridBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        restoreMonth("add");
                        ToastUtil.showToast(context, throwable.toString());
                    }
                });
    }

    /**
     * 加载下一个月
     */
    private void loadNextMonth(String startTime, String endTime) {
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        courseService.getCourseSchedule(startTime, endTime, sid)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        // Success steps the view forward with showNextMonth; both failure paths
                        // undo the "add" made by the right arrow.
                        gridBean = com.alibaba.fastjson.JSON.parseObject(response.string(), CourseGridBean.class);
                        if ("1".equals(gridBean.code)) {
                            List<CourseGridBean.Schedule> list = gridBean.scheduleList;
                            if (list != null && list.size() > 0) {
                                markScheduleDays(list);
                                showNextMonth();
                            } else {
                                showNextMonth();
                            }
                        } else {
                            restoreMonth("subtract");
                            ToastUtil.showToast(MBaseActivity.getCurrent(), gridBean.msg);
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                        restoreMonth("subtract");
                        ToastUtil.showToast(context, throwable.toString());
                    }
                });
    }

    /**
     * 为有课的日期打mark
     */
    private void markScheduleDays(List<CourseGridBean.Schedule> list) {
        // Fills lessonDay on each Schedule from the third part of lessonDate; a date without three
        // "-"-separated parts, or with a non-numeric day, throws.
        for (int i = 0; i < list.size(); i++) {
            CourseGridBean.Schedule schedule = list.get(i);
            String date = schedule.lessonDate;
            String[] dl = date.split("-");//日期2016-04-01
            schedule.lessonDay = Integer.parseInt(dl[2]);//获取天数01
        }
    }

    /**
     * 显示当前月
     */
    private void showCurrentMonth() {
        // Passes day-month-year with the month unpadded, e.g. "07-4-2016" for a currentDay of "07"
        // in April 2016. setTodayToView gets the month minus one, so April goes as 3, and
        // currentDay must parse as an integer.
        monthDateView.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(gridBean);
        monthDateView.setTodayToView(currentYear, currentMonth - 1, Integer.parseInt(currentDay));
    }

    /**
     * 显示前一个月
     */
    private void showPreviousMonth() {
        monthDateView.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(gridBean);
        // The fields already hold the new month; onLeftClick moves the view itself back one month.
        monthDateView.onLeftClick();
    }

    /**
     * 显示下一个月
     */
    private void showNextMonth() {
        monthDateView.setDayMonthYear(currentDay + "-" + currentMonth + "-" + currentYear);
        monthDateView.setDaysHasThingList(gridBean);
        monthDateView.onRightClick();
    }

    /**
     * Steps the fields by one month in the given direction, which must be the opposite of the step
     * the click handler made.
     */
    private void restoreMonth(String direction) {
        String month = DaySignUtil.shiftMonth(currentYear, currentMonth, direction);
        String[] parts = month.split("-");
        currentYear = Integer.valueOf(parts[0]);
        currentMonth = Integer.valueOf(parts[1]);
    }
}
