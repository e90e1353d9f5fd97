/*
 * Shows an HTML page holding one image in an ExamScaleImageView, a web view with built-in pinch
 * zoom, along with close, zoom-in and zoom-out buttons. The view receives this activity's handler
 * and scale listener. A message with what 1 closes the screen, and each scale change redraws the
 * root layout. The page is a fixed snippet loaded with a fixed base URL.
 */
package com.obdera.school.exam.newexam.util;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.exam.newexam.widget.ExamScaleImageView;

/**
 * <li>html获取的大图查看
 * 
 */
public class ShowImageActivity extends BaseActivity implements ExamScaleImageView.OnScaleChangedListener {
	private ExamScaleImageView scaleImageView;
	private ImageView closeImageView;
	private ImageView enlargeImageView;
	private ImageView narrowImageView;
	private RelativeLayout rootLayout;
	private String content;

	/**
	 * Created during activity construction, so it is bound to the main thread's looper. onDestroy
	 * drops its pending messages, so a late close request does not reach a finished activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				finish();
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void initData() {
		content = getIntent().getStringExtra("content");
	}

	@Override
	protected void initContentView() {
		setContentView(R.layout.activity_show_image);
	}

	@SuppressLint("NewApi")
	@Override
	protected void findViews() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		scaleImageView = (ExamScaleImageView) findViewById(R.id.show_image_wv);
		scaleImageView.setHandler(handler);
		WebSettings settings = scaleImageView.getSettings();
		settings.setBuiltInZoomControls(true);
		settings.setSupportZoom(true);
		// setDisplayZoomControls exists only from API 11, so older devices keep the on-screen zoom
		// controls.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			settings.setDisplayZoomControls(false);
		}
		// The initial scale is a percentage: densityDpi 160 gives 100 and 480 gives 300.
		scaleImageView.setInitialScale(10 * DensityUtil.densityDpi / 16); // 将图片调整到适合webview的大小

		settings.setJavaScriptEnabled(true);
		settings.setSaveFormData(false);
		settings.setSavePassword(false);
		settings.setUseWideViewPort(true); // 窗口缩放到当前屏幕
		settings.setLoadWithOverviewMode(true); // 自适应屏幕

		closeImageView = (ImageView) findViewById(R.id.close_image_btn);
		enlargeImageView = (ImageView) findViewById(R.id.enlarge_image_btn);
		narrowImageView = (ImageView) findViewById(R.id.narrow_image_btn);
	}

	@Override
	protected void setListeners() {
		// Relies on findViews having assigned these views first.
		closeImageView.setOnClickListener(this);
		enlargeImageView.setOnClickListener(this);
		narrowImageView.setOnClickListener(this);
		scaleImageView.setScaleChangedListener(this);
	}

	@Override
	protected void loadData() {
		String html = "<html><body>"
				+ "<img  src=\"http://img03.3dmgame.com/uploads/allimg/141115/271_141115025804_1_lit.jpg\"/>"
				+ "</html></body>";

		scaleImageView.loadDataWithBaseURL("http://www.3dmgame.com/", html,
				"text/html", "UTF-8", null);

	}

	@Override
	protected void release() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and then this switch runs.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.close_image_btn:
			finish();
			break;
		case R.id.enlarge_image_btn:
			scaleImageView.zoomIn();
			break;
		case R.id.narrow_image_btn:
			scaleImageView.zoomOut();
			break;
		default:
			break;
		}

	}

	@Override
	public void onScaleChanged() {
		// Redraws the whole root layout after each scale change the view reports.
		rootLayout.invalidate();
	}
}
