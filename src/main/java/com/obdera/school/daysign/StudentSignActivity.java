/*
 * Shows a student's daily sign-in calendar for one month, with a sign button and sign-in stats. At
 * startup, initListeners reads today's year and month, works out that month's first and last
 * dates, and fetches the sign list. Each response is parsed with fastjson. The day numbers of the
 * sign dates go into signDays, which is handed to the MonthDateView before updateSignViews
 * refreshes the button, grade and totals. The arrow buttons and the date picker change the shared
 * year and month fields before loading. A failed arrow load steps those fields back. A successful
 * sign reloads the current month through initListeners. All requests run on the IO scheduler,
 * deliver on the main thread, and sit in one CompositeDisposable that is cleared in onDestroy.
 */
package com.obdera.school.daysign;

import com.alibaba.fastjson.JSON;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.tool.ActivityTool;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.daysign.bean.SignInfo;
import com.obdera.school.daysign.bean.SignRecordInfo;
import com.obdera.school.daysign.view.MonthDateView;
import com.obdera.school.daysign.view.StudentSignDialog;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.view.DatePickerDialog;

import okhttp3.ResponseBody;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class StudentSignActivity extends MBaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_left_btn)
    ImageView leftBtnIv;
    @BindView(R.id.tv_date_txt)
    TextView dateTxtTv;
    @BindView(R.id.iv_right_btn)
    ImageView rightBtnIv;
    @BindView(R.id.mdv_month_txt)
    MonthDateView monthTxtMdv;
    @BindView(R.id.tv_sign_exp_value)
    TextView signExpValueTv;
    @BindView(R.id.iv_sign_sign_grade)
    ImageView signSignGradeIv;
    @BindView(R.id.tv_sign_sum_value)
    TextView signSumValueTv;
    @BindView(R.id.tv_sign_continue)
    TextView signContinueTv;
    @BindView(R.id.tv_sign_btn)
    TextView signBtnTv;
    @BindView(R.id.tv_left_btn)
    TextView leftBtnTv;
    @BindView(R.id.tv_right_btn)
    TextView rightBtnTv;


    /**
     * Holds every pending request so onDestroy can drop them together.
     */
    private CompositeDisposable disposable = new CompositeDisposable();
    private ApiService signService = new ApiService();
    /**
     * Day-of-month numbers of the signs in the loaded month. Each load clears it first, and
     * collectSignDays fills it.
     */
    private List<Integer> signDays = new ArrayList<>();
    private boolean justSigned = false; //是否是刚刚签过到的
    /**
     * The last sign response. updateSignViews reads its reward values for the dialog, and it is
     * always assigned before justSigned is set true.
     */
    private SignRecordInfo signRecordInfo;
    private String currentYear;
    /**
     * The year and month currently requested or shown, with the month counted from 1. They change
     * before a request completes.
     */
    private int year;
    private int month;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_sign;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        ActivityTool.setup(this);
        rightBtnTv.setOnClickListener(this);
        monthTxtMdv.setTextView(dateTxtTv);
        leftBtnTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        currentYear = DaySignUtil.getCurrentDay(); // today's day of month, as setDayMonthYear and setTodayToView read it
        //当前年月
        String yearPoint = DaySignUtil.getCurrentYearMonth();
        String[] months = yearPoint.split("-");
        // The first part of the split is the year and the second the month. Integer.valueOf drops
        // a leading zero, so "03" becomes 3.
        year = Integer.valueOf(months[0]);
        month = Integer.valueOf(months[1]);
        //获取月开始结束日期
        String startDate = DaySignUtil.getMonthStart(year, month);
        String endDate = DaySignUtil.getMonthEnd(year, month);
        loadMonthSigns(startDate, endDate);
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @OnClick({R.id.iv_left_btn, R.id.tv_date_txt, R.id.iv_right_btn, R.id.tv_sign_btn})
    public void onClickView(View view) {
        switch (view.getId()) {
            case R.id.iv_left_btn:
                // The fields are overwritten before the request returns; a failed load steps them
                // back, as the calendar stays unchanged.
                String previousMonth = DaySignUtil.shiftMonth(year, month, "subtract");
                String[] shift1 = previousMonth.split("-");
                year = Integer.valueOf(shift1[0]);
                month = Integer.valueOf(shift1[1]);
                //获取月开始结束日期
                String shiftBeginD = DaySignUtil.getMonthStart(year, month);
                String shiftEndD = DaySignUtil.getMonthEnd(year, month);
                loadPreviousMonth(shiftBeginD, shiftEndD);
                break;
            // Opens a picker. The two extra arguments are today moved back and forward by 365 * 24
            // * 3600 = 31,536,000 seconds, that is 365 days.
            case R.id.tv_date_txt:
                String chooseStartDay = DaySignUtil.getCurrentDate();
                DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(String dateStr) {
                        // The first seven characters hold year and month, joined by '-'. The local
                        // array named month hides the field, so the field is reached through
                        // StudentSignActivity.this.
                        String dateSub = dateStr.substring(0, 7);
                        String[] month = dateSub.split("-");
                        year = Integer.valueOf(month[0]);
                        StudentSignActivity.this.month = Integer.valueOf(month[1]);
                        String startDate = DaySignUtil.getMonthStart(year, StudentSignActivity.this.month);
                        String endDate = DaySignUtil.getMonthEnd(year, StudentSignActivity.this.month);
                        // The fields are set before loading, and loadMonthSigns does not restore
                        // them on failure.
                        loadMonthSigns(startDate, endDate);
                    }
                }, CourseUtils.subtractSecondsFromTime(chooseStartDay, 365 * 24 * 3600L),
                        CourseUtils.addSecondsToTime(chooseStartDay, 365 * 24 * 3600L));
                datePickerDialog.setCancelable(true);
                datePickerDialog.setCanceledOnTouchOutside(false);
                datePickerDialog.show(chooseStartDay);
                break;
            // Moves forward one month. loadNextMonth steps back with "subtract" if the load fails.
            case R.id.iv_right_btn:
                String nextMonth = DaySignUtil.shiftMonth(year, month, "add");
                String[] shift2 = nextMonth.split("-");
                year = Integer.valueOf(shift2[0]);
                month = Integer.valueOf(shift2[1]);
                //获取月开始结束日期
                String startDate = DaySignUtil.getMonthStart(year, month);
                String endDate = DaySignUtil.getMonthEnd(year, month);
                loadNextMonth(startDate, endDate);
                break;
            case R.id.tv_sign_btn:
                setBackListener();
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        launch(SignRuleActivity.class);
    }

    /**
     * Sends the sign request for today. The loading dialog is shown first and hidden first in both
     * callbacks, so it is closed on both success and error.
     */
    private void setBackListener() {
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        disposable.add(signService.sign().subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody result) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                // ResponseBody.string() consumes the body, so it is read only once here.
                signRecordInfo = JSON.parseObject(result.string(), SignRecordInfo.class);
                if (signRecordInfo.isOk()) {
                    // Set before initListeners reloads the month. The reload's updateSignViews
                    // sees the flag, shows the reward dialog, and clears it.
                    justSigned = true;
                    signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button_over);
                    // Disabled at once, so the button cannot be tapped again while the reload is
                    // in flight.
                    signBtnTv.setEnabled(false);
                    //签到成功后，再次获取数据
                    initListeners();
                } else {
                    justSigned = false;
                    ToastUtil.show(MBaseActivity.getCurrent(), signRecordInfo.getMsg());
                    signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
                    signBtnTv.setEnabled(true);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                // A network error leaves the button tappable so the user can retry.
                ToastUtil.show(StudentSignActivity.this, e.toString());
                signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
                signBtnTv.setEnabled(true);
            }
        }));
    }

    /**
     * Loads a month picked from today's date or from the picker, and redraws the calendar with
     * setTodayToView.
     */
    private void loadMonthSigns(String startData, String endData) {
        // Cleared before the request. An empty or missing sign list then leaves no marked days,
        // yet the calendar is still redrawn.
        signDays.clear();
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        disposable.add(signService.getSignList(startData, endData).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                SignInfo signInfo = JSON.parseObject(responseBody.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> days = signInfo.getSignList();
                    if (days != null && days.size() > 0) {
                        collectSignDays(days);
                        showCurrentMonth(signInfo);
                    } else {
                        showCurrentMonth(signInfo);
                    }

                } else {
                    // A response that is not ok only shows its message. Neither the calendar nor
                    // the stats change.
                    ToastUtil.show(MBaseActivity.getCurrent(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                ToastUtil.show(StudentSignActivity.this, e.toString());
            }
        }));
    }

    /**
     * Same flow as loadMonthSigns, but the calendar is paged back with onLeftClick instead of
     * redrawn.
     */
    private void loadPreviousMonth(String startData, String endData) {
        signDays.clear();
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        disposable.add(signService.getSignList(startData, endData).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                SignInfo signInfo = JSON.parseObject(responseBody.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> days = signInfo.getSignList();
                    if (days != null && days.size() > 0) {
                        collectSignDays(days);
                        showPreviousMonth(signInfo);
                    } else {
                        showPreviousMonth(signInfo);
                    }
                } else {
                    // "add" reverses the "subtract" done in onClickView, so year and month again
                    // match the month still on screen.
                    restoreMonth("add");
                    ToastUtil.show(MBaseActivity.getCurrent(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                restoreMonth("add");
                ToastUtil.show(StudentSignActivity.this, e.toString());
            }
        }));
    }

    /**
     * Same flow as loadPreviousMonth, but it pages forward with onRightClick.
     */
    private void loadNextMonth(String startData, String endData) {
        signDays.clear();
        LoadingDialog.showLoading(MBaseActivity.getCurrent(), "加载中。。。");
        disposable.add(signService.getSignList(startData, endData).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
            @Override
            public void accept(ResponseBody responseBody) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                SignInfo signInfo = JSON.parseObject(responseBody.string(), SignInfo.class);
                if (signInfo.isOk()) {
                    List<SignInfo.SignListBean> days = signInfo.getSignList();
                    if (days != null && days.size() > 0) {
                        collectSignDays(days);
                        LogUtil.log("---:::" + currentYear + "-" + month + "-" + year);
                        showNextMonth(signInfo);
                    } else {
                        LogUtil.log("---:::" + currentYear + "-" + month + "-" + year);
                        showNextMonth(signInfo);
                    }

                } else {
                    // "subtract" undoes the "add" made before this load.
                    restoreMonth("subtract");
                    ToastUtil.show(MBaseActivity.getCurrent(), signInfo.getMsg());
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                LoadingDialog.hideLoading(MBaseActivity.getCurrent());
                restoreMonth("subtract");
                ToastUtil.show(StudentSignActivity.this, e.toString());
            }
        }));
    }

    /**
     * Moves year and month one step in the given direction. DaySignUtil.shiftMonth returns
     * "year-month", which is split back into the two fields.
     */
    private void restoreMonth(String direction) {
        String[] shift = DaySignUtil.shiftMonth(year, month, direction).split("-");
        year = Integer.valueOf(shift[0]);
        month = Integer.valueOf(shift[1]);
    }

    /**
     * 搜集需要多选的日期
     */
    private void collectSignDays(List<SignInfo.SignListBean> list) {
        // The third '-' part of each sign time is taken as the day. For example, a time ending in
        // "-07" adds 7.
        for (int i = 0; i < list.size(); i++) {
            String day = list.get(i).getSignTime();
            String[] days = day.split("-");
            signDays.add(Integer.valueOf(days[2]));
        }
    }

    /**
     * 显示当前月
     */
    private void showCurrentMonth(SignInfo signInfo) {
        // The string is day-month-year with no padding. For example, day 5 and month 3 give "5-3-"
        // followed by the year.
        monthTxtMdv.setDayMonthYear(currentYear + "-" + month + "-" + year);
        monthTxtMdv.setDaysHasThingList(signDays);
        // month - 1 is passed, so for month 3 the view receives 2. currentYear holds today's day,
        // which is parsed as an int here.
        monthTxtMdv.setTodayToView(year, month - 1, Integer.parseInt(currentYear));
        updateSignViews(signInfo);
    }

    private void showPreviousMonth(SignInfo signInfo) {
        monthTxtMdv.setDayMonthYear(currentYear + "-" + month + "-" + year);
        monthTxtMdv.setDaysHasThingList(signDays);
        monthTxtMdv.onLeftClick();
        updateSignViews(signInfo);
    }

    private void showNextMonth(SignInfo signInfo) {
        monthTxtMdv.setDayMonthYear(currentYear + "-" + month + "-" + year);
        monthTxtMdv.setDaysHasThingList(signDays);
        monthTxtMdv.onRightClick();
        updateSignViews(signInfo);
    }

    private void updateSignViews(SignInfo signInfo) {
        // 1 means today is already signed, so the button is shown as done and disabled.
        if (1 == signInfo.getIsSign()) {
            signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button_over);
            signBtnTv.setEnabled(false);
        } else {
            signBtnTv.setEnabled(true);
            signBtnTv.setBackgroundResource(R.drawable.shape_day_sign_button);
        }
        if (justSigned) {
            // Cleared before the dialog is built, so later month loads never show it again.
            justSigned = false;
            StudentSignDialog studentSignDialog = new StudentSignDialog(this,
                    signRecordInfo.seriesSign, signRecordInfo.curAddExp, signRecordInfo.nextAddExp);
            studentSignDialog.show();
        }
        //签到经验
        signExpValueTv.setText(signInfo.getExpValue());
        //签到等级
        if (signInfo.getGrade() == 0) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv0);
        } else if (1 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv1);
        } else if (2 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv2);
        } else if (3 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv3);
        } else if (4 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv4);
        } else if (5 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv5);
        } else if (6 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv6);
        } else if (7 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv7);
        } else if (8 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv8);
        } else if (9 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv9);
        } else if (10 == signInfo.getGrade()) {
            signSignGradeIv.setBackgroundResource(R.mipmap.tags_lv10);
        }
        //累计签到天数
        signSumValueTv.setText(signInfo.getTotalSign() + "天");
        //连续签到天数
        signContinueTv.setText(signInfo.getSeriesSign() + "天");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clear() disposes every pending request, so no callback updates views after destroy, and
        // the container stays usable.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.clear();
        }
        // LoadingDialog keeps one static dialog. It is dismissed here so a load still in flight
        // cannot leave it showing.
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }

}
