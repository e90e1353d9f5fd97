/*
 * Shows a summary screen of exam questions, with the list display and switching handled by
 * QuestionListHelper, which onCreate builds from the launching intent's extras. The "cmd" extra
 * selects the mode: modes 3 and 5 pass only question IDs, while any other mode also passes a
 * numeric paper ID and a paperViewId and enables sharing a screenshot. Back presses and both back
 * buttons finish with result code 1036. The activity adds itself to HomeworkTimeUtils.activities
 * in onRegister and removes itself in onDestroy.
 */
package com.obdera.school.exam.ui;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DensityUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.ShareBoardView;
import com.obdera.school.phone.util.ShareFileUtil;
import com.obdera.school.util.AppLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class QuestionListActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Mode from the "cmd" extra, or -1 when the extra is missing; it picks the helper's inputs and
	 * which back button shows.
	 */
	private int cmd;
	private String paperName = "";
	private String from;
	private ModelApplication app;
	private LoadingLayout loadingLayout;
	public LoadErrLayout loadErrLayout;
	/**分享操作按钮*/
	public Button actionButton;
	/**试题列表展示切换的辅助帮助类，重点*/
	private QuestionListHelper loader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		AppLog.logDebug("QuestionListActivity"); 
		
		this.app = (ModelApplication) this.getApplicationContext();
		this.loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		this.loadingLayout.setVisibility(View.GONE);
		this.loadErrLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		this.actionButton = (Button) findViewById(R.id.actionButton);

		// 创建辅助帮助类
		this.cmd = this.getIntent().getIntExtra("cmd", -1);
		TextView titleTextView = (TextView) findViewById(R.id.titlebarTextView);

		if (this.cmd == 3 || this.cmd == 5) {
			titleTextView.setText("做题概况");
			ArrayList<String> questionIds = this.getIntent().getStringArrayListExtra("questionIds");
			// In modes 3 and 5 the helper gets homework ID 0 and an empty paperViewId, and
			// actionButton gets no click listener.
			this.loader = new QuestionListHelper(this, cmd, 0, "", questionIds);
		} else {
			int homeworkId = 0;
			String strId = getIntent().getStringExtra("paperId");
			// A missing or non-numeric paperId leaves homeworkId at 0; for example "abc" is caught
			// and logged, not thrown.
			if (strId != null) {
				try {
					homeworkId = Integer.parseInt(strId);
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}
			}
			String paperViewId = this.getIntent().getStringExtra("paperViewId");
			this.paperName = this.getIntent().getStringExtra("paperName");
			ArrayList<String> questionIds = this.getIntent().getStringArrayListExtra("questionIds");
			this.loader = new QuestionListHelper(this, cmd, homeworkId, paperViewId, questionIds);
			titleTextView.setText("做题概况");
			
			this.getIntent().getStringExtra("recordType");
			this.from = this.getIntent().getStringExtra("from");
			actionButton.setOnClickListener(this); // 分享按钮
		}
		
		Button backButtonYellow = (Button) findViewById(R.id.backButton);
		DensityUtil.expandTouchArea(backButtonYellow, 20, 20, 80, 80);
		ImageButton backButtonWhite = (ImageButton) findViewById(R.id.backButton2);
		backButtonYellow.setOnClickListener(this);
		backButtonWhite.setOnClickListener(this);
		// Mode 1 shows the image back button, and every other mode shows the text button whose
		// touch area was widened just above.
		if (this.cmd == 1) {
			backButtonYellow.setVisibility(View.GONE);
			backButtonWhite.setVisibility(View.VISIBLE);
		} else {
			backButtonYellow.setVisibility(View.VISIBLE);
			backButtonWhite.setVisibility(View.GONE);
		}
	}

	/**
	 * The base class setup hooks stay empty; all setup happens in onCreate.
	 */
	@Override
	protected void initTitle() {
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initListener() {
	}

	@Override
	protected void initExtra() {
	}

	public void showLoading() {
		this.loadingLayout.setVisibility(View.VISIBLE);
		this.loadingLayout.show();
	}

	public void hideLoading() {
		this.loadingLayout.hide();
		this.loadingLayout.setVisibility(View.GONE);
	}

	@Override
	public void onBackPressed() {
		// Uses the same result code as the back buttons, so the caller sees one result however the
		// screen closes.
		this.setResult(1036);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			this.setResult(1036);
			this.finish();
			break;
		case R.id.actionButton:
				Properties conf = BaseConfig.getInstance().getConfig();
				String imagepath = conf.getProperty("imagenomediapath");
				
				// The target directory is the external storage root plus the "imagenomediapath"
				// config value, and ShareFileUtil.createFileName supplies the file name.
				String pathName = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/" + imagepath;
				File imageFile = new File(pathName, ShareFileUtil.createFileName()); // 在特定目录创建文件
				ShareFileUtil.saveScreenshot(context, imageFile); // 保存到了特定目录
				
			   // The share board opens only when saving actually produced the file; otherwise a
			   // "分享失败" toast is shown.
			   if (imageFile.exists()) {
				   ShareBoardView.show(this, imageFile.getAbsolutePath(), 0);
			   }else{
					Toast.makeText(this.context, "分享失败", Toast.LENGTH_SHORT).show();
			   }
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the add in onRegister, so the shared list keeps no destroyed instance.
		HomeworkTimeUtils.activities.remove(this);
		super.onDestroy();
	}

	@Override
	protected void onRegister() {
		HomeworkTimeUtils.activities.add(this);
	}
}
