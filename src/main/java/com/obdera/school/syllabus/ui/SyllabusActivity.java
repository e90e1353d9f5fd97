/*
 * Shows a week-at-a-time class timetable. It has a WeekView grid of lessons, a paged strip of
 * calendar views that marks dates with lessons, a dropdown for picking a week, a popup for
 * filtering by course and a draggable floating button that opens the month view. initData reads
 * the user's identifiers from the launching intent and sets startDate/endDate to the week that
 * contains today. loadData asks for term information, and the EventBus reply stores the weeks and
 * time slots, picks the current week, and then requests that week's lessons and the calendar
 * markers. A week's lessons come from SyllabusDao when cached, otherwise from a signed GET
 * request. fillWeekEvents turns them into the shared weekEvents list, which WeekView receives
 * through onMonthChange, while startDate/endDate are shared state that every loader and late
 * network reply checks.
 */
package com.obdera.school.syllabus.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.syllabus.adapter.WeekAdapter;
import com.obdera.school.syllabus.entity.ClassInfoEvent;
import com.obdera.school.syllabus.entity.CourseData;
import com.obdera.school.syllabus.entity.CourseInfo;
import com.obdera.school.syllabus.bean.GuideHelper;
import com.obdera.school.syllabus.entity.LessonTime;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.net.CalendarDate;
import com.obdera.school.syllabus.net.CalendarFactory;
import com.obdera.school.syllabus.net.CourseColors;
import com.obdera.school.syllabus.net.NetUtils;
import com.obdera.school.syllabus.net.ScheduleApi;
import com.obdera.school.syllabus.net.ScheduleParser;
import com.obdera.school.syllabus.widget.CalendarView;
import com.obdera.school.syllabus.widget.CalendarViewPagerLisenter;
import com.obdera.school.syllabus.widget.CustomViewPager;
import com.obdera.school.syllabus.widget.CustomViewPagerAdapter;
import com.obdera.school.syllabus.widget.SelectClassPopupWindow;
import com.obdera.school.syllabus.widget.WeekView;
import com.obdera.school.syllabus.widget.WeekViewEvent;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.simplelib.log.Logger2;
import com.obdera.frame.util.AppUtil;
import com.obdera.simplelib.util.CacheUtil;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.simplelib.util.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * Acts as the listener for its own views: bar clicks, calendar page clicks and scrolls, and
 * WeekView callbacks for event clicks, long presses, cell measuring, visible day count, lesson
 * list and time slot list. All state lives in fields that these callbacks and the network replies
 * read and replace.
 */
public class SyllabusActivity extends BaseActivity implements View.OnClickListener,
        AdapterView.OnItemClickListener, CalendarView.CallBack,
        WeekView.EventClickListener, WeekView.EventLongPressListener,
        WeekView.MonthChangeListener, WeekView.SyllabusNumListener,
        WeekView.TimeChangeListener {

    /**
     * Identity values taken from the launching intent. They go into every request and are passed
     * on to MonthActivity and CourseActivity, where longTime travels under the key "ltime".
     */
    private String uid, classID, schoolID, token, longTime;

    /**
     * Parses yyyy-MM-dd strings into Dates at midnight, so week bounds and today can be compared
     * by day with before() and equals().
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Calendar pages shown in the top pager. setupViews builds them first without markers, and
     * buildCalendarPages rebuilds them whenever startDate or lessonDates change.
     */
    private CalendarView[] calendarViews;
    private CalendarFactory calendarBuilder = new CalendarFactory();

    /**
     * Named weeks of the term in the order the term-info reply gives them. selectWeekOfDate relies
     * on that order when it treats the first entry as the term start and the last as the term end.
     */
    private ArrayList<WeekInfo> weeks = new ArrayList<WeekInfo>();
    /**
     * Lesson time slots from the term-info reply, handed to WeekView through onTimeChange.
     */
    private ArrayList<LessonTime> timeSlots = new ArrayList<LessonTime>();
    /**
     * The very list object returned by onMonthChange. It is cleared and refilled in place rather
     * than reassigned, so the reference that WeekView holds stays current.
     */
    private List<WeekViewEvent> weekEvents = new ArrayList<WeekViewEvent>();
    /**
     * Lessons of the week on screen. loadCachedLessons reassigns it from the database, while a
     * successful network reply clears it and refills it in place.
     */
    private ArrayList<CourseData> lessons = new ArrayList<CourseData>();

    /**
     * Copy of the most recently loaded week's lessons. The course filter rebuilds the grid from
     * it, so filtering does not change lessons.
     */
    private ArrayList<CourseData> cachedLessons = new ArrayList<CourseData>();
    /**
     * Dates whose status is "1" in the week-status reply or the database. They are passed to the
     * calendar factory as marked days.
     */
    private ArrayList<String> lessonDates = new ArrayList<String>();

    /**
     * startDate/endDate bound the displayed week (yyyy-MM-dd) and are sent with the lesson
     * request. startTime/endTime are the term bounds from term info and go only to the week-status
     * request.
     */
    private String startDate, endDate, startTime, endTime;

    private CustomViewPagerAdapter<CalendarView> pagerAdapter;
    /**
     * Kept so that setupPager can call setCurrIndex on the previous listener before a new adapter
     * and listener replace it.
     */
    private CalendarViewPagerLisenter pageListener;

    private WeekAdapter weekAdapter;
    /**
     * Runs when a week is picked in the dropdown. It clears the filter flag, closes the dropdown,
     * labels the title, switches startDate/endDate, loads the week's lessons and rebuilds the
     * calendar pages from the new start date.
     */
    private WeekAdapter.WeekSelectListener weekSelectListener = new WeekAdapter.WeekSelectListener() {
        @Override
        public void onWeekSelected(WeekInfo weekInfo) {
            filtering = false;
            dismissWeekDropdown();
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_down_selector, 0);
            try {
                // Today is formatted and parsed again so the time of day is dropped. Without that,
                // equals() against a parsed week bound could never match.
                Date currentDate = dateFormat.parse(DateUtil.formatDate(new Date()));
                // The week counts as current when start <= today <= end, with both ends inclusive.
                // With a Monday-to-Sunday week and today on Sunday, the start check passes through
                // before() and the end check through equals(), so the title shows only the name.
                // Otherwise "(非本周)" is appended.
                if (dateFormat.parse(weekInfo.getStartDate())
                        .before(currentDate)
                        || dateFormat.parse(weekInfo.getStartDate()).equals(
                        currentDate)) {
                    if (currentDate.before(dateFormat.parse(weekInfo
                            .getEndDate()))
                            || (currentDate.equals(dateFormat
                            .parse(weekInfo.getEndDate())))) {// 当前周
                        titleView.setText(weekInfo.getName());
                    } else {// 非当前周
                        titleView.setText(weekInfo.getName() + "(非本周)");
                    }
                } else {// 其他时间
                    titleView.setText(weekInfo.getName() + "(非本周)");
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The new bounds must be in place before loadCachedLessons and requestLessons run,
            // because both read them and the request records them as the range its reply must
            // match.
            startDate = weekInfo.getStartDate();
            endDate = weekInfo.getEndDate();

            // Clears the old week's blocks right away so they are not drawn while the new data is
            // loading.
            if (weekEvents != null) {
                weekEvents.clear();
            }
            // On a database hit no request is sent. Only the network path also refreshes the
            // calendar markers through loadCalendarStatus.
            if (loadCachedLessons()) {
                fillWeekEvents(lessons);
            } else {
                if (NetworkUtil.isConnected(SyllabusActivity.this)) {
                    requestLessons();
                    loadCalendarStatus();
                } else {
                    Toast.makeText(SyllabusActivity.this, "请连接网络",
                            Toast.LENGTH_SHORT).show();
                }
            }
            buildCalendarPages();
        }
    };

    /**
     * Receives the course name picked in SelectClassPopupWindow as msg.obj, because this handler
     * is passed to that popup in showClassSelector. The filter flag is on only for the one
     * fillWeekEvents call over cachedLessons, which keeps lessons whose schoolCourseName equals
     * the picked name.
     */
    private Handler classFilterHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            filterClassName = (String) msg.obj;
            filtering = true;
            fillWeekEvents(cachedLessons);
            // Turned off again so later refills (week change, onSyllabusNum) show every lesson.
            // filterClassName is kept and handed back to the popup as the current choice.
            filtering = false;
        }
    };
    /**
     * Non-null while the week dropdown exists. showWeekDropdown and onKeyDown use the null check
     * to decide between opening and closing it.
     */
    private PopupWindow weekPopup;

    private WeekView weekView;
    private LinearLayout tableLayout;
    private CustomViewPager viewPager;
    private RelativeLayout touchLayout;
    private TextView monthText;

    /**
     * Onboarding overlays that onClick steps through in the order right, down, up.
     */
    private RelativeLayout helpRightLayout;
    private RelativeLayout helpDownLayout;
    private RelativeLayout helpUpLayout;
    private LinearLayout bottomLayout;

    private TextView leftView;
    private TextView titleView;
    private TextView rightView;
    /**
     * Row height reported by WeekView through onMesureCellHeight. Together with the header table
     * height it sets the top margin of touchLayout.
     */
    private int cellHeight;
    /**
     * Makes sure only the first cell-height report adjusts the touch layout's margin.
     */
    private boolean firstMeasure = true;

    /**
     * State of the floating "月" button. windowManager and floatLayout are both non-null only while
     * the button is attached. Every removal path checks and clears both, and onResume re-adds the
     * button when either is null.
     */
    private WindowManager windowManager;
    private WindowManager.LayoutParams floatLayoutParams;
    private LinearLayout floatLayout;
    private TextView floatText;

    /**
     * Teacher mode shows the bottom bar, sends flag "2" instead of "1", colours lessons by
     * preparation status and is passed to the class-info request and the filter popup.
     */
    private boolean isTeacher = false;

    private boolean filtering = false;
    private String filterClassName = "";

    /**
     * Options for the course filter, loaded from CacheUtil or the class-info event. The filter
     * button does nothing while this list is empty.
     */
    List<CourseInfo> classInfos = new ArrayList<CourseInfo>();

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_syllabus);
    }

    /**
     * Registers with EventBus so the tagged subscriber methods below receive the term-info and
     * class-info replies. onStop unregisters.
     */
    @Override
    protected void initData() {
        // 注册EventBus
        EventBus.getDefault().register(this);
        Intent intent = getIntent();

        uid = intent.getStringExtra("uid");
        classID = intent.getStringExtra("classID");
        schoolID = intent.getStringExtra("schoolID");
        token = intent.getStringExtra("token");
        longTime = intent.getStringExtra("longTime");

        isTeacher = this.getIntent().getBooleanExtra("isTeacher", false);

        // Until term info arrives, the displayed week is the one CourseColors derives from today's
        // date string.
        startDate = CourseColors.getWeekStart(DateUtil.formatDate(new Date()));
        endDate = CourseColors.getWeekEnd(DateUtil.formatDate(new Date()));
    }

    @Override
    protected void findViews() {
        setupViews();
    }

    @Override
    protected void setListeners() {

    }

    /**
     * Term info drives lessons and calendar markers through its EventBus reply. Class info for the
     * filter is loaded independently.
     */
    @Override
    protected void loadData() {
        requestTimeInfo();
        loadClassInfo();
    }

    /**
     * Drops the list references when the base class releases the screen.
     */
    @Override
    protected void release() {
        weeks = null;
        timeSlots = null;
        weekEvents = null;
        lessons = null;
        cachedLessons = null;
        lessonDates = null;
        classInfos = null;
        System.gc();
    }

    // --------------筛选--------------------------------
    private void loadClassInfo() {
        // Class info is cached under the user id alone. A cached JSON that parses into a non-empty
        // list ends the method. A missing, empty, unparseable or empty-result cache falls through
        // to the network request.
        String classInfosJson = CacheUtil.get(uid);
        if (StringUtils.isNotEmpty(classInfosJson)) {
            try {
                JSONObject classInfoJson = new JSONObject(classInfosJson);
                classInfos = ScheduleParser.parse(classInfoJson);
                if (ListUtil.isNotEmpty(classInfos)) {
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        requestClassInfo();
    }

    @Override
    protected void onResume() {
        // Re-adds the floating button after onPause, the back key, a tap on it or an event click
        // has removed it.
        super.onResume();
        // 显示float view
        if (floatLayout == null || windowManager == null) {
            showFloatView();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The overlay is removed while the screen is hidden. onResume adds it again.
        if (floatLayout != null && windowManager != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
            windowManager = null;
        }
    }

    /**
     * Builds the overlay window: parameters for a non-focusable application window anchored at the
     * top-left, the inflated float_layout, a position near the right edge at half the display
     * height, and a touch listener. A tap opens the month view and removes the overlay, while a
     * vertical drag moves it up and down.
     */
    private void showFloatView() {
        // 初始化布局参数
        floatLayoutParams = new WindowManager.LayoutParams();
        windowManager = getWindowManager();
        // This window type belongs to this activity and sits above its content without any extra
        // permission.
        floatLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;// 设置window
        // type
        floatLayoutParams.format = PixelFormat.RGBA_8888;// 设置图片格式
        floatLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE; // 设置Window
        // flag
        floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        floatLayoutParams.x = 0;
        floatLayoutParams.y = 0;

        // 设置悬浮窗口长宽数据
        floatLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT; // 默认为wrap_content
        floatLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT; // 默认为wrap_content
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, because the window manager becomes its parent in addView below.
        floatLayout = (LinearLayout) inflater.inflate(R.layout.float_layout,
                null);

        // 调整悬浮窗口
        floatLayoutParams.x = windowManager.getDefaultDisplay().getWidth()
                - (floatLayout.getWidth() / 2);
        floatLayoutParams.y = windowManager.getDefaultDisplay().getHeight() / 2;

        // The text view is looked up after addView, and the label and touch handling are attached
        // to the view that is already on screen.
        windowManager.addView(floatLayout, floatLayoutParams);
        floatText = (TextView) floatLayout.findViewById(R.id.float_id);
        floatText.setText("月");
        // The down point is stored in the listener's own fields. Returning true consumes every
        // event, so the text view gets no normal click handling.
        floatText.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A tap means less than 10 px of travel on both axes. For example, down at
                        // (20,30) and up at (25,36) moves 5 and 6 px, so it opens the month view,
                        // while a longer travel ends without action.
                        if (Math.abs(downY - event.getY()) < 10 && Math.abs(event.getX() - downX) < 10) {
                            openMonthView();
                            // The overlay is removed after the month view is launched so it does
                            // not sit over the next screen. onResume adds it back on return.
                            if (floatLayout != null && windowManager != null) {
                                windowManager.removeView(floatLayout);
                                floatLayout = null;
                                windowManager = null;
                            }
                        }
                        break;

                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getX() - downX;
                        float dy = downY - event.getY();
                        float dxx = Math.abs(dx);
                        float dyy = Math.abs(dy);
                        // Only mostly vertical moves of more than 10 px reposition the button. For
                        // example, dx 4 and dy -15 give dxx 4 < dyy 15 > 10, so it moves, while a
                        // sideways swipe is ignored.
                        if (dxx < dyy && dyy > 10) { // 确定滑动过程中Y轴方向大于X轴
                            // Raw Y is a screen coordinate. The button is centred on the finger
                            // and lifted 40 px, so with rawY 800 and height 100 the new y is 800 -
                            // 50 - 40 = 710.
                            float y = event.getRawY();
                            // 设置移动的position
                            floatLayoutParams.y = (int) y
                                    - (floatLayout.getHeight() / 2) - 40;
                            windowManager.updateViewLayout(floatLayout, floatLayoutParams);
                        }
                        break;
                }
                return true;
            }
        });

    }

    /**
     * Opens the month view with the same identity extras, with longTime under "ltime".
     */
    private void openMonthView() {
        Intent intent = new Intent(SyllabusActivity.this, MonthActivity.class);
        intent.putExtra("uid", uid);
        intent.putExtra("schoolID", schoolID);
        intent.putExtra("classID", classID);
        intent.putExtra("token", token);
        intent.putExtra("ltime", longTime);
        startActivity(intent);
    }

    /**
     * Marks dates from the database first so markers can appear before the network answers.
     * requestWeekStatus then refreshes them and rebuilds the pages again when it succeeds.
     */
    private void loadCalendarStatus() {
        lessonDates = SyllabusDao.queryOpenWeekDates(uid);
        if (lessonDates != null && lessonDates.size() > 0) {
            buildCalendarPages();
        }
        requestWeekStatus();
    }

    /**
     * Rebuilds five calendar pages starting at startDate with lessonDates marked, then installs
     * them through setupPager with a fresh adapter.
     */
    private void buildCalendarPages() {
        calendarViews = calendarBuilder.createMarkedCalendarViews(this, 5, false, startDate,
                lessonDates, this);
        setupPager();
    }

    /**
     * Offline, only a toast is shown. Term info, and with it lessons and markers, are not retried
     * later by this class.
     */
    private void requestTimeInfo() {
        if (NetworkUtil.isConnected(this)) {
            requestTimeInfoFromServer();
        } else {
            Toast.makeText(SyllabusActivity.this, "请连接网络", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Replaces lessons with the database rows for this user between startDate and endDate. On a
     * hit it also copies them into cachedLessons for the filter and returns true. On a miss it
     * returns false and the field keeps whatever the query returned.
     */
    private boolean loadCachedLessons() {
        lessons = SyllabusDao.queryCourseData(uid, startDate, endDate);

        if (lessons != null && lessons.size() > 0) {
            cachedLessons.clear();
            cachedLessons.addAll(lessons);
            return true;
        }
        return false;
    }

    private void setupViews() {
        bottomLayout = (LinearLayout) this.findViewById(R.id.ll_bottom);
        // The bottom bar appears only in teacher mode.
        bottomLayout.setVisibility(isTeacher ? View.VISIBLE : View.GONE);

        helpRightLayout = (RelativeLayout) this.findViewById(R.id.helpRight);
        helpDownLayout = (RelativeLayout) this.findViewById(R.id.helpDown);
        helpUpLayout = (RelativeLayout) this.findViewById(R.id.helpUp);

        // #新手指引#
        if (GuideHelper.isFirstShow(this)) {
            helpRightLayout.setVisibility(View.VISIBLE);
            // The three overlays advance each other in onClick, and the last one records through
            // GuideHelper that the guide was shown.
            helpRightLayout.setOnClickListener(this);
            helpDownLayout.setOnClickListener(this);
            helpUpLayout.setOnClickListener(this);
        }
        helpRightLayout.setVisibility(View.GONE);

        weekView = (WeekView) this.findViewById(R.id.weekView);
        weekView.setOnEventClickListener(this);
        weekView.setmSyllabusNumListener(this);
        weekView.setMonthChangeListener(this);
        weekView.setTimeChangeListener(this);
        // Seven visible columns give one column per weekday, matching the day index that
        // fillWeekEvents assigns.
        weekView.setNumberOfVisibleDays(7);

        // 设置列间距
        int columnGap = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2, getResources()
                        .getDisplayMetrics()));
        // Converts 2 dp to pixels. At a density of 3 this is a 6 px gap between day columns.
        weekView.setColumnGap(columnGap);

        int textSize = (int) (TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP, 13, getResources()
                        .getDisplayMetrics()));
        // Converts 13 sp to pixels for both header and event text. At a scaled density of 2 this
        // gives 26 px.
        weekView.setTextSize(textSize);
        weekView.setEventTextSize(textSize);

        leftView = (TextView) this.findViewById(R.id.bar_left);
        // Enlarges the back button's touch area by 80 on each side.
        NetUtils.expandTouchArea(leftView, 80, 80, 80, 80);
        titleView = (TextView) this.findViewById(R.id.bar_title);
        rightView = (TextView) this.findViewById(R.id.bar_right);
        tableLayout = (LinearLayout) this.findViewById(R.id.tableLayout);
        viewPager = (CustomViewPager) this.findViewById(R.id.viewpager);
        // The first pages are built before any marker dates are known. buildCalendarPages replaces
        // them once dates load.
        calendarViews = calendarBuilder.createCalendarViews(this, 5, lessonDates, this);
        touchLayout = (RelativeLayout) this
                .findViewById(R.id.activity_main_lin_touch);
        // At this point cellHeight is still 0 and the table may not be measured yet.
        // onMesureCellHeight sets the margin again once WeekView reports a row height.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchLayout.getLayoutParams();
        params.topMargin = cellHeight + tableLayout.getHeight();
        touchLayout.setLayoutParams(params);

        monthText = (TextView) this.findViewById(R.id.monthText);
        // Initial month label. changeDate updates it when the calendar pager scrolls.
        monthText.setText(DateUtil.getMonth() + "月");

        rightView.setText("");
        // The right bar button shows the filter icon in place of text and opens the course
        // selector.
        rightView.setBackgroundResource(R.drawable.suitangceshi_filter);
        rightView.setVisibility(View.VISIBLE);
        rightView.setOnClickListener(this);
        titleView.setOnClickListener(this);
        leftView.setOnClickListener(this);

        // Installs the first calendar pages built above.
        setupPager();
    }

    /**
     * Receives term info under the tag that requestTimeInfoFromServer sends. The order matters:
     * weeks must exist before selectCurrentWeek, selectCurrentWeek sets startDate/endDate before
     * requestLessons reads them, and startTime/endTime are set before loadCalendarStatus sends
     * them in requestWeekStatus.
     */
    @Subscriber(tag = "eventbus_get_timeinfo_tag")
    private void onResponseGetTimeInfo(TimeInfoEvent eventArgs) {
        if (eventArgs != null) {
            startTime = eventArgs.getStartDate();
            endTime = eventArgs.getEndDate();

            if (weeks != null) {
                weeks.clear();
            }
            weeks = eventArgs.getWeeks();
            selectCurrentWeek();

            if (timeSlots != null) {
                timeSlots.clear();
            }
            timeSlots = eventArgs.getLessons();
            requestLessons();
            loadCalendarStatus();
        }

    }

    private void requestTimeInfoFromServer() {
        // The last argument is the EventBus tag that the reply is posted under. It must equal the
        // tag on onResponseGetTimeInfo.
        ScheduleApi.loadTermInfo(uid, schoolID, classID, "eventbus_get_timeinfo_tag");
    }

    /**
     * Finds the first week whose inclusive range contains today, shows its name with a down arrow
     * and makes it the displayed week. If no week matches, the title and the default dates from
     * initData stay as they are. A parse error stops the search.
     */
    private void selectCurrentWeek() {
        try {
            for (int i = 0; i < weeks.size(); i++) {
                Date currentDate = dateFormat.parse(DateUtil.formatDate(new Date()));
                if (dateFormat.parse(weeks.get(i).getStartDate())
                        .before(currentDate)
                        || dateFormat.parse(weeks.get(i).getStartDate()).equals(
                        currentDate)) {
                    if (currentDate.before(dateFormat.parse(weeks.get(i).getEndDate()))
                            || (currentDate.equals(dateFormat.parse(weeks.get(
                            i).getEndDate())))) {// 当前周
                        titleView.setText(weeks.get(i).getName());
                        titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                                R.drawable.week_down_selector, 0);
                        startDate = weeks.get(i).getStartDate();
                        endDate = weeks.get(i).getEndDate();
                        return;
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a non-cancelable loading dialog, which onResponseGetClassInfo closes.
     */
    public void showLoading(Context context) {
        LoadingDialog.show(context, "加载中。。。", false);
    }

    public void hideLoading(Context context) {
        LoadingDialog.dismiss(context);
    }

    /**
     * Receives class info under the tag that requestClassInfo sends. Only code 1 replaces
     * classInfos, but the loading dialog is hidden whatever the code.
     */
    @Subscriber(tag = "tag_get_classinfo")
    private void onResponseGetClassInfo(ClassInfoEvent eventArgs) {
        int errCode = eventArgs.getCode();
        if (errCode == 1) {
            classInfos = eventArgs.getData();
        }
        hideLoading(context);
    }

    /**
     * Offline it does nothing and shows no toast, so classInfos stays empty and the filter button
     * stays inactive.
     */
    private void requestClassInfo() {
        if (NetworkUtil.isConnected(this)) {
            showLoading(context);
            String tag = "tag_get_classinfo";
            ScheduleApi.loadCourseAndClass(uid, schoolID, classID, isTeacher, tag);
        }
    }

    /**
     * Fetches the displayed week's lessons with a signed GET. On success it rebuilds lessons,
     * cachedLessons, the database rows and the grid.
     */
    private void requestLessons() {

        if (NetworkUtil.isConnected(this)) {
            // The same time string goes into the digest input and the time parameter, so the two
            // always match.
            String time = DateUtil.formatTime(new Date());
            String version = AppUtil.getVersionName(this);
            // Because schoolID is a String, the + chain is string concatenation and the literal 1
            // is appended as "1". For example, schoolID "S" and uid "U" start the digest input
            // with "SU1", followed by version, key, token and time.
            String pkey = DigestUtil.digest(schoolID + uid + 1 + version
                    + "YOUR_COURSE_KEY" + token + time);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("schoolID", schoolID);
            params.put("classID", classID);
            params.put("ltime", longTime);
            params.put("startDate", startDate);
            params.put("endDate", endDate);
            params.put("userID", uid);
            // Teachers request with flag "2", everyone else with "1".
            if (isTeacher) {
                params.put("flag", "2");
            } else {
                params.put("flag", "1");
            }
            // A random long parameter makes repeated requests for the same week produce different
            // URLs.
            Random ran = new Random();

            params.put("random", String.valueOf(ran.nextLong()));
            // The base address and path come from the "courseapi" and "SYLLABUS_TIME_SUBJECT"
            // properties of BaseConfig, and NetUtils.buildUrl appends the parameters.
            String url = NetUtils
                    .buildUrl((BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig
                            .getInstance().getConfig().getProperty("SYLLABUS_TIME_SUBJECT")), params);
            // Records the week this request was sent for. If the user switches from week A to week
            // B before the reply arrives, the reply's range no longer equals the current one, and
            // it is dropped without touching lessons, the database or the grid.
            final String weekRange = startDate + "~" + endDate;
            StringRequest request = new StringRequest(Request.Method.GET, url,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // A reply for a week that is no longer shown is ignored.
                            if (!weekRange.equals(startDate + "~" + endDate)) {
                                return;
                            }

                            try {
                                JSONObject rootJson = new JSONObject(response);

                                // Only code 1 updates anything. Other codes leave the screen
                                // unchanged with no message.
                                int code = rootJson.optInt("code");
                                if (code == 1) {
                                    // 更新课程信息
                                    JSONArray jsonArray = rootJson
                                            .optJSONArray("classScheduleInfoList");

                                    // lessons is emptied in place and refilled from the reply, so
                                    // the grid shows exactly what the server returned for this
                                    // week.
                                    if (lessons != null
                                            && lessons.size() > 0) {
                                        lessons.clear();
                                    }

                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray
                                                .getJSONObject(i);
                                        CourseData courseData = new CourseData();

                                        // Missing fields become empty strings through the ""
                                        // defaults. isPrepare uses optString's own default.
                                        courseData.setImageUrl(jsonObject.optString(
                                                "imageUrl", ""));
                                        courseData.setLessonDate(jsonObject.optString(
                                                "lessonDate", ""));
                                        courseData.setLessonID(jsonObject.optString(
                                                "lessonID", ""));
                                        courseData.setLessonNo(jsonObject.optString(
                                                "lessonNo", ""));
                                        courseData.setLocation(jsonObject.optString(
                                                "location", ""));
                                        courseData.setRoomID(jsonObject.optString(
                                                "roomID", ""));
                                        courseData.setRoomName(jsonObject.optString(
                                                "roomName", ""));
                                        courseData.setSchoolCourseName(jsonObject.optString(
                                                "schoolCourseName", ""));
                                        courseData.setSchoolCourseID(jsonObject.optString(
                                                "schoolCourseID", ""));
                                        courseData.setSyllabusID(jsonObject.optString(
                                                "syllabusID", ""));
                                        courseData.setTeachName(jsonObject.optString(
                                                "teachName", ""));
                                        courseData.setUid(jsonObject.optString("uid",
                                                ""));
                                        courseData.setStartTime(jsonObject.optString(
                                                "startTime", ""));
                                        courseData.setEndTime(jsonObject.optString(
                                                "endTime", ""));
                                        courseData.setTeachIconurl(jsonObject.optString(
                                                "teachIconurl", ""));
                                        courseData.setPrepareID(jsonObject.optString(
                                                "prepareID", ""));
                                        courseData.setIsPrepare(jsonObject
                                                .optString("isPrepare"));

                                        // Class names from the nested array are joined with
                                        // commas. For example, [{className:"A"},{className:"B"}]
                                        // becomes "A,B", and an empty array gives "".
                                        String className = "";
                                        JSONArray classJsonArray = jsonObject
                                                .optJSONArray("className");
                                        for (int j = 0; j < classJsonArray
                                                .length(); j++) {
                                            JSONObject classJsonObject = classJsonArray
                                                    .getJSONObject(j);
                                            if (j == 0) {
                                                className = classJsonObject
                                                        .optString("className",
                                                                "");
                                            } else {
                                                className += ","
                                                        + classJsonObject
                                                        .optString(
                                                                "className",
                                                                "");
                                            }
                                        }
                                        courseData.setClassName(className);

                                        lessons.add(courseData);

                                        // Each lesson is stored so that loadCachedLessons finds
                                        // this week in the database next time and skips the
                                        // request.
                                        SyllabusDao.saveCourseData(uid, courseData);
                                    }

                                    // Keeps the filter source in step with the week just loaded.
                                    cachedLessons.clear();
                                    cachedLessons.addAll(lessons);

                                    fillWeekEvents(lessons);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {

                // On a network error the grid is redrawn from whatever lessons currently holds,
                // and a failure toast is shown.
                @Override
                public void onErrorResponse(VolleyError error) {
                    fillWeekEvents(lessons);
                    Toast.makeText(SyllabusActivity.this, "获取课表数据失败", Toast.LENGTH_SHORT)
                            .show();
                }
            });
            // 10 s timeout, no retries, backoff multiplier 1.0.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(request);
        } else {
            Toast.makeText(SyllabusActivity.this, "请连接网络", Toast.LENGTH_SHORT)
                    .show();
        }
    }

    /**
     * Fetches which dates of the term have lessons and refreshes the calendar markers. The digest
     * uses classID where the lesson request uses uid. It stays silent when offline or when the
     * request fails.
     */
    private void requestWeekStatus() {
        if (NetworkUtil.isConnected(this)) {
            String time = DateUtil.formatTime(new Date());
            String version = AppUtil.getVersionName(this);
            String pkey = DigestUtil.digest(schoolID + classID + 1 + version
                    + "YOUR_COURSE_KEY" + token + time);
            Map<String, String> params = new HashMap<String, String>();
            params.put("pkey", pkey);
            params.put("time", time);
            params.put("platformSource", "1");
            params.put("version", version);
            params.put("schoolID", schoolID);
            params.put("classID", classID);
            params.put("ltime", longTime);
            // These are the term bounds from term info, not the displayed week.
            params.put("startTime", startTime);
            params.put("endTime", endTime);
            Random ran = new Random();
            params.put("random", String.valueOf(ran.nextLong()));
            String url = NetUtils
                    .buildUrl(
                            "https://api.example/mobile/classSchedule/getSyllabusInfo.shtm", params);
            StringRequest request = new StringRequest(
                    Request.Method.GET, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    try {
                        Logger2.log("SyllabusActivity",
                                "getIsHasCourse-------------");
                        JSONObject rootJson = new JSONObject(response);

                        int code = rootJson.optInt("code");
                        if (code == 1) {
                            // Removes the CacheUtil entry for this user's week-status list before
                            // the new list is stored in the database.
                            CacheUtil
                                    .remove("SyllabusActivity" + uid + "weekStatusList");
                            JSONArray jsonArray = rootJson
                                    .optJSONArray("syllabusList");
                            // lessonDates is emptied in place and refilled only with dates whose
                            // status is "1". Each one is also saved so loadCalendarStatus can show
                            // it next time without waiting for the network.
                            if (lessonDates != null) {
                                lessonDates.clear();
                            }
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject jsonObject = jsonArray
                                        .getJSONObject(i);
                                if ("1".equals(jsonObject.optString("status"))) {
                                    lessonDates.add(jsonObject
                                            .optString("lessonDate"));
                                    SyllabusDao.saveWeekStatus(uid,
                                            jsonObject.optString("lessonDate"));
                                }
                            }
                            // Rebuilds the pages so the new markers appear, starting from the
                            // current startDate.
                            buildCalendarPages();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            BaseApplication.getInstance().addToRequestQueue(request);
        }
    }

    /**
     * Converts lessons into WeekViewEvents in the shared weekEvents list, then asks WeekView to
     * redraw. A null list changes nothing and triggers no redraw. The day column comes from the
     * lesson date, and lessonNo n covers slot index n-1 to n.
     */
    private void fillWeekEvents(ArrayList<CourseData> lessons) {
        if (lessons != null) {
            Logger2.log("SyllabusActivity", "setWeekData-------------");

            if (weekEvents != null && weekEvents.size() > 0) {
                weekEvents.clear();
            }

            SyllabusDao.updateUser(uid);
            for (int i = 0; i < lessons.size(); i++) {
                WeekViewEvent event = new WeekViewEvent();
                event.setDayID(CourseColors.getDayOfWeek(lessons.get(i).getLessonDate()));
                // For example, lessonNo "3" gives startIndex 2 and endIndex 3, one slot tall.
                // lessonNo must parse as an integer.
                event.setStartIndex(Integer.valueOf(lessons.get(i).getLessonNo()) - 1);
                event.setEndIndex(Integer.valueOf(lessons.get(i).getLessonNo()));

                // Teachers see prepared lessons (isPrepare "1") in orange and others in purple.
                // Students always see purple.
                if (isTeacher) {
                    if (lessons.get(i).getIsPrepare().equals("1")) {
                        event.setColor(getResources().getColor(
                                R.color.orange_light));
                        event.setTextColor(getResources().getColor(
                                R.color.orange));
                    } else {
                        event.setColor(getResources().getColor(
                                R.color.purple_light));
                        event.setTextColor(getResources().getColor(
                                R.color.purple));
                    }
                } else {
                    event.setColor(getResources().getColor(R.color.purple_light));
                    event.setTextColor(getResources().getColor(R.color.purple));
                }

                event.setSchoolCourseName(lessons.get(i).getSchoolCourseName());
                event.setSchoolCourseID(lessons.get(i).getSchoolCourseID());
                event.setImageUrl(lessons.get(i).getImageUrl());
                event.setLessonDate(lessons.get(i).getLessonDate());
                event.setLessonNo(lessons.get(i).getLessonNo());
                event.setLocation(lessons.get(i).getLocation());
                event.setRoomID(lessons.get(i).getRoomID());
                event.setRoomName(lessons.get(i).getRoomName());
                event.setTeachID(lessons.get(i).getUid());
                event.setTeachName(lessons.get(i).getTeachName());
                event.setTeachIconurl(lessons.get(i).getTeachIconurl());
                event.setStartTime(lessons.get(i).getStartTime());
                event.setEndTime(lessons.get(i).getEndTime());
                event.setClassName(lessons.get(i).getClassName());

                // While filtering, only lessons whose course name exactly equals filterClassName
                // are added. Without filtering every lesson is added.
                if (filtering) {
                    if (filterClassName.equals(lessons.get(i).getSchoolCourseName())) {
                        weekEvents.add(event);
                    }
                } else {
                    weekEvents.add(event);
                }
            }
            // postInvalidate schedules a redraw and can be called from any thread.
            weekView.postInvalidate();
        }
    }

    /**
     * 设置顶部周日历分页
     */
    private void setupPager() {
        // Each call creates a new adapter over the current calendarViews. The old listener's index
        // is reset before it is replaced, and the new listener is bound to the new adapter.
        pagerAdapter = new CustomViewPagerAdapter<CalendarView>(
                calendarViews);
        viewPager.setAdapter(pagerAdapter);
        if (pageListener != null) {
            pageListener.setCurrIndex();
        }
        viewPager.setCurrentItem(498);
        pageListener = new CalendarViewPagerLisenter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageListener);
    }

    // 周选择下拉框
    private void showWeekDropdown() {
        // Toggles the dropdown. With no popup it builds one and flips the title arrow up, and
        // otherwise it flips the arrow down and closes the popup.
        if (weekPopup == null) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_up_selector, 0);
            LayoutInflater inflater = LayoutInflater.from(this);
            View contentView = inflater.inflate(
                    R.layout.course_weeks_dialog, null);
            GridView weeksGridView = (GridView) contentView
                    .findViewById(R.id.weeksGridView);
            weeksGridView.setOnItemClickListener(this);

            // The week grid gets an adapter only once term weeks are loaded. Before that the
            // dropdown opens empty.
            if (weeks != null && weeks.size() > 0) {
                weekAdapter = new WeekAdapter(weeks, this);
                weekAdapter.clickable = true;
                weekAdapter.setOnWeekSelectedListener(weekSelectListener);
                weeksGridView.setAdapter(weekAdapter);
            }

            LinearLayout backLayout = (LinearLayout) contentView
                    .findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);
            // A full-screen, non-focusable popup shown below the right bar button. Tapping
            // backLayout closes it through onClick.
            weekPopup = new PopupWindow(contentView,
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT,
                    false);
            contentView.setVisibility(View.VISIBLE);
            weekPopup.setContentView(contentView);
            weekPopup.showAsDropDown(rightView);
        } else {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                    R.drawable.week_down_selector, 0);
            dismissWeekDropdown();
        }
    }

    /**
     * Resetting weekPopup to null lets the next showWeekDropdown build a fresh popup and lets
     * onKeyDown treat the dropdown as closed.
     */
    private void dismissWeekDropdown() {
        if (weekPopup != null && weekPopup.isShowing()) {
            weekPopup.dismiss();
            weekPopup = null;
        }

    }

    // 按班级筛选
    private void showClassSelector() {
        // Toggles the course selector. Each opening creates a new popup with the current
        // classInfos, the filter handler and the current filterClassName.
        if (classSelectPopup != null && classSelectPopup.isShowing()) {
            dismissClassSelector();
        } else {
            classSelectPopup = new SelectClassPopupWindow(this, null,
                    classInfos, isTeacher, uid, classFilterHandler, schoolID,
                    token, longTime, filterClassName);
            classSelectPopup.showAtLocation(
                    (View) this.findViewById(R.id.bar_right), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    SelectClassPopupWindow classSelectPopup = null;

    /**
     * Closes the course selector and sets the window alpha back to 1.
     */
    public void dismissClassSelector() {
        if (classSelectPopup != null && classSelectPopup.isShowing()) {
            classSelectPopup.dismiss();
            classSelectPopup = null;
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // Removes the overlay before finishing, so it is not left attached to the window
                // manager.
                if (floatLayout != null && windowManager != null) {
                    windowManager.removeView(floatLayout);
                    floatLayout = null;
                    windowManager = null;
                }
                finish();
                break;
            case R.id.bar_title:
                // Opening the week dropdown clears any course filter, so the next refill shows all
                // lessons.
                filtering = false;
                filterClassName = "";
                showWeekDropdown();
                break;
            case R.id.bar_right:
                // Without class info the filter button does nothing.
                if (classInfos.size() > 0) {
                    showClassSelector();
                }
                break;
            // #新手指引#
            case R.id.helpRight:
                // Each guide overlay hides itself and shows the next one. The last step hides all
                // three and records that the guide was shown.
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.VISIBLE);
                helpUpLayout.setVisibility(View.GONE);
                break;
            case R.id.helpDown:
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.GONE);
                helpUpLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.helpUp:
                helpRightLayout.setVisibility(View.GONE);
                helpDownLayout.setVisibility(View.GONE);
                helpUpLayout.setVisibility(View.GONE);
                GuideHelper.setShown(this);
                break;
            case R.id.backLayout:
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);
                dismissWeekDropdown();
                break;
        }
    }

    /**
     * Stores every reported row height, but only the first report changes touchLayout's top margin
     * to the table height plus one row. The params object is changed in place without a
     * setLayoutParams call.
     */
    @Override
    public void onMesureCellHeight(int cellHeight) {
        this.cellHeight = cellHeight;
        if (firstMeasure) {
            firstMeasure = false;
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) touchLayout
                    .getLayoutParams();
            params.topMargin = tableLayout.getHeight() + cellHeight;
        }
    }

    /**
     * Shows the week containing a date tapped on the calendar strip. Dates before the first week's
     * start or after the last week's end only produce a toast. Otherwise it labels the title and
     * loads lessons from cache or network like the week dropdown does, but it does not refresh the
     * markers or rebuild the pages.
     */
    public void selectWeekOfDate(String date) {
        int size = weeks.size();
        try {
            if (size > 0) {
                if (dateFormat.parse(date).before(
                        dateFormat.parse(weeks.get(0).getStartDate()))
                        || dateFormat.parse(weeks.get(size - 1).getEndDate()).before(
                        dateFormat.parse(date))) {
                    Toast.makeText(this, "您选择的周不在学期内！", Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                WeekInfo selectWeek = null;

                for (int i = 0; i < weeks.size(); i++) {
                    String weekStart = weeks.get(i).getStartDate();
                    String weekEnd = weeks.get(i).getEndDate();
                    // Bounds are inclusive. String equality is enough for them because the tapped
                    // date is normalized by CourseColors.formatDate and the week dates use the
                    // same yyyy-MM-dd form.
                    if ((dateFormat.parse(weekStart)
                            .before(dateFormat.parse(date)) || weekStart
                            .equals(date))
                            && (dateFormat.parse(date).before(
                            dateFormat.parse(weekEnd)) || date
                            .equals(weekEnd))) {
                        selectWeek = weeks.get(i);
                        break;
                    }
                }

                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);
                // Same current-week test as the dropdown: start <= today <= end labels the name
                // alone, and otherwise "(非本周)" is appended.
                Date currentDate = dateFormat.parse(DateUtil.formatDate(new Date()));
                if (dateFormat.parse(selectWeek.getStartDate()).before(currentDate)
                        || dateFormat.parse(selectWeek.getStartDate()).equals(
                        currentDate)) {
                    if (currentDate.before(dateFormat.parse(selectWeek.getEndDate()))
                            || (currentDate.equals(dateFormat
                            .parse(selectWeek.getEndDate())))) {// 当前周
                        titleView.setText(selectWeek.getName());
                    } else {// 非当前周
                        titleView.setText(selectWeek.getName() + "(非本周)");
                    }
                } else {// 其他时间
                    titleView.setText(selectWeek.getName() + "(非本周)");
                }
                startDate = selectWeek.getStartDate();
                endDate = selectWeek.getEndDate();
                if (weekEvents != null) {
                    weekEvents.clear();
                }
                if (loadCachedLessons()) {
                    fillWeekEvents(lessons);
                } else {
                    if (NetworkUtil.isConnected(this)) {
                        requestLessons();
                    } else {
                        Toast.makeText(SyllabusActivity.this, "请连接网络",
                                Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {

    }

    /**
     * When WeekView reports seven days, the title is made clickable again with a down arrow, and
     * the grid is refilled from the current lessons without a filter.
     */
    @Override
    public void onSyllabusNum(int syllabusNum) {
        if (syllabusNum == 7) {
            titleView.setCompoundDrawablesWithIntrinsicBounds(0,
                    0,
                    R.drawable.week_down_selector, 0);
            titleView.setClickable(true);

            fillWeekEvents(lessons);
        }
    }

    /**
     * Back closes the week dropdown if one exists. Otherwise it removes the overlay and finishes.
     * Back is always consumed here, and other keys go to the base class.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean binterp = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (weekPopup != null) {
                titleView.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                        R.drawable.week_down_selector, 0);
                dismissWeekDropdown();
            } else {
                if (floatLayout != null && windowManager != null) {
                    windowManager.removeView(floatLayout);
                    floatLayout = null;
                    windowManager = null;
                }
                finish();
            }
            binterp = true;
        } else {
            binterp = super.onKeyDown(keyCode, event);
        }
        return binterp;
    }

    /**
     * Long press only shows a toast with the course name.
     */
    @Override
    public void onEventLongPress(WeekViewEvent event, RectF eventRect) {
        Toast.makeText(SyllabusActivity.this,
                "Long pressed event: " + event.getSchoolCourseName(),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Opens the lesson detail with the identity extras and the tapped event's fields, then removes
     * the overlay so it does not cover the next screen.
     */
    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        Intent intent = new Intent(SyllabusActivity.this, CourseActivity.class);

        intent.putExtra("uid", uid);
        intent.putExtra("schoolID", schoolID);
        intent.putExtra("classID", classID);
        intent.putExtra("token", token);
        intent.putExtra("ltime", longTime);

        intent.putExtra("schoolCourseID", event.getSchoolCourseID());
        intent.putExtra("schoolCourseName", event.getSchoolCourseName());
        intent.putExtra("lessonDate", event.getLessonDate());
        intent.putExtra("roomName", event.getRoomName());
        intent.putExtra("teachName", event.getTeachName());
        intent.putExtra("imageUrl", event.getImageUrl());
        intent.putExtra("imageUrl", event.getImageUrl());
        intent.putExtra("className", event.getClassName());
        // The time range is sent as one "start-end" string.
        intent.putExtra("startTime", event.getStartTime() + "-"
                + event.getEndTime());
        // For dayID 3, startIndex 2 and endIndex 3, this builds WEEK_DAYS[2] followed by "3-3节".
        // dayID must be between 1 and the length of WEEK_DAYS.
        intent.putExtra("courseTime",
                CourseColors.WEEK_DAYS[event.getDayID() - 1] + ""
                        + (event.getStartIndex() + 1) + "-"
                        + event.getEndIndex() + "节");
        intent.putExtra("location", event.getLocation());
        startActivity(intent);
        if (floatLayout != null && windowManager != null) {
            windowManager.removeView(floatLayout);
            floatLayout = null;
            windowManager = null;
        }
    }

    /**
     * Returns the current timeSlots reference, which term info replaces.
     */
    @Override
    public List<LessonTime> onTimeChange() {
        return timeSlots;
    }

    /**
     * Returns the live list itself, not a copy, so later refills reach WeekView without another
     * call.
     */
    @Override
    public List<WeekViewEvent> onMonthChange() {
        return weekEvents;
    }

    /**
     * Builds an unpadded date such as "year-3-7" from the tapped calendar date, normalizes it with
     * CourseColors.formatDate, and shows the week that contains it.
     */
    @Override
    public void clickDate(CalendarDate date) {
        if (date != null) {
            String lessonDate = date.year + "-" + date.month + "-" + date.day;
            lessonDate = CourseColors.formatDate(lessonDate);
            selectWeekOfDate(lessonDate);
        }
    }

    /**
     * Updates the month label from the second field of the normalized date of the page scrolled
     * to.
     */
    @Override
    public void changeDate(CalendarDate date) {
        if (monthText != null && date != null) {
            String lessonDate = date.year + "-" + date.month + "-"
                    + date.day;
            lessonDate = CourseColors.formatDate(lessonDate);
            monthText.setText(lessonDate.split("-")[1] + "月");
        }
    }

    /**
     * Ends the EventBus registration made in initData, so replies arriving after the stop no
     * longer reach the subscriber methods.
     */
    @Override
    public void onStop() {
        super.onStop();
        // 注销EventBus
        EventBus.getDefault().unregister(this);
    }

}
