/*
 * Lets a teacher publish an exam paper or change one already published: its name, answer
 * visibility, start and end time, duration in minutes and target classes. initData reads the paper
 * from the intent and the teacher's classes from preferences. initView then builds the class
 * checklist and the date pickers, and canEdit (open status 0 or 1) chooses between publish mode
 * and re-edit mode. Start time, minutes and end time are kept in step: typing minutes recomputes
 * the end time, and picking an end time rewrites the minutes. Sending validates the inputs, asks
 * for confirmation and hands the values to SendPaperPresenter, whose callbacks close the screen
 * with a toast.
 */
package com.obdera.school.exam.ui;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.view.DatePickerDialog;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.DrawableHelper;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 发布，考试设置
 */
public class SendPaperActivity extends BaseUIFragmentActivity implements ExamSettingContract.ExamSettingView {

	/**--------------UI--------------*/
	private EditText paperNameEdit;
	private CheckBox showAnswerBox;
	private LinearLayout sendTimeLayout;
	private LinearLayout endTimeLayout;
	private TextView sendTimeView;
	private TextView endTimeView;
	private EditText minuteEdit;
	private LinearLayout classListLayout;
	private TextView giveUpView, sendView ,allCheckView;
	
	private TextView topText,midText;
	private ImageView startImage;
	private LinearLayout classLine;
	
	/**-------------DATA------------*/
	private ExamTeaObj paper;
	private String paperId;//卷子id
	/**
	 * "1" or "0" from the checkbox; null until the first save or send.
	 */
	private String showAnswer;//答案可见
	SendPaperPresenter presenter;
	/**
	 * Current minute as "yyyy-MM-dd HH:mm", captured once in initDatePickers; it is the default
	 * picker position and the end time used when the minutes are 0 or empty.
	 */
	private String nowTime;//当前时间
	
	private DatePickerDialog startPicker, endPicker;
	/**
	 * True when the paper's open status is 0 or 1.
	 */
	private boolean canEdit;//true 发布设置界面  false 重新编辑界面
	
	/**
	 * 发布时间
	 */
	String sendTime = null;
	/**
	 * 上课班级列表
	 */
	List<LessonListBean.LessonDetail.ClassDetail> classDetails = null;
	/**
	 * 已选中的班级列表
	 */
	private ArrayList<String> selectedClassIds = new ArrayList<>();
	
	/**
	 * Passes the paper as a Serializable extra under "paramsBean", which initData reads back; the
	 * paper must not be null because initData dereferences it.
	 */
	public static void start(Context context,ExamTeaObj paper){
		Intent i=new Intent(context,SendPaperActivity.class);
		i.putExtra("paramsBean",paper);
		context.startActivity(i);
	}
	
	@Override
	protected void initData() {
		titleBar.setTitle("发布试卷");
		showAnswerBox= (CheckBox) findViewById(R.id.cb_sendpaper_look);
		paper=(ExamTeaObj) getIntent().getSerializableExtra("paramsBean");
		paperId=paper.getPaperID()+"";
		// Open status 0 or 1 means publish mode; any other value means the paper is being
		// re-edited.
		if (paper.getOpenStatus()==0||paper.getOpenStatus()==1){//发布状态的更改
			canEdit=true;
		}else {//编辑状态的时候更改
			canEdit=false;
		}
		// The teacher's class list is read from the "classList" preference. When nothing is
		// stored, classDetails is an empty list.
		String classData = AppPreferences.getInstance().readString("classList", null);
		if (classData != null) {
			classDetails = com.alibaba.fastjson.JSON.parseObject(classData, new com.alibaba.fastjson.TypeReference<List<LessonListBean.LessonDetail.ClassDetail>>() {
			});
		}
		if (classDetails == null) {
			classDetails = new ArrayList<>();
		}
		// Preselects the classes the paper is already assigned to.
		if (paper.getClassList()!=null&&paper.getClassList().size()>0){
			for (int i=0;i<paper.getClassList().size();i++){
				ExamTeaObj.ClassListBean classListBean=paper.getClassList().get(i);
				selectedClassIds.add(classListBean.getClassID()+"");
			}
		}
	}
	@Override
	protected void initListener() {
	}
	@Override
	protected void initView() {
		super.initView();
		paperNameEdit= (EditText) findViewById(R.id.tv_buswork);
		sendTimeView = (TextView) findViewById(R.id.tv_send_time);
		giveUpView = (TextView) findViewById(R.id.tv_give_up);
		sendView = (TextView) findViewById(R.id.tv_send);
		sendView.setOnClickListener(this);
		giveUpView.setOnClickListener(this);
		endTimeView = (TextView) findViewById(R.id.tv_end_time);
		allCheckView= (TextView) findViewById(R.id.tv_all_check);
		// The select-all icon shows the list_btn_checkbox_unselected drawable when every class is
		// chosen, the same drawable a chosen row gets. Only counts are compared, so classDetails
		// and selectedClassIds must already be filled by initData.
		if (classDetails.size()==selectedClassIds.size()){
			DrawableHelper.setDrawableLeft(this,allCheckView,R.drawable.list_btn_checkbox_unselected);
		}else {
			DrawableHelper.setDrawableLeft(this,allCheckView,R.drawable.list_btn_checkbox_selected);
		}
		// This first presenter holds only the paper ID and showAnswer (still null here) and serves
		// the save button; showSendConfirm replaces it with one that holds every send value.
		presenter = new SendPaperPresenter(this,context,"","","","",paperId,showAnswer);
		minuteEdit = (EditText) findViewById(R.id.et_examsend_minute);
		topText= (TextView) findViewById(R.id.tv_exam_top_text);
		midText= (TextView) findViewById(R.id.tv_exam_mid_text);
		startImage= (ImageView) findViewById(R.id.iv_send_kaishi);
		classLine= (LinearLayout) findViewById(R.id.line_exam_class);
		minuteEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Text "0" or an empty field resets the end time to nowTime. Otherwise the minutes
				// are added to the start time, which is the current minute while "立即发布" is shown.
				// Integer.parseInt runs on the raw text, so this expects digits in the field.
				if ("0".equals(s.toString())||"".equals(s.toString()) ) {
						endTimeView.setText(nowTime);
				}else {
					String newTime;
					if ("立即发布".equals(sendTimeView.getText())){
						SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
						 newTime=CourseUtils.addMinutesToTime(sdf.format(new Date()), Integer.parseInt(s.toString()));//截止时间
						
					}else {
						newTime=CourseUtils.addMinutesToTime(sendTimeView.getText().toString(), Integer.parseInt(s.toString()));//截止时间
					}
					endTimeView.setText(newTime);
				}
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			
			}
		});
		classListLayout = (LinearLayout) findViewById(R.id.ll_class_list);
		sendTimeLayout = (LinearLayout) findViewById(R.id.ll_send_time);
		endTimeLayout = (LinearLayout) findViewById(R.id.ll_end_time);
		sendTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		allCheckView.setOnClickListener(this);
		//填充上课班级布局
		addClassItems();
		
		initDatePickers();

		paperNameEdit.setText(paper.getPaperName());
		if (paper.getShowAnswer()==1){
			showAnswerBox.setChecked(true);
		}else {
			showAnswerBox.setChecked(false);
		}
		if (canEdit){//如果是发布状态
			sendTimeLayout.setEnabled(true);
			classLine.setVisibility(View.VISIBLE);
			topText.setVisibility(View.GONE);
			midText.setVisibility(View.VISIBLE);
			startImage.setVisibility(View.VISIBLE);
		}else {//如果是编辑状态
			// Server times end in seconds. Dropping the last three characters turns "08:30:00"
			// into "08:30", the format the pickers use, and showSendConfirm appends ":00" again.
			sendTimeView.setText(paper.getStartTime().substring(0, paper.getStartTime().length() - 3));
			endTimeView.setText(paper.getEndTime().substring(0, paper.getEndTime().length() - 3));
			minuteEdit.setText(paper.getTimeLimit()+"");
			sendTimeLayout.setEnabled(false);
			startImage.setVisibility(View.GONE);
			classLine.setVisibility(View.GONE);
			topText.setVisibility(View.VISIBLE);
			midText.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()){
			case R.id.ll_send_time:
				// The start picker always opens at nowTime, whatever start is currently shown.
				startPicker.show(nowTime);
				break;
			case R.id.ll_end_time:
				if (canEdit) {//如果是发布状态
					String endTime = endTimeView.getText().toString();
					// While the end text still reads "截止时间", the picker opens at nowTime instead
					// of at that text.
					if ("截止时间".equals(endTime)) {
						endPicker.show(nowTime);
					} else {
						endPicker.show(endTime);
					}
				}else {
					endPicker.show(nowTime);
				}
				break;
			case R.id.tv_all_check:
				toggleAllClasses();
				break;
			case R.id.tv_give_up:
				// Save stores the settings without publishing. An empty name falls back to "试卷"
				// passed through CommonUtils.appendTimestamp, and the class IDs are joined with
				// trailing commas.
				String paperName = paperNameEdit.getText().toString();
				paperName=TextUtils.isEmpty(paperName)? CommonUtils.appendTimestamp("试卷"):paperName;
				showAnswer=showAnswerBox.isChecked()?"1":"0";
				LoadingDialog.show(this);
				StringBuilder classIdBuilder = new StringBuilder();
				for (String classId : selectedClassIds) {
					classIdBuilder.append(classId + ",");
				}
				presenter.saveSettings(paperId,paperName,showAnswer,classIdBuilder.toString());
				break;
			case R.id.tv_send:
				checkAndSend();
				break;
		}
	}

	@Override
	protected void initOther() {
	}

	private void toggleAllClasses() {
		// Child i of classListLayout is assumed to match classDetails.get(i), because
		// addClassItems adds the rows in list order. If not every row is chosen, each missing ID
		// is added; once the count matches, every icon is reset and the list is cleared.
		if (selectedClassIds.size() != classListLayout.getChildCount()) {
			for (int i = 0; i < classListLayout.getChildCount(); i++) {
				ImageView selectedIcon = (ImageView) classListLayout.getChildAt(i).findViewById(R.id.iv_is_selected);
				if (!selectedClassIds.contains(classDetails.get(i).classID+"")) {
					selectedIcon.setImageResource(R.drawable.list_btn_checkbox_unselected);
					DrawableHelper.setDrawableLeft(this,allCheckView,R.drawable.list_btn_checkbox_unselected);
					selectedClassIds.add(classDetails.get(i).classID+"");
				}
			}
		} else {
			for (int i = 0; i < classListLayout.getChildCount(); i++) {
				ImageView selectedIcon = (ImageView) classListLayout.getChildAt(i).findViewById(R.id.iv_is_selected);
				selectedIcon.setImageResource(R.drawable.list_btn_checkbox_selected);
				DrawableHelper.setDrawableLeft(this,allCheckView,R.drawable.list_btn_checkbox_selected);
			}
			selectedClassIds.clear();
		}
	}
	
	private void addClassItems() {
		for (int i = 0; i < classDetails.size(); i++) {
			final LessonListBean.LessonDetail.ClassDetail classDetail = classDetails.get(i);
			// The name view is tagged with the class ID, and the click listener captures
			// classDetail and checkView, so each row toggles only its own ID.
			View classItem = inflater.inflate(R.layout.view_create_task_class_item, null);
			TextView nameView = (TextView) classItem.findViewById(R.id.tv_item_name);
			nameView.setText(classDetail.className);
			nameView.setTag(classDetail.classID+"");
			LinearLayout.LayoutParams plp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			final ImageView checkView = (ImageView) classItem.findViewById(R.id.iv_is_selected);
			// A preselected row gets the list_btn_checkbox_unselected drawable, the same one the
			// click listener sets when it adds an ID.
			if (selectedClassIds.size() > 0) {
				for (int a=0;a<selectedClassIds.size();a++) {
					if (selectedClassIds.get(a).equals(classDetail.classID+"")) {
						checkView.setImageResource(R.drawable.list_btn_checkbox_unselected);
					}
				}
			}
			classItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (selectedClassIds.contains(classDetail.classID+"")) {
						selectedClassIds.remove(classDetail.classID+"");
						checkView.setImageResource(R.drawable.list_btn_checkbox_selected);
					} else {
						checkView.setImageResource(R.drawable.list_btn_checkbox_unselected);
						selectedClassIds.add(classDetail.classID+"");
					}
				}
			});
			classListLayout.addView(classItem, plp);
		}
	}
	@Override
	protected View createBodyView() {
		return View.inflate(this, R.layout.act_exam_send, null);
	}
	
	@Override
	protected void onLeftClick() {
		super.onLeftClick();
		finish();
	}
	public void checkAndSend(){
		// "立即发布" means start now, so the start time is the current minute. The checks then run in
		// order (end before start, empty minutes, no class chosen), and the first failure shows a
		// toast and returns before the confirmation dialog.
		if ("立即发布".equals(sendTimeView.getText())){
			SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
			sendTime=sdf.format(new Date());
		}else {
			sendTime=sendTimeView.getText().toString();
		}
		// Both sides are "yyyy-MM-dd HH:mm" text with zero-padded, fixed-width fields, so string
		// order matches time order without parsing.
		if (sendTime.compareTo(endTimeView.getText().toString()) > 0) {
			Toast.makeText(this, "截止时间不能早于发布时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (minuteEdit.getText().toString().trim().length() == 0){
			Toast.makeText(this, "请设置考试时间", Toast.LENGTH_SHORT).show();
			return;
		}
		if (selectedClassIds.size() == 0) {
			Toast.makeText(this, "请至少选择一个班级发布", Toast.LENGTH_SHORT).show();
			return;
		}
		showSendConfirm();
	}
	
	private void initDatePickers() {
		SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		nowTime=sdf.format(new Date());
		// Each picker spans ten years either side of nowTime, given in seconds: 10 * 3600 * 24 *
		// 365 = 315,360,000. The end picker's upper bound uses 366 days a year, giving
		// 316,224,000. Choosing a start also moves the end time when minutes are already entered.
		startPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(String date) {
				sendTimeView.setText(date);
				if (minuteEdit.getText().toString().trim().length()!=0){
					String newTime=CourseUtils.addMinutesToTime(date, Integer.parseInt(minuteEdit.getText().toString()));//截止时间
					endTimeView.setText(newTime);
				}
			}
		}, CourseUtils.addSecondsToTime(nowTime, -10 * 3600 * 24L * 365), CourseUtils.addSecondsToTime(nowTime, 10 * 3600 * 24L * 365));
		startPicker.setShowTime(true); // a date and time, as the DateTimePickerDialog it stands for
		startPicker.setCancelable(true);
		startPicker.setCanceledOnTouchOutside(true);
		
		endPicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(String date) {
				endTimeView.setText(date);
				if ("立即发布".equals(sendTimeView.getText().toString())){//如果当前在侯开始时间还没修改
					// Picking an end time rewrites the duration as the minutes from the start (or
					// from the current minute while "立即发布" is shown, the watcher's start). That text
					// change fires the watcher above, which recomputes the end time from those minutes.
					minuteEdit.setText(CourseUtils.minutesBetween(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()), date) + "");
				}else {
					minuteEdit.setText(CourseUtils.minutesBetween(sendTimeView.getText().toString(), date) + "");
				}
			}
		}, CourseUtils.addSecondsToTime(nowTime, -10 * 3600 * 24L * 365), CourseUtils.addSecondsToTime(nowTime, 10 * 3600 * 24L * 366));
		endPicker.setShowTime(true);
		endPicker.setCancelable(true);
		endPicker.setCanceledOnTouchOutside(true);
	}
	public void showSendConfirm(){
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog.getViews();
		views.messageView.setText("确认发布试卷?");
		views.confirmButton.setText("确认");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The start is read again at confirmation, so "立即发布" becomes the minute the
				// teacher confirms, not the minute checkAndSend ran.
				if ("立即发布".equals(sendTimeView.getText())){
					SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
					sendTime=sdf.format(new Date());
				}else {
					sendTime=sendTimeView.getText().toString();
				}
				// The server format adds seconds, so "08:30" becomes "08:30:00".
				String startTime=sendTime+":00";//开始时间
				String endTime=endTimeView.getText().toString()+":00";//截止时间
				// An empty minutes field would be sent as "0".
				String examMin="".equals(minuteEdit.getText().toString().trim())?"0":minuteEdit.getText().toString().trim();//考试分钟
				StringBuilder classIdBuilder = new StringBuilder();//班级id
				for (String classId : selectedClassIds) {
					classIdBuilder.append(classId + ",");
				}
				showAnswer=showAnswerBox.isChecked()?"1":"0";
				LoadingDialog.show(SendPaperActivity.this,"请稍候...");
				String paperName = paperNameEdit.getText().toString();
				paperName=TextUtils.isEmpty(paperName)? CommonUtils.appendTimestamp("试卷"):paperName;
				presenter = new SendPaperPresenter(SendPaperActivity.this,context,classIdBuilder.toString(),endTime,startTime,examMin,paperId,showAnswer,paperName);
				// Publish mode sends a new publication; re-edit mode goes through loadSettings
				// with the changed times.
				if (canEdit){
					AppLog.logDebug(">] 正常发布");
					presenter.sendNormal();
				}else {
					AppLog.logDebug(">] 修改时间发布");
					presenter.loadSettings();
				}
			}

		});
		// The back key cannot dismiss the dialog, so it closes through its own buttons.
		dialog.setCancelable(false);
	}
	
	@Override
	public void showLoading() {
		finish();
		ToastUtil.show(this, "保存成功");
		LoadingDialog.dismiss();
	}
	
	@Override
	public void hideLoading() {
		LoadingDialog.dismiss(context);
		ToastUtil.show(context, "发布成功");
		finish();
	}
	
	@Override
	public void showEmptyState() {
		ToastUtil.show(this, "保存失败");
		LoadingDialog.dismiss();
	}
	
	@Override
	public void showMessage(String msg) {
			LoadingDialog.dismiss(context);
			ToastUtil.show(context, msg);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases whichever presenter is current, which is the one built in showSendConfirm after
		// a send.
		presenter.release();
	}

}
