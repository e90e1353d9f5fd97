/*
 * Shows a static scan help page. Its title-bar back button closes the screen, and its
 * tv_go_sys_setting view opens the device's top-level system settings. Of the BaseActivity hooks
 * it fills, only initContentView and initViews have bodies.
 */
package com.obdera.school.phone.ui;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;

public class ScanHelpActivity extends BaseActivity implements OnClickListener {

	private TextView titleText, leftButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_scan_help);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initViews() {
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		leftButton = (TextView) findViewById(R.id.leftButton);
		leftButton.setOnClickListener(this);
		DensityUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		findViewById(R.id.rightButton).setVisibility(View.GONE);
		findViewById(R.id.tv_go_sys_setting).setOnClickListener(this);
		// setupTitle runs last because it uses titleText, which is found above.
		setupTitle();
	}

	private void setupTitle() {
		Resources resources = getResources();
		titleText.setText("扫描帮助");
		titleText.setTextColor(resources
				.getColor(R.color.common_gb_titlebar_textcolor));
	}

	@Override
	protected void initListeners() {

	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.tv_go_sys_setting:
			openSystemSettings();
			break;
		}

	}

	private void openSystemSettings() {
		// ACTION_SETTINGS opens the top-level settings list rather than any particular page.
		Intent intent = new Intent(Settings.ACTION_SETTINGS);
		startActivity(intent);
	}

}
