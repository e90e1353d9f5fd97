/*
 * Lets the user type task content with a live 1000-character counter, under a title bar whose
 * right button reads 完成. initData builds the presenter, shows a loading dialog and calls load().
 * showSuccess or showError ends that dialog, and showError also shows the message as a toast. The
 * back button closes the screen, and onDestroy cancels the presenter.
 */
package com.obdera.school.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.demo.DemoContract;
import com.obdera.school.check.demo.DemoPresenter;

public class YRCreateTaskContentActivity extends BaseActivity implements
		DemoContract.DemoView {
	
	/**
	 * 标题
	 */
	private TextView titleView;
	/**
	 * 完成
	 */
	private TextView rightView;
	/**
	 * 返回
	 */
	private TextView leftView;
	/**
	 * 计数
	 */
	private TextView numView;
	/**
	 * 内容
	 */
	private EditText contentEdit;
	/**
	 * presenter
	 */
	DemoContract.TaskContentPresenter presenter;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_createtaskcontent);
	}

	@Override
	protected void initViews() {
		titleView = ((TextView) findViewById(R.id.titlebarTextView));
		rightView = ((TextView) findViewById(R.id.rightButton));
		leftView = ((TextView) findViewById(R.id.leftButton));
		numView = ((TextView) findViewById(R.id.tv_yuren_createtask_num));
		contentEdit = ((EditText) findViewById(R.id.et_yuren_createtask));
		
		titleView.setText("任务内容");
		rightView.setVisibility(View.VISIBLE);
		// Resource 0 removes the button's background, so only the text 完成 shows.
		rightView.setBackgroundResource(0);
		rightView.setText("完成");
		
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		presenter = new DemoPresenter(this, context);
		LoadingDialog.showLoading(context, "请稍候...");
		presenter.load();
	}

	@Override
	protected void initListeners() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Below 1000 the counter shows the length, at exactly 1000 it also warns with a
				// toast, and longer text leaves the counter unchanged.
				int length=s.length();
				if(length<1000){
					numView.setText(length+"/1000");
				}else if (length==1000) {
					numView.setText("1000/1000");
					ToastUtil.showToast(context, "最多输入1000字");
				}
			}
		});
	}

	@Override
	protected void initExtras() {
		
	}

	@Override
	protected void releaseResources() {
		
	}

	@Override
	public void onClick(View view) {
		super.onClick(view);
		int id = view.getId();
		if (R.id.rightButton == id) {
		} else if (R.id.leftButton == id) {
			finish();
		} 
	}

	@Override
	public void showSuccess() {
		LoadingDialog.dismissLoading(context);
	}

	@Override
	public void showError(String message) {
		LoadingDialog.dismissLoading(context);
		ToastUtil.showToast(context, message);		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Lets the presenter drop its pending work for this view.
		presenter.onCancel();
	}

}
