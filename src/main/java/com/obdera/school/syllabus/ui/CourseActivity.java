/*
 * Shows one lesson's details, passed in as intent extras, and manages the alarm clocks saved for
 * it. onCreate reads the extras and fills the fixed views. Every onResume reloads the clocks from
 * SyllabusDao and asks the course API for the week range, which fills the week view when a
 * response arrives. The button opens ClockActivity to create a clock, and tapping a list row
 * offers edit or delete; delete cancels the scheduled broadcast, removes the database row and
 * reloads the list. One Volley queue is created on first use and stopped in onDestroy.
 */
package com.obdera.school.syllabus.ui;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.school.R;
import com.obdera.school.syllabus.adapter.ClockAdapter;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClockItem;
import com.obdera.school.syllabus.util.Utilities;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppUtil;
import com.obdera.simplelib.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

// 课详情 
public class CourseActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener {
	protected String logTag = "CourseActivity";
	private TextView backButton; // 返回按钮
	private TextView titleView; // 界面标题
	private TextView clockButton; // 新建闹钟 
	private String uid; // 用户ID
	private String className; // 班级名称 
	private String classId; // 班级ID
	private String token; // 令牌 
	private String sessionTime; // 登录时间 
	private String schoolId; // 学校id 
	private String startTime; // 课开始时间  
	private String schoolCourseId; // 课程ID 
	private String schoolCourseName; // 课程名称
	private String lessonDate; // 上课日期 
	private String teachName; // 老师name 
	private String courseTime; // 课时间 
	private String imageUrl; // 课图片url 
	private String roomName; // 教室名称
	private String location; // 课地点 
	private TextView courseNameView;  // 课名称 
	private TextView teacherNameView;  // 老师名称 
	private TextView numberView; // 几节课 
	private TextView weekView; // 第几周 
	private TextView courseTimeView; // 课时间段 
	private TextView startTimeView; // 课开始时间 
	private TextView classNameView; // 班级名称
	private View weekLineView; // 周横线 
	/**
	 * Filled from the getCourseWeek response; both stay 0 until one with code 1 arrives.
	 */
	private int weekStart = 0; // 从几周
	private int weekEnd = 0; // 到几周
	private ListView clockList; // 闹钟容器
	/**
	 * Replaced by each SyllabusDao query; refreshAdapter is called after each replacement so the
	 * list view gets the new list.
	 */
	private ArrayList<ClockItem> clockItems = new ArrayList<ClockItem>(); // 闹钟列表
	private ClockAdapter adapter;
	/**
	 * Created on the first request, reused across resumes, and stopped and cleared in onDestroy.
	 */
	private RequestQueue requestQueue; // 网络请求队列
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.course_layout);
		// Extras are read before bindViews because bindViews writes className, teachName,
		// courseTime and startTime into the views.
		uid = getIntent().getStringExtra("uid");
		schoolId = getIntent().getStringExtra("schoolID");
		schoolCourseId = getIntent().getStringExtra("schoolCourseID");
		schoolCourseName = getIntent().getStringExtra("schoolCourseName");
		classId = getIntent().getStringExtra("classID");
		token = getIntent().getStringExtra("token");
		sessionTime = getIntent().getStringExtra("ltime");
		lessonDate = getIntent().getStringExtra("lessonDate");
		roomName = getIntent().getStringExtra("roomName");
		teachName = getIntent().getStringExtra("teachName");
		courseTime = getIntent().getStringExtra("courseTime");
		location = getIntent().getStringExtra("location");
		startTime = getIntent().getStringExtra("startTime");
		imageUrl = getIntent().getStringExtra("imageUrl");
		className = getIntent().getStringExtra("className");
		bindViews();
		titleView.setText(schoolCourseName);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to this screen, so clocks added or edited in ClockActivity show up;
		// the query is keyed by user, lesson date, course, room and teacher.
		clockItems = SyllabusDao.queryClocks(uid, lessonDate,
				schoolCourseName, roomName, teachName);
		// Sent again on each resume; the week views change only when a valid response arrives.
		requestWeekInfo();
		refreshAdapter();
	}
	
	@Override
	protected void onDestroy() {
		if (requestQueue != null) {
			// Stopping the queue halts its dispatchers, so queued requests are not processed after
			// the activity is gone.
			requestQueue.stop();
			requestQueue = null;
		}
		super.onDestroy();
	}
	
	private void refreshAdapter() {
		// A new adapter is built each time because clockItems may now refer to a different list
		// object.
		adapter = new ClockAdapter(CourseActivity.this, clockItems);
		clockList.setAdapter(adapter);
	}
	
	private void bindViews() {
		clockList = (ListView) findViewById(R.id.clockListView);
		backButton = (TextView) findViewById(R.id.bar_left);

		Utilities.expandTouchArea(backButton, 80, 80, 80, 80); // 扩大左按钮点击区域
		titleView = (TextView) findViewById(R.id.bar_title);
		teacherNameView = (TextView)findViewById(R.id.teacherNameTextView);
		courseNameView = (TextView) findViewById(R.id.courseNameTextView);
		numberView = (TextView) findViewById(R.id.numberTextView);
		weekView = (TextView) findViewById(R.id.weekTextView);
		weekLineView = findViewById(R.id.weekTextViewLine);
		courseTimeView = (TextView) findViewById(R.id.courseTimeTextView);
		startTimeView = (TextView) findViewById(R.id.startTimeTextView);
		clockButton = (TextView) findViewById(R.id.clockButton);
		classNameView = (TextView) findViewById(R.id.classsNameTextView);
		
		backButton.setOnClickListener(this);
		clockButton.setOnClickListener(this);
		clockList.setOnItemClickListener(this);
		
		// The course-name view always gets this fixed label; the real course name goes to the
		// title bar in onCreate.
		courseNameView.setText("必修课");
		// Concatenating with an empty string turns a missing className into the text "null"
		// instead of passing null to setText.
		classNameView.setText(""+className);
		teacherNameView.setText(teachName);
		
		courseTimeView.setText(courseTime);
		startTimeView.setText(startTime);
	}
	
	// 获取课程的起止周次
	private void requestWeekInfo() {
		// With no network nothing is sent, and the week views keep their layout state.
		if (!NetworkUtil.isNetworkAvailable(this))
			return;
		String currentTime = DateUtil.formatTime(new Date());
		String version = AppUtil.getVersionName(this);
		String platformSource = "1";
		// The signature input is school id + course id + class id + platform source + app version
		// + the key string + token + time; the same time string and the ids are also sent as query
		// parameters.
		String pkeyStr = schoolId + schoolCourseId + classId + platformSource
				+ version + "YOUR_SIGN_KEY" + token + currentTime;
		String pkey = DigestUtil.digest(pkeyStr);

		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey", pkey);
		params.put("time", currentTime);
		params.put("platformSource", platformSource);
		params.put("version", version);
		params.put("schoolID", this.schoolId);
		params.put("schoolCourseID", schoolCourseId);
		params.put("classID", classId);
		params.put("ltime", sessionTime);
		// A random long makes each request URL distinct.
		params.put("random", String.valueOf(new Random().nextLong()));
		String url = buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/classSchedule/getCourseWeek.shtm", params);

		// Method 0 is Volley's GET, so every parameter travels in the query string built above.
		StringRequest request = new StringRequest(0, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject result = new JSONObject(response);
							int code = result.optInt("code");
							// Any code other than 1, or a body that fails to parse and is caught
							// below, leaves the week views untouched.
							if (code == 1) {
								// 第几周 
								weekStart = result.optInt("weekStart");
								weekEnd  = result.optInt("weekEnd");
								// Shown only when both ends are positive and the end is strictly
								// later: 3 and 16 gives "3-16周", while 5 and 5, or a missing field
								// (optInt gives 0), leaves the views as they were.
								if(weekStart > 0 && weekEnd > 0 && weekEnd > weekStart) {
									weekView.setVisibility(View.VISIBLE);
									weekLineView.setVisibility(View.VISIBLE);
									weekView.setText(weekStart+"-"+weekEnd+"周");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					// Failures are ignored and the screen keeps what it already shows.
					@Override
					public void onErrorResponse(VolleyError error) {
					}
				});

		// 10-second timeout, zero retries, backoff multiplier 1.
		request.setRetryPolicy(new DefaultRetryPolicy(10 * 1000,
				0, 1f));
		com.obdera.simplelib.log.Logger2.info(logTag, "url = " + url);
		if (requestQueue == null)
			requestQueue = Volley.newRequestQueue(this);
		requestQueue.add(request);
	}
		
	// url 拼接模组 
	public static String buildUrl(String url, Map<String, String> params) {
		// If either argument is null the url comes back unchanged; otherwise each entry is
		// appended as an encoded query parameter. HashMap iteration order is unspecified, so the
		// parameter order in the URL can vary.
		if (url != null && params != null) {
			Uri.Builder builder = Uri.parse(url).buildUpon();
			// 签名参数打好套装，递交
			for (Map.Entry<String, String> entry : params.entrySet()) {
				builder.appendQueryParameter(entry.getKey(), entry.getValue());
			}
			url = builder.toString();
		}
		return url;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.clockButton:
			// 跳转到新建闹钟
			Intent clockIntent = new Intent(this, ClockActivity.class);
			// Flag 1 with the course fields asks ClockActivity for a new clock; the edit path in
			// onItemClick sends flag 0 with a stored ClockItem instead.
			clockIntent.putExtra("uid", uid);
			clockIntent.putExtra("flag", 1);
			clockIntent.putExtra("startTime", startTime);
			clockIntent.putExtra("lessonDate", lessonDate);
			clockIntent.putExtra("roomName", roomName);
			clockIntent.putExtra("schoolCourseName", schoolCourseName);
			clockIntent.putExtra("teachName", teachName);
			startActivity(clockIntent);
			break;
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		final ClockItem clockItem = clockItems.get(position);
		// Option 0 edits and option 1 deletes; option 2 (cancel) matches no case and only
		// dismisses the dialog.
		new AlertDialog.Builder(this)
				.setItems(new String[] { "编辑", "删除", "取消" },new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								switch (which) {
								case 0:
									Intent intent = new Intent(CourseActivity.this, ClockActivity.class);
									intent.putExtra("flag", 0);
									intent.putExtra("clockData", clockItem);
									startActivity(intent);
									break;
								case 1:
									// 当闹钟删除的时候取消掉闹钟
									AlarmManager am = ((AlarmManager) CourseActivity.this.getApplicationContext().getSystemService(Context.ALARM_SERVICE));
									Intent intentNoti = new Intent("com.obdera.school.syllabus.service.action.PROCESS_ALARM");
									intentNoti.setPackage(getPackageName());
									intentNoti.putExtra("id", clockItem.getId());
									intentNoti.putExtra("cmd", "clock");
									PendingIntent pi = PendingIntent.getBroadcast(CourseActivity.this, clockItem.getId(), intentNoti, 0);
									am.cancel(pi);
									// The row is deleted after the alarm is cancelled, then the
									// list is queried again so the deleted clock disappears.
									SyllabusDao.deleteClock(clockItem);
									clockItems = SyllabusDao.queryClocks(uid, lessonDate,
											schoolCourseName, roomName, teachName);
									refreshAdapter();
									break;
								}
								// Reached for every option, including cancel.
								dialog.dismiss();
							}
						}).show();
	}
	
}
