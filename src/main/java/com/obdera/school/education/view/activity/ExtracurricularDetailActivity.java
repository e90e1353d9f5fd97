/*
 * Shows one extracurricular activity as a month calendar with a task list for the selected day. An
 * activity object arrives on the RxBus under the tag "ActivitiesListInfo"; that event fills the
 * header, loads the current month from the server and wires the calendar and list listeners. Each
 * load, and each month slide, replaces two shared lists: calendarInfos marks the days that have
 * tasks, and tasks holds the tasks of one day for the list adapter. The parsed response is kept in
 * calendarInfo so that clicking a day can rebuild the task list without a new request. Two
 * EventBus subscribers reload the screen when other screens post their tags.
 */
package com.obdera.school.education.view.activity;

import com.alibaba.fastjson.JSON;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.bean.EventMsg;
import com.obdera.school.base.rxbus.RxBus;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.daysign.view.WeekDayView;
import com.obdera.school.education.adapter.CurrentTaskAdapter;
import com.obdera.school.education.bean.CalendarInfo;
import com.obdera.school.education.bean.CalendarListInfo;
import com.obdera.school.education.bean.EducationActivityListInfo;
import com.obdera.school.education.view.view.iview.CalendarView;
import com.obdera.school.education.view.view.iview.SlideCalendarView;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.phone.ui.ModelApplication;

import okhttp3.ResponseBody;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class ExtracurricularDetailActivity extends BaseUIFragmentActivity {


    /**
     * Week header strip; only its bottom line color is set here, in showActivityInfo.
     */
    @BindView(R.id.wdv_week)
    WeekDayView weekWdv;//周的天数

    /**
     * Shows the year and month being viewed, as year + "年" + month + "月"; tapping it closes the
     * screen through onClick.
     */
    @BindView(R.id.tv_left_btn)
    TextView leftBtnTv;//年月的系标
    @BindView(R.id.lv_activity_list)
    ListView activityListLv;
    @BindView(R.id.mv_day_show)
    SlideCalendarView dayShowMv;
    /**
     * The add-task button; showActivityInfo enables or disables it and changes its color from the
     * activity's isOver flag.
     */
    @BindView(R.id.tv_right_btn)
    TextView rightBtnIv;
    @BindView(R.id.tv_mid_title)
    TextView midTitleTv;
    /**
     * The last parsed month response; the response handlers replace it and the date-click handler
     * reads it to find a day's tasks.
     */
    private CalendarListInfo calendarInfo;
    /**
     * Markers for the days of the loaded month that have at least one task; each load clears this
     * list and refills it before handing it to the calendar view.
     */
    private List<CalendarInfo> calendarInfos = new ArrayList<>();
    /**
     * The activity received from the RxBus; it supplies the ID sent with each calendar request and
     * the isOver flag.
     */
    private EducationActivityListInfo.ActivitiesListInfo activityInfo;
    /**
     * Tasks of the selected day. Each handler clears it and adds to it in place, then calls
     * notifyDataSetChanged on the adapter built from it.
     */
    private List<CalendarListInfo.DateListInfo.TaskListInfo> tasks = new ArrayList<>();
    private CurrentTaskAdapter adapter;
    /**
     * Issues the month-calendar requests; each call returns an observable of the raw response
     * body.
     */
    private ApiService apiService = new ApiService();
    /**
     * Handle for the RxBus subscription made in subscribeEvents; onDestroy passes it to
     * unsubscribe.
     */
    private Disposable subscription;
    /**
     * Collects the disposables of every calendar request so that onDestroy can clear them
     * together.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must run before anything touches the @BindView fields, which the RxBus handler
        // and the EventBus subscribers use.
        ButterKnife.bind(this);
        // Registers this activity for the @Subscriber methods closeAct and finishTask.
        EventBus.getDefault().registerSticky(this);
        subscribeEvents();
    }

    @Override
    protected void initViews() {

    }

    @Override
    protected void initEvents() {

    }

    @Override
    protected void initData() {


    }

    /**
     * Returning false tells the base class not to add its own title bar; this layout has its own
     * left, middle and right title views.
     */
    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    private void subscribeEvents() {
        // Every EventMsg on the bus reaches this consumer, but it acts only on the tag
        // "ActivitiesListInfo" and casts the payload to an activity.
        subscription = RxBus.getInstance().subscribe(EventMsg.class, new Consumer<EventMsg>() {
            @Override
            public void accept(EventMsg eventMsg) throws Exception {
                if ("ActivitiesListInfo".equals(eventMsg.getTag())) {
                    activityInfo = (EducationActivityListInfo.ActivitiesListInfo) eventMsg.getData();
                    LogUtil.log("--->" + activityInfo);
                    // A null payload leaves the screen empty: no header, no request and no
                    // listeners.
                    if (activityInfo != null) {
                        showActivityInfo();
                        // The order matters: showActivityInfo creates the adapter that the load's
                        // response handler notifies, and setCalendarListeners registers handlers
                        // that read activityInfo and calendarInfo.
                        loadCalendar();
                        setCalendarListeners();
                    }
                }
            }
        });
    }

    /**
     * Fills the header from activityInfo and the device clock, then creates a new task adapter on
     * the tasks list. Each call replaces the adapter, so closeAct and finishTask run it again
     * before reloading.
     */
    private void showActivityInfo() {

        midTitleTv.setText(activityInfo.getActName());
        final Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added for display. In March the field is 2
        // and the label shows 3.
        int month = calendar.get(Calendar.MONTH) + 1;
        leftBtnTv.setText(year + "年" + month + "月");
        weekWdv.setmBottomLineColor(Color.parseColor("#CCCCCC"));
        // The adapter gets the isOver flag together with the tasks.
        adapter = new CurrentTaskAdapter(tasks,activityInfo.getIsOver());

        // An isOver of 1 greys out and disables the add-task button; any other value leaves it
        // white and enabled.
        if(1==activityInfo.getIsOver()){
            rightBtnIv.setTextColor(Color.parseColor("#AAAAAA"));
            rightBtnIv.setEnabled(false);
        }else{
            rightBtnIv.setTextColor(Color.parseColor("#FFFFFF"));
            rightBtnIv.setEnabled(true);
        }
        activityListLv.setAdapter(adapter);
    }

    /**
     * Loads the month of the device clock, whatever month the calendar is showing. It marks the
     * days that have tasks and lists the tasks of today's day of month.
     */
    private void loadCalendar() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Both lists are cleared before the request so that a reload never merges with markers or
        // tasks from an earlier month.
        if (calendarInfos != null && calendarInfos.size() > 0) {
            calendarInfos.clear();
        }
        if (tasks != null && tasks.size() > 0) {
            tasks.clear();
        }
        // The dialog is dismissed first thing in both the success and the error consumer, so a
        // finished request never leaves it showing.
        LoadingDialog.show(this, "加载中。。。");
        // 后台线程请求，主线程处理结果
        Disposable subs = apiService.getActivityCalendar(activityInfo.getActID(), String.valueOf(month), String.valueOf(year))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {

                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                        // The whole body is read as a string and parsed with fastjson; the isOk
                        // flag and the message come from that body, not from the HTTP status.
                        calendarInfo = JSON.parseObject(responseBody.string(), CalendarListInfo.class);
                        if (calendarInfo.isOk()) {
                            // Both branches pass calendarInfos to the view, so an empty month
                            // still replaces markers left from an earlier month.
                            if (calendarInfo.getDateList() != null&&calendarInfo.getDateList().size()>0) {
                                int dateListSize = calendarInfo.getDateList().size();
                                for (int i = 0; i < dateListSize; i++) {
                                    String date = calendarInfo.getDateList().get(i).getDate();//日期
                                    // Only dates with a non-empty task list become markers.
                                    if (calendarInfo.getDateList().get(i).getTaskList() != null&&calendarInfo.getDateList().get(i).getTaskList().size()>0) {
                                        // The year and month come from the first two
                                        // dash-separated parts of the date string. The day comes
                                        // from the separate currentDay field.
                                        String[] split = date.split("-");
                                        int y = Integer.parseInt(split[0]);
                                        int m = Integer.parseInt(split[1]);
                                        int cd = calendarInfo.getDateList().get(i).getCurrentDay();
                                        // Each marker takes the year, month and day worked out
                                        // above, with "0" as its last argument.
                                        calendarInfos.add(new CalendarInfo(y, m, cd, "0"));
                                    }
                                }
                                dayShowMv.setCalendarInfos(calendarInfos);
                            } else {
                                dayShowMv.setCalendarInfos(calendarInfos);
                            }

                            // Repeats the isOk check inside a branch that already passed it, so
                            // this block always runs on success.
                            if (calendarInfo.isOk()) {
                                if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                                    int dateListSize = calendarInfo.getDateList().size();
                                    for (int j = 0; j < dateListSize; j++) {
                                        // Matches entries by day of month alone. Every entry whose
                                        // currentDay equals today's day and has tasks adds them,
                                        // so two such entries add both task lists.
                                        if (day == calendarInfo.getDateList().get(j).getCurrentDay() && calendarInfo.getDateList().get(j).getTaskList() != null && calendarInfo.getDateList().get(j).getTaskList().size() > 0) {
                                            tasks.addAll(calendarInfo.getDateList().get(j).getTaskList());
                                        }
                                    }
                                    // The adapter is notified only when the date list is
                                    // non-empty; otherwise the list cleared before the request
                                    // stays as it was.
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            // A response with isOk false shows the server's message and leaves the
                            // calendar and the list unchanged.
                            ToastUtil.show(ExtracurricularDetailActivity.this, calendarInfo.getMsg());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                        // On a network or parse error the toast shows the throwable's toString,
                        // which is its class name and message.
                        ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                    }
                });
        // Adding to the composite lets onDestroy cancel a request still in flight.
        disposables.add(subs);
    }

    /**
     * Registers four handlers: day click, slide to the next month, slide to the previous month,
     * and task-list item click. They share calendarInfo, calendarInfos and tasks with
     * loadCalendar.
     */
    private void setCalendarListeners() {
        // A day click sends no request. It rebuilds the task list from the last parsed response,
        // matching only gDay; gYear and gMonth are not compared.
        dayShowMv.setOnDateClickListener(new CalendarView.OnDateClickListener() {
            @Override
            public void onDateClick(int gYear, int gMonth, int gDay) {
                if (tasks != null && tasks.size() > 0) tasks.clear();


                // This reads the response already stored in calendarInfo.
                if (calendarInfo.isOk()) {
                    if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                        int dateListSize = calendarInfo.getDateList().size();
                        for (int i = 0; i < dateListSize; i++) {
                            if (gDay == calendarInfo.getDateList().get(i).getCurrentDay() && calendarInfo.getDateList().get(i).getTaskList() != null && calendarInfo.getDateList().get(i).getTaskList().size() > 0) {
                                tasks.addAll(calendarInfo.getDateList().get(i).getTaskList());
                            }
                        }
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        });
        // Runs when the calendar slides forward. It adds one to currentMonth before the label and
        // the request, in the same way as the Calendar.MONTH values above, so a value of 4 asks
        // the server for month 5.
        dayShowMv.setRightOnRightSlideListener(new CalendarView.OnRightSlideListener() {
            @Override
            public void onRightSlideListener(int currentYear, int currentMonth, int currentDay) {
                final int month = currentMonth + 1;
                leftBtnTv.setText(currentYear + "年" + month + "月");
                if (calendarInfos != null && calendarInfos.size() > 0)
                    calendarInfos.clear();
                if (tasks != null && tasks.size() > 0) tasks.clear();
                // Notifying right after clearing empties the visible list while the new month
                // loads.
                adapter.notifyDataSetChanged();
                LoadingDialog.show(ExtracurricularDetailActivity.this, "加载中。。。");
                // The request uses the slid-to year and month in place of the device clock; the
                // response handling otherwise follows loadCalendar.
                Disposable subs = apiService.getActivityCalendar(activityInfo.getActID(), String.valueOf(month), String.valueOf(currentYear))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {

                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                calendarInfo = JSON.parseObject(responseBody.string(), CalendarListInfo.class);
                                if (calendarInfo.isOk()) {
                                    if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                                        int dateListSize = calendarInfo.getDateList().size();
                                        for (int i = 0; i < dateListSize; i++) {
                                            String date = calendarInfo.getDateList().get(i).getDate();//日期
                                            if (calendarInfo.getDateList().get(i).getTaskList() != null && calendarInfo.getDateList().get(i).getTaskList().size() > 0) {
                                                String[] split = date.split("-");
                                                int y = Integer.parseInt(split[0]);
                                                int m = Integer.parseInt(split[1]);
                                                int cd = calendarInfo.getDateList().get(i).getCurrentDay();
                                                calendarInfos.add(new CalendarInfo(y, m, cd, "0"));
                                            }
                                        }
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        // setRightDate runs only after the markers are set, in
                                        // both branches, so the view moves forward with the new
                                        // month's markers in place; on error or when isOk is false
                                        // it is not called.
                                        dayShowMv.setRightDate();

                                    } else {
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        dayShowMv.setRightDate();
                                    }
                                    if (calendarInfo.isOk()) {
                                        if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                                            int dateListSize = calendarInfo.getDateList().size();
                                            for (int j = 0; j < dateListSize; j++) {
                                                // Tasks are picked for the currentDay the view
                                                // passed in with the slide, not for today's day of
                                                // month.
                                                if (currentDay == calendarInfo.getDateList().get(j).getCurrentDay() && calendarInfo.getDateList().get(j).getTaskList() != null && calendarInfo.getDateList().get(j).getTaskList().size() > 0) {
                                                    tasks.addAll(calendarInfo.getDateList().get(j).getTaskList());
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    ToastUtil.show(ExtracurricularDetailActivity.this, calendarInfo.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                            }
                        });
                disposables.add(subs);
            }
        });
        // Mirror of the right-slide handler for the previous month; the only difference is that
        // setLeftDate is called once the markers are set.
        dayShowMv.setOnLeftSlideListener(new CalendarView.OnLeftSlideListener() {
            @Override
            public void onLeftSlideListener(int currentYear, int currentMonth, int currentDay) {
                final int month = currentMonth + 1;
                leftBtnTv.setText(currentYear + "年" + month + "月");
                if (calendarInfos != null && calendarInfos.size() > 0)
                    calendarInfos.clear();
                if (tasks != null && tasks.size() > 0) tasks.clear();
                adapter.notifyDataSetChanged();
                LoadingDialog.show(ExtracurricularDetailActivity.this, "加载中。。。");
                Disposable subs = apiService.getActivityCalendar(activityInfo.getActID(), String.valueOf(month), String.valueOf(currentYear))
                        .subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {

                            @Override
                            public void accept(ResponseBody responseBody) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                calendarInfo = JSON.parseObject(responseBody.string(), CalendarListInfo.class);
                                if (calendarInfo.isOk()) {
                                    if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                                        int dateListSize = calendarInfo.getDateList().size();
                                        for (int i = 0; i < dateListSize; i++) {
                                            String date = calendarInfo.getDateList().get(i).getDate();//日期
                                            if (calendarInfo.getDateList().get(i).getTaskList() != null && calendarInfo.getDateList().get(i).getTaskList().size() > 0) {
                                                String[] split = date.split("-");
                                                int y = Integer.parseInt(split[0]);
                                                int m = Integer.parseInt(split[1]);
                                                int cd = calendarInfo.getDateList().get(i).getCurrentDay();
                                                calendarInfos.add(new CalendarInfo(y, m, cd, "0"));
                                            }
                                        }
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        // Called in both branches so the view moves back to the
                                        // previous month even when the month has no dated tasks.
                                        dayShowMv.setLeftDate();
                                    } else {
                                        dayShowMv.setCalendarInfos(calendarInfos);
                                        dayShowMv.setLeftDate();
                                    }
                                    if (calendarInfo.isOk()) {
                                        if (calendarInfo.getDateList() != null && calendarInfo.getDateList().size() > 0) {
                                            int dateListSize = calendarInfo.getDateList().size();
                                            for (int j = 0; j < dateListSize; j++) {
                                                // As in the right-slide handler, tasks are picked by
                                                // the currentDay the view passed in.
                                                if (currentDay == calendarInfo.getDateList().get(j).getCurrentDay() && calendarInfo.getDateList().get(j).getTaskList() != null && calendarInfo.getDateList().get(j).getTaskList().size() > 0) {
                                                    tasks.addAll(calendarInfo.getDateList().get(j).getTaskList());
                                                }
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    }
                                } else {
                                    ToastUtil.show(ExtracurricularDetailActivity.this, calendarInfo.getMsg());
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                LoadingDialog.dismiss(ExtracurricularDetailActivity.this);
                                ToastUtil.show(ExtracurricularDetailActivity.this, throwable.toString());
                            }
                        });
                disposables.add(subs);
            }
        });


        // Opens the task-detail screen for the tapped task and hands the task over through the
        // RxBus.
        activityListLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The item comes from the list view's adapter and is cast to the task type that
                // the tasks list holds.
                CalendarListInfo.DateListInfo.TaskListInfo task = (CalendarListInfo.DateListInfo.TaskListInfo) activityListLv.getItemAtPosition(i);

                // Both IDs are stored as strings in static fields of ModelApplication, where other
                // screens can read them after this one.
                ModelApplication.lastSection = String.valueOf(task.getActTaskID());
                ModelApplication.lastCourse = String.valueOf(task.getActID());

                // The task takes the activity's isOver flag, or 0 when no activity has arrived.
                if(activityInfo != null) {
                    task.setIsOver(activityInfo.getIsOver());
                } else {
                    task.setIsOver(0);
                }
                // The task is posted under the tag "CalendarListInfo" before the detail activity
                // is started.
                RxBus.getInstance().post(new EventMsg("CalendarListInfo",task));

                Intent intent = new Intent(ExtracurricularDetailActivity.this, CalendarTaskDetailActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected View createBodyView() {
        // Inflated with a null parent; the base class receives the view from this method.
        return LayoutInflater.from(this).inflate(R.layout.activity_extracurricular_detail, null);
    }

    /**
     * ButterKnife routes clicks on the two title buttons and the detail button here.
     */
    @OnClick({R.id.tv_left_btn, R.id.tv_right_btn, R.id.btn_activity_detail})
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_btn:
                // The left title view, which shows the year and month, also works as the back
                // button.
                finish();
                break;

            case R.id.tv_right_btn:
                ToastUtil.show(this,"您可以选择任务库中的已有任务，也可以去任务库中创建新的任务类型");
                // The current activity is posted under the tag "MeActivitiesListInfo" before the
                // add-task screen is started.
                RxBus.getInstance().post(new EventMsg("MeActivitiesListInfo",activityInfo));
                Intent addTask = new Intent(this, AddTaskActivity.class);
                startActivity(addTask);
                break;

            case R.id.btn_activity_detail:
                Intent intent = new Intent(this,ActivityDetailActivity.class);
                // Passes the activity ID as the "actID" extra; this case reads activityInfo
                // without a null check.
                intent.putExtra("actID",activityInfo.getActID());
                startActivity(intent);
                break;
        }
    }

    /**
     * Registered through registerSticky in onCreate; only the message "close" triggers a rebuild
     * of the header and a reload of the device clock's month.
     */
    @Subscriber(tag = "closeNewEducateAct")
    public void closeAct(String msg) {
        if (msg.equals("close")) {
            showActivityInfo();
            loadCalendar();
        }
    }

    /**
     * Reloads the screen for any non-empty message under the tag "finish_task", using the same
     * pair of calls as closeAct.
     */
    @Subscriber(tag = "finish_task")
    private void finishTask(String msg) {
        if (StringUtil.isNotEmpty(msg)){
            showActivityInfo();
            loadCalendar();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing cancels in-flight requests so that their consumers never touch views of the
        // destroyed activity.
        if (disposables != null && !disposables.isDisposed())
            disposables.clear();
        // Dismisses any loading dialog still showing.
        if (LoadingDialog.dialog != null)
            LoadingDialog.dialog.dismiss();
        // The RxBus subscription is released only when the bus reports observers.
        if (RxBus.getInstance().hasObservers()) {
            RxBus.getInstance().unsubscribe(subscription);
        }
    }

}
