/*
 * Runs a scan-to-login exchange. Each decoded code goes to the server with status "1", and the
 * replies drive a small state machine held in the fields scanType, pendingCode, resp and sid.
 * Replies are parsed on a new thread and handed back through EventBus under the tags "SCANCODE"
 * and "SCANLOGIN", so the activity must stay registered from onCreate until onDestroy for
 * getResult and getResult2 to run. A status "1" reply asks the user to confirm, which resends the
 * same code as "3" (confirm) or "2" (cancel). A "3" reply then fetches a sid, stores it in
 * PageExtra and closes the screen.
 */
package com.obdera.school.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.google.zxing.Result;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.BaseResp;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.ActionRequestBuilder;
import com.qr.activity.CaptureActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 扫一扫
 */
public class ScanCodeActivity extends CaptureActivity implements OnClickListener {

	private TextView scanHelpText, lightText;
	private TextView leftBar, titleText;
	private boolean lightOn = false;
	/**
	 * Status of the last request whose reply had code 1; getResult branches on it, and a reply
	 * with any other code leaves it unchanged.
	 */
	private String scanType;
	/**
	 * Set only by a requestSid reply with code 0; any other code posts the earlier value, which
	 * starts as null.
	 */
	private String sid;
	/**
	 * Scanned text from the last reply with code 1, resent with status "2" or "3" by the confirm
	 * dialog.
	 */
	private String pendingCode;
	/**
	 * Last parsed reply and the event posted under "SCANCODE"; if the JSON fails to parse, the
	 * earlier value stays here and is what gets posted.
	 */
	BaseResp resp;
	private Vibrator vibrator;
	long[] vibratePattern = {100, 200};// 等待100毫秒后震动200毫秒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		// Without this registration the @Subscriber methods receive neither post; onDestroy undoes
		// it.
		EventBus.getDefault().register(this);
		initViews();
	}

	private void initViews() {
		scanHelpText = (TextView) findViewById(R.id.scan_help_txt);
		scanHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanCodeActivity.this,
						ScanHelpActivity.class);
				startActivity(intent);
			}
		});
		lightText = (TextView) findViewById(R.id.tv_open_light);
		lightText.setOnClickListener(this);
		// 设置actionbar
		initTitleBar();

	}

	/**
	 * 设置actionbar上的控件
	 */
	private void initTitleBar() {
		titleText = (TextView) findViewById(R.id.bar_title);
		leftBar = (TextView) findViewById(R.id.bar_left);
		titleText.setText("扫一扫");
		DensityUtil.expandTouchArea(leftBar, 100, 100, 100, 100);
		leftBar.setVisibility(View.VISIBLE);
		findViewById(R.id.bar_right).setVisibility(View.GONE);
		leftBar.setBackgroundColor(getResources().getColor(R.color.transparent));
		leftBar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// 这是一个延迟，结束掉当前的activity
				Handler mHandler = new Handler();
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						finish();
					}
				}, 500);
			}
		});
		leftBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void handleDecode(Result rawResult, Bitmap bitmap) {
		if (rawResult != null) {
			// The dialog stays up until getResult or onFailure dismisses it.
			LoadingDialog.show(this, "正在登录");
			requestLogin(rawResult.getText(), "1");
		}

	}

	private void requestLogin(final String code, final String status) {
		ActionRequestBuilder requestBuilder = new ActionRequestBuilder();
		Map<String, String> params = requestBuilder.getScanLoginParams(code, status);
		RequestHelper.HttpCallback requestCallback = new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				// Parsing runs on a new thread, and the result reaches the activity only through
				// the EventBus post at the end.
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							DebugLog.debug("AAA", "json:" + json.toString());
							int resultCode = json.optInt("code");
							resp = new GsonParser().parse(response,
									BaseResp.class);
							// With code 1 and status "1", getResult then shows the confirm dialog.
							// With any other code, scanType keeps its earlier value, which is null
							// on the first scan and leads to the toast-and-finish branch.
							if (resultCode == 1) {
								pendingCode = code;
								scanType = status;
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventBus.getDefault().post(resp, "SCANCODE");
					}
				});
				mThread.start();
			}

			@Override
			public void onFailure() {
				// Only the loading dialog is cleared; nothing is posted, so the scan screen stays
				// open.
				LoadingDialog.dismiss(ScanCodeActivity.this);
			}
		};
		RequestHelper.request(params, requestCallback, 20000);

	}

	@Subscriber(tag = "SCANCODE")
	public void getResult(BaseResp result) {
		if (result != null) {
			LoadingDialog.dismiss(this);
			DebugLog.debug("AAA", "s_status:" + scanType);
			// Example chain: a first reply with code 1 stores "1" and opens the dialog. Confirming
			// sends "3", and if that reply also has code 1 this method runs again and calls
			// requestSid. Cancelling sends "2", and the next code 1 reply closes the screen.
			if ("1".equals(scanType)) {
				final ConfirmDialog2 mPopWindow = new ConfirmDialog2(this);
				mPopWindow.show();
				ConfirmDialog2.DialogViews vs = mPopWindow.getViews();
				vs.messageView.setText("您是确认登录？");
				vs.cancelButton.setText("取消");
				vs.confirmButton.setText("确认");
				mPopWindow.setConfirmListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
						LoadingDialog.show(ScanCodeActivity.this, "请稍候...");
						requestLogin(pendingCode, "3");
					}
				});
				mPopWindow.setCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopWindow.dismiss();
						LoadingDialog.show(ScanCodeActivity.this, "请稍候...");
						requestLogin(pendingCode, "2");
					}
				});
			} else if ("2".equals(scanType)) {
				finish();
			} else if ("3".equals(scanType)) {
				requestSid();
			} else {
				// Reached when scanType is null or an unlisted status; the server's msg is shown
				// before closing.
				ToastUtil.show(this, result.msg);
				finish();
			}
		}

	}

	private void requestSid() {
		ActionRequestBuilder requestBuilder = new ActionRequestBuilder();
		Map<String, String> params = requestBuilder.getLoginSidParams();
		RequestHelper.HttpCallback requestCallback = new RequestHelper.HttpCallback() {
			@Override
			public void onSuccess(final String response) {
				Thread mThread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject json = new JSONObject(response);
							int code = json.optInt("code");
							if (code == 0) {
								sid = json.optString("sid");
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
						EventBus.getDefault().post(sid, "SCANLOGIN");
					}
				});
				mThread.start();
			}

			// A failed sid request posts nothing, so getResult2 never runs and the screen stays
			// open.
			@Override
			public void onFailure() {
			}
		};
		RequestHelper.request(params, requestCallback, 20000);
	}

	@Subscriber(tag = "SCANLOGIN")
	public void getResult2(String sid) {
		// The sid is saved in PageExtra and also appended to the toast text before the screen
		// closes.
		PageExtra.setSid(sid);
		ToastUtil.show(this, "登录成功" + sid);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_light:

			// lightOn mirrors the flash state, because cameraManager from CaptureActivity takes
			// separate on and off calls; the label names the action the next tap will take.
			if (lightOn) {
				cameraManager.turnOffLight();
				lightText.setText("开灯");
				lightOn = false;
			} else {
				cameraManager.turnOnLight();
				lightText.setText("关灯");
				lightOn = true;
			}
			vibrator.vibrate(vibratePattern, -1); // 不重复震动
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After unregistering, later posts from the background threads no longer reach this
		// activity.
		EventBus.getDefault().unregister(this);
	}
}
