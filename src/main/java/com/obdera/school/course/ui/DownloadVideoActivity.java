/*
 * Hosts one DownloadVideoFragment. initData copies eight string extras from the launching intent,
 * and initViews passes them on unchanged, under the same keys, in the arguments of a new fragment
 * added to R.id.linear_fragment. The back key is handed to the fragment's handleBack instead of
 * closing the page, while the title bar's left button finishes it.
 */
package com.obdera.school.course.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

/**
 * 功能:下载视频列表
 */
public class DownloadVideoActivity extends BaseUIFragmentActivity {

	private DownloadVideoFragment videoFragment;
	private String classTitle;
	private String cwareId;
	private String cwareUrl;
	private String cwId;
	private String boardId;
	private String courseId;
	private String eduSubjectName;
	private String teacherName;

	@Override
	protected void initEvents() {

	}

	@Override
	protected View createBodyView() {
		return LayoutInflater.from(this).inflate(R.layout.activity_layout_download_video, null);
	}

	@Override
	protected void initData() {
		classTitle = getIntent().getStringExtra("classTitle");
		// Keys are case-sensitive and must match the sender exactly; a missing extra is null and
		// is passed on as null.
		cwareId = getIntent().getStringExtra("cwareID");
		cwareUrl = getIntent().getStringExtra("cwareurl");
		cwId = getIntent().getStringExtra("cwid");
		boardId = getIntent().getStringExtra("boardID");
		courseId = getIntent().getStringExtra("courseID");
		eduSubjectName = getIntent().getStringExtra("eduSubjectName");
		teacherName = getIntent().getStringExtra("teacherName");
	}

	@Override
	protected void initViews() {
		titleBar.setTitle(classTitle); // the title bar exists once the page is laid out (after initData)
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		videoFragment = new DownloadVideoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("classTitle", classTitle);
		bundle.putString("cwareID", cwareId);
		bundle.putString("cwareurl", cwareUrl);
		bundle.putString("cwid", cwId);
		bundle.putString("boardID", boardId);
		bundle.putString("courseID", courseId);
		bundle.putString("eduSubjectName", eduSubjectName);
		bundle.putString("teacherName", teacherName);
		videoFragment.setArguments(bundle);
		transaction.add(R.id.linear_fragment, videoFragment);
		transaction.commit();

	}

	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Returning true consumes the key so the default back handling does not finish the
			// activity; videoFragment is assigned only in initViews.
			videoFragment.handleBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
