/*
 * Shows one leave request read-only and offers a submit action while it awaits approval. initData
 * creates the presenter, shows a loading dialog and asks for the detail. The reply arrives in
 * showDetail, which fills the fields, colours the status and decides whether submit is visible.
 * Submit calls presenter.refresh(). A message from the presenter closes the screen, while an error
 * only shows a toast.
 */
package com.obdera.school.education.view.activity;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.education.presenter.JiaTiaoPresenter;

public class WoDeQingJiaActivity extends BaseActivity implements
		JiaTiaoOperateContract.View2 {
	
	/**
	 * 标题
	 */
	private TextView titleView;
	private TextView rightView;
	private TextView submitView;
	/**
	 * 返回
	 */
	private TextView leftView;
	/**
	 * 类型
	 */
	private TextView typeView;
	/**
	 * 开始时间
	 */
	private TextView startTimeView;
	/**
	 * 结束时间
	 */
	private TextView endTimeView;
	/**
	 * 状态
	 */
	private TextView statusView;
	/**
	 * 内容
	 */
	private EditText contentEdit;
	/**
	 * presenter
	 */
	JiaTiaoOperateContract.Presenter presenter;
	/**
	 * Set from the loaded detail in showDetail.
	 */
	private String leaveId;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_wodeqingjia);
	}

	@Override
	protected void initViews() {
		titleView = ((TextView) findViewById(R.id.titlebarTextView));
		rightView = ((TextView) findViewById(R.id.rightButton));
		leftView = ((TextView) findViewById(R.id.leftButton));
		typeView = ((TextView) findViewById(R.id.tv_woyaoqingjia_qingxuanze));
		startTimeView = ((TextView) findViewById(R.id.tv_woyaoqingjia_starttime));
		endTimeView= ((TextView) findViewById(R.id.tv_woyaoqingjia_endtime));
		submitView= ((TextView) findViewById(R.id.tv_yuren_woyaoqingjia_submit));
		statusView= ((TextView) findViewById(R.id.tv_woyaoqingjia_qingjiazhuangtai));
		contentEdit = ((EditText) findViewById(R.id.et_yuren_woyaoqingjia_content));
		// The reason is shown but cannot be edited.
		contentEdit.setEnabled(false);
		
		titleView.setText("我的请假");
		
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		presenter = new JiaTiaoPresenter(this, context);
		LoadingDialog.showLoading(context, "请稍候...");
		presenter.loadDetail();
	}

	@Override
	protected void initListeners() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		endTimeView.setOnClickListener(this);
		typeView.setOnClickListener(this);	
		submitView.setOnClickListener(this);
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
		} else if (R.id.tv_yuren_woyaoqingjia_submit == id) {
			submitLeave();
		} 
	}

	@Override
	public void showDetail(JiaTiaoDetailResp resp) {
		LoadingDialog.dismissLoading(context);
		// resp.leaveInfo is read without a null check, so the presenter must supply it.
		leaveId = resp.leaveInfo.getLeaveID();
		startTimeView.setText(resp.leaveInfo.getStartTime());
		endTimeView.setText(resp.leaveInfo.getEndTime());
		// A leaveType of "1" shows personal leave (事假); any other value, null included, shows sick
		// leave (病假).
		if("1".equals(resp.leaveInfo.getLeaveType())){
			typeView.setText("事假");
		}else {
			typeView.setText("病假");
		}
		contentEdit.setText(resp.leaveInfo.getReason());
		
		// 状态文字着色
		if("0".equals(resp.leaveInfo.getIsAllow())){
			// The prefix 当前请假状态： is 7 characters, so a span from 7 to the text length of 10
			// colours only the three-character status word. Submit stays visible only while the
			// request is pending ("0").
			SpannableStringBuilder style=new SpannableStringBuilder("当前请假状态：待审批");
			style.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)),7,"当前请假状态：待审批".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusView.setText(style);
			submitView.setVisibility(View.VISIBLE);
		}else if("1".equals(resp.leaveInfo.getIsAllow())){
			// An approved request is coloured green like a pending one and hides submit.
			SpannableStringBuilder style=new SpannableStringBuilder("当前请假状态：已同意");
			style.setSpan(new ForegroundColorSpan(Color.rgb(110, 202, 64)),7,"当前请假状态：已同意".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusView.setText(style);
			submitView.setVisibility(View.GONE);
		}else if("2".equals(resp.leaveInfo.getIsAllow())){
			// A rejected request is coloured red and hides submit; any other isAllow value leaves
			// the status text and button as they were.
			SpannableStringBuilder style=new SpannableStringBuilder("当前请假状态：不同意");
			style.setSpan(new ForegroundColorSpan(Color.rgb(225, 0, 0)),7,"当前请假状态：不同意".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			statusView.setText(style);
			submitView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showError(String message) {
		LoadingDialog.dismissLoading(context);
		ToastUtil.showToast(context, message);		
	}
	
	@Override
	public void showMessage(String message) {
		LoadingDialog.dismissLoading(context);
		ToastUtil.showToast(context, message);	
		// A message from the presenter ends the screen, while showError keeps it open.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onCancel();
	}

	public void submitLeave() {
		LoadingDialog.showLoading(context,
				"请稍候...");
		// The loading dialog shown here is dismissed later by showMessage or showError.
		presenter.refresh();
	}

}
