/*
 * Collects a new leave request: a type, a reason, and either the current period or a chosen start
 * and end time. leaveType starts empty and is set by the wheel picker; leaveScope starts at "0"
 * and follows the radio group. The two date pickers fill the start and end views. Submit checks
 * these values in order and calls submitLeave, which shows a loading dialog and passes them to
 * saveJiaTiao. showMessage closes the screen on the presenter's reply, while showError only shows
 * a toast.
 */
package com.obdera.school.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.education.presenter.JiaTiaoPresenter;
import com.obdera.school.education.helper.WheelPickerHelper;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WoYaoQingJiaActivity extends BaseActivity implements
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
	 * 计数
	 */
	private TextView numView;
	/**
	 * 开始时间
	 */
	private TextView startView;
	/**
	 * 结束时间
	 */
	private TextView endView;
	/**
	 * 内容
	 */
	private EditText contentEdit;
	/**
	 * 请假时间区域
	 */
	private RadioGroup radioGroup;
	/**
	 * 开始布局
	 */
	private RelativeLayout startLayout;
	/**
	 * 结束布局
	 */
	private RelativeLayout endLayout;
	/**
	 * 当前
	 */
	private RadioButton currentRadio;
	/**
	 * 一段
	 */
	private RadioButton partialRadio;
	/**
	 * 开始时间
	 */
	private DatePickerDialog startPicker;
	/**
	 * 结束时间
	 */
	private DatePickerDialog endPicker;
	/**
	 * 当前时间
	 */
	String nowTime;
	/**
	 * 请假类型
	 */
	String leaveType;
	/**
	 * 请假范围
	 */
	String leaveScope;
	/**
	 * presenter
	 */
	JiaTiaoOperateContract.Presenter presenter;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_woyaoqingjia);
	}

	@Override
	protected void initViews() {
		titleView = ((TextView) findViewById(R.id.titlebarTextView));
		rightView = ((TextView) findViewById(R.id.rightButton));
		leftView = ((TextView) findViewById(R.id.leftButton));
		typeView = ((TextView) findViewById(R.id.tv_woyaoqingjia_qingxuanze));
		numView = ((TextView) findViewById(R.id.tv_yuren_woyaoqingjia_num));
		startView = ((TextView) findViewById(R.id.tv_woyaoqingjia_starttime));
		endView = ((TextView) findViewById(R.id.tv_woyaoqingjia_endtime));
		submitView= ((TextView) findViewById(R.id.tv_yuren_woyaoqingjia_submit));
		contentEdit = ((EditText) findViewById(R.id.et_yuren_woyaoqingjia_content));
		radioGroup = ((RadioGroup) findViewById(R.id.rg_woyaoqingjia_zhendui));
		startLayout = ((RelativeLayout) findViewById(R.id.rela_woyaoqingjia_starttime));
		endLayout = ((RelativeLayout) findViewById(R.id.rela_woyaoqingjia_endtime));
		currentRadio= ((RadioButton) findViewById(R.id.rb_woyaoqingjia_zhenduidangqian));
		partialRadio = ((RadioButton) findViewById(R.id.rb_woyaoqingjia_zhenduiyiduan));
		
		titleView.setText("我要请假");
		// An empty type means none is chosen yet, which blocks submit; scope "0" matches the
		// current-period radio.
		leaveType = "";
		leaveScope = "0";
		initPickers();
		
		presenter = new JiaTiaoPresenter(this, context);
		presenter.onConfirm();
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void initListeners() {
		rightView.setOnClickListener(this);
		leftView.setOnClickListener(this);
		startView.setOnClickListener(this);
		endView.setOnClickListener(this);
		typeView.setOnClickListener(this);	
		submitView.setOnClickListener(this);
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
				// toast, and longer text leaves the counter as it was last shown.
				int length=s.length();
				if(length<1000){
					numView.setText(length+"/1000");
				}else if (length==1000) {
					numView.setText("1000/1000");
					ToastUtil.showToast(context, "最多输入1000字");
				}
			}
		});
		
		//请假时间区域
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				// Current period ("0") hides the time rows; a chosen period ("1") shows them so
				// both times can be picked.
				if (id == R.id.rb_woyaoqingjia_zhenduidangqian) {
					leaveScope = "0";
					startLayout.setVisibility(View.GONE);
					endLayout.setVisibility(View.GONE);
				} else if(id == R.id.rb_woyaoqingjia_zhenduiyiduan){
					leaveScope = "1";
					startLayout.setVisibility(View.VISIBLE);
					endLayout.setVisibility(View.VISIBLE);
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
		} else if (R.id.tv_woyaoqingjia_qingxuanze == id) {
			// 请选择类型
			WheelPickerHelper.getInstance().showLeaveTypePicker(this,
					new WheelPickerHelper.OnItemSelectedListener() {
						@Override
						public void onItemSelected(int index, String selectedValue) {
							// The first wheel item maps to type "1" and any other item to "2"; the
							// label shown is the picker's own text.
							if (index == 0) {
								leaveType = "1";
							} else {
								leaveType = "2";
							}
							typeView.setText(selectedValue);
						}
					});
		}  else if (R.id.tv_woyaoqingjia_starttime == id) {
			// 开始时间
			startPicker.show(nowTime);
		} else if (R.id.tv_woyaoqingjia_endtime == id) {
			// 结束时间
			endPicker.show(nowTime);
		} else if (R.id.tv_yuren_woyaoqingjia_submit == id) {
			// Checks stop at the first failure, in this order: type, trimmed reason, then, only
			// for a chosen period, both times set and start not after end.
			if(!StringUtil.isNotEmpty(leaveType)){
				ToastUtil.showToast(context, "请选择请假类型");
			}else if (!StringUtil.isNotEmpty(contentEdit.getText().toString().trim())) {
				ToastUtil.showToast(context, "请填写请假事由");
			}else if("请设置开始时间".equals(startView.getText().toString())&&partialRadio.isChecked()){
				Toast.makeText( this, "请设置开始时间", Toast.LENGTH_SHORT ).show();
			}else if("请设置开始时间".equals(endView.getText().toString())&&partialRadio.isChecked()){
				Toast.makeText( this, "请设置结束时间", Toast.LENGTH_SHORT ).show();
			}else if((startView.getText().toString().compareTo(endView.getText().toString()))>0&&partialRadio.isChecked()){
				Toast.makeText( this, "结束时间不能早于发布时间", Toast.LENGTH_SHORT ).show();
			}else {
				// The start and end texts are sent for either scope, holding whatever the views
				// currently show.
				submitLeave(startView.getText().toString(), endView.getText().toString().trim(),contentEdit.getText().toString().trim(),leaveType,leaveScope);
			}
		} 
	}

	@Override
	public void showDetail(JiaTiaoDetailResp resp) {
		// Nothing is loaded into this form; the callback only ends any loading dialog.
		LoadingDialog.dismissLoading(context);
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
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		presenter.onCancel();
	}

	public void submitLeave(String start,String end,String reason,String type,String scope) {
		LoadingDialog.showLoading(context,"请稍候...");
		// The presenter takes the values in a different order: scope first, then start, end, type
		// and reason.
		presenter.saveJiaTiao(scope,start,end,type,reason);
	}
	
	/**
	 * 初始化浮层日历
	 */
	private void initPickers() {
		// Set once when the pickers are built; both pickers open at this time and measure their
		// ranges from it.
		nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
		// Start times run from now to 365 days ahead: 365 × 24 × 60 × 60 = 31,536,000 seconds
		// added to nowTime.
		startPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(String curTimeString) {
				startView.setText(curTimeString);
			}
		}, nowTime, CourseUtils.addSecondsToTime(nowTime, 365 * 24 * 60 * 60L));

		startPicker.setShowTime(true);
		startPicker.setLoop(true);

		// End times reach 366 days, or 31,622,400 seconds, so the latest selectable end lies one
		// day beyond the latest start.
		endPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(String curTimeString) {
				endView.setText(curTimeString);
			}
		}, nowTime, CourseUtils.addSecondsToTime(nowTime, 366 * 24 * 60 * 60L));

		endPicker.setShowTime(true);
		endPicker.setLoop(true);
	}
}
