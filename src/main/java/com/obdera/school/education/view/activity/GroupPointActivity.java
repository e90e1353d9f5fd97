/*
 * Group bonus screen that currently has only a title bar with a back button. initData creates an
 * ExamTeaPresenter, shows a loading dialog and calls load. The presenter replies through showError
 * or dismissProgress, and both close the dialog. initViews calls presenter.onConfirm, so it
 * depends on initData having run first, and onDestroy cancels the presenter.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.education.presenter.ExamTeaPresenter;

/**
 * 小组加分页面
 * 
 */
public class GroupPointActivity extends BaseActivity implements
        ActionContract.View2 {
	/**
	 * Created in initData and used by initViews and onDestroy, so it is null until initData runs.
	 */
	ActionContract.Presenter presenter;
	// 标题栏
	private TextView leftBtnTv, titleTv, rightBtnTv;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_grouppoint);
	}

	@Override
	protected void initViews() {
		titleTv = (TextView) findViewById(R.id.titlebarTextView);
        rightBtnTv = (TextView) findViewById(R.id.rightButton);
        leftBtnTv = (TextView) findViewById(R.id.leftButton);

		titleTv.setText("小组加分");
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		presenter = new ExamTeaPresenter(this, context);
		LoadingDialog.show(context, "请稍候...");
		presenter.load();
	}

	@Override
	protected void setListeners() {
		rightBtnTv.setOnClickListener(this);
		leftBtnTv.setOnClickListener(this);
	}

	@Override
	protected void processLogic() {
	}

	@Override
	protected void release() {
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();
		// The right button is registered in setListeners but has no action here.
		if (R.id.rightButton == id) {
		} else if (R.id.leftButton == id) {
			finish();
		}
	}

	@Override
	public void showError(String messageId) {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, messageId);
	}

	@Override
	public void dismissProgress() {
		LoadingDialog.dismiss(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the presenter after the activity's own teardown.
		presenter.onCancel();
	}
}
