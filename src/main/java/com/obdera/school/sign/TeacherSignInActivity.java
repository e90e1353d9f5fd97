/*
 * Shows the teacher's sign-in screen for one syllabus: a grid of students with signed and class
 * totals, the selected sign-in method, and a running clock of how long the class has gone on. Sign
 * data comes through SignRequest into signCallback, which only posts message codes to
 * messageHandler, and the handler updates the views on the thread that created the activity. The
 * sign method comes from ApiService through an RxJava chain held in signTypeDisposable. The clock
 * is timerTask reposting itself on timerHandler once a second; onResume starts it, and onPause and
 * onDestroy stop it. Tapping a student opens a dialog whose unsigned option posts a status change
 * and then reloads the data.
 */
package com.obdera.school.sign;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.CustomDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.phone.view.Callback;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.SyllabusInfo;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingDialog;
import com.obdera.school.phone.util.DeviceUtil;
import com.obdera.school.sign.adapter.SignAdapter;
import com.obdera.school.sign.entity.SignTypInfo;
import com.obdera.school.sign.entity.SignStudent;
import com.obdera.school.sign.entity.TeacherSignData;
import com.obdera.school.sign.request.SignRequest;
import com.obdera.school.sign.view.ErrorPageView;
import com.obdera.simplelib.util.DateUtil;

import okhttp3.ResponseBody;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class TeacherSignInActivity extends BaseUIActivity {

	private TextView signNumText; // 签到人数
	private TextView unsignNumText; // 未签到人数
	private TextView calTimeText; // 课程已进行时间
	private RelativeLayout unsignLayout; // 跳转到未签到界面
	private RelativeLayout signTypeLayout; // 跳转到签到方式界面
	private RelativeLayout gridContainer; // gridView容器
	private GridView signGridView; // 签到和未签到的数据
	private SignAdapter signAdapter; // 签到和未签到数据适配器
	private RelativeLayout timeCounterLayout; // 显示时间
	private List<SignStudent> students; // 数据载体
	private String syllabusId; // 课程id
	private SignRequest signModel; // 获取签到数据
	private static final String TAG = "TeacherSignInActivity"; // tag of its Volley requests
	private ErrorPageView retryView; // 重试页
	private FrameLayout wholeLayout; // 整体框架
	private TextView nullText; // 无签到数据文本
	private TextView leftBarText; // 顶部导航返回按钮
	private TextView titleText; // 顶部导航标题
	private TextView rightBarText; // 顶部导航刷新按钮
	private LoadingDialog loadingDialog; // 加载动画
	/**
	 * Last non-null result of the sign request; its counts are shown both when the list has
	 * entries and when it is empty.
	 */
	private TeacherSignData signData; // 签到和未签到数据
	private TextView signTypeText; // 签到方式文本
	private TextView titleTimeText; // 顶部导航显示签到时间和已下课文本

	private String timeFormat = "yyyy-MM-dd HH:mm"; // 时间格式
	/**
	 * Course start and end as epoch milliseconds, parsed in onResume from the current scene using
	 * timeFormat.
	 */
	private long startTime, endTime; // 开始和结束时间

	/**
	 * Becomes true on the first tick of timerTask and false in onPause; onResume posts the task
	 * only while it is false.
	 */
	private boolean timerRunning = false;

	/**
	 * Seconds since the course start; onResume recomputes it from the clock and each tick adds
	 * one.
	 */
	private int elapsedSeconds; // 已经累计的秒数
	/**
	 * Course length in seconds; once elapsedSeconds passes it, the timer stops reposting.
	 */
	private int totalSeconds; // 课程总时长（秒）
	private static int tickInterval = 10;
	private SyllabusInfo sceneInfo; // 当前课程场景信息
	private String courseId;
	private SignTypInfo signTypeInfo;
	ApiService checkRepo = new ApiService();// 老师通过syllabusId获取签到方式
	/**
	 * Holds the sign-method subscription so that onDestroy can clear it and its result no longer
	 * reaches signTypeText.
	 */
	private CompositeDisposable signTypeDisposable = new CompositeDisposable();


	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.class_teacher_signin, null);
	}

	@Override
	protected void initViews() {
		// syllabusId comes from ModelApplication.syllabusIds, falling back to the stored
		// "xjbk_syllabusID" preference (default "") when that is empty.
		if(TextUtils.isEmpty(ModelApplication.syllabusIds)){
			syllabusId = AppPreferences.getInstance().readString("xjbk_syllabusID","");
		}else {
			syllabusId = ModelApplication.syllabusIds;
		}
		courseId = ModelApplication.courseId;

		activity = this;

		hideTitleLayout();
		gridContainer = (RelativeLayout) findViewById(R.id.rl_gv);
		signGridView = (GridView) findViewById(R.id.sign_gridView);
		unsignLayout = (RelativeLayout) findViewById(R.id.rl_unsign);
		signTypeLayout = (RelativeLayout) findViewById(R.id.rela_sign_type);
		timeCounterLayout = (RelativeLayout) findViewById(R.id.rl_time_counter);
		wholeLayout = (FrameLayout) findViewById(R.id.fl_whole);

		signNumText = (TextView) findViewById(R.id.tv_sign_num);
		titleTimeText = (TextView) findViewById(R.id.bar_title_time);
		unsignNumText = (TextView) findViewById(R.id.tv_unsign_num);
		calTimeText = (TextView) findViewById(R.id.tv_cal_time);
		nullText = (TextView) findViewById(R.id.tv_null);
		signTypeText = (TextView) findViewById(R.id.tv_sign_type);
		rightBarText = (TextView) findViewById(R.id.bar_right_sign);
		titleText = (TextView) findViewById(R.id.bar_title_sign);
		leftBarText = (TextView) findViewById(R.id.bar_left_sign);

		titleText.setText("签到");

		students = new ArrayList<SignStudent>();

		// The sign data path dismisses this dialog on every outcome; loadSignType runs alongside
		// and never touches it.
		showProgressDialog("正在加载...");
		loadSignType();
		loadSignData();

	}

	@Override
	protected void setListeners() {

		DensityUtil.setPaddingDp(leftBarText, 100, 100, 100, 100);
		DensityUtil.setPaddingDp(titleText, 100, 100, 100, 100);
		DensityUtil.setPaddingDp(rightBarText, 100, 100, 100, 100);
		
		leftBarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// Refresh reloads only the sign data, not the sign method.
		rightBarText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showProgressDialog("正在加载...");
				loadSignData();
			}
		});

		unsignLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// TeacherUnSignInActivity reads these two extras under the same keys in its
				// initViews.
				Intent intent = new Intent(activity, TeacherUnSignInActivity.class);
				intent.putExtra("syllabusID", syllabusId);
				intent.putExtra("courseID", courseId);
				startActivity(intent);
			}
		});
		
		signTypeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This screen finishes after starting SignTypeActivity, so it is not left on the
				// back stack beneath it.
				Intent intent = new Intent(activity, SignTypeActivity.class);
				intent.putExtra("syllabusID", syllabusId);
				startActivity(intent);
				finish();
			}
		});

	}

	@Override
	protected void release() {

	}

	/**
	 * Creates the SignRequest on the first call and reuses it afterwards; without a network it
	 * skips the request and posts 199237, which shows the retry page.
	 */
	private void loadSignData() {
		if (signModel == null) {
			signModel = new SignRequest();
		}
		if (NetworkUtil.isNetworkAvailable(activity)) {
			signModel.requestSignData(activity, signCallback, syllabusId);
		} else {
			messageHandler.sendEmptyMessage(199237);
		}
	}

	/**
	 * 显示签到和未签到数据
	 */
	private void showSignData() {
		// Hides the retry overlay that an earlier network failure may have shown.
		wholeLayout.setVisibility(View.GONE);
		// The adapter is built once; later loads pass it the new list through setData and refresh
		// it.
		if (signAdapter == null) {
			signAdapter = new SignAdapter(activity, students);
			signGridView.setAdapter(signAdapter);
		} else {
			signAdapter.setData(students);
			signAdapter.notifyDataSetChanged();
		}
		if (signData != null) {
			if (signData.getSignCoun() != null) {
				signNumText.setText(signData.getSignCoun());
			}
			if (signData.getClassCoun() != null) {
				unsignNumText.setText("/" + signData.getClassCoun());
			}
		}

		// The listener is set again on each call and reads the students field at tap time, so it
		// follows the latest list; taps that DeviceUtil.isFastClick(800) flags are ignored.
		signGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				if (!DeviceUtil.isFastClick(800) && students != null && position < students.size()) {
					SignStudent student = students.get(position);
					if (student != null) {
						showSignStateDialog(student.userID, student.syllabusID);
					}
				}
			}
		});
	}

	/***
	 * 显示异常
	 */
	private void showLoadError(boolean isNetworkError) {
		// Both error paths end a load, so the newest loading dialog is dismissed first; a network
		// error then shows wholeLayout with the retry page.
		loadingDialog.dismiss();
		if (isNetworkError) {

			wholeLayout.setVisibility(View.VISIBLE);

			if (retryView == null) {
				retryView = new ErrorPageView(activity);
				retryView.getRetryButton().setText("重试");
				retryView.setRetryListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						showProgressDialog("正在加载...");
						loadSignData();
					}
				});
				// The retry page is inflated once and added to wholeLayout on the first network failure.
				wholeLayout.addView(retryView.getRootView());
			}
		} else {
			// A non-network failure hides the overlay and sets the empty-data text; the caller is
			// responsible for making nullText visible.
			wholeLayout.setVisibility(View.GONE);
			nullText.setText("暂无签到数据");
		}
	}

	/**
	 * 199235 shows the grid for a non-empty list, 199236 shows the empty text after a null result
	 * or a failed request, 199237 shows the retry page when there is no network, and 199238 shows
	 * the empty text but still fills in the counts.
	 */
	private Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 199235:
					nullText.setVisibility(View.GONE);
					showSignData();
					break;
				case 199236:
					nullText.setVisibility(View.VISIBLE);
					showLoadError(false);
					break;
				case 199237:
					showLoadError(true);
					break;
				case 199238:
					nullText.setVisibility(View.VISIBLE);
					wholeLayout.setVisibility(View.GONE);
					nullText.setText("暂无签到数据");
					if (signData != null) {
						if (signData.getSignCoun() != null) {
							signNumText.setText(signData.getSignCoun());
						}
						if (signData.getClassCoun() != null) {
							unsignNumText.setText("/" + signData.getClassCoun());
						}
					}
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Neither outcome touches the views directly; each one dismisses the dialog and posts a code,
	 * so all view changes happen in messageHandler.
	 */
	private Callback<TeacherSignData> signCallback = new Callback<TeacherSignData>() {

		@Override
		public void successCallBack(TeacherSignData t) {
			handleSignData(t);
		}

		private void handleSignData(TeacherSignData teacherSignData) {
			loadingDialog.dismiss();
			if (teacherSignData != null) {
				signData = teacherSignData;
				// students is replaced by the server list, which may be null; the check below
				// sends both null and empty to 199238.
				students = signData.getSignList();
				if (students != null && students.size() > 0) {
					messageHandler.sendEmptyMessage(199235);
				} else {
					messageHandler.sendEmptyMessage(199238);
				}
			} else {
				// A null payload takes the same path as a failed request.
				messageHandler.sendEmptyMessage(199236);
			}

		}

		@Override
		public void failCallBack() {
			messageHandler.sendEmptyMessage(199236);
			loadingDialog.dismiss();
		}
	};

	/**
	 * 显示加载动画
	 *
	 * @param message 提示文字
	 */
	@Override
	public void showProgressDialog(String message) {
		// Each call builds a new dialog and keeps only the newest in loadingDialog, which is the
		// one the load callbacks dismiss; nothing is shown while the activity is finishing.
		if (activity != null && !(activity.isFinishing())) {
			loadingDialog = LoadingDialog.create(activity);
			loadingDialog.setMessage(message);
			loadingDialog.show();
		}
	}

	/* 加载场景 */
	@Override
	protected void onResume() {
		super.onResume();
		// The data reloads on every return to this screen, for example after
		// TeacherUnSignInActivity closes.
		loadSignData();
		// 获取当前场景信息，取得开始和结束时间。
		sceneInfo = SenceDao.getCurrentCourse(activity);
		// Any exception in this block, such as a missing scene or a time that cannot be parsed,
		// leads to the course-ended state and the timer is not started.
		try {
			// 获得课程开始结束时间
			startTime = DateUtil.parseDate(sceneInfo.getStartTime(), timeFormat).getTime();
			endTime = DateUtil.parseDate(sceneInfo.getEndTime(), timeFormat).getTime();

			long currentTime = new Date().getTime();

			// 已经过了结束时间
			if (currentTime > endTime) {
				showCourseEnded();
			}

			// For example, a course from 08:00 to 08:45 gives totalSeconds 2700, and at 08:10
			// elapsedSeconds is 600, shown as 00:10:00. If the course has already ended,
			// elapsedSeconds is already over totalSeconds, so the first tick calls showCourseEnded
			// and does not repost.
			totalSeconds = (int) (endTime - startTime) / 1000;
			elapsedSeconds = (int) (currentTime - startTime) / 1000;
			calTimeText.setText(formatTime(elapsedSeconds));
			// onPause has already removed any pending tick and cleared the flag, so each resume
			// after a pause posts a fresh tick.
			if (!timerRunning) {
				// 定时器运行
				timerHandler.postDelayed(timerTask, 1000);
			}
		} catch (Exception e) {
			showCourseEnded();
		}
	}

	/* 停止计时 */
	@Override
	protected void onPause() {
		super.onPause();
		timerRunning = false;
		// 定时器停止
		timerHandler.removeCallbacks(timerTask);
	}

	/**
	 * 销毁时移除定时任务并释放Handler和Runnable的引用
	 */
	@Override
	protected void onDestroy() {
		// The pending tick is removed before the references are nulled so that a posted timerTask
		// cannot run after destroy. Clearing signTypeDisposable drops a sign-method result that is
		// still pending.
		timerHandler.removeCallbacks(timerTask);
		signTypeDisposable.clear();
		timerHandler = null;
		timerTask = null;
		super.onDestroy();
	}

	/**
	 * 格式化一个正整数秒数为时间格式：00:00:00
	 */
	private static String formatTime(int seconds) {
		// Zero or negative input returns the short form 00:00. Under an hour the hour field is 00,
		// so 125 gives 00:02:05. For 3725, minutes is 62, hours 1, minutes 2 and seconds
		// 3725-3600-120 = 5, giving 01:02:05. At 100 hours or more the text is capped at 99:59:59.
		String retTime = "00:00";
		if (seconds <= 0) {
			retTime = "00:00";
		} else {
			int minutes = seconds / 60;
			if (minutes < 60) {
				int s = seconds % 60;
				// 一小时内小时位为00
				retTime = padTwoDigits(0) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(s);
			} else {
				int hours = minutes / 60;
				if (hours > 99) {
					// 99小时，显示封顶
					retTime = "99:59:59";
				} else {
					minutes = minutes % 60;
					int s = seconds - hours * 3600 - minutes * 60;
					retTime = padTwoDigits(hours) + ":" + padTwoDigits(minutes) + ":" + padTwoDigits(s);
				}
			}
		}
		return retTime;
	}

	private static String padTwoDigits(int times) {
		// Pads 0 to 9 with a leading zero; negatives and values of 10 or more are returned as
		// plain digits, so 7 gives 07 and 123 gives 123.
		return (times >= 0 && times < 10) ? "0" + Integer.toString(times) : "" + times;
	}


	/**
	 * Shows 已下课 in the title and hides the clock; INVISIBLE keeps the clock's space in the layout.
	 */
	private void showCourseEnded() {
		titleTimeText.setText("已下课");
		timeCounterLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Used only to schedule timerTask on the thread that created the activity.
	 */
	private Handler timerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Each run adds one second and reposts itself one second later. The chain ends when the course
	 * time has passed, or when onPause or onDestroy removes it.
	 */
	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			timerRunning = true;
			elapsedSeconds++;
			if (elapsedSeconds > totalSeconds) {
				// 已经过了结束时间，停止定时器
				showCourseEnded();
			} else {
				calTimeText.setText(formatTime(elapsedSeconds));
				if (elapsedSeconds % tickInterval == 0) {
				}
				// 重新定时1秒后执行
				timerHandler.postDelayed(this, 1000);
			}
		}
	};

	/**
	 * The dialog opens with the signed option marked. Choosing that option only closes the dialog,
	 * while choosing unsigned submits changeTag 0 for this student before closing.
	 */
	private void showSignStateDialog(final String studentID, final String syllabusId) {
		final CustomDialog dialog = new CustomDialog(this);
		View view = LayoutInflater.from(this).inflate(R.layout.sign_state_dialog_view, null);
		final TextView tvSign = (TextView) view.findViewById(R.id.sign_tv);
		final TextView tvUnSign = (TextView) view.findViewById(R.id.unsign_tv);
		final ImageView ivSign = (ImageView) view.findViewById(R.id.sign_iv);
		final ImageView ivUnSign = (ImageView) view.findViewById(R.id.unsign_iv);
		RelativeLayout rlSign = (RelativeLayout) view.findViewById(R.id.signed_rl);
		RelativeLayout rlUnSign = (RelativeLayout) view.findViewById(R.id.unsign_rl);
		tvSign.setTextColor(getResources().getColor(R.color.selected_green));

		ivSign.setVisibility(View.VISIBLE);
		tvUnSign.setTextColor(getResources().getColor(R.color.normal_black));
		ivUnSign.setVisibility(View.GONE);

		rlSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});

		rlUnSign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitSignState("0", studentID, syllabusId);
				dialog.cancel();
			}
		});


		dialog.setContentView(view);
		Window dlgWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dlgWindow.getAttributes();
		lp.gravity = Gravity.CENTER;
		WindowManager wm = (WindowManager) getSystemService(Service.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// The dialog is three quarters of the screen width, for example 810 px on a 1080 px
		// display.
		lp.width = display.getWidth() * 3 / 4;
		dlgWindow.setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	/*老师修改签到状态已经签上的改为未签到*/
	private void submitSignState(String changeTag, String studentID, String syllabusId) {

		Properties prop = BaseConfig.getInstance().getProperties();

		Map<String, String> signStateParam = new HashMap<String, String>();
		// An empty syllabusId is replaced by the current syllabus id from SenceDao.
		if (syllabusId.equals("")) {
			syllabusId = SenceDao.getCurrentSyllabusId(activity);
		}
		String version = AppInfo.getVersionName(this);
		String time = DateUtil.formatDate(new Date());

		signStateParam.put("changeTag", changeTag); // 0表示老师把签到状态改为未签到
		signStateParam.put("time", time);
		signStateParam.put("syllabusID", syllabusId);
		signStateParam.put("version", version);
		signStateParam.put("platformSource", "1");
		signStateParam.put("ltime", AppPreferences.getInstance().getLongTime());
		signStateParam.put("studentUid", studentID);

		// pkey is the MD5 of studentID, changeTag, the platformSource value 1, version, time, a
		// configured key and the session token, joined in this order with no separators. Changing
		// the order or any value changes the digest.
		StringBuilder builder = new StringBuilder();
		builder.append(studentID);
		builder.append(changeTag);
		builder.append("1");
		builder.append(version);
		builder.append(time);
		builder.append(prop.getProperty("PERSONAL_KEY3"));
		builder.append(PageExtra.getToken());

		// The endpoint is the courseapi base plus the sign-state path, both read from the
		// BaseConfig properties.
		String strSignInterFace = prop.getProperty("courseapi") + prop.getProperty("COURSE_CHANGE_SIGN_STATE_INTERFACE");

		String strMD5Sign = Md5Utils.encode(builder.toString());

		signStateParam.put("pkey", strMD5Sign);

		String url = StringUtil.buildUrl(strSignInterFace, signStateParam);

		StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// The data reloads after any response so that the grid and counts show the change;
				// a failed request is only logged and nothing is reloaded.
				handleSignResponse(response);
				loadSignData();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.logError("teacher_sign", "error = " + error.toString());
			}
		});
		// 设置请求的tag标记
		BaseApplication.getInstance().addToRequestQueue(request, TAG);
	}

	/**
	 * The server message is shown only when code is 1. Other codes, a response without code and an
	 * empty response show nothing, and invalid JSON only prints the stack trace.
	 */
	public void handleSignResponse(String response) {
		JSONObject jsonObj;
		if (!TextUtils.isEmpty(response)) {
			try {
				jsonObj = new JSONObject(response);
				if (jsonObj.has("code")) {
					String code = jsonObj.getString("code");
					if ("1".equals(code)) {
						Toast.makeText(this, jsonObj.getString("msg"), Toast.LENGTH_LONG).show();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	private void loadSignType()
	{
		CompositeDisposable disposable = signTypeDisposable;
		// fetchSignType runs on the io scheduler, and its result is handled on the main thread,
		// where signTypeText can be set.
		disposable.add(
				checkRepo.fetchSignType(ExamUtils.getOnlyNumStr(syllabusId)).
						subscribeOn(Schedulers.io()).
						observeOn(AndroidSchedulers.mainThread()).
						subscribe(new Consumer<ResponseBody>(){
							@Override
							public void accept(ResponseBody response) throws Exception {
								signTypeInfo = JSON.parseObject(response.string(), SignTypInfo.class);
								// When code is 1, each entry with isSelect 1 sets
								// ModelApplication.startCount and the label for signType 1, 2 or
								// 3. Other types change nothing, and if several entries are
								// selected the last one wins.
								if (1 == signTypeInfo.code)
								{
									for (int i = 0; i < signTypeInfo.signTypeList.size(); i++)
									{
										// 判断哪一种签到方式被选中
										if (1 == signTypeInfo.signTypeList.get(i).isSelect)
										{
											if (1 == signTypeInfo.signTypeList.get(i).signType)
											{
												ModelApplication.startCount = 1; // Wi-Fi签到
												signTypeText.setText("Wi-Fi签到");
											}
											else if (2 == signTypeInfo.signTypeList.get(i).signType)
											{
												ModelApplication.startCount = 2; // 数字签到
												signTypeText.setText("数字签到");
											}
											else if (3 == signTypeInfo.signTypeList.get(i).signType)
											{
												ModelApplication.startCount = 3; // 手势签到
												signTypeText.setText("手势签到");
											}
										}
									}
								}
							}
						}, new Consumer<Throwable>(){
							@Override
							public void accept(Throwable x) throws Exception {
								// A failed request, or an exception thrown by the success
								// consumer, such as a parse error, ends here and is shown as a
								// toast of the throwable's text.
								ToastUtil.show(TeacherSignInActivity.this, x.toString());
							}
						}));
	}
}
