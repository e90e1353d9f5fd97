/*
 * Runs a timed in-class test screen. It polls the server every 5 seconds for the number of
 * students who joined and the total. On the first successful reply that gives a duration, it
 * computes the remaining seconds from the server's clock and starts a one-second countdown. Each
 * tick runs on a Timer thread and posts message 0 to the handler. The handler updates the progress
 * bar and the mm:ss label on the UI thread, and at zero it marks the test ended and shows a finish
 * dialog, which stops both timers. The result button opens StatisticsActivity for the same test.
 */
package com.obdera.school.exam.ui;

import android.content.Context;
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
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.school.R;
import com.obdera.school.exam.widget.ProgressView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.sign.StatisticsActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 随堂测试Activity
 * 
 */
public class InTestActivity extends BaseActivity implements View.OnClickListener {

	/* 标题 */
	private TextView titleText;
	/* 返回键 */
	private TextView backButton;

	/** 指定时间为60秒 **/
	private long totalSeconds = 60;
	/** 时间偏差量 **/
	private long timeOffset;

	/**
	 * sceneTimer drives the 5-second polling and countdownTimer the 1-second tick; stopTimers sets
	 * both to null, and the response handler starts a countdown only while countdownTimer is null
	 * and sceneTimer is not.
	 */
	private Timer sceneTimer;
	private Timer countdownTimer;
	private TimerTask sceneTask;
	private TimerTask countdownTask;

	/** 剩余秒数 **/
	private long remainingSeconds;
	private TextView timeText;

	/** 进度条 **/
	private ProgressView progressView;
	/** 随堂测的ID **/
	private String sceneTeachId;
	/** 随堂测的名称 **/
	private String sceneTeachName;

	private Button checkResultButton;
	/** 总人数 **/
	private TextView totalNumText;
	/** 已参加 **/
	private TextView signNumText;
	/** 随堂测的状态 **/
	private TextView testStateText;

	// 测试结束对话框
	BaseDialog finishDialog;

	@Override
	protected void initLayout() {
		setContentView(R.layout.in_test_layout);

	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		// The same "sceneTeachID" key is passed on to StatisticsActivity when results are opened.
		sceneTeachId = intent.getStringExtra("sceneTeachID");
		/** 随堂测名称 **/
		sceneTeachName = intent.getStringExtra("sceneTeachName");

		loadTestInfo(sceneTeachId);

		// TimerTask bodies run on the Timer's own background thread, not the UI thread; the
		// network replies come back through the Volley listeners.
		sceneTimer = new Timer();
		sceneTask = new TimerTask() {

			@Override
			public void run() {
				loadTestInfo(sceneTeachId);
			}
		};
		/** 5s刷新一次，加载参加随堂测的总人数和已参加人数 **/
		sceneTimer.scheduleAtFixedRate(sceneTask, 0, 5000);
	}

	/**
	 * Each tick lowers remainingSeconds by one from the timer thread, then posts message 0 so the
	 * handler redraws on the UI thread. With delay 0 the first tick is immediate, so 30 remaining
	 * shows 00:29 at once. At zero the value is clamped, polling and this task are cancelled, and
	 * one last message is still posted so the screen reaches 00:00 and the end state.
	 */
	private void startCountdown() {
		countdownTimer = new Timer();
		countdownTask = new TimerTask() {

			@Override
			public void run() {
				remainingSeconds = remainingSeconds - 1;
				if (remainingSeconds <= 0) {
					remainingSeconds = 0;
					// Only the task is cancelled here; the Timer objects stay until stopTimers
					// releases them.
					sceneTask.cancel();
					this.cancel();
				}
				handler.sendEmptyMessage(0);
			}
		};
		countdownTimer.scheduleAtFixedRate(countdownTask, 0, 1000);

	}

	@Override
	protected void onDestroy() {
		stopTimers();
		super.onDestroy();
	}

	/** 停止计时器 */
	private void stopTimers() {
		// Each pair is released only if its task exists; the fields are set to null so a second
		// call does nothing. A null sceneTimer also keeps a late poll reply from starting a new
		// countdown.
		if (sceneTask != null) {
			sceneTimer.cancel();
			sceneTask.cancel();
			sceneTimer = null;
			sceneTask = null;
		}
		if (countdownTask != null) {
			countdownTimer.cancel();
			countdownTask.cancel();
			countdownTimer = null;
			countdownTask = null;
		}
	}

	@Override
	protected void initView() {
		titleText = (TextView) findViewById(R.id.bar_title);
		backButton = (TextView) findViewById(R.id.bar_left);
		totalNumText = (TextView) findViewById(R.id.total_number_tv);
		signNumText = (TextView) findViewById(R.id.sign_number_tv);
		testStateText = (TextView) findViewById(R.id.test_state_tv);

		// Widens the back button's touch area by 80 on each side beyond its visible bounds.
		DensityUtil.expandTouchArea(backButton, 80, 80, 80, 80);
		timeText = (TextView) findViewById(R.id.time_tv);
		titleText.setText("随堂测试");
		progressView = (ProgressView) findViewById(R.id.progress_view);
		checkResultButton = (Button) findViewById(R.id.check_result);

	}

	@Override
	protected void initListener() {
		backButton.setOnClickListener(this);
		checkResultButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

	}

	/**
	 * 转换时间样式
	 * 
	 * @param time 秒数
	 * @return mm:ss 格式的时间
	 */
	private String formatTime(long time) {
		// 125 gives minutes 2 and seconds 5, so "02:05"; minutes are not capped at 59, so 3600
		// gives "60:00".
		long seconds = time % 60;
		long minutes = time / 60;
		return String.format("%02d:%02d", minutes, seconds);
	}

	@Override
	protected void onDataReady() {
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.bar_left:
			finish();
			break;
		case R.id.check_result:
			Intent intent = new Intent(context, StatisticsActivity.class);
			intent.putExtra("title", "查看结果");
			intent.putExtra("sceneTeachID", sceneTeachId);
			// A null name is replaced with "" so the extra passed on is always a string.
			if (sceneTeachName == null) {
				sceneTeachName = "";
			}
			intent.putExtra("sceneTeachName", sceneTeachName);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onViewsReady() {
	}

	/**
	 * The handler is created along with the activity on the main thread, so handleMessage can
	 * touch views that timer threads may not.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0:
				// Percent elapsed, computed in float and truncated to int: totalSeconds 600 with
				// 150 remaining gives 450 * 100 / 600 = 75.
				int progress = (int) ((totalSeconds - remainingSeconds) * 100.0F / totalSeconds);
				progressView.setProgress(progress);

				timeText.setText(formatTime(remainingSeconds));
				// The finish dialog is built once and shown only if it is not already showing, so
				// repeated zero messages do not stack dialogs.
				if (remainingSeconds == 0) {
					testStateText.setText("测试已结束");
					showFinishDialog();
				}
				break;

			default:
				break;
			}
		}
	};

	/** 测试结束显示对话框 */
	private void showFinishDialog() {
		// Timers stop first so no further ticks or polls arrive once the test is over.
		stopTimers();
		if (finishDialog == null) {
			finishDialog = new BaseDialog(this);
			View view = LayoutInflater.from(this).inflate(R.layout.test_finish_view, null);
			finishDialog.setContentView(view);

			Window width = finishDialog.getWindow();
			WindowManager.LayoutParams lay = width.getAttributes();
			lay.gravity = Gravity.CENTER;

			Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			// The dialog is a third of the screen width, e.g. 360 px on a 1080 px display.
			lay.width = display.getWidth() * 1 / 3;
			width.setAttributes(lay);

			finishDialog.setCanceledOnTouchOutside(true);
		}

		if (!finishDialog.isShowing()) {
			finishDialog.show();
		}
	}

	/**
	 * 加载学生参与了多少人随堂测试，及总人数
	 */
	private void loadTestInfo(String sceneTeachId) {
		Properties properties = BaseConfig.getInstance().getConfig();
		Map<String, String> paramsMap = new HashMap<String, String>();

		// 版本号
		String version = AppInfo.getVersionName(InTestActivity.this);
		paramsMap.put("time", DateUtils.formatDate(new Date()));
		paramsMap.put("version", version);
		// 客户端来源
		paramsMap.put("platformSource", "1");
		paramsMap.put("ltime", PageExtra.getLongTime());

		paramsMap.put("sceneTeachID", sceneTeachId);

		// The signature is an MD5 over the test id, the same "1" sent as platformSource, a
		// configured key, the app version and the session token; the server must build it in the
		// same order.
		paramsMap.put("pkey", Md5Utils.md5(sceneTeachId + "1" + properties.getProperty("PERSONAL_KEY3") + version + PageExtra.getToken()));
		// The full URL is the configured course API base plus the interface path, with paramsMap
		// added as the query.
		String url = StringUtil.buildUrl(properties.getProperty("courseapi") + properties.getProperty("COURSE_IN_TEST_DATA_INTERFACE"), paramsMap);
		StringRequest stringRequest = new StringRequest(com.android.volley.Request.Method.GET, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				DebugLog.info("lesleixz", "response = " + response);

				try {
					if (!TextUtils.isEmpty(response)) {
						JSONObject jsonObject = new JSONObject(response);
						// Only replies whose code is "1" update the screen; any other code is
						// ignored and the next poll tries again.
						if (jsonObject.has("code") && "1".equals(jsonObject.getString("code"))) {
							String currentDate = jsonObject.optString("currentDate").trim(); // 服务器当前时间
							String joinNum = jsonObject.optString("joinNum").trim(); // 参加人数
							String msg = jsonObject.optString("msg").trim(); // 信息提示
							String sceneTeachTime = jsonObject.optString("sceneTeachTime").trim(); // 随堂测持续时间(单位：分钟)
							String totalNum = jsonObject.optString("totalNum").trim(); // 总人数
							String pushTime = jsonObject.optString("pushTime").trim(); // 试卷推送时间
							totalNumText.setText("/" + totalNum);
							signNumText.setText(joinNum);
							// The countdown starts only once, on the first good reply; later polls
							// only refresh the counts.
							if (countdownTimer == null && sceneTimer != null) {
								// An empty duration, or the literal text "null", gives no time, so
								// the test is treated as already over.
								if (TextUtils.isEmpty(sceneTeachTime) || "null".equals(sceneTeachTime)) {
									remainingSeconds = 0;
								} else {
									/** 一次性开启计时器 **/
									totalSeconds = Integer.valueOf(sceneTeachTime) * 60;
									
									// Both times are read from the server's reply, so the device
									// clock does not matter. For example, a duration of "10" gives
									// 600 s; pushed at 10:00:00 with the current time 10:03:20,
									// the offset is 200 and 400 s remain.
									SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"); 									
									long currentDateTime = format.parse(currentDate).getTime()/1000;									
									long pushTimeTime = format.parse(pushTime).getTime()/1000;																		
									timeOffset = currentDateTime - pushTimeTime;									
									remainingSeconds = totalSeconds - timeOffset;
								}
								// An expired test still goes through startCountdown; its first
								// tick drops to -1, clamps to 0, stops the timers and posts the
								// message that shows the end dialog.
								if (remainingSeconds <= 0) {
									remainingSeconds = 0;
									if (countdownTask != null) {
										countdownTask.cancel();
									}
								} 
								startCountdown();
								// Redraws at once so the label and bar show the new time before
								// the first tick.
								handler.sendEmptyMessage(0);
							}
						}
					}
				} catch (Exception e) {
					// A bad number or date lands here; the countdown is not started and the next
					// 5-second poll retries.
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				DebugLog.info("lesleixz", "error = " + error.toString());
			}
		});
		BaseApplication.getInstance().addToRequestQueue(stringRequest, tag);
	}
}
