/*
 * Builds one TaskInfos from radio choices, date pickers and wheel pickers, checks it, and either
 * sends it to the server or hands it back through EventBus. When an EventMsg tagged
 * "MeActivitiesListInfo" arrives over RxBus, its record fills activitiesInfo and activityId, and
 * the finish button then calls submitTask. Without that record, the finish button posts the
 * TaskInfos under tag "TaskInfos" and closes the screen. Each layout switch first clears the model
 * with resetTaskInfo, then sets a cycle and defaults: 0 for one-time, 1 for daily, 2 for weekly, 3
 * for monthly. A cycle of -1 means none was chosen. onDestroy releases the RxBus subscription and
 * any pending requests.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.alibaba.fastjson.JSON;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.BaseJsonBean;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.education.bean.EducationActivityListInfo;
import com.obdera.school.education.bean.TaskInfos;
import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.education.helper.DatePickerHelper;
import com.obdera.school.education.helper.WheelPickerHelper;
import com.obdera.school.exam.submit.ListJsonUtil;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.util.CourseUtils;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * @Description: 任务新建
 */

public class AddTaskActivity extends MBaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

    /**
     * Reference to this screen, used as the click listener and as the picker context; it is
     * assigned in initData and again in onResume.
     */
    private AddTaskActivity activity;
    @BindView(R.id.rg_task_first)
    RadioGroup taskFirstRg;
    @BindView(R.id.rg_task_second)
    RadioGroup taskSecondRg;
    @BindView(R.id.rb_task_once)
    RadioButton taskOnceRb;
    @BindView(R.id.rb_task_repeat)
    RadioButton taskRepeatRb;
    @BindView(R.id.ll_location_one)
    LinearLayout locationOneLl;
    @BindView(R.id.ll_location_two)
    LinearLayout locationTwoLl;
    @BindView(R.id.ll_location_three)
    LinearLayout locationThreeLl;
    @BindView(R.id.ll_location_four)
    LinearLayout locationFourLl;
    @BindView(R.id.rb_task_execute_day)
    RadioButton taskExecuteDayRb;
    @BindView(R.id.rb_task_execute_week)
    RadioButton taskExecuteWeekRb;
    @BindView(R.id.rb_task_execute_month)
    RadioButton taskExecuteMonthRb;
    @BindView(R.id.rl_task_start_time)
    RelativeLayout taskStartTimeRl;
    @BindView(R.id.tv_task_start_time)
    TextView taskStartTimeTv;
    @BindView(R.id.rl_task_end_time)
    RelativeLayout taskEndTimeRl;
    @BindView(R.id.tv_task_end_time)
    TextView taskEndTimeTv;
    @BindView(R.id.tv_everyday_start)
    TextView everydayStartTv;
    @BindView(R.id.tv_everyday_end)
    TextView everydayEndTv;
    @BindView(R.id.rl_everyday_time_start)
    RelativeLayout everydayTimeStartRl;
    @BindView(R.id.tv_everyday_time_start)
    TextView everydayTimeStart;
    @BindView(R.id.rl_everyday_time_end)
    RelativeLayout everydayTimeEndRl;
    @BindView(R.id.tv_everyday_time_end)
    TextView everydayTimeEnd;
    @BindView(R.id.tv_everyweek_start)
    TextView everyWeekStartTv;
    @BindView(R.id.tv_everyweek_end)
    TextView everyWeekEndTv;
    @BindView(R.id.rl_everyweek_time_start)
    RelativeLayout everyWeekTimeStartRl;
    @BindView(R.id.tv_everyweek_time_start)
    TextView everyWeekTimeStart;
    @BindView(R.id.rl_everyweek_time_end)
    RelativeLayout everyWeekTimeEndRl;
    @BindView(R.id.tv_everyweek_time_end)
    TextView everyWeekTimeEnd;
    @BindView(R.id.tv_everymonth_start)
    TextView everyMonthStartTv;
    @BindView(R.id.tv_everymonth_end)
    TextView everyMonthEndTv;
    @BindView(R.id.rl_everymonth_time_start)
    RelativeLayout everyMonthTimeStartRl;
    @BindView(R.id.tv_everymonth_time_start)
    TextView everyMonthTimeStart;
    @BindView(R.id.rl_everymonth_time_end)
    RelativeLayout everyMonthTimeEndRl;
    @BindView(R.id.tv_everymonth_time_end)
    TextView everyMonthTimeEnd;
    @BindView(R.id.rl_task_choose)
    RelativeLayout taskChooseRl;
    @BindView(R.id.tv_task_choose_name)
    TextView taskChooseNameTv;
    @BindView(R.id.btn_add_task_over)
    Button addTaskOverBtn;
    @BindView(R.id.iv_location_one)
    ImageView ivLocationOne;
    @BindView(R.id.iv_location_two)
    ImageView ivLocationTwo;
    @BindView(R.id.iv_location_three)
    ImageView ivLocationThree;
    /**
     * The single task being edited. Each layout switch resets it, so values picked under one cycle
     * are lost when the user switches to another.
     */
    private TaskInfos taskInfos;
    /**
     * Subscription made in initExtras; onDestroy hands it back to RxBus to unsubscribe.
     */
    private Disposable subscription;
    /**
     * Filled from the RxBus event. At submit time, activityId decides whether a request is sent.
     */
    private String activityName, activityId, classIds;
    /**
     * When this is non-null, the finish button submits to the server instead of posting the task
     * back over EventBus.
     */
    private EducationActivityListInfo.ActivitiesListInfo activitiesInfo;
    private ApiService apiService = new ApiService();
    /**
     * Collects network subscriptions so that onDestroy can dispose any request still in flight.
     */
    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_task;
    }


    /**
     * Subscribes before initData runs. Events with any tag other than "MeActivitiesListInfo" are
     * ignored.
     */
    @Override
    protected void initExtras() {
        super.initExtras();

        subscription = RxBus.getInstance().subscribe(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) throws Exception {
                if ("MeActivitiesListInfo".equals(eventMsg.getTag())) {
                    activitiesInfo = (EducationActivityListInfo.ActivitiesListInfo) eventMsg.getData();
                    activityName = activitiesInfo.getActName();
                    activityId = activitiesInfo.getActID();

                    // The size check ensures the string is non-empty before the trailing comma is
                    // cut. With an empty list, substring(0, -1) would throw.
                    if (activitiesInfo.getActClassList() != null && activitiesInfo.getActClassList().size() > 0) {
                        String classIdStr = "";
                        for (int i = 0; i < activitiesInfo.getActClassList().size(); i++) {
                            // Example: class IDs 3 and 8 build "3,8,", and the substring below
                            // turns it into "3,8".
                            classIdStr += activitiesInfo.getActClassList().get(i).getClassID() + ",";
                        }
                        classIds = classIdStr.substring(0, classIdStr.length() - 1);

                    }


                }

            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        setTitle("添加任务");
        activity = this;
        // Resetting right after creating sets the cycle to -1, so submitting without choosing a
        // mode fails the "选择执行次数" check.
        taskInfos = new TaskInfos();
        resetTaskInfo();
    }

    @Override
    protected void initEvents() {
        super.initEvents();
        taskChooseRl.setOnClickListener(activity);
        addTaskOverBtn.setOnClickListener(activity);
        // The first group switches between one-time and repeat. On repeat, whichever period radio
        // is already checked in the second group decides which layout is rebuilt.
        taskFirstRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if (i == taskOnceRb.getId()) {
                    showOnceLayout();
                } else if (i == taskRepeatRb.getId()) {
                    // Must run before a period layout is shown. It hides the one-time layout and
                    // connects the second group to this screen's onCheckedChanged.
                    setBackListener();
                    //判断周期 每周每月
                    if (taskExecuteDayRb.isChecked()) {
                        showDayLayout();
                    } else if (taskExecuteWeekRb.isChecked()) {
                        showWeekLayout();
                    } else if (taskExecuteMonthRb.isChecked()) {
                        showMonthLayout();
                    }
                }
            }
        });

    }

    /**
     * Resets the activity reference each time the screen returns to the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        activity = this;

    }

    /**
     * The date branches store period bounds, and the time and day branches go through
     * showDatePicker. The choose branch opens the task library, and the finish branch checks the
     * model and then submits it or posts it back.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_task_start_time:
                // The helper is given taskStartTimeTv. The callback only stores the picked date as
                // the period start.
                DatePickerHelper.getInstance().pickDateForView(taskStartTimeTv, activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodStartTime(date);
                    }
                });
                break;
            case R.id.rl_task_end_time:
                DatePickerHelper.getInstance().pickDateForView(taskEndTimeTv, activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodEndTime(date);
                    }
                });
                break;
            // Times of day, weekdays and days of month use wheel pickers, so these ids are passed
            // to showDatePicker, which picks the wheel by id.
            case R.id.tv_everyday_start:
                showDatePicker(R.id.tv_everyday_start);
                break;
            case R.id.tv_everyday_end:
                showDatePicker(R.id.tv_everyday_end);
                break;
            case R.id.rl_everyday_time_start:
                // The daily period start is stored in the model and also shown in
                // everydayTimeStart, keeping text and model equal.
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodStartTime(date);
                        everydayTimeStart.setText(date);
                    }
                });
                break;
            case R.id.rl_everyday_time_end:
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodEndTime(date);
                        everydayTimeEnd.setText(date);
                    }
                });
                break;
            case R.id.tv_everyweek_start:
                showDatePicker(R.id.tv_everyweek_start);
                break;
            case R.id.tv_everyweek_end:
                showDatePicker(R.id.tv_everyweek_end);
                break;
            case R.id.rl_everyweek_time_start:
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodStartTime(date);
                        everyWeekTimeStart.setText(date);
                    }
                });
                break;
            case R.id.rl_everyweek_time_end:
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodEndTime(date);
                        everyWeekTimeEnd.setText(date);
                    }
                });
                break;
            case R.id.tv_everymonth_start:
                showDatePicker(R.id.tv_everymonth_start);
                break;
            case R.id.tv_everymonth_end:
                showDatePicker(R.id.tv_everymonth_end);
                break;
            case R.id.rl_everymonth_time_start:
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodStartTime(date);
                        everyMonthTimeStart.setText(date);
                    }
                });
                break;
            case R.id.rl_everymonth_time_end:
                DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
                    @Override
                    public void onDateSelected(String date) {
                        taskInfos.setPeriodEndTime(date);
                        everyMonthTimeEnd.setText(date);
                    }
                });
                break;
            case R.id.rl_task_choose:  //任务选择
                // Sets shared static fields on ModelApplication before launching
                // YRTaskListActivity. The chosen task comes back through getData under the tag
                // "taskListInfo".
                ModelApplication.downloadUrl = "add";
                ModelApplication.hasLoggedIn = false;
                ModelApplication.hasUpdated = true;
                ModelApplication.taskViewType = "detail";
                launch(YRTaskListActivity.class);
                break;
            case R.id.btn_add_task_over:
                // The checks run in order: task chosen, cycle chosen, period start, period end,
                // period order, then execution range order. The first failure shows a toast and
                // returns, leaving the screen open with its values.
                if (!StringUtil.isNotEmpty(taskInfos.getTaskID())) {
                    ToastUtil.show(getCurrent(), "请从任务库选择任务");
                    return;
                }
                if (taskInfos.getCycle() == -1) {
                    ToastUtil.show(getCurrent(), "选择执行次数");
                    return;
                }
                //没选择开始时间
                if (!StringUtil.isNotEmpty(taskInfos.getPeriodStartTime())) {
                    ToastUtil.show(getCurrent(), "选择执行方式");
                    return;
                }
                //没选择结束时间
                if (!StringUtil.isNotEmpty(taskInfos.getPeriodEndTime())) {
                    ToastUtil.show(getCurrent(), "选择执行方式");
                    return;
                }
                //任务开始时间是否大于任务结束时间
                if (taskInfos.getPeriodStartTime().compareTo(taskInfos.getPeriodEndTime()) > 0) {
                    ToastUtil.show(getCurrent(), "任务开始时间不能大于任务结束时间");
                    return;
                }

                //执行开始时间是否大于结束时间（每月的日期按数字比较）
                if (taskInfos.getCycle() == 3
                        ? Integer.parseInt(taskInfos.getStartDay()) > Integer.parseInt(taskInfos.getEndDay())
                        : taskInfos.getStartDay().compareTo(taskInfos.getEndDay()) > 0) {
                    // Monthly days are parsed because "10".compareTo("5") is negative while 10 >
                    // 5. Daily times such as "00:00" and "23:59" and weekday numbers 1 to 7 keep
                    // text order equal to numeric order. In one-time mode both values are "",
                    // which compare equal and pass.
                    ToastUtil.show(getCurrent(), "执行开始时间不能大于结束时间");
                    return;
                }
                if (activitiesInfo != null) {
                    // The server call takes a list, so the single task is wrapped in a one-element
                    // list. If activityId is empty, nothing is sent and the screen stays open.
                    List<TaskInfos> taskInfosList = new ArrayList<>();
                    taskInfosList.add(taskInfos);

                    if (StringUtil.isNotEmpty(activityId)) {
                        submitTask(activityId, taskInfosList);
                    }
                } else {
                    // The receiver gets this same TaskInfos instance under the tag "TaskInfos",
                    // and the screen closes right away.
                    EventBus.getDefault().post(taskInfos, "TaskInfos");
                    finish();
                }


                break;
            default:
                break;
        }
    }


    /**
     * Chooses a wheel by the clicked view's id and writes the pick to both the TextView and the
     * model. Daily stores the picked time string, weekly stores index + 1, and monthly stores the
     * day number itself.
     */
    private void showDatePicker(int datePickerId) {
        switch (datePickerId) {
            case R.id.tv_everyday_start://每天 开始
                WheelPickerHelper.getInstance().showTimePicker(activity, new WheelPickerHelper.OnStringSelectedListener() {
                    @Override
                    public void onStringSelected(String date) {
                        everydayStartTv.setText(date);
                        taskInfos.setStartDay(date);
                    }
                });
                break;
            case R.id.tv_everyday_end:
                WheelPickerHelper.getInstance().showTimePicker(activity, new WheelPickerHelper.OnStringSelectedListener() {
                    @Override
                    public void onStringSelected(String date) {
                        everydayEndTv.setText(date);
                        taskInfos.setEndDay(date);

                    }
                });
                break;
            case R.id.tv_everyweek_start:
                WheelPickerHelper.getInstance().showWeekdayPicker(activity, new WheelPickerHelper.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        everyWeekStartTv.setText(item);
                        // A zero-based index becomes a one-based weekday: index 0 stores "1", the
                        // same value as the default 周一, and index 6 stores "7".
                        taskInfos.setStartDay(String.valueOf(index + 1));
                    }
                });
                break;
            case R.id.tv_everyweek_end:
                WheelPickerHelper.getInstance().showWeekdayPicker(activity, new WheelPickerHelper.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(int index, String item) {
                        everyWeekEndTv.setText(item);
                        taskInfos.setEndDay(String.valueOf(index + 1));
                    }
                });
                break;
            case R.id.tv_everymonth_start:
                WheelPickerHelper.getInstance().showDayOfMonthPicker(activity, new WheelPickerHelper.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int index, int item) {
                        // The "日" suffix is added to the display text only. The model keeps the
                        // bare number, which the Integer.parseInt check at submit needs.
                        everyMonthStartTv.setText(item + "日");
                        taskInfos.setStartDay(String.valueOf(item));
                    }
                });
                break;
            case R.id.tv_everymonth_end:
                WheelPickerHelper.getInstance().showDayOfMonthPicker(activity, new WheelPickerHelper.OnTimeSelectedListener() {
                    @Override
                    public void onTimeSelected(int index, int item) {
                        everyMonthEndTv.setText(item + "日");
                        taskInfos.setEndDay(String.valueOf(item));
                    }
                });
                break;
            default:
                break;
        }
    }


    /**
     * Receives the task picked in the task library. A null object is ignored, and the task ID
     * stored here is the first thing the finish button checks.
     */
    @Subscriber(tag = "taskListInfo")
    public void getData(TaskListObj taskListInfo) {
        if (taskListInfo != null) {
            taskInfos.setTaskID(taskListInfo.getTaskID());
            taskInfos.setTheme(taskListInfo.getTheme());
            taskChooseNameTv.setText(taskListInfo.getTheme());
        }
    }


    /**
     * Listener for the second group, connected in setBackListener. It rebuilds the layout for the
     * period just checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        if (i == taskExecuteDayRb.getId()) {
            showDayLayout();
        } else if (i == taskExecuteWeekRb.getId()) {
            showWeekLayout();
        } else if (i == taskExecuteMonthRb.getId()) {
            showMonthLayout();
        }
    }

    /**
     * 重复执行：显示周期选项并监听周期选择
     */
    private void setBackListener() {
        // Hides the one-time and all period layouts and shows only the period choice. A period
        // layout appears once a period is checked.
        locationOneLl.setVisibility(View.GONE);
        taskSecondRg.setVisibility(View.VISIBLE);
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        taskSecondRg.setOnCheckedChangeListener(activity);
    }

    /**
     * Shows only the one-time layout, resets the model and sets cycle 0. StartDay and endDay stay
     * "", so the execution range check compares "" with "" and passes.
     */
    private void showOnceLayout() {
        locationOneLl.setVisibility(View.VISIBLE);
        taskSecondRg.setVisibility(View.GONE);
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        //单次执行 周期为零
        taskInfos.setCycle(0);
        // The period runs from the current date to 86400 seconds later, which is 24 hours. The
        // same two values are written to the model and to the start and end TextViews.
        taskInfos.setPeriodStartTime(CourseUtils.addSecondsToTime(DaySignUtil.getCurrentDate(), 0L));
        taskInfos.setPeriodEndTime(CourseUtils.addSecondsToTime(DaySignUtil.getCurrentDate(), 86400L));
        taskStartTimeTv.setText(CourseUtils.addSecondsToTime(DaySignUtil.getCurrentDate(), 0L));
        taskEndTimeTv.setText(CourseUtils.addSecondsToTime(DaySignUtil.getCurrentDate(), 86400L));
        // Click listeners are attached only here, so the start and end date rows respond only
        // after the one-time layout has been shown.
        taskStartTimeRl.setOnClickListener(activity);
        taskEndTimeRl.setOnClickListener(activity);
    }

    /**
     * Daily layout with cycle 1. It does not hide the one-time layout or the second group itself,
     * since setBackListener has already done that on the repeat path.
     */
    private void showDayLayout() {
        locationTwoLl.setVisibility(View.VISIBLE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        taskInfos.setCycle(1);
        taskInfos.setPeriodStartTime(DaySignUtil.getDayStart());
        taskInfos.setPeriodEndTime(DaySignUtil.getDayEnd());
        everydayTimeStart.setText(DaySignUtil.getDayStart());
        everydayTimeEnd.setText(DaySignUtil.getDayEnd());

        // Defaults to the whole day. The model value is read back from the TextView so both hold
        // the same text, "00:00" to "23:59".
        everydayStartTv.setText("00:00");
        taskInfos.setStartDay(everydayStartTv.getText().toString());

        everydayEndTv.setText("23:59");
        taskInfos.setEndDay(everydayEndTv.getText().toString());

        // Attaching listeners here means the time and date rows respond only while this layout has
        // been built.
        everydayStartTv.setOnClickListener(activity);
        everydayEndTv.setOnClickListener(activity);
        everydayTimeStartRl.setOnClickListener(activity);
        everydayTimeEndRl.setOnClickListener(activity);
    }

    /**
     * Weekly layout with cycle 2. The period ends at DaySignUtil.getWeekEnd(), and the execution
     * days default to 1 through 7, shown as 周一 to 周日.
     */
    private void showWeekLayout() {
        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.VISIBLE);
        locationFourLl.setVisibility(View.GONE);
        resetTaskInfo();
        taskInfos.setCycle(2);
        taskInfos.setPeriodStartTime(DaySignUtil.getDayStart());
        taskInfos.setPeriodEndTime(DaySignUtil.getWeekEnd());
        everyWeekTimeStart.setText(DaySignUtil.getDayStart());
        everyWeekTimeEnd.setText(DaySignUtil.getWeekEnd());

        // The default numbers match the index + 1 scheme of the weekday picker, so picked values
        // and defaults compare alike.
        everyWeekStartTv.setText("周一");
        taskInfos.setStartDay(String.valueOf(1));

        everyWeekEndTv.setText("周日");
        taskInfos.setEndDay(String.valueOf(7));

        everyWeekStartTv.setOnClickListener(activity);
        everyWeekEndTv.setOnClickListener(activity);
        everyWeekTimeStartRl.setOnClickListener(activity);
        everyWeekTimeEndRl.setOnClickListener(activity);
    }

    /**
     * Monthly layout with cycle 3. The period ends at DaySignUtil.getMonthEnd(), and the execution
     * days default to day 1 through day 5.
     */
    private void showMonthLayout() {

        locationTwoLl.setVisibility(View.GONE);
        locationThreeLl.setVisibility(View.GONE);
        locationFourLl.setVisibility(View.VISIBLE);

        resetTaskInfo();
        taskInfos.setCycle(3);
        taskInfos.setPeriodStartTime(DaySignUtil.getDayStart());
        taskInfos.setPeriodEndTime(DaySignUtil.getMonthEnd());
        everyMonthTimeStart.setText(DaySignUtil.getDayStart());
        everyMonthTimeEnd.setText(DaySignUtil.getMonthEnd());

        // Display text carries the "日" suffix while the model keeps "1" and "5", which parse as
        // integers at submit.
        everyMonthStartTv.setText("1日");
        taskInfos.setStartDay(String.valueOf(1));

        everyMonthEndTv.setText("5日");
        taskInfos.setEndDay(String.valueOf(5));

        everyMonthStartTv.setOnClickListener(activity);
        everyMonthEndTv.setOnClickListener(activity);
        everyMonthTimeStartRl.setOnClickListener(activity);
        everyMonthTimeEndRl.setOnClickListener(activity);
    }

    /**
     * 重置任务参数
     */
    private void resetTaskInfo() {
        taskInfos.setCycle(-1);
        taskInfos.setStartDay("");
        taskInfos.setEndDay("");
        taskInfos.setPeriodStartTime("");
        taskInfos.setPeriodEndTime("");
    }


    /**
     * 添加任务
     */
    private void submitTask(String activityId, List<TaskInfos> taskInfosList) {
        LoadingDialog.show(getCurrent(), "正在加载中...");
        Disposable disposable = apiService.addTask(activityId, ListJsonUtil.toJson(taskInfosList))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                               @Override
                               public void accept(ResponseBody responseBody) throws Exception {
                                   LoadingDialog.dismiss(getCurrent());
                                   // OkHttp's ResponseBody can be read only once, so the JSON text
                                   // is kept in a local before parsing.
                                   String json = responseBody.string();
                                   BaseJsonBean bean = JSON.parseObject(json, BaseJsonBean.class);
                                   // On success it shows the server message, posts "close" with
                                   // tag "closeNewEducateAct" and finishes. On failure it shows
                                   // the message and keeps the screen open so the user can retry.
                                   if (bean.isOk()) {
                                       ToastUtil.show(getCurrent(), bean.getMsg());
                                       EventBus.getDefault().post("close", "closeNewEducateAct");
                                       finish();
                                   } else {
                                       ToastUtil.show(getCurrent(), bean.getMsg());
                                   }
                               }


                           },
                        new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(AddTaskActivity.this);
                                // A network or parse error is shown as the throwable's toString
                                // text.
                                ToastUtil.show(AddTaskActivity.this, throwable.toString());
                            }
                        });
        // Adding the request here lets onDestroy cancel it, so its callbacks do not run after the
        // screen is gone.
        disposables.add(disposable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribes from RxBus only while the bus reports observers. Then it disposes every
        // request still held in the composite.
        if (RxBus.getInstance().hasObservers()) {
            RxBus.getInstance().unsubscribe(subscription);
        }
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

}
