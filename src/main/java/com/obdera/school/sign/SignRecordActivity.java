/*
 * Shows the sign-in history of one course for the current uid, limited to one week of the term, in
 * a pull-to-refresh list. On start it registers with the event bus and asks for the term's weeks.
 * The tagged reply picks the week that contains today and sends the first history request. Each
 * request sends the course, the week range and a set of user fields signed with an MD5 digest. The
 * reply is parsed into SignHistory items, cached per uid through SignHistoryDao and pushed into
 * the adapter, while lastSignTime holds the paging cursor for load-more. Refresh, load-more, retry
 * and week selection all lead back to requestSignHistory, which switches between the list, the
 * empty layout and the no-network layout.
 */
package com.obdera.school.sign;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.RequestRecorder;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.XListView;
import com.obdera.school.R;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.sign.adapter.SignHistoryAdapter;
import com.obdera.school.sign.db.SignHistoryDao;
import com.obdera.school.sign.entity.SignHistory;
import com.obdera.school.syllabus.adapter.WeekAdapter;
import com.obdera.school.syllabus.entity.TimeInfoEvent;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.net.ScheduleApi;
import com.obdera.school.ts.lesson.CourseTabBinder;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 签到历史记录
 */
public class SignRecordActivity extends BaseActivity {
    private final String logTag = "SignHistoryActivity";
    private TextView titleView;
    private TextView leftView;
    private ImageView weekImage;
    private TextView currWeekView;
    private TextView rightView;
    private LinearLayout centerLayout;
    private XListView listView;
    private List<SignHistory> historyList = new ArrayList<SignHistory>();
    private SignHistoryAdapter adapter;
    /**
     * Set in parseSignHistory to the signtime of the last item of the latest parsed page; only
     * onLoadMore sends it, while refresh and retry send an empty string.
     */
    private String lastSignTime = ""; // 上拉加载时传的签到时间
    private LinearLayout noRecordLayout;// 没有签到历史
    private LinearLayout noNetLayout;// 没有网络
    private PopupWindow weekPopup;
    private ArrayList<WeekInfo> weekInfos = new ArrayList<WeekInfo>();
    private WeekAdapter weekAdapter;
    /**
     * uid, classId and schoolId come from PageExtra; cwName and courseId come from the launching
     * intent's extras.
     */
    private String uid, classId, schoolId, cwName, courseId;
    private Button retryButton;
    /**
     * Sent with every history request; set by selectCurrentWeek or by a tap on a week, and null
     * until one of them runs.
     */
    private String weekStartTime, weekEndTime;
    /**
     * Parses both the term's week dates and today's date, so they all compare as dates with no
     * time part.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


    @Override
    protected void initContentView() {
        View v = LayoutInflater.from(this).inflate(R.layout.sign_histor_layout,
                null);
        setContentView(v);
        CourseTabBinder.bindCourseTabs(v, this);
    }

    @Override
    protected void initData() {
        schoolId = PageExtra.getSchoolId();
        classId = PageExtra.getClassId();
        uid = PageExtra.getUid();
        cwName = getIntent().getStringExtra("cwName");
        courseId = getIntent().getStringExtra("courseID");
        org.simple.eventbus.EventBus.getDefault().register(this); // onResponseGetTimeInfo receives the term's weeks
        // The reply is posted under the same tag string as the @Subscriber on
        // onResponseGetTimeInfo, so registering first gives it a receiver; the history list is not
        // requested until that reply arrives.
        ScheduleApi.loadTermInfo(uid, schoolId, classId, "eventbus_get_timeinfo_tag");
    }

    @Override
    protected void initViews() {
        AppLog.logDebug(">] 签到记录");
        noRecordLayout = (LinearLayout) findViewById(R.id.no_record_ll);
        centerLayout = (LinearLayout) findViewById(R.id.center_ll);
        listView = (XListView) findViewById(R.id.sign_history_lv);
        titleView = (TextView) findViewById(R.id.bar_title);
        leftView = (TextView) findViewById(R.id.bar_left);
        rightView = (TextView) findViewById(R.id.bar_right);
        noNetLayout = (LinearLayout) findViewById(R.id.no_net_ll);
        retryButton = (Button) findViewById(R.id.retry_btn);
        weekImage = (ImageView) findViewById(R.id.image_week);
        currWeekView = (TextView) findViewById(R.id.tv_curr_week);

        rightView.setText("统计");
        // Only sets the title when a chapter name was passed; the bar_title click uses the same
        // check.
        if (!TextUtils.isEmpty(cwName)) {
            titleView.setText("签到");
        }

        DensityUtil.expandTouchArea(leftView, 80, 80, 80,
                80);
        // Load-more starts off and is turned on only by parseSignHistory, when a page has at least
        // 20 items.
        listView.setPullRefreshEnable(true);
        listView.setPullLoadEnable(false);
        // adapter is still null here, so this creates it and attaches it to the list.
        refreshAdapter();
    }

    /**
     * 获取学期内的所有时间
     */
    @Subscriber(tag = "eventbus_get_timeinfo_tag")
    private void onResponseGetTimeInfo(TimeInfoEvent eventBus) {
        // A null event leaves the weeks unchanged and sends no request.
        if (eventBus != null) {
            if (weekInfos != null) {
                weekInfos.clear();
            }
            weekInfos = eventBus.getWeeks();
            // The week range has to be set before loadSignHistory, because the request sends
            // weekStartTime and weekEndTime.
            selectCurrentWeek();
            loadSignHistory();
        }
    }

    @Override
    protected void initListeners() {
        titleView.setOnClickListener(this);
        centerLayout.setOnClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                // Refresh asks for the first page by passing an empty signtime, which also makes
                // onSuccess clear the adapter before filling it.
                if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
                    requestSignHistory("");
                } else {
                    listView.stopRefresh();
                    ToastUtil.showToast(SignRecordActivity.this, "请连接网络");
                }
            }

            @Override
            public void onLoadMore() {
                if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
                    // Passes the cursor from the last parsed page, so the server continues after
                    // that item.
                    requestSignHistory(lastSignTime);
                } else {
                    listView.stopLoadMore();
                    Toast.makeText(SignRecordActivity.this, "请连接网络", Toast.LENGTH_LONG).show();
                }
            }
        }, "uid", "SIGN_HISTORY");
        retryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Retry on the no-network layout starts again from the first page.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    requestSignHistory("");
                } else {
                    ToastUtil.showToast(context, "请连接网络");
                }
            }
        });
        leftView.setOnClickListener(SignRecordActivity.this);
        rightView.setOnClickListener(SignRecordActivity.this);

        weekImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWeekDialog();
            }
        });
    }

    /**
     * 显示周dialog
     */
    private void showWeekDialog() {
        // Works as a toggle: when a popup already exists, the tap closes it instead of opening
        // another.
        if (weekPopup == null) {
            View weekView = LayoutInflater.from(this).inflate(
                    R.layout.course_weeks_dialog, null);
            GridView gridView = (GridView) weekView.findViewById(R.id.weeksGridView);
            // If the term's weeks have not arrived yet, the grid gets no adapter and the popup
            // opens empty.
            if (weekInfos != null && weekInfos.size() > 0) {
                weekAdapter = new WeekAdapter(weekInfos, SignRecordActivity.this);
                weekAdapter.clickable = true;
                weekAdapter.setOnWeekSelectedListener(weekSelectListener);
                gridView.setAdapter(weekAdapter);
            }
            LinearLayout backLayout = (LinearLayout) weekView.findViewById(R.id.backLayout);
            backLayout.setOnClickListener(this);
            // The last argument, false, makes the popup non-focusable, so the Back key still
            // reaches the activity's onKeyDown.
            weekPopup = new PopupWindow(weekView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, false);
            weekPopup.setContentView(weekView);
            weekPopup.showAtLocation(
                    (View) findViewById(R.id.linear_bottom),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            dismissWeekDialog();
        }
    }

    /**
     * 消除周dialog
     */
    private void dismissWeekDialog() {
        // Only a showing popup is dismissed and cleared; Back and bar_left use weekPopup being
        // non-null as the sign that it is open.
        if (weekPopup != null && weekPopup.isShowing()) {
            weekPopup.dismiss();
            weekPopup = null;
        }
    }


    @Override
    protected void releaseData() {
        // Matches the register call in initData, so no further time-info events reach this
        // activity.
        org.simple.eventbus.EventBus.getDefault().unregister(this);
    }

    /**
     * 周的监听
     */
    private WeekAdapter.WeekSelectListener weekSelectListener = new WeekAdapter.WeekSelectListener() {

        @Override
        public void onWeekSelected(WeekInfo weekInfo) {
            // A tapped week replaces the range that was picked from today, closes the popup and
            // reloads the first page for that range.
            weekStartTime = weekInfo.getStartTime();
            weekEndTime = weekInfo.getEndTime();
            currWeekView.setText(weekInfo.getWeekName());
            dismissWeekDialog();
            loadSignHistory();
        }
    };

    /**
     * 重新刷新
     */
    private void refreshAdapter() {
        // The first call creates an empty adapter; each later call hands it the current
        // historyList.
        if (adapter != null) {
            adapter.setData(historyList);
        } else {
            adapter = new SignHistoryAdapter(SignRecordActivity.this);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void releaseViews() {

    }

    /**
     * 加载签到历史
     */
    private void loadSignHistory() {
        // The loading dialog is dismissed either here, when offline, or in the request callbacks.
        LoadingDialog.show(context, "正在加载...");
        if (NetworkUtil.isNetworkAvailable(SignRecordActivity.this)) {
            requestSignHistory("");
        } else {
            // When offline no request is sent, and the no-network layout is shown whatever the
            // list already holds.
            showLoading();
            LoadingDialog.dismiss(context);
        }
    }

    /**
     * 获取签到列表数据
     */
    private void requestSignHistory(final String signTime) {
        // The config supplies the key used in pkey and the API base and path for the URL.
        Properties properties = BaseConfig.getInstance().getConfig();
        Map<String, String> parameter = new HashMap<String, String>();
        String version = AppInfo.getVersionName(SignRecordActivity.this);
        String timeStamp = DateUtils.formatDate(new Date());
        parameter.put("courseID", courseId);
        parameter.put("time", timeStamp);
        // pkey is the MD5 of the uid, the literal "1" (the same value sent as platformSource), the
        // version, the formatted timestamp, the configured key and the token, joined in that
        // order.
        parameter.put("pkey", Md5Utils.getMD5(PageExtra.getUid() + "1"
                + version + timeStamp + properties.getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
        parameter.put("version", version);
        parameter.put("platformSource", "1");
        parameter.put("ltime", PageExtra.getLongTime());
        parameter.put("userID", PageExtra.getUid());
        parameter.put("weekEndTime", weekEndTime);
        parameter.put("weekStartTime", weekStartTime);
        parameter.put("schoolID", schoolId);
        parameter.put("signtime", signTime); // 第一次是空
        String url = properties.getProperty("courseapi")
                + properties.getProperty("COURSE_GET_SIGN_HISTORY_LIST_INTERFACE");
        // All parameters are added to the URL's query string.
        url = StringUtil.appendParams(url, parameter);
        DebugLog.info(logTag, "url = " + url);
        RequestHelper.request(url, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String t) {
                LoadingDialog.dismiss(context);
                // Both stop calls run, so the indicator of whichever gesture started the request
                // ends.
                listView.stopRefresh(); listView.stopLoadMore();
                RequestRecorder.record(BaseConfig.getInstance().getConfig().getProperty("COURSE_GET_SIGN_HISTORY_LIST_INTERFACE") +
                        PageExtra.getUid());
                // historyList now holds only the page just parsed; parsing also updates
                // lastSignTime and the load-more switch.
                historyList = parseSignHistory(t);
                AppLog.logDebug(">] 签到列表1="
                        + CommonUtils.formatForLog(historyList));
                if (historyList != null && historyList.size() > 0) {
                    noRecordLayout.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                    noNetLayout.setVisibility(View.GONE);
                    // 第一页时清空
                    if (TextUtils.isEmpty(signTime)) {
                        // Only a first-page reply clears the adapter; a load-more page reaches the
                        // adapter without clearing it first.
                        adapter.clear();
                    }
                    refreshAdapter();
                } else {
                    // 没有数据且返回码为101时，刷新token
                    if(StringUtil.isNotEmpty(t)){
                        try {
                            JSONObject js = new JSONObject(t);
                            // A reply with no list and code 101 asks TokenManager for a new token;
                            // the current request is not sent again.
                            if(js.has("code") && "101".equals(js.getString("code"))){
                                TokenManager.getInstance().requestToken();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // An empty load-more page leaves the shown list as it is; only an empty first
                    // page shows the no-record layout.
                    if (TextUtils.isEmpty(signTime)) {
                        showEmpty();
                    }
                }
            }

            @Override
            public void onFailure() {
                listView.stopRefresh(); listView.stopLoadMore();
                // A failure keeps any items already shown and switches to the no-network layout
                // only when the adapter is empty.
                if (adapter.getCount() == 0) {
                    showLoading();
                }
                LoadingDialog.dismiss(context);
            }
        });
    }

    /**
     * 显示没有网络
     */
    private void showLoading() {
        // Shows the no-network layout with its retry button and hides both the list and the empty
        // layout.
        noNetLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.GONE);
    }

    /**
     * 显示没有数据
     */
    private void showEmpty() {
        noNetLayout.setVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        noRecordLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 解析签到列表
     */
    public List<SignHistory> parseSignHistory(String json) {
        // Never returns null: empty input, a code other than "1" or a missing signHistoryList give
        // an empty list, and an exception part-way keeps the items added so far.
        List<SignHistory> historys = new ArrayList<SignHistory>();
        if (StringUtil.isNotEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                if (jsonObject.has("code")) {
                    String code = jsonObject.getString("code");
                    if ("1".equals(code)) {
                        JSONArray resultArray = jsonObject.optJSONArray("signHistoryList");
                        if (resultArray != null) {
                            int length = resultArray.length();
                            // Rows stored for this uid are deleted before the page is saved, so
                            // the cache holds only the latest parsed page, keyed by the index "0",
                            // "1" and so on.
                            SignHistoryDao.deleteByUid(PageExtra.getUid());
                            for (int i = 0; i < length; i++) {
                                JSONObject jsonObj = resultArray.optJSONObject(i);
                                // optString gives "" for a missing key, so an absent field becomes
                                // an empty string.
                                String classCoun = jsonObj.optString("classCoun").trim();
                                String signedCoun = jsonObj.optString("signedCoun").trim();
                                String signTime = jsonObj.optString("signtime").trim();
                                String syllabusID = jsonObj.optString("syllabusID").trim();
                                String uidNum = jsonObj.optString("uidNum").trim();
                                String lessonNo = jsonObj.optString("lessonNo").trim();
                                String lessonTitle = jsonObj.optString("LessonTitle").trim();
                                SignHistory history = new SignHistory();
                                history.classCoun = classCoun;
                                history.signedCoun = signedCoun;
                                history.signtime = signTime;
                                history.syllabusID = syllabusID;
                                history.uidNum = uidNum;
                                history.LessonTitle = lessonTitle;
                                history.lessonNo = lessonNo;
                                historys.add(history);
                                // Only the last item's signtime becomes the cursor; an empty array
                                // leaves the previous cursor in place.
                                if (i == (length - 1)) {
                                    lastSignTime = signTime; // 上拉请求传此参数
                                }
                                SignHistoryDao.saveSignHistory("" + i, PageExtra.getUid(), history);
                            }
                            // 数据小于20条，就不显示加载更多
                            if (historys.size() < 20) {
                                // Example: a page of 20 items turns load-more on and a page of 19
                                // turns it off, so a short page counts as the end of the history.
                                listView.setPullLoadEnable(false);
                            } else {
                                listView.setPullLoadEnable(true);
                            }
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        AppLog.logDebug(">] 签到列表2 historyList.size()=" + historys.size());
        return historys;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bar_left:
                // The back control in the title bar first closes the week popup; it finishes the
                // activity only when there is no popup.
                if (weekPopup != null) {
                    dismissWeekDialog();
                } else {
                    finish();
                }
                break;
            case R.id.backLayout:
                dismissWeekDialog();
                break;
            case R.id.bar_title:
                // 如果章节name不为空，那titile为章节名称，1s后再赋值为"签到"
                if (!TextUtils.isEmpty(cwName)) {
                    titleView.setText(cwName);
                    // Shows the chapter name for 1000 ms and then restores "签到"; each tap posts
                    // its own reset.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            titleView.setText("签到");
                        }
                    }, 1000);
                }
                break;

            case R.id.bar_right:
                // The statistics screen gets the same course id this screen was opened with.
                Intent intent = new Intent(context, StatisticsActivity.class);
                intent.putExtra("courseID", courseId);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * 选择当前周
     */
    private void selectCurrentWeek() {
        try {
            for (int i = 0; i < weekInfos.size(); i++) {
                // Today is formatted and parsed again so it has no time part and can equal a
                // week's start or end date.
                Date date = dateFormat.parse(DateUtil.formatDay(new Date()));
                // Both bounds are inclusive: a week matches when its start is on or before today
                // and its end is on or after today, and the first match wins. If no week matches,
                // the range stays as it was, which is null on the first load.
                if ((dateFormat.parse(weekInfos.get(i).getStartTime()).before(date) || dateFormat
                        .parse(weekInfos.get(i).getStartTime()).equals(date))
                        && (date.before(dateFormat.parse(weekInfos.get(i)
                        .getEndTime())) || date.equals(dateFormat.parse(weekInfos.get(i)
                        .getEndTime())))) {
                    weekStartTime = weekInfos.get(i).getStartTime();
                    weekEndTime = weekInfos.get(i).getEndTime();
                    currWeekView.setText(weekInfos.get(i).getWeekName());
                    break;
                }
            }
        } catch (ParseException e) {
            // A ParseException on any date stops the search for all remaining weeks.
            e.printStackTrace();
        }
    }

    /**
     * 点击条目的监听
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The click position is one higher than the adapter index, so position - 1 maps it
            // back to the item.
            SignHistory history = adapter
                    .getItem(position - 1);
            Intent intent = new Intent(SignRecordActivity.this,
                    SignResultActivity.class);
            // The result screen is opened for the tapped item's syllabusID.
            intent.putExtra("subject_id", history.syllabusID);
            startActivity(intent);
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 点击返回键时，弹出框取消掉
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (weekPopup != null) {
                dismissWeekDialog();
            } else {
                finish();
            }
            // Back is consumed in both branches, so super never handles it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
