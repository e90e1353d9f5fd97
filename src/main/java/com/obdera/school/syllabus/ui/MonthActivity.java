/*
 * Shows a month calendar that marks the days with lessons, backed by term data cached in
 * SyllabusDao. onCreate builds an unmarked pager. loadSyllabus then uses the cached weeks and
 * lesson times if both exist, and otherwise requests the term info. The cached path and a
 * successful term response both call loadWeekStatus, which marks cached lesson dates and asks the
 * server again when none are cached or a refresh is due. The term response rebuilds and stores the
 * weeks, course colours and lesson times; the status response stores the dates whose status is 1
 * and rebuilds the calendar. A draggable floating button, added directly to the window manager,
 * closes the screen when tapped, and each exit path removes it.
 */
package com.obdera.school.syllabus.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.school.R;
import com.obdera.school.util.AppLog;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.LessonTime;
import com.obdera.school.syllabus.entity.WeekInfo;
import com.obdera.school.syllabus.net.CalendarDate;
import com.obdera.school.syllabus.net.CalendarFactory;
import com.obdera.school.syllabus.net.CourseColors;
import com.obdera.school.syllabus.util.Utilities;
import com.obdera.school.syllabus.widget.CalendarView;
import com.obdera.school.syllabus.widget.CalendarViewPagerLisenter;
import com.obdera.school.syllabus.widget.CustomViewPager;
import com.obdera.school.syllabus.widget.CustomViewPagerAdapter;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;
import com.obdera.simplelib.util.CacheUtil;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

// 月课表
public class MonthActivity extends Activity implements View.OnClickListener,
		CalendarView.CallBack {
	private String logTag = "MonthActivity";
	private CustomViewPagerAdapter<CalendarView> pagerAdapter;
	private TextView backButton; // 返回按钮
	private TextView rightView; // 右侧按钮
	private TextView titleView; // 界面标题
	private CustomViewPager viewPager; // 日历容器
	/**
	 * Replaced by rebuildCalendar whenever the lesson dates change; setupPager must then run so
	 * the pager shows the new array.
	 */
	private CalendarView[] calendarViews; // 日历数组
	private CalendarFactory calendarFactory = new CalendarFactory();
	private WindowManager windowManager; // 悬浮窗口管理
	private WindowManager.LayoutParams floatParams; 
	private LinearLayout floatView; // 悬浮按钮
	private TextView floatButton; // 显示按钮字
	/**
	 * Sunday of the current week as yyyy-MM-dd. It is set once in onCreate and used as the start
	 * of every marked calendar.
	 */
	private String weekStartDate; // 默认开始日期
	/**
	 * Non-null only while a dialog is showing; hideProgress clears it.
	 */
	private ProgressDialog progressDialog; // 提示加载数据进度条
	private String uid; // 用户ID
	private String classId; // 班级ID
	private String schoolId; // 学校id 
	private String token; // 令牌 
	private String sessionTime; // 登录时间 
	/**
	 * Set either from the cached weeks or from the term response; requestWeekStatus sends both as
	 * its date range.
	 */
	private String termStartTime; // 学期开始时间 
	private String termEndTime; // 学期结束时间 
	private RequestQueue requestQueue; // 请求队列
	
	private ArrayList<WeekInfo> weeks = new ArrayList<WeekInfo>(); // 星期
	private ArrayList<LessonTime> lessonTimes = new ArrayList<LessonTime>(); // 节课
	/**
	 * Starts empty; loadWeekStatus replaces the reference with the database list, and
	 * requestWeekStatus refills it from the server.
	 */
	private ArrayList<String> lessonDates = new ArrayList<String>(); // 哪些日期有课
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.month_layout);
		uid = getIntent().getStringExtra("uid");
		classId = getIntent().getStringExtra("classID");
		schoolId = getIntent().getStringExtra("schoolID");
		token = getIntent().getStringExtra("token");
		sessionTime = getIntent().getStringExtra("ltime");
		// weekStartOf parses yyyy-MM-dd, so DateUtil.formatDate must produce that form.
		weekStartDate = weekStartOf(DateUtil.formatDate(new Date())); // 每周的第一天
		// bindViews creates the pager before loadSyllabus, whose callbacks may rebuild it; the
		// floating button is added last.
		bindViews();
		loadSyllabus();
		showFloatButton();
	}
	
	private void showFloatButton() {
		floatParams = new WindowManager.LayoutParams();
		windowManager = this.getWindowManager();

		// TYPE_APPLICATION windows are attached to this activity and need no overlay permission.
		floatParams.type = WindowManager.LayoutParams.TYPE_APPLICATION; // 设置window type
		floatParams.format = PixelFormat.RGBA_8888; // 设置图片格式，效果为背景透明
		// A non-focusable window does not receive key events, so the back key still reaches this
		// activity's onKeyDown.
		floatParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		floatParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口
		// 以屏幕左上角为原点，设置x、y初始值
		floatParams.x = 0;
		floatParams.y = 0;
		// 设置悬浮窗口长宽数据
		floatParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		floatParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

		LayoutInflater inflater = getLayoutInflater();
		floatView = (LinearLayout) inflater.inflate(R.layout.float_layout, null);
		// These replace the zero x and y set above: x sits near the right edge of the display and
		// y at half its height.
		floatParams.x = windowManager.getDefaultDisplay().getWidth()
				- floatView.getWidth() / 2;
		floatParams.y = windowManager.getDefaultDisplay().getHeight() / 2;
		// The view is added to the window manager rather than the layout, so it must be removed
		// with removeView before the activity goes away. Each exit path does this and then nulls
		// floatView, so later checks skip it.
		windowManager.addView(floatView, floatParams); // 显示myFloatView图像
		floatButton = (TextView) floatView.findViewById(R.id.float_id);
		floatButton.setText("周");
		floatButton.setOnTouchListener(new View.OnTouchListener() {
			private float downX;
			private float downY;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downX = event.getX();
					downY = event.getY();
					break;
				// A release within 10 pixels of the press on both axes counts as a tap, which
				// removes the button and closes the screen.
				case MotionEvent.ACTION_UP:
					float tempY = downY - event.getY() ;
					float tempX = event.getX() - downX;
					if(Math.abs(tempY) < 10 && Math.abs(tempX) < 10) {
						if(floatView != null && windowManager != null){
							windowManager.removeView(floatView);
							floatView = null;
						}
						finish();
					}
					break;
				case MotionEvent.ACTION_MOVE:
					float movedX = event.getX() - downX;
					float movedY = downY - event.getY();
					float absX = Math.abs(movedX);
					float absY = Math.abs(movedY);
					// Only mostly vertical drags of more than 10 pixels move the button, and only
					// along y: moving 4 across and 30 down repositions it, while 30 across and 4
					// down does not.
					if (absX < absY && absY > 10) {
						// y follows the finger's screen position, shifted up by half the button
						// height and 40 more.
						floatParams.y = (int) event.getRawY() - floatView.getHeight() / 2 - 40;
						windowManager.updateViewLayout(floatView, floatParams);
					} 
					break;
				}
				// Returning true consumes every event, so the view's own touch handling never
				// runs.
				return true;
			}
		});
	}

	private void bindViews() {
		backButton = (TextView) findViewById(R.id.bar_left);
		Utilities.expandTouchArea(backButton, 80, 80, 80, 80); // 扩大左按钮点击区域
		titleView = (TextView) findViewById(R.id.bar_title);
		
		rightView = (TextView) findViewById(R.id.bar_right);
		viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		// The first calendar is built from the still-empty lessonDates, so nothing is marked until
		// a rebuild.
		calendarViews = calendarFactory.createCalendarViews(this, 5, lessonDates, this);
		rightView.setVisibility(View.GONE);
		backButton.setOnClickListener(this);
		setupPager();
	}
	
	private void loadSyllabus() {
		// Cached data counts only when both weeks and lesson times are non-empty.
		if (!loadCachedData()) {
			if (NetworkUtil.isNetworkAvailable(this)) {
				requestTermInfo();
			} else {
				Toast.makeText(this, "请连接网络", Toast.LENGTH_SHORT).show();
			}
		} else {
			int count = weeks.size();
			// The term bounds come from the first week's start and the last week's end. They must
			// be set before loadWeekStatus, which may send them to the status API.
			termStartTime = weeks.get(0).getStartDate();
			termEndTime = weeks.get(count - 1).getEndDate();
			// 获取具体日期里是否有课
			loadWeekStatus();
			// 进入时刷新星期
			boolean isRefresh = CacheUtil.needRefresh(1, "SyllabusActivity" + uid + "WeeksAndTimes");
			if (NetworkUtil.isNetworkAvailable(this) && isRefresh) {
				requestTermInfo();
			}
		}
	}
	
	// 初始化日历pager
	private void setupPager() {
		// Called from bindViews and from every rebuildCalendar. Each call installs a new adapter
		// over the current calendarViews and a new page listener, and resets the start page to the
		// same fixed index.
		pagerAdapter = new CustomViewPagerAdapter<CalendarView>(calendarViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(498);
		viewPager.setOnPageChangeListener(new CalendarViewPagerLisenter(
				pagerAdapter));
	}
	
	// 获取具体日期里是否有课
	private void loadWeekStatus() {
		// 获取月历上哪些天是有课的
		lessonDates = SyllabusDao.queryOpenWeekDates(uid);
		// 更新月历 
		if (lessonDates != null && lessonDates.size() > 0) {
			// Cached dates are drawn at once, and the server is asked again only when this refresh
			// key is due.
			rebuildCalendar();
			boolean isRefresh = CacheUtil.needRefresh(1, "SyllabusActivity" + uid + "weekStatusList");
			if (isRefresh) {
				requestWeekStatus();
			}
		} else {
			// With nothing cached, the status request is sent whatever the refresh key says,
			// provided a network is available.
			requestWeekStatus();
		}
	}
	
	// 获取学期信息(周次、课程颜色、节课时间)
	private void requestTermInfo() {
		if (!NetworkUtil.isNetworkAvailable(this))
			return;
		// The dialog is shown before sending and hidden on every outcome: success, a code other
		// than 1, a parse error or a network error.
		showProgress();
		String currentTime = DateUtil.formatTime(new Date());
		String version = AppUtil.getVersionName(this);
		String platformSource = "1";
		// Unlike the status request's parameters, the signature input has no course id: school id
		// + class id + platform source + version + the key string + token + time.
		String pkeyStr = schoolId + classId + platformSource + version + "YOUR_SIGN_KEY" + token + currentTime;
		String pkey = DigestUtil.digest(pkeyStr);

		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", currentTime);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("schoolID", this.schoolId);
		params.put("classID", classId);
		params.put("ltime", sessionTime);
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/classSchedule/getTermInfo.shtm", params);
		AppLog.logDebug(">] 课表列表");
		StringRequest request = new StringRequest(0, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							int code = result.optInt("code");
							if (code == 1) {
								// Marked before parsing, so a response that fails further down
								// still counts as refreshed.
								CacheUtil.markRefreshed("SyllabusActivity" + uid + "WeeksAndTimes");
								// 学期共几周 
								int weekCount = result.optInt("weekCount");
								// 学期开始时间
								termStartTime = result.optString("schoolTermStartTime");
								// 学期结束时间 
								termEndTime = result.optString("schoolTermEndTime");
								// 第一周开始时间
								String start = weekStartOf(termStartTime);
								// Old weeks are deleted from the database and from memory before
								// the new ones are generated. For example, weekCount 3 with a term
								// starting on a Wednesday gives 第1周 from the Sunday before it to
								// the following Saturday, then 第2周 and 第3周 each seven days later,
								// stored with indexes 0, 1 and 2.
								SyllabusDao.deleteWeeks(uid);
								if (weeks != null) weeks.clear();
								for (int i = 0; i < weekCount; i++) {
									WeekInfo weekObj = new WeekInfo();
									weekObj.setName("第" + (i + 1) + "周");
									weekObj.setStartDate(start);
									weekObj.setEndDate(weekEndOf(start));
									weeks.add(weekObj);
									SyllabusDao.insertWeek(uid, weekObj, i);
									// 下一周开始时间 
									start = nextWeekStart(start);
								}
								// 课颜色值id 
								JSONArray schoolCourseList = result.optJSONArray("schoolCourseList");
								// Course i is paired with entry i of both colour arrays and keyed
								// by its schoolCourseID, or by an empty string when that field is
								// absent.
								for(int i = 0; i < schoolCourseList.length(); i++){
									JSONObject schoolCourse = schoolCourseList.getJSONObject(i);
									String colorType = schoolCourse.optString("schoolCourseID", "");
									String colorIds = CourseColors.primaryColors[i]; // 颜色值未从服务器端接口获取 
									String borderColorIds = CourseColors.secondaryColors[i];
									SyllabusDao.saveWeekColor(uid, colorType, colorIds, borderColorIds);
								}
								// Runs after termStartTime and termEndTime are updated, so a
								// status request sent from here uses the new range; the lesson
								// times below are replaced after it.
								loadWeekStatus();
								// 节课 
								JSONArray lessonTimeList = result.optJSONArray("lessonTimeList");
								// Lesson times are replaced as a whole, in memory and in the
								// database, in the order the server lists them.
								SyllabusDao.deleteLessons(uid);
								if (lessonTimes != null) lessonTimes.clear();
								for (int i = 0; i < lessonTimeList.length(); i++) {
									JSONObject lesson = lessonTimeList.getJSONObject(i);
									LessonTime lessonObj = new LessonTime();
									lessonObj.setStartTime(lesson.optString("startTime", ""));
									lessonObj.setLessonId(lesson.optString("lessonID", ""));
									lessonObj.setEndTime(lesson.optString("endTime", ""));
									lessonObj.setLessonNo(lesson.optString("lessonNo"));
									lessonTimes.add(lessonObj);
									SyllabusDao.insertLesson(uid, lessonObj);
								}
							}
							// Also reached when the code is not 1.
							hideProgress();
						} catch (Exception e) {
							hideProgress();
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						hideProgress();
						Toast.makeText(MonthActivity.this, "获取课表数据失败", Toast.LENGTH_SHORT).show();
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				0, 1f));
		com.obdera.simplelib.log.Logger2.info(logTag, "url = " + url);
		getRequestQueue().add(request);
	}

	private RequestQueue getRequestQueue() {
		if (requestQueue == null) {
			// Built on the application context and shared by both requests; onDestroy stops it.
			requestQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return requestQueue;
	}
	
	// 重新生成日历并标记有课日期
	private void rebuildCalendar() {
		// Builds a marked calendar starting from weekStartDate with the current lessonDates, then
		// reinstalls the pager so the new views are shown.
		calendarViews = calendarFactory.createMarkedCalendarViews(this, 5, false, weekStartDate, lessonDates, this);
		setupPager();
	}
	
	// 加载缓存数据
	private boolean loadCachedData() {
		weeks = SyllabusDao.queryWeeks(uid); //获取周
		lessonTimes = SyllabusDao.queryLessons(uid); // 获取节课
		if (weeks != null && weeks.size() > 0 && lessonTimes != null
				&& lessonTimes.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	// 下一周的首日
	private String nextWeekStart(String weekFirstDay) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			// If parsing fails, the calendar keeps the current time and the result is a week from
			// now.
			calendar.setTime(format.parse(weekFirstDay));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Adding 7 to the day field lets Calendar roll over, so day 28 of a 30-day month becomes
		// day 5 of the next month. Zero padding is done by hand: month 3, day 5 gives "-03-05"
		// after the year.
		calendar.set(Calendar.DATE,calendar.get(Calendar.DATE) +7); // 重新设置下一周星期的首日
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		String nexWeekFirstDay =  ""+year+"-"+(month+1<10?("0"+(month+1)):(month+1))+"-"+(day<10?("0"+day):day);
		return nexWeekFirstDay;
	}
	
	// 所在周的第一天(周日)
	private String weekStartOf(String start) {
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		try {
			calendar.setTime(format.parse(start));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		// Weeks are taken to start on Sunday, so the Sunday picked is on or before the given date.
		calendar.setFirstDayOfWeek(Calendar.SUNDAY);
		calendar.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
		// A Wednesday input returns the date three days earlier; a Sunday input returns itself.
		return format.format(calendar.getTime());
	}

	// 每周最后一天 
	private String weekEndOf(String startTime) {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		try {
			c.setTime(sdf.parse(startTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Same rule as weekStartOf: the Saturday is taken within the Sunday-first week containing
		// startTime.
		c.setFirstDayOfWeek(Calendar.SUNDAY);
		c.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
		// For a Sunday input, as produced by weekStartOf and nextWeekStart, this is six days
		// later.
		return sdf.format(c.getTime());
	}
	
	// 显示进度条 
	public void showProgress() {
		// Does nothing while a dialog exists, so overlapping calls show only one dialog; the user
		// cannot dismiss it.
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage("正在加载数据...");
			progressDialog.setIndeterminate(true);
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
	
	// 隐藏进度条  
	public void hideProgress() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			// Cleared so that the next showProgress builds a new dialog.
			progressDialog = null;
		}
	}
	
	// 根据返回信息将对应星期上色 (在具体日期里显示)
	private void requestWeekStatus() {
		if (!NetworkUtil.isNetworkAvailable(this))
			return;

		String currentTime = DateUtil.formatTime(new Date());
		String version = AppUtil.getVersionName(this);
		String platformSource = "1";
		String pkeyStr = schoolId + classId + platformSource + version + "YOUR_SIGN_KEY" + token + currentTime;
		String pkey = DigestUtil.digest(pkeyStr);

		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", currentTime);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("schoolID", this.schoolId);
		params.put("classID", classId);
		params.put("ltime", sessionTime);
		// The term range set by loadSyllabus or the term response bounds which lesson dates come
		// back.
		params.put("startTime", termStartTime);
		params.put("endTime", termEndTime);
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/classSchedule/getSyllabusInfo.shtm", params);
		StringRequest request = new StringRequest(0, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							int code = result.optInt("code");
							if (code == 1) {
								CacheUtil.markRefreshed("SyllabusActivity" + uid + "weekStatusList");
								JSONArray syllabusList = result.optJSONArray("syllabusList");
								// The in-memory list is cleared first. Then only entries with
								// status "1" are added and each is saved to the database, so
								// entries with statuses 1, 0, 1 mark two days.
								if (lessonDates != null)
									lessonDates.clear();
								for (int i = 0; i < syllabusList.length(); i++) {
									JSONObject syllabus = syllabusList.getJSONObject(i);
									// 只有上课日期有标记 
									if ("1".equals(syllabus.optString("status"))) {
										lessonDates.add(syllabus.optString("lessonDate"));
										SyllabusDao.saveWeekStatus(uid, syllabus.optString("lessonDate"));
									}
								}
								// Runs even when no dates were kept, which gives a calendar with
								// nothing marked.
								rebuildCalendar();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Failures are ignored and the current calendar stays on screen.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				0, 1f));
		com.obdera.simplelib.log.Logger2.info(logTag, "url = " + url);
		getRequestQueue().add(request);

	}
	
	// url 拼接模组 
	public static String buildUrl(String url, Map<String, String> params) {
		// Same rules as CourseActivity.buildUrl: null input returns the url unchanged, and
		// parameter order follows HashMap iteration.
		if (url != null && params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			// 签名参数打好套装递交
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.toString();
		}
		return url;
	}
	
	@Override
	public void onMesureCellHeight(int cellSpace) {
		
	}
	
	@Override
	public void clickDate(CalendarDate date) {
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bar_left:
				// The floating window is removed before finish, so the identical check in
				// onDestroy then finds floatView null.
				if (floatView != null && windowManager != null) {
					windowManager.removeView(floatView);
					floatView = null;
				}
				finish();
				break;
		}
	}
	
	@Override
	public void changeDate(CalendarDate date) {
		// Only the year of the date is shown, followed by 年.
		titleView.setText(date.getYear() + "年");
	}
	
	// 返回键时移除悬浮按钮并退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed here rather than passed to super, after the floating window has been
		// removed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (floatView != null && windowManager != null) {
				windowManager.removeView(floatView);
				floatView = null;
			}
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Covers exits that skip the back key and the bar button; the null check prevents a second
		// removeView.
		if (floatView != null && windowManager != null) {
			windowManager.removeView(floatView);
			floatView = null;
		}
		if (requestQueue != null) {
			// The queue is stopped but kept; requests still queued are not processed.
			requestQueue.stop();
		}
		super.onDestroy();
	}
}
