/*
 * Shows a question-overview screen whose inputs arrive through StoreExamCache static fields rather
 * than through the Intent. onCreate reads the exam type and question ID list, then clears both so
 * they are consumed once. A StoreQuestionListLayout is built only for types 6 and 7. The back key
 * and both back buttons finish with result code 1036. The action button saves a screenshot under a
 * configured external-storage directory and opens the share board if the file exists.
 */
package com.obdera.school.store.ui;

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
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.ShareBoardView;
import com.obdera.school.phone.util.ShareFileUtil;
import com.obdera.school.store.entity.StoreExamCache;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

public class StoreQuestionListActivity extends BaseActivity implements View.OnClickListener {
	private StoreQuestionListLayout questionLoader;
	private int questionType;
	private String title = "";
	public Button shareButton;
	private LoadingLayout loadingLayout;
	public LoadErrLayout errLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.homework_questionlist_layout);
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		loadingLayout.setVisibility(View.GONE);
		errLayout = (LoadErrLayout) findViewById(R.id.LoadErrLayout);
		shareButton = (Button) findViewById(R.id.actionButton);
		questionType = StoreExamCache.getExamType();
		// Reset straight after reading, so a later launch that sets no type is not given this one.
		StoreExamCache.setExamType(0);
		TextView titlebarTextView = (TextView) findViewById(R.id.titlebarTextView);
		// Any other type leaves questionLoader null and the title text unchanged.
		if (questionType == 6 || questionType == 7) {
			titlebarTextView.setText("做题概况");
			ArrayList<String> questionIDs = StoreExamCache.getQuestionIds();
			// Cleared once handed to the layout, so the next screen cannot pick up a stale list.
			StoreExamCache.setQuestionIds(null);
			questionLoader = new StoreQuestionListLayout(this, questionType, questionIDs);
		}
		Button backButton = (Button) this.findViewById(R.id.backButton);
		DensityUtil.expandTouchArea(backButton, 20, 20, 80, 80);
		ImageButton backButton2 = (ImageButton) this.findViewById(R.id.backButton2);
		backButton.setOnClickListener(this);
		backButton2.setOnClickListener(this);

	}

	@Override
	protected void preInit() {

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setListeners() {

	}

	@Override
	protected void handleMessage() {

	}

	@Override
	public void onBackPressed() {
		// Uses the same result code as the back buttons, so the caller sees a single outcome for
		// every way of leaving.
		setResult(1036);
		this.finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backButton:
		case R.id.backButton2:
			setResult(1036);
			this.finish();
			break;

		case R.id.actionButton:
			Properties config = BaseConfig.getInstance().getConfig();
			// The directory is the external-storage root plus the imagenomediapath config value.
			// The file name comes from ShareFileUtil.
			String cacheDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/"
					+ config.getProperty("imagenomediapath");
			File storeFile = new File(cacheDir, ShareFileUtil.createFileName());
			ShareFileUtil.saveScreenshot(context, storeFile);
			// The return of saveScreenshot is not used; success is judged only by whether the file
			// now exists.
			if (storeFile.exists()) {
				ShareBoardView.show(this, storeFile.getAbsolutePath(), 0);
			} else {
				Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void release() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
