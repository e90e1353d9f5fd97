/*
 * Scans a code with the camera screen inherited from CaptureActivity and opens the decoded text in
 * ScanWebActivity under the extra "URI". It then closes itself 500 ms later. Camera and storage
 * permissions are requested in initViews; refusing them finishes the activity, and allowing them
 * does nothing more. The help link, the flash toggle and the delayed back button work as in
 * ScanCodeActivity.
 */
package com.obdera.school.phone.ui;

import android.Manifest;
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
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.permison.PermissionHelper;
import com.obdera.school.permison.callback.PrivacyCallback;
import com.qr.activity.CaptureActivity;

public class ScanMainActivity extends CaptureActivity implements OnClickListener {

	private TextView titleText;
	private TextView leftBar;
	private TextView scanHelpText, lightText;
	/**
	 * Passed to PermissionHelper.requestPermissions along with the request title and message
	 * strings.
	 */
	private final String[] permissions = { Manifest.permission.CAMERA,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE };
	private boolean lightOn = false;
	private Vibrator vibrator;
	long[] vibratePattern = { 100, 200 };// 等待100毫秒后震动200毫秒

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
		initViews();
	}

	private void initViews() {
		scanHelpText = (TextView) findViewById(R.id.scan_help_txt);
		scanHelpText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ScanMainActivity.this,
						ScanHelpActivity.class);
				startActivity(intent);
			}
		});
		lightText = (TextView) findViewById(R.id.tv_open_light);
		lightText.setOnClickListener(this);
		// 设置actionbar
		initTitleBar();
		// Requested after the views are set up; a refusal closes the scanner, and onAllow has no
		// body, so scanning carries on as CaptureActivity set it up.
		PermissionHelper.requestPermissions(this, new PrivacyCallback() {

			@Override
			public void onRefuse() {
				finish();
			}

			@Override
			public void onAllow() {
			}
		}, getString(R.string.request_camera_title),
				getString(R.string.request_camera_msg), permissions);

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
			// The raw text is shown as a toast and passed on unchanged; ScanWebActivity decides
			// whether it is an http or https address.
			ToastUtil.show(this, rawResult.getText());
			Intent intent = new Intent(ScanMainActivity.this,
					ScanWebActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("URI", rawResult.getText());
			intent.putExtras(bundle);
			startActivity(intent);
			// 这是一个延迟，结束掉当前的activity
			Handler mHandler = new Handler();
			// finish is posted rather than called directly, so this screen remains briefly while
			// ScanWebActivity starts.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					finish();
				}
			}, 500);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_open_light:

			// lightOn records the flash state, and the label shows the action the next tap will
			// take.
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
}
