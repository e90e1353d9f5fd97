/*
 * Drives a form screen for creating or editing a task with five optional requirement sections
 * (attendance, homework, teacher scoring, group-leader scoring and student peer scoring) plus a
 * task cycle chosen as one-off, daily, weekly or monthly. Cycle choices and picker callbacks write
 * into the shared taskInfos bean. Each show*Options method first clears that bean with
 * resetTaskCycle and then stores its own defaults. On submit, onClick checks the name, the content
 * and that at least one section is ticked, turns each ticked section into a JSON string, and hands
 * the strings to the presenter. The presenter answers through showDetail, showError or
 * showMessage, and each of these closes the loading dialog opened before the request.
 */
package com.obdera.school.education.view.activity;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.education.bean.AttanceInfoObj;
import com.obdera.school.education.bean.GroupMarkInfoObj;
import com.obdera.school.education.bean.StuMarkInfoObj;
import com.obdera.school.education.bean.TaskInfos;
import com.obdera.school.education.bean.TeaMarkInfoObj;
import com.obdera.school.education.bean.WorkInfoObj;
import com.obdera.school.education.helper.DatePickerHelper;
import com.obdera.school.education.helper.WheelPickerHelper;
import com.obdera.school.education.presenter.TaskSubmitPresenter;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.util.CourseUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建/编辑任务
 */
public class YRCreateTaskActivity extends BaseActivity implements YRTaskDetailContract.View2 {
	/* 公共部分 */
	// 任务名称 et_yuren_createtask_name
	private EditText nameEdit;
	// 任务说明 et_yuren_createtask_content
	private EditText contentEdit;
	// 字数统计
	private TextView wordCountText;
	// TitleBar
	private TextView titleText;
	/**
	 * Title-bar action button; findViews labels it as the submit button, and onClick runs the
	 * whole validation and serialisation path when its id matches.
	 */
	private TextView rightButton;
	/**
	 * Title-bar back button; a click finishes the activity without saving anything.
	 */
	private TextView leftButton;

	/* 1.要求-考勤 */
	private EditText attendanceEdit;
	/**
	 * The four leave and absence fields hold the points entered for each attendance state; on
	 * submit an empty field is sent as "0".
	 */
	private EditText personLeaveEdit;
	private EditText sickLeaveEdit;
	private EditText lateLeaveEdit;
	private EditText absentLeaveEdit;
	private ImageView attendanceArrow;
	private CheckBox attendanceCheck;
	private LinearLayout attendanceLayout;
	/**
	 * True while the attendance detail layout is visible. Arrow clicks flip it, and ticking the
	 * checkbox forces it to true, so the flag and the layout visibility must always be changed
	 * together.
	 */
	private boolean attendanceExpanded = false;

	/* 2.要求-交作业 */
	private EditText workScoreEdit;
	/**
	 * Arrow that toggles the homework detail layout; it shows list_btn_shouqi_n when expanded and
	 * list_btn_zhankai_n when collapsed.
	 */
	private ImageView homeworkArrow;
	private CheckBox homeworkCheck;
	private CheckBox imageCheck;
	private CheckBox voiceCheck;
	private RadioButton homeworkScoreRadio1;
	private RadioButton homeworkScoreRadio2;
	private RadioButton homeworkScoreRadio3;
	private LinearLayout homeworkLayout;
	private RadioGroup homeworkRadioGroup;
	/**
	 * Tracks homework layout visibility in the same way as attendanceExpanded; it is independent
	 * of whether homeworkCheck is ticked.
	 */
	private boolean homeworkExpanded = false;
	
	/* 3.要求-老师评分 */
	private EditText teacherScoreEdit;
	private ImageView teacherScoreArrow;
	private CheckBox teacherScoreCheck;
	private RadioGroup teacherScoreRadioGroup;
	private LinearLayout teacherScoreLayout;
	private RadioButton teacherPercentRadio;
	private RadioButton teacherFixedRadio;
	private RadioButton teacherAbcdeRadio;
	private RadioButton teacher12345Radio;
	private RadioButton teacherExcellentRadio;
	/**
	 * Visibility flag for the teacher-scoring layout, kept in step with teacherScoreArrow's icon.
	 */
	private boolean teacherScoreExpanded = false;
	/* 4.要求-组长评分 */
	private EditText groupScoreEdit;
	private ImageView groupScoreArrow;
	private EditText groupAwardEdit;
	private CheckBox groupScoreCheck;
	private RadioGroup groupScoreRadioGroup;
	private LinearLayout groupScoreLayout;
	private RadioButton groupPercentRadio;
	private RadioButton groupFixedRadio;
	private RadioButton groupAbcdeRadio;
	private RadioButton group12345Radio;
	private RadioButton groupExcellentRadio;
	/**
	 * Visibility flag for the group-leader scoring layout; groupAwardEdit inside it supplies the
	 * awardScore value sent on submit.
	 */
	private boolean groupScoreExpanded = false;
	/* 5.要求-学生互评 */
	private EditText studentScoreEdit;
	/**
	 * Award points for students who take part in peer scoring; an empty field becomes "0" in the
	 * stuscore JSON.
	 */
	private EditText studentAwardEdit;
	private ImageView studentScoreArrow;
	private CheckBox studentScoreCheck;
	/**
	 * Chooses who rates whom: class, in-group or everyone, sent as stuType "1", "2" or "3".
	 */
	private RadioGroup studentInteractRadioGroup;
	/**
	 * Chooses the scale for peer scoring, mapped to scoreType codes in the same way as the teacher
	 * and group groups.
	 */
	private RadioGroup studentScoreRadioGroup;
	private LinearLayout studentScoreLayout;
	private RadioButton classInteractRadio;
	private RadioButton inGroupInteractRadio;
	private RadioButton allInteractRadio;
	private RadioButton studentPercentRadio;
	private RadioButton studentFixedRadio;
	private RadioButton studentAbcdeRadio;
	private RadioButton student12345Radio;
	private RadioButton studentExcellentRadio;
	/**
	 * Visibility flag for the student peer-scoring layout.
	 */
	private boolean studentScoreExpanded = false;

	/**
	 * Holds the task-cycle controls. It is hidden when ModelApplication.lastSync is "moban", which
	 * is the same case in which submit leaves the cycle JSON out of the request.
	 */
	private LinearLayout bottomLayout;

	/** 任务周期部分 */
	private RadioGroup taskCycleGroup;
	/**
	 * The one-off/repeat pair inside taskCycleGroup; repeatRadio reveals repeatCycleGroup for the
	 * daily, weekly or monthly choice.
	 */
	private RadioButton onceRadio;
	private RadioButton repeatRadio;
	/**
	 * Second-level cycle group; it is only visible while repeatRadio is chosen, and its listener
	 * swaps the three repeat layouts.
	 */
	private RadioGroup repeatCycleGroup;
	private RadioButton dailyRadio;
	private RadioButton weeklyRadio;
	private RadioButton monthlyRadio;

	/**
	 * Exactly one of these four layouts is meant to be visible for the chosen cycle; the
	 * show*Options methods set all four visibilities on each call.
	 */
	private LinearLayout locationOneLayout; // 一次性任务
	private LinearLayout locationTwoLayout; // 每天-重复
	private LinearLayout locationThreeLayout; // 每周-重复
	private LinearLayout locationFourLayout; // 每月-重复

	/**
	 * One-off task start and end date labels; showOnceOptions fills both with the same default,
	 * current date plus one day.
	 */
	private TextView startTimeText;
	private TextView endTimeText;
	private RelativeLayout startTimeLayout;
	private RelativeLayout endTimeLayout;
	// 底部开始、结束时间、日期
	private TextView everydayStartText;
	private TextView everydayEndText;
	private TextView everydayTimeStartText;
	private TextView everydayTimeEndText;
	private RelativeLayout everydayTimeStartLayout;
	private RelativeLayout everydayTimeEndLayout;
	private TextView everyweekStartText;
	private TextView everyweekEndText;
	private TextView everyweekTimeStartText;
	private TextView everyweekTimeEndText;
	private RelativeLayout everyweekTimeStartLayout;
	private RelativeLayout everyweekTimeEndLayout;
	private TextView everymonthStartText;
	private TextView everymonthEndText;
	private TextView everymonthTimeStartText;
	private TextView everymonthTimeEndText;
	private RelativeLayout everymonthTimeStartLayout;
	private RelativeLayout everymonthTimeEndLayout;

	/* 考勤Bean */
	AttanceInfoObj attendanceInfo = new AttanceInfoObj();
	
	/* 作业Bean */
	final WorkInfoObj workInfo = new WorkInfoObj();

	/* 组长评分/奖励Bean */
	GroupMarkInfoObj groupMarkInfo = new GroupMarkInfoObj();
	/* 学生互评/奖励Bean */
	StuMarkInfoObj studentMarkInfo = new StuMarkInfoObj();
	/* 老师评分Bean */
	TeaMarkInfoObj teaMarkInfo = new TeaMarkInfoObj();
	/* 保存任务周期Bean */
	TaskInfos taskInfos = new TaskInfos();

	/**
	 * Supplies the layout whose view ids findViews looks up; it must be set before any
	 * findViewById call can return a view.
	 */
	@Override
	protected void initContentView() {
		setContentView(R.layout.act_yuren_createtask);
	}

	
	@Override
	protected void findViews() {
		// Binds every widget, picks the bottom layout's visibility from ModelApplication.lastSync,
		// sets up the title bar, and resets the cycle bean so a submit made before any cycle
		// choice sends cycle -1 with empty strings.
		titleText = (TextView) findViewById(R.id.titlebarTextView);
		rightButton = (TextView) findViewById(R.id.rightButton);
		wordCountText = (TextView) findViewById(R.id.tv_yuren_createtask_num);
		startTimeText = (TextView) findViewById(R.id.tv_task_start_time);
		endTimeText = (TextView) findViewById(R.id.tv_task_end_time);
		everydayStartText = (TextView) findViewById(R.id.tv_everyday_start);
		everydayEndText = (TextView) findViewById(R.id.tv_everyday_end);
		everydayTimeStartText = (TextView) findViewById(R.id.tv_everyday_time_start);
		everydayTimeEndText = (TextView) findViewById(R.id.tv_everyday_time_end);
		everyweekStartText = (TextView) findViewById(R.id.tv_everyweek_start);
		everyweekEndText = (TextView) findViewById(R.id.tv_everyweek_end);
		everyweekTimeStartText = (TextView) findViewById(R.id.tv_everyweek_time_start);
		everyweekTimeEndText = (TextView) findViewById(R.id.tv_everyweek_time_end);
		everymonthStartText = (TextView) findViewById(R.id.tv_everymonth_start);
		everymonthEndText = (TextView) findViewById(R.id.tv_everymonth_end);
		everymonthTimeStartText = (TextView) findViewById(R.id.tv_everymonth_time_start);
		everymonthTimeEndText = (TextView) findViewById(R.id.tv_everymonth_time_end);
		nameEdit = (EditText) findViewById(R.id.et_yuren_createtask_name);
		contentEdit = (EditText) findViewById(R.id.et_yuren_createtask_content);
		attendanceEdit = (EditText) findViewById(R.id.et_yuren_createtask_zhengchangchuqin);
		personLeaveEdit = (EditText) findViewById(R.id.et_yuren_createtask_shijia);
		sickLeaveEdit = (EditText) findViewById(R.id.et_yuren_createtask_bingjia);
		lateLeaveEdit = (EditText) findViewById(R.id.et_yuren_createtask_chidao);
		absentLeaveEdit = (EditText) findViewById(R.id.et_yuren_createtask_queqin);
		workScoreEdit = (EditText) findViewById(R.id.et_yuren_createtask_zuoyezongfen);
		teacherScoreEdit = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_laoshi);
		groupScoreEdit = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_zuzhang);
		studentScoreEdit = (EditText) findViewById(R.id.et_yuren_createtask_pingfenmanfen_xuesheng);
		groupAwardEdit = (EditText) findViewById(R.id.et_yuren_createtask_zuzhangcanyupingfenjiangli_zuzhang);
		studentAwardEdit = (EditText) findViewById(R.id.et_yuren_createtask_xueshengcanyupingfenjiangli_xuesheng);
		attendanceArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaokaoqin_jiantou);
		homeworkArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou);
		teacherScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou);
		groupScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou);
		studentScoreArrow = (ImageView) findViewById(R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou);

		locationOneIcon = (ImageView) findViewById(R.id.iv_location_one);
		locationTwoIcon = (ImageView) findViewById(R.id.iv_location_two);
		locationThreeIcon = (ImageView) findViewById(R.id.iv_location_three);
		attendanceLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaokaoqin);
		homeworkLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaojiaozuoye);
		teacherScoreLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaolaoshipingfen);
		groupScoreLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaozuzhangpingfen);
		studentScoreLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_xuyaoxueshenghuping);
		bottomLayout = (LinearLayout) findViewById(R.id.line_yuren_createtask_bottom);
		locationOneLayout = (LinearLayout) findViewById(R.id.ll_location_one);
		locationTwoLayout = (LinearLayout) findViewById(R.id.ll_location_two);
		locationThreeLayout = (LinearLayout) findViewById(R.id.ll_location_three);
		locationFourLayout = (LinearLayout) findViewById(R.id.ll_location_four);
		attendanceCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaokaoqin);
		homeworkCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaojiaozuoye);
		teacherScoreCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaolaoshipingfen);
		groupScoreCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaozuzhangpingfen);
		studentScoreCheck = (CheckBox) findViewById(R.id.cb_createtask_xuyaoxueshenghuping);
		imageCheck = (CheckBox) findViewById(R.id.cb_createtask_yunxutijiaotupian);
		voiceCheck = (CheckBox) findViewById(R.id.cb_createtask_yunxutijiaoyuyin);
		homeworkRadioGroup = (RadioGroup) findViewById(R.id.rg_createtask_xuyaojiaozuoye);
		homeworkScoreRadio1 = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye1);
		homeworkScoreRadio2 = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye2);
		homeworkScoreRadio3 = (RadioButton) findViewById(R.id.rb_createtask_xuyaojiaozuoye3);
		onceRadio = (RadioButton) findViewById(R.id.rb_task_once);				// 一次性任务
		repeatRadio = (RadioButton) findViewById(R.id.rb_task_repeat);
		dailyRadio = (RadioButton) findViewById(R.id.rb_task_execute_day); 	// 重复每日
		weeklyRadio = (RadioButton) findViewById(R.id.rb_task_execute_week);	// 重复每周
		monthlyRadio = (RadioButton) findViewById(R.id.rb_task_execute_month);// 重复每月

		teacherScoreRadioGroup = (RadioGroup) findViewById(R.id.rg_createtask_pingfen_laoshi);
		teacherPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_laoshi);
		teacherFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_laoshi);
		teacherAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_laoshi);
		teacher12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_laoshi);
		teacherExcellentRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_laoshi);
		groupScoreRadioGroup = (RadioGroup) findViewById(R.id.rg_createtask_zuzhangpingfen);
		groupPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_zuzhang);
		groupFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_zuzhang);
		groupAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_zuzhang);
		group12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_zuzhang);
		groupExcellentRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_zuzhang);

		studentInteractRadioGroup = (RadioGroup) findViewById(R.id.rg_createtask_xueshenghudong);
		repeatCycleGroup = (RadioGroup) findViewById(R.id.rg_task_second);
		classInteractRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_banjihudong);
		inGroupInteractRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_zuneihudong);
		allInteractRadio = (RadioButton) findViewById(R.id.rb_createtask_xuyaoxueshenghuping_suoyouren);
		studentScoreRadioGroup = (RadioGroup) findViewById(R.id.rg_createtask_xueshenghuping);
		taskCycleGroup = (RadioGroup) findViewById(R.id.rg_task_first);
		
		studentPercentRadio = (RadioButton) findViewById(R.id.rb_createtask_baifenzhipingfen_xuesheng);
		studentFixedRadio = (RadioButton) findViewById(R.id.rb_createtask_gudingdangcipingfen_xuesheng);
		studentAbcdeRadio = (RadioButton) findViewById(R.id.rb_createtask_ABCDE_xuesheng);
		student12345Radio = (RadioButton) findViewById(R.id.rb_createtask_12345_xuesheng);
		studentExcellentRadio = (RadioButton) findViewById(R.id.rb_createtask_youliangzhongcha_xuesheng);
		startTimeLayout = (RelativeLayout) findViewById(R.id.rl_task_start_time);
		endTimeLayout = (RelativeLayout) findViewById(R.id.rl_task_end_time);

		everydayTimeStartLayout = (RelativeLayout) findViewById(R.id.rl_everyday_time_start);
		everydayTimeEndLayout = (RelativeLayout) findViewById(R.id.rl_everyday_time_end);
		everyweekTimeStartLayout = (RelativeLayout) findViewById(R.id.rl_everyweek_time_start);
		everyweekTimeEndLayout = (RelativeLayout) findViewById(R.id.rl_everyweek_time_end);
		everymonthTimeStartLayout = (RelativeLayout) findViewById(R.id.rl_everymonth_time_start);
		everymonthTimeEndLayout = (RelativeLayout) findViewById(R.id.rl_everymonth_time_end);
		// Comparing with the literal first keeps this null-tolerant when lastSync has never been
		// set.
		if("moban".equals(ModelApplication.lastSync)){
			bottomLayout.setVisibility(View.GONE);
		}else{
			bottomLayout.setVisibility(View.VISIBLE);
		}
		
		// The title-bar button is reused as the submit action; clearing its background resource
		// leaves only the text visible.
		rightButton.setText("提交");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(0);
		leftButton = (TextView) findViewById(R.id.leftButton);
		titleText.setText("创建任务");

		// Clears taskInfos before any cycle choice, so cycle starts at -1 and every date and time
		// field starts empty.
		resetTaskCycle();
		// Called on the presenter during view setup; its effect lives in the presenter.
		presenter.onConfirm();
	}

	@Override
	protected void initData() {
		// The presenter receives this activity as its View2 callback target; onDestroy later calls
		// onCancel on this same instance.
		presenter = new TaskSubmitPresenter(this, activity);
		// Edit mode is signalled by ModelApplication.downloadUrl equal to "modify". Only then is a
		// loading dialog shown and existing task data requested, and showDetail or showError
		// dismisses the dialog.
		if ("modify".equals(ModelApplication.downloadUrl)) {
			LoadingDialog.show(activity, "请稍候...");
			// The "moban" case loads with loadDetail, and every other case uses refresh; both are
			// expected to answer through showDetail.
			if ("moban".equals(ModelApplication.lastSync)) {
				presenter.loadDetail();
			} else {
				presenter.refresh();
			}
		}
	}

	@Override
	protected void setListeners() {
		// All clickable views route into the single onClick below, which dispatches on the view
		// id.
		rightButton.setOnClickListener(this);
		leftButton.setOnClickListener(this);
		attendanceArrow.setOnClickListener(this);
		homeworkArrow.setOnClickListener(this);
		teacherScoreArrow.setOnClickListener(this);
		groupScoreArrow.setOnClickListener(this);
		studentScoreArrow.setOnClickListener(this);

		// These cycle views also have their listener set again in the show*Options methods;
		// setOnClickListener replaces rather than adds, so each view keeps one listener.
		startTimeLayout.setOnClickListener(this);
		endTimeLayout.setOnClickListener(this);
		everydayStartText.setOnClickListener(this);
		everydayEndText.setOnClickListener(this);
		everydayTimeStartLayout.setOnClickListener(this);
		everydayTimeEndLayout.setOnClickListener(this);

		everyweekStartText.setOnClickListener(this);
		everyweekEndText.setOnClickListener(this);
		everyweekTimeStartLayout.setOnClickListener(this);
		everyweekTimeEndLayout.setOnClickListener(this);

		everymonthStartText.setOnClickListener(this);
		everymonthEndText.setOnClickListener(this);
		everymonthTimeStartLayout.setOnClickListener(this);
		everymonthTimeEndLayout.setOnClickListener(this);

		// Ticking a requirement only opens its section. Unticking does not collapse it, and
		// submission reads isChecked rather than visibility, so a visible but unticked section is
		// still left out of the request.
		attendanceCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Reads the checkbox state directly instead of the isChecked argument; both give
				// the same value inside this callback.
				if (attendanceCheck.isChecked()) {
					attendanceExpanded = true;
					attendanceLayout.setVisibility(View.VISIBLE);
					attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				}
			}
		});

		// Same expand-on-tick behaviour for homework; the arg1 parameter is the new checked state
		// and is not read.
		homeworkCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean arg1) {
				if (homeworkCheck.isChecked()) {
					homeworkExpanded = true;
					homeworkLayout.setVisibility(View.VISIBLE);
					homeworkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				}
			}
		});

		teacherScoreCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (teacherScoreCheck.isChecked()) {
					teacherScoreExpanded = true;
					teacherScoreLayout.setVisibility(View.VISIBLE);
					teacherScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				}
			}
		});

		groupScoreCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (groupScoreCheck.isChecked()) {
					groupScoreExpanded = true;
					groupScoreLayout.setVisibility(View.VISIBLE);
					groupScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				}
			}
		});

		studentScoreCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (studentScoreCheck.isChecked()) {
					studentScoreExpanded = true;
					studentScoreLayout.setVisibility(View.VISIBLE);
					studentScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				}
			}
		});

		// Live character counter for the task description. Only afterTextChanged does work; the
		// other two callbacks are required by TextWatcher and left empty.
		contentEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// Example: a 37-character description shows "37/1000". At exactly 1000 characters
				// the counter reads "1000/1000" and a toast is shown, and any length above 1000
				// leaves the counter text unchanged.
				if (s.length() < 1000) {
					wordCountText.setText(s.length() + "/1000");

				} else if (s.length() == 1000) {
					// The toast fires on each edit that leaves the length at exactly 1000, not
					// only the first time that length is reached.
					wordCountText.setText("1000/1000");
					ToastUtil.show(activity, "最多输入1000字");
				}
			}
		});

		// Top-level cycle switch. Choosing one-off shows its date pair and stores cycle 0 with
		// next-day dates.
		taskCycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Compares against the buttons' runtime ids, so the listener does not depend on
				// the literal id values.
				if (checkedId == onceRadio.getId()) {
					showOnceOptions();
				} else if (checkedId == repeatRadio.getId()) {
					showRepeatOptions();
					// On switching back to repeat, the already checked sub-option is re-applied,
					// which resets taskInfos to that option's defaults. If none is checked, only
					// the group is shown and taskInfos keeps whatever the last show*Options call
					// stored.
					if (dailyRadio.isChecked()) {
						showDailyOptions();
					} else if (weeklyRadio.isChecked()) {
						showWeeklyOptions();
					} else if (monthlyRadio.isChecked()) {
						showMonthlyOptions();
					}
				}
			}
		});

		// Changing the repeat kind re-runs that kind's show method, which resets taskInfos, so any
		// dates or times picked for the previous kind are dropped.
		repeatCycleGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Only one of the three branches can match, since all three buttons belong to this
				// one RadioGroup.
				if (checkedId == dailyRadio.getId()) {
					showDailyOptions();
				} else if (checkedId == weeklyRadio.getId()) {
					showWeeklyOptions();
				} else if (checkedId == monthlyRadio.getId()) {
					showMonthlyOptions();
				}
			}
		});
	}

	@Override
	protected void initExtra() {

	}

	@Override
	protected void release() {

	}

	@Override
	public void onClick(View v) {
		// Lets BaseActivity handle the click first, then dispatches on the view id below.
		super.onClick(v);
		// View ids are compared with if/else rather than switch, so the chain keeps working even
		// where resource ids are not compile-time constants.
		int i = v.getId();
		if (R.id.rightButton == i) { // 提交
			// Trimming makes whitespace-only input count as empty in the checks below.
			final String title = nameEdit.getText().toString().trim();
			final String content = contentEdit.getText().toString().trim();
			// Checks run in a fixed order and only the first failure is reported: name, then
			// description, then at least one ticked requirement.
			if (!StringUtil.isNotEmpty(title)) {
				ToastUtil.show(activity, "请填写任务名称");
			} else if (!StringUtil.isNotEmpty(content)) {
				ToastUtil.show(activity, "请填写任务说明");
			} else if (!attendanceCheck.isChecked() && !homeworkCheck.isChecked() && !teacherScoreCheck.isChecked() && !groupScoreCheck.isChecked() && !studentScoreCheck.isChecked()) {
				ToastUtil.show(activity, "请至少选择一项任务要求");
			} else {
				// 拼接传给后台的JSON字符串

				String attendance = "";	// 考勤
				// Each attendance field is copied into the bean whether or not the section is
				// ticked, with "0" standing in for blank input. Example: attendance "5" and the
				// rest blank give
				// {"attendance":"5","lateLeave":"0","personLeave":"0","sickLeave":"0","absentLeave":"0"}.
				if (StringUtil.isNotEmpty(attendanceEdit.getText().toString().trim())) {
					attendanceInfo.setAttendance(attendanceEdit.getText().toString().trim());
				} else {
					attendanceInfo.setAttendance("0");
				}
				if (StringUtil.isNotEmpty(lateLeaveEdit.getText().toString().trim())) {
					attendanceInfo.setLateLeave(lateLeaveEdit.getText().toString().trim());
				} else {
					attendanceInfo.setLateLeave("0");
				}
				if (StringUtil.isNotEmpty(personLeaveEdit.getText().toString().trim())) {
					attendanceInfo.setPersonLeave(personLeaveEdit.getText().toString().trim());
				} else {
					attendanceInfo.setPersonLeave("0");
				}
				if (StringUtil.isNotEmpty(sickLeaveEdit.getText().toString().trim())) {
					attendanceInfo.setSickLeave(sickLeaveEdit.getText().toString().trim());
				} else {
					attendanceInfo.setSickLeave("0");
				}
				if (StringUtil.isNotEmpty(absentLeaveEdit.getText().toString().trim())) {
					attendanceInfo.setAbsentLeave(absentLeaveEdit.getText().toString().trim());
				} else {
					attendanceInfo.setAbsentLeave("0");
				}
				// The JSON is built only for a ticked section; an unticked section is sent as an
				// empty string.
				if (attendanceCheck.isChecked()) {
					JSONObject json = new JSONObject();
					// If put throws, the exception is only printed and the object built so far is
					// still serialised.
					try {
						json.put("attendance", attendanceInfo.getAttendance());
						json.put("lateLeave", attendanceInfo.getLateLeave());
						json.put("personLeave", attendanceInfo.getPersonLeave());
						json.put("sickLeave", attendanceInfo.getSickLeave());
						json.put("absentLeave", attendanceInfo.getAbsentLeave());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Serialises the keys put above; the string is passed on as the attanceInfo
					// argument.
					attendance = json.toString();
				}
				
				String work = "";  // 作业
				// Image and voice permissions are sent as the strings "1" or "0", the same codes
				// showDetail reads back.
				if (imageCheck.isChecked()) {
					workInfo.setIsImage("1");
				} else {
					workInfo.setIsImage("0");
				}
				if (voiceCheck.isChecked()) {
					workInfo.setIsVoice("1");
				} else {
					workInfo.setIsVoice("0");
				}
				// Score type codes are "1" to "3" in radio order. If none of the three is checked,
				// workInfo keeps whatever scoreType it already held, because the bean is a field
				// reused across submit attempts.
				if (homeworkScoreRadio1.isChecked()) {
					workInfo.setScoreType("1");
				} else if (homeworkScoreRadio2.isChecked()) {
					workInfo.setScoreType("2");
				} else if (homeworkScoreRadio3.isChecked()) {
					workInfo.setScoreType("3");
				}
				// Total homework score; blank input is sent as "0".
				if (StringUtil.isNotEmpty(workScoreEdit.getText().toString().trim())) {
					workInfo.setScore(workScoreEdit.getText().toString().trim());
				} else {
					workInfo.setScore("0");
				}
				// Homework JSON carries isImage, isVoice, score and scoreType, and is sent only
				// when homeworkCheck is ticked.
				if (homeworkCheck.isChecked()) {
					JSONObject json = new JSONObject();
					try {
						json.put("isImage", workInfo.getIsImage());
						json.put("isVoice", workInfo.getIsVoice());
						json.put("score", workInfo.getScore());
						json.put("scoreType", workInfo.getScoreType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					work = json.toString();
				}
				
				String groupscore = "";
				// Blank award and score fields fall back to "0", the same default used by the
				// other sections.
				if (StringUtil.isNotEmpty(groupAwardEdit.getText().toString().trim())) {
					groupMarkInfo.setAwardScore(groupAwardEdit.getText().toString().trim());
				} else {
					groupMarkInfo.setAwardScore("0");
				}
				if (StringUtil.isNotEmpty(groupScoreEdit.getText().toString().trim())) {
					groupMarkInfo.setScore(groupScoreEdit.getText().toString().trim());
				} else {
					groupMarkInfo.setScore("0");
				}
				// Scale codes: percentage "1", ABCDE "2", 12345 "3", excellent-to-poor "4".
				// groupFixedRadio has no branch here, so choosing it leaves scoreType at its
				// previous value.
				if (groupPercentRadio.isChecked()) {
					groupMarkInfo.setScoreType("1");
				} else if (groupAbcdeRadio.isChecked()) {
					groupMarkInfo.setScoreType("2");
				} else if (group12345Radio.isChecked()) {
					groupMarkInfo.setScoreType("3");
				} else if (groupExcellentRadio.isChecked()) {
					groupMarkInfo.setScoreType("4");
				}
				// Group JSON holds awardScore, score and scoreType and is only built when
				// groupScoreCheck is ticked.
				if (groupScoreCheck.isChecked()) {
					JSONObject json = new JSONObject();
					try {
						json.put("awardScore", groupMarkInfo.getAwardScore());
						json.put("score", groupMarkInfo.getScore());
						json.put("scoreType", groupMarkInfo.getScoreType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					groupscore = json.toString();
				}
				
				// Peer-scoring JSON; it gathers two radio choices plus two numeric fields.
				String stuscore = "";
				if (StringUtil.isNotEmpty(studentAwardEdit.getText().toString().trim())) {
					studentMarkInfo.setAwardScore(studentAwardEdit.getText().toString().trim());
				} else {
					studentMarkInfo.setAwardScore("0");
				}
				if (StringUtil.isNotEmpty(studentScoreEdit.getText().toString().trim())) {
					studentMarkInfo.setScore(studentScoreEdit.getText().toString().trim());
				} else {
					studentMarkInfo.setScore("0");
				}
				// Interaction scope codes, matching the stuType values showDetail maps back onto
				// the radios.
				if (classInteractRadio.isChecked()) {
					studentMarkInfo.setStuType("1");
				} else if (inGroupInteractRadio.isChecked()) {
					studentMarkInfo.setStuType("2");
				} else if (allInteractRadio.isChecked()) {
					studentMarkInfo.setStuType("3");
				}
				// Same four-code scale as the group section; studentFixedRadio is not mapped.
				if (studentPercentRadio.isChecked()) {
					studentMarkInfo.setScoreType("1");
				} else if (studentAbcdeRadio.isChecked()) {
					studentMarkInfo.setScoreType("2");
				} else if (student12345Radio.isChecked()) {
					studentMarkInfo.setScoreType("3");
				} else if (studentExcellentRadio.isChecked()) {
					studentMarkInfo.setScoreType("4");
				}
				// Only the ticked section is serialised, as
				// {"awardScore","stuType","score","scoreType"}.
				if (studentScoreCheck.isChecked()) {
					JSONObject json = new JSONObject();
					try {
						json.put("awardScore", studentMarkInfo.getAwardScore());
						json.put("stuType", studentMarkInfo.getStuType());
						json.put("score", studentMarkInfo.getScore());
						json.put("scoreType", studentMarkInfo.getScoreType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					stuscore = json.toString();
				}
				
				// Teacher scoring carries only score and scoreType, with no award field.
				String tescore = "";
				if (StringUtil.isNotEmpty(teacherScoreEdit.getText().toString().trim())) {
					teaMarkInfo.setScore(teacherScoreEdit.getText().toString().trim());
				} else {
					teaMarkInfo.setScore("0");
				}
				// Codes "1" to "4" follow the same order as the group and student scales;
				// teacherFixedRadio has no branch.
				if (teacherPercentRadio.isChecked()) {
					teaMarkInfo.setScoreType("1");
				} else if (teacherAbcdeRadio.isChecked()) {
					teaMarkInfo.setScoreType("2");
				} else if (teacher12345Radio.isChecked()) {
					teaMarkInfo.setScoreType("3");
				} else if (teacherExcellentRadio.isChecked()) {
					teaMarkInfo.setScoreType("4");
				}
				// Built only when teacher scoring is ticked; otherwise tescore stays empty.
				if (teacherScoreCheck.isChecked()) {
					JSONObject json = new JSONObject();
					try {
						json.put("score", teaMarkInfo.getScore());
						json.put("scoreType", teaMarkInfo.getScoreType());
					} catch (JSONException e) {
						e.printStackTrace();
					}
					tescore = json.toString();
				}
				
				// Unlike the requirement sections, the cycle JSON is always built from taskInfos,
				// but it is only sent on the non-"moban" path.
				String taskinfo = ""; // 任务周期
				// This json is declared at method-body level, after the section JSON objects whose
				// scope was limited to their if blocks, so the name does not clash.
				JSONObject json = new JSONObject();
				try {
					// cycle is -1 after a reset, 0 for one-off, 1 daily, 2 weekly and 3 monthly.
					// The other four values are whatever the show methods and pickers last stored,
					// and may be empty strings.
					json.put("cycle", taskInfos.getCycle());
					json.put("startDay", taskInfos.getStartDay());
					json.put("endDay", taskInfos.getEndDay());
					json.put("periodStartTime", taskInfos.getPeriodStartTime());
					json.put("periodEndTime", taskInfos.getPeriodEndTime());
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// A failed put only prints the exception, and the partial object is still sent.
				taskinfo = json.toString();
				
				// With "moban" the task is saved without cycle data, matching the hidden bottom
				// layout. Otherwise the cycle JSON is sent as the extra argument.
				if("moban".equals(ModelApplication.lastSync)){
					saveTaskDetail(content, title, attendance, work, groupscore, stuscore, tescore);
				}else{
					// Content is passed before title because the presenter signature takes
					// instructions first and theme second.
					saveTaskDetailWithExtra(content, title, attendance, work, groupscore, stuscore, tescore, taskinfo);
				}

			}
		} else if (R.id.leftButton == i) {
			// Leaves without saving; values typed so far are not kept by this screen.
			finish();
		} else if (R.id.iv_yuren_createtask_xuyaokaoqin_jiantou == i) {

			// Each arrow toggles only its own section's visibility and icon; the section's ticked
			// state is left untouched.
			if (attendanceExpanded) {
				attendanceExpanded = false;
				attendanceArrow.setImageResource(R.drawable.list_btn_zhankai_n);
				attendanceLayout.setVisibility(View.GONE);
			} else {
				attendanceExpanded = true;
				attendanceArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				attendanceLayout.setVisibility(View.VISIBLE);
			}
		} else if (R.id.iv_yuren_createtask_xuyaojiaozuoye_jiantou == i) {

			if (homeworkExpanded) {
				homeworkExpanded = false;
				homeworkArrow.setImageResource(R.drawable.list_btn_zhankai_n);
				homeworkLayout.setVisibility(View.GONE);
			} else {
				homeworkExpanded = true;
				homeworkArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				homeworkLayout.setVisibility(View.VISIBLE);
			}
		} else if (R.id.iv_yuren_createtask_xuyaolaoshipingfen_jiantou == i) {

			if (teacherScoreExpanded) {
				teacherScoreExpanded = false;
				teacherScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
				teacherScoreLayout.setVisibility(View.GONE);
			} else {
				teacherScoreExpanded = true;
				teacherScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				teacherScoreLayout.setVisibility(View.VISIBLE);
			}
		} else if (R.id.iv_yuren_createtask_xuyaozuzhangpingfen_jiantou == i) {

			if (groupScoreExpanded) {
				groupScoreExpanded = false;
				groupScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
				groupScoreLayout.setVisibility(View.GONE);
			} else {
				groupScoreExpanded = true;
				groupScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				groupScoreLayout.setVisibility(View.VISIBLE);
			}
		} else if (R.id.iv_yuren_createtask_xuyaoxueshenghuping_jiantou == i) {

			if (studentScoreExpanded) {
				studentScoreExpanded = false;
				studentScoreArrow.setImageResource(R.drawable.list_btn_zhankai_n);
				studentScoreLayout.setVisibility(View.GONE);
			} else {
				studentScoreExpanded = true;
				studentScoreArrow.setImageResource(R.drawable.list_btn_shouqi_n);
				studentScoreLayout.setVisibility(View.VISIBLE);
			}
			// 一次性任务
		} else if (R.id.rl_task_start_time == i) {
			// 选择日期
			DatePickerHelper.getInstance().pickDateForView(startTimeText, activity, new DatePickerHelper.DateSelectListener() {
				// pickDateForView is handed startTimeText, and this callback records the chosen
				// value as periodStartTime for the one-off cycle.
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodStartTime(dateTime);
				}
			});
		} else if (R.id.rl_task_end_time == i) {
			DatePickerHelper.getInstance().pickDateForView(endTimeText, activity, new DatePickerHelper.DateSelectListener() {
				// The one-off end date goes into periodEndTime, the same field the repeat cycles
				// use for their end date.
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodEndTime(dateTime);
				}
			});
			// 1.每天重复任务
		} else if (R.id.tv_everyday_start == i) {
			// Time-of-day, weekday and day-of-month pickers are handled in handleDateOrTimeClick,
			// keyed by the clicked view id.
			handleDateOrTimeClick(R.id.tv_everyday_start);
		} else if (R.id.tv_everyday_end == i) {
			handleDateOrTimeClick(R.id.tv_everyday_end);
		} else if (R.id.rl_everyday_time_start == i) {
			// Daily-cycle date range: the picked date is stored as periodStartTime and also
			// written to the label by hand, because showDatePicker is not given the view.
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				// Overwrites any default date set by showDailyOptions.
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodStartTime(dateTime);
					everydayTimeStartText.setText(dateTime);
				}
			});

		} else if (R.id.rl_everyday_time_end == i) {
			// Sets the end of the daily range; no check orders it against the start date.
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodEndTime(dateTime);
					everydayTimeEndText.setText(dateTime);
				}
			});
			// 2.每周重复
		} else if (R.id.tv_everyweek_start == i) {
			// Weekday pickers store a 1-based weekday number rather than the displayed label.
			handleDateOrTimeClick(R.id.tv_everyweek_start);
		} else if (R.id.tv_everyweek_end == i) {
			handleDateOrTimeClick(R.id.tv_everyweek_end);
		} else if (R.id.rl_everyweek_time_start == i) {
			// Weekly range dates share periodStartTime/periodEndTime with the other cycles; only
			// the visible cycle's values survive, because each show method resets them.
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodStartTime(dateTime);
					everyweekTimeStartText.setText(dateTime);
				}
			});
		} else if (R.id.rl_everyweek_time_end == i) {
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodEndTime(dateTime);
					everyweekTimeEndText.setText(dateTime);
				}
			});
			// 3.每月重复
		} else if (R.id.tv_everymonth_start == i) {
			// Day-of-month pickers for the monthly cycle.
			handleDateOrTimeClick(R.id.tv_everymonth_start);
		} else if (R.id.tv_everymonth_end == i) {
			handleDateOrTimeClick(R.id.tv_everymonth_end);
		} else if (R.id.rl_everymonth_time_start == i) {
			// The monthly date range is stored only when picked here, since showMonthlyOptions
			// stores no default dates.
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodStartTime(dateTime);
					everymonthTimeStartText.setText(dateTime);
				}
			});
		} else if (R.id.rl_everymonth_time_end == i) {
			DatePickerHelper.getInstance().showDatePicker(activity, new DatePickerHelper.DateSelectListener() {
				@Override
				public void onDateSelected(String dateTime) {
					taskInfos.setPeriodEndTime(dateTime);
					everymonthTimeEndText.setText(dateTime);
				}
			});
		}
	}

	@Override
	public void showDetail(YRTaskDetailResp result) {
		// Presenter callback for edit mode: it closes the dialog from initData and copies the
		// loaded task into the form. A section whose info object is null stays unticked, and the
		// task cycle is not restored here.
		LoadingDialog.dismiss(activity);
		// 设置标题
		titleText.setText("编辑任务");
		// Edit-1.基础部分
		nameEdit.setText(result.taskInfo.getTheme());
		// Name and description come from theme and instructions, the same pair submit sends back.
		contentEdit.setText(result.taskInfo.getInstructions());
		// Edit-2.1考勤
		if (result.taskInfo.getAttanceInfo() != null) {
			// setChecked(true) fires the checkbox listener, which also expands the section and
			// swaps its arrow.
			attendanceCheck.setChecked(true);
			attendanceEdit.setText(result.taskInfo.getAttanceInfo().getAttendance());
			personLeaveEdit.setText(result.taskInfo.getAttanceInfo().getPersonLeave());
			sickLeaveEdit.setText(result.taskInfo.getAttanceInfo().getSickLeave());
			lateLeaveEdit.setText(result.taskInfo.getAttanceInfo().getLateLeave());
			absentLeaveEdit.setText(result.taskInfo.getAttanceInfo().getAbsentLeave());
		}
		// Edit-2.2作业
		if (result.taskInfo.getWorkInfo() != null) {
			homeworkCheck.setChecked(true);
			workScoreEdit.setText(result.taskInfo.getWorkInfo().getScore());
			// Maps stored scoreType codes back onto the radios; an unknown code leaves the group's
			// current selection.
			if ("1".equals(result.taskInfo.getWorkInfo().getScoreType())) {
				homeworkScoreRadio1.setChecked(true);
			} else if ("2".equals(result.taskInfo.getWorkInfo().getScoreType())) {
				homeworkScoreRadio2.setChecked(true);
			} else if ("3".equals(result.taskInfo.getWorkInfo().getScoreType())) {
				homeworkScoreRadio3.setChecked(true);
			}
			if ("1".equals(result.taskInfo.getWorkInfo().getIsImage())) {
				imageCheck.setChecked(true);
			}
			if ("1".equals(result.taskInfo.getWorkInfo().getIsVoice())) {
				voiceCheck.setChecked(true);
			}
		}
		// Edit-2.3老师评分
		if (result.taskInfo.getTeaMarkInfo() != null) {
			teacherScoreCheck.setChecked(true);
			teacherScoreEdit.setText(result.taskInfo.getTeaMarkInfo().getScore());
			// Teacher codes "1" to "4" map back to percentage, ABCDE, 12345 and excellent; the
			// fixed-grade radio is never selected here.
			if ("1".equals(result.taskInfo.getTeaMarkInfo().getScoreType())) {
				teacherPercentRadio.setChecked(true);
			} else if ("2".equals(result.taskInfo.getTeaMarkInfo().getScoreType())) {
				teacherAbcdeRadio.setChecked(true);
			} else if ("3".equals(result.taskInfo.getTeaMarkInfo().getScoreType())) {
				teacher12345Radio.setChecked(true);
			} else if ("4".equals(result.taskInfo.getTeaMarkInfo().getScoreType())) {
				teacherExcellentRadio.setChecked(true);
			}
		}
		// Edit-2.4组长评分
		if (result.taskInfo.getGroupMarkInfo() != null) {
			// Group-leader fields are restored in the same order and with the same codes that
			// submit writes them.
			groupScoreCheck.setChecked(true);
			groupAwardEdit.setText(result.taskInfo.getGroupMarkInfo().getAwardScore());
			groupScoreEdit.setText(result.taskInfo.getGroupMarkInfo().getScore());
			if ("1".equals(result.taskInfo.getGroupMarkInfo().getScoreType())) {
				groupPercentRadio.setChecked(true);
			} else if ("2".equals(result.taskInfo.getGroupMarkInfo().getScoreType())) {
				groupAbcdeRadio.setChecked(true);
			} else if ("3".equals(result.taskInfo.getGroupMarkInfo().getScoreType())) {
				group12345Radio.setChecked(true);
			} else if ("4".equals(result.taskInfo.getGroupMarkInfo().getScoreType())) {
				groupExcellentRadio.setChecked(true);
			}
		}
		// Edit-2.5学生互评
		if (result.taskInfo.getStuMarkInfo() != null) {
			studentScoreCheck.setChecked(true);
			studentAwardEdit.setText(result.taskInfo.getStuMarkInfo().getAwardScore());
			studentScoreEdit.setText(result.taskInfo.getStuMarkInfo().getScore());
			if ("1".equals(result.taskInfo.getStuMarkInfo().getScoreType())) {
				studentPercentRadio.setChecked(true);
			} else if ("2".equals(result.taskInfo.getStuMarkInfo().getScoreType())) {
				studentAbcdeRadio.setChecked(true);
			} else if ("3".equals(result.taskInfo.getStuMarkInfo().getScoreType())) {
				student12345Radio.setChecked(true);
			} else if ("4".equals(result.taskInfo.getStuMarkInfo().getScoreType())) {
				studentExcellentRadio.setChecked(true);
			}
			// stuType codes "1" to "3" select class, in-group or everyone interaction.
			if ("1".equals(result.taskInfo.getStuMarkInfo().getStuType())) {
				classInteractRadio.setChecked(true);
			} else if ("2".equals(result.taskInfo.getStuMarkInfo().getStuType())) {
				inGroupInteractRadio.setChecked(true);
			} else if ("3".equals(result.taskInfo.getStuMarkInfo().getStuType())) {
				allInteractRadio.setChecked(true);
			}
		}
	}

	@Override
	public void showError(String info) {
		// On failure the screen stays open so the user can retry, and only the message is shown.
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, info);
	}

	@Override
	public void showMessage(String info) {
		// Closes the screen after showing the message, so this callback ends the flow rather than
		// reporting an error.
		LoadingDialog.dismiss(activity);
		ToastUtil.show(activity, info);
		// Finishing here means any later presenter callback would target a finishing activity.
		finish();

	}

	@Override
	protected void onDestroy() {
		// The base teardown runs first, then the presenter is told to cancel its work.
		super.onDestroy();
		// Stops the presenter's pending work for this view.
		presenter.onCancel();
	}

	/**
	 * Assigned in initData; findViews, the save methods and onDestroy all call through it.
	 */
	YRTaskDetailContract.Presenter presenter;
	private ImageView locationOneIcon;
	private ImageView locationTwoIcon;
	private ImageView locationThreeIcon;

	/**
	 * Template-mode save with no cycle argument; the dialog opened here is closed by showError or
	 * showMessage.
	 */
	public void saveTaskDetail(String instructions, String theme, String attanceInfo, String workInfo, String groupMarkInfo, String stuMarkInfo, String teaMarkInfo) {
		// Shown before the request so it covers the whole network round trip.
		LoadingDialog.show(activity, "请稍候...");
		presenter.saveTaskDetail(instructions, theme, attanceInfo, workInfo, groupMarkInfo, stuMarkInfo, teaMarkInfo);
	}
	
	/**
	 * Full save including the serialised task cycle, used whenever lastSync is not "moban".
	 */
	public void saveTaskDetailWithExtra(String instructions, String theme, String attanceInfo, String workInfo, String groupMarkInfo, String stuMarkInfo, String teaMarkInfo, String taskinfo) {
		LoadingDialog.show(activity, "请稍候...");
		presenter.saveTaskDetailWithExtra(instructions, theme, attanceInfo, workInfo, groupMarkInfo, stuMarkInfo, teaMarkInfo, taskinfo);
	}

	private void handleDateOrTimeClick(int id) {

		// Opens the picker matching the clicked label; each callback updates both the label and
		// taskInfos.startDay or endDay.
		switch (id) {
		// Daily start and end take a time-of-day string that is stored exactly as displayed.
		case R.id.tv_everyday_start:
			WheelPickerHelper.getInstance().showTimePicker(activity,
					new WheelPickerHelper.OnStringSelectedListener() {
				@Override
				public void onStringSelected(String dateTime) {
					everydayStartText.setText(dateTime);
					taskInfos.setStartDay(dateTime);
				}
			});
			break;
		case R.id.tv_everyday_end:
			WheelPickerHelper.getInstance().showTimePicker(activity,
					new WheelPickerHelper.OnStringSelectedListener() {
				@Override
				public void onStringSelected(String dateTime) {
					everydayEndText.setText(dateTime);
					taskInfos.setEndDay(dateTime);
				}
			});
			break;

		// The weekday index is 0-based, so index + 1 is stored. With the defaults in
		// showWeeklyOptions this gives "1" for 周一 and "7" for 周日.
		case R.id.tv_everyweek_start:
			// 星期
			WheelPickerHelper.getInstance().showWeekdayPicker(activity, new WheelPickerHelper.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index, String data) {

					// The label shows the picker's text, while taskInfos holds only the number.
					everyweekStartText.setText(data);
					// Example: picking the third row gives index 2 and stores startDay "3".
					taskInfos.setStartDay(String.valueOf(index + 1));
				}
			});
			break;
		case R.id.tv_everyweek_end:
			WheelPickerHelper.getInstance().showWeekdayPicker(activity, new WheelPickerHelper.OnItemSelectedListener() {
				@Override
				public void onItemSelected(int index, String data) {

					everyweekEndText.setText(data);
					taskInfos.setEndDay(String.valueOf(index + 1));
				}
			});
			break;
		// Month days: the label is built from day plus "日", but taskInfos stores index as-is with
		// no +1.
		case R.id.tv_everymonth_start:
			// The same callback type reports both a position and a day number, and the two are
			// used for different purposes.
			WheelPickerHelper.getInstance().showDayOfMonthPicker(activity, new WheelPickerHelper.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int index, int day) {
					everymonthStartText.setText(day + "日");
					// The stored value is the picker position, not the day shown in the label.
					taskInfos.setStartDay(String.valueOf(index));
				}
			});
			break;
		case R.id.tv_everymonth_end:
			WheelPickerHelper.getInstance().showDayOfMonthPicker(activity, new WheelPickerHelper.OnTimeSelectedListener() {
				@Override
				public void onTimeSelected(int index, int day) {
					everymonthEndText.setText(day + "日");
					taskInfos.setEndDay(String.valueOf(index));
				}
			});
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the repeat group and hides all four cycle layouts; the caller then shows whichever
	 * repeat kind is checked.
	 */
	private void showRepeatOptions() {
		locationOneLayout.setVisibility(View.GONE);
		repeatCycleGroup.setVisibility(View.VISIBLE);
		locationTwoLayout.setVisibility(View.GONE);
		locationThreeLayout.setVisibility(View.GONE);
		locationFourLayout.setVisibility(View.GONE);
	}

	/**
	 * One-off cycle: reset taskInfos, set cycle 0, and default both start and end to the current
	 * date plus 24 * 60 * 60 = 86400 seconds, which is one day ahead.
	 */
	private void showOnceOptions() {
		locationOneLayout.setVisibility(View.VISIBLE);
		repeatCycleGroup.setVisibility(View.GONE);
		locationTwoLayout.setVisibility(View.GONE);
		locationThreeLayout.setVisibility(View.GONE);
		locationFourLayout.setVisibility(View.GONE);
		// The reset must come before the assignments below; otherwise it would wipe the defaults.
		resetTaskCycle();
		// Cycle code 0 marks a one-off task in the submitted JSON.
		taskInfos.setCycle(0);
		// 默认开始、结束日期为一天后
		taskInfos.setPeriodStartTime(CourseUtils.addSecondsToTime((DaySignUtil.getCurrentDate()), 24 * 60 * 60));
		// The start and end default are computed in separate calls to getCurrentDate, so both come
		// from the current time.
		taskInfos.setPeriodEndTime(CourseUtils.addSecondsToTime((DaySignUtil.getCurrentDate()), 24 * 60 * 60));
		startTimeText.setText(CourseUtils.addSecondsToTime((DaySignUtil.getCurrentDate()), 24 * 60 * 60));
		endTimeText.setText(CourseUtils.addSecondsToTime((DaySignUtil.getCurrentDate()), 24 * 60 * 60));
		
		// Re-registers the activity as click handler for the one-off date rows.
		startTimeLayout.setOnClickListener(activity);
		endTimeLayout.setOnClickListener(activity);
	}

	/**
	 * Daily cycle: code 1, both dates default to today, and the daily window defaults to "00：00"
	 * through "24：00".
	 */
	private void showDailyOptions() {
		locationTwoLayout.setVisibility(View.VISIBLE);
		locationThreeLayout.setVisibility(View.GONE);
		locationFourLayout.setVisibility(View.GONE);
		// Called after changing layout visibility but before any taskInfos values are set, so the
		// daily defaults survive.
		resetTaskCycle();
		taskInfos.setCycle(1);
		taskInfos.setPeriodStartTime(DaySignUtil.getCurrentDate());
		taskInfos.setPeriodEndTime(DaySignUtil.getCurrentDate());
		everydayTimeStartText.setText(DaySignUtil.getCurrentDate());
		everydayTimeEndText.setText(DaySignUtil.getCurrentDate());
		// The default times use full-width colons, and the same text is copied into startDay and
		// endDay.
		everydayStartText.setText("00：00");
		taskInfos.setStartDay(everydayStartText.getText().toString());
		everydayEndText.setText("24：00");
		taskInfos.setEndDay(everydayEndText.getText().toString());
		everydayStartText.setOnClickListener(activity);
		everydayEndText.setOnClickListener(activity);
		everydayTimeStartLayout.setOnClickListener(activity);
		everydayTimeEndLayout.setOnClickListener(activity);
	}

	/**
	 * Weekly cycle: code 2, today as both dates, and the range 周一 to 周日 stored as "1" and "7".
	 */
	private void showWeeklyOptions() {
		locationTwoLayout.setVisibility(View.GONE);
		locationThreeLayout.setVisibility(View.VISIBLE);
		locationFourLayout.setVisibility(View.GONE);
		resetTaskCycle();
		taskInfos.setCycle(2);
		taskInfos.setPeriodStartTime(DaySignUtil.getCurrentDate());
		taskInfos.setPeriodEndTime(DaySignUtil.getCurrentDate());
		everyweekTimeStartText.setText(DaySignUtil.getCurrentDate());
		everyweekTimeEndText.setText(DaySignUtil.getCurrentDate());
		// These defaults match the index + 1 rule in handleDateOrTimeClick, which maps the first
		// weekday to 1.
		everyweekStartText.setText("周一");
		// Stored as strings, like every other taskInfos day value.
		taskInfos.setStartDay(String.valueOf(1));
		everyweekEndText.setText("周日");
		taskInfos.setEndDay(String.valueOf(7));
		everyweekStartText.setOnClickListener(activity);
		everyweekEndText.setOnClickListener(activity);
		everyweekTimeStartLayout.setOnClickListener(activity);
		everyweekTimeEndLayout.setOnClickListener(activity);
	}

	/**
	 * Monthly cycle: code 3, with default labels for today's date and days 1 through 5.
	 */
	private void showMonthlyOptions() {
		locationTwoLayout.setVisibility(View.GONE);
		locationThreeLayout.setVisibility(View.GONE);
		locationFourLayout.setVisibility(View.VISIBLE);
		// After this reset, startDay, endDay and both period times stay empty until the user picks
		// them, because this method stores no defaults in taskInfos.
		resetTaskCycle();
		taskInfos.setCycle(3);
		// These labels are set, but periodStartTime and periodEndTime are not.
		everymonthTimeStartText.setText(DaySignUtil.getCurrentDate());
		everymonthTimeEndText.setText(DaySignUtil.getCurrentDate());
		// The "1日" and "5日" labels are display defaults only.
		everymonthStartText.setText("1日");
		everymonthEndText.setText("5日");
		everymonthStartText.setOnClickListener(activity);
		everymonthEndText.setOnClickListener(activity);
		everymonthTimeStartLayout.setOnClickListener(activity);
		everymonthTimeEndLayout.setOnClickListener(activity);
	}

	/**
	 * 任务周期准备数据
	 */
	private void resetTaskCycle() {
		// Cycle -1 with all-empty strings is the state before any cycle choice. Every show method
		// except showRepeatOptions calls this before storing its own values.
		taskInfos.setCycle(-1);
		taskInfos.setStartDay("");
		taskInfos.setEndDay("");
		taskInfos.setPeriodStartTime("");
		taskInfos.setPeriodEndTime("");
	}

}
