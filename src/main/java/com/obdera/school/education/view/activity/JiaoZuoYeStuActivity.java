/*
 * Student homework submission screen: it offers a text box with a live word counter, a photo
 * picker and a voice recorder, and all three record their data in one shared FaqQuestion.
 * findViews creates the presenter and calls onConfirm. loadData shows a loading dialog and asks
 * the presenter whether this student has already submitted. showDetail closes the screen when the
 * answer is yes, and showError shows the message. Both callbacks dismiss the dialog that loadData
 * opened, and onDestroy cancels the presenter.
 */
package com.obdera.school.education.view.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.education.presenter.UidPointPresenter;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.ui.TouchNewActivity;
import com.obdera.school.faq.widget.FaqAudioRecorder;
import com.obdera.school.faq.widget.FaqImagePicker;
import com.obdera.school.faq.widget.MultiImageView;
import com.obdera.school.phone.view.BaseView;

/**
 * 交作业页面
 * @describe (交作业)
 */
public class JiaoZuoYeStuActivity extends BaseActivity implements GivePointDetailContract.View2 {
	private TextView titleView;
	private TextView rightButton;
	private TextView leftButton;

	private TextView wordCountView;
	private TextView picCountView;
	private TextView leftTimeView;
	private EditText contentEdit;
	private LinearLayout voiceButton;
	private LinearLayout photoButton;
	private LinearLayout voiceDistrict;
	private MultiImageView picsView;
	private FaqImagePicker imagePicker;
	private FaqAudioRecorder audioRecorder;

	/**
	 * Shared record of the audio path and the image path and list; the voice, photo-count and
	 * preview handlers all read or write it.
	 */
	private FaqQuestion question = new FaqQuestion();
	GivePointDetailContract.Presenter presenter;

	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_jiaozuoyestu);
	}

	@Override
	protected void findViews() {
		titleView = (TextView)findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		leftButton = (TextView) findViewById(R.id.leftButton);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(0);  //消除右上角的按钮颜色
		rightButton.setText("提交");
		
		contentEdit = (EditText)findViewById(R.id.et_yuren_jiaozuoyestu);
		wordCountView = (TextView)findViewById(R.id.tv_yuren_jiaozuoyestu_num);
		picCountView = (TextView)findViewById(R.id.tv_pic_num_yr);
		leftTimeView = (TextView)findViewById(R.id.left_time_yr);
		voiceButton = (LinearLayout)findViewById(R.id.faq_ask_voice_button_yr);
		photoButton = (LinearLayout)findViewById(R.id.faq_ask_photo_button_yr);
		voiceDistrict = (LinearLayout)findViewById(R.id.faq_ask_voice_district_yr);
		picsView = (MultiImageView)findViewById(R.id.faq_pics_yr);
		imagePicker = new FaqImagePicker(context, null);
		// The recorder calls its view's hooks; this screen's layout has none of their views.
		audioRecorder = new FaqAudioRecorder(context, new BaseView(context) {
			@Override
			protected boolean shouldSetContentView() {
				return false;
			}
		});
		
		titleView.setText("交作业");
		//学生交作业，是否已交接口
		presenter = new UidPointPresenter(this,context);
		// loadData and onDestroy both call presenter, so it must be assigned here; onConfirm runs
		// before load.
		presenter.onConfirm();
	}

	@Override
	protected void loadData() {
		//学生交作业，是否已交接口
		LoadingDialog.show(context, "请稍候...");
		presenter.load();
	}

	@Override
	protected void setListeners() {
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		photoButton.setOnClickListener(this);
		
		voiceButton.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// After the permission request, the recorder's current audio path is copied into
				// question. Returning false leaves the long click unconsumed.
				audioRecorder.requestAudioPermission();
				question.setArmPath(audioRecorder.getAudioPath());
				return false;
			}
		});
		voiceDistrict.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

				//收起软键盘
				hideKeyboard();
				// The dialog gets the shared question so it works on the same audio that the voice
				// button stored.
				audioRecorder.showDeleteAudioDialog(question);
				return false;
			}
		});
		//显示已输入字数，最多1000字
		contentEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// The counter shows the current length, for example 250 characters gives
				// "250/1000". Exactly 1000 also shows a toast. Lengths above 1000 match neither
				// branch, so the last text stays.
				if(s.length() < 1000){
					wordCountView.setText(s.length()+"/1000");
				}else if(s.length() == 1000){
					wordCountView.setText("1000/1000");
					ToastUtil.show(context, "最多输入1000字");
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

	//按钮监听
	@Override
	public void onClick(View v) {
		super.onClick(v);
		int i = v.getId();

		if(R.id.rightButton == i){

		} else if(R.id.leftButton == i){
			finish();
		}
		else if(R.id.faq_ask_photo == i){
			// Opens the image preview at position 0, passing the question's image path and a fixed
			// "from" label.
			Intent intent = new Intent(context, TouchNewActivity.class);
			intent.putExtra("from", "FaqAskPortraitActivity");
			intent.putExtra("path", question.getImagePath());
			intent.putExtra("position", 0);
			startActivity(intent);
		}
		else if(R.id.faq_ask_voice_district_yr == i){
			audioRecorder.playAudio(question.getArmPath());
		}
		else if(R.id.faq_ask_photo_button_yr == i){
			// Caps photos at six; a null image list counts as zero, so the picker opens.
			if(question.getImages() != null && question.getImages().size() >=6){
				Toast.makeText(getApplicationContext(), "最多选择6张",Toast.LENGTH_LONG).show();
			}else{

				imagePicker.showPhotoDialog();
			}
		}
	}

	@Override
	public void showDetail(GivePointDetailResp m) {
		// Dismisses the dialog shown in loadData before acting on the result.
		LoadingDialog.dismiss(context);
		//查看学生是否提交过作业
		if ("1".equals(m.getIsSubmit())) {
			ToastUtil.show(context, "您已提交过作业");
			finish();
		}
	}

	@Override
	public void showError(String msg) {
		LoadingDialog.dismiss(context);
		// Failure path: dismisses the loading dialog, then shows the presenter's message.
		ToastUtil.show(context, msg);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels the presenter's pending work once the activity is destroyed.
		presenter.onCancel();
	}
	/**
	 * 撤销软键盘
	 */
	public  void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// 隐藏软键盘
		imm.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
