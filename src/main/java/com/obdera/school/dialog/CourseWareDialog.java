/*
 * Shows a screen-wide menu of courseware actions at the bottom of the screen and turns the chosen
 * entry into a launch of a homework, resource-bank or task-creation screen. The caller fills the
 * public courseware fields before a click, because each branch of onClick copies them into Intent
 * extras or a CreateTaskParamsBean. The rest of the context is read from AppPreferences when the
 * dialog is built. Several branches also write flags into AppPreferences before starting the next
 * screen, and every click, even an unmatched one, ends by dismissing the dialog.
 */
package com.obdera.school.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.entity.CreateTaskParamsBean;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.ui.CreateTaskActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.second.homework.teacher.make.MakeHomeworkActivity;

public class CourseWareDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Host activity: every branch except the test entry builds its Intent from it and starts the
	 * Intent through it.
	 */
	private Activity activity;
	private TextView voteTv, testTv, groupTv, brainstormTv;
	String pageType;
	Lesson lesson;
	private String allItemIds;
	String courseId;
	String studentNum;
	String classId;

	/**
	 * None of these six fields is assigned in this class, so each stays null unless set from
	 * outside before a click, and a null value is passed on as a null extra.
	 */
	public String cwId;  //教案id
	public String cwareId;	//课件id
	public String cwType;
	public String cwExtra;
	public String courseIdOfCw;	//课程id
	public String cwName;		//课件标题

	public CourseWareDialog(Activity activity, String pageType) {
		super(activity, R.style.MyDialogStyle);
		this.activity = activity;
		this.pageType = pageType;
		// These values are read once here, so a dialog that is already built does not see later
		// changes to these preference keys.
		lesson = JSONObject.parseObject(AppPreferences.getInstance().readString("lesson",
				null), Lesson.class);
		courseId = AppPreferences.getInstance().readString("courseId", null);
		studentNum = AppPreferences.getInstance().readString("studentNum", null);
		classId = AppPreferences.getInstance().readString("classId", null);
		allItemIds = AppPreferences.getInstance().readString("allItemIds", null);
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_nrepare_lessons);
	}

	@Override
	public void setupViews() {
		// 设置宽度为屏宽、位置靠近屏幕底部
		final Window win = getWindow();
		// Setting the attribute width to the full display width and the gravity to BOTTOM
		// stretches the dialog edge to edge across the foot of the screen.
		final int width = win.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = width;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle);
		// bindViews looks its views up in the layout set by setupContentView, so that layout must
		// already be in place or findViewById returns null.
		bindViews();
		setCanceledOnTouchOutside(true);
	}


	private void bindViews() {
		voteTv = (TextView) findViewById(R.id.vote_tv);
		brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
		testTv = (TextView) findViewById(R.id.test_tv);
		groupTv=(TextView)findViewById(R.id.group_tv);
		// The group entry is shown only when pageType is "3". Comparing with "3".equals also copes
		// with a null pageType, which leaves the entry hidden.
		groupTv.setVisibility(View.GONE);
		if ("3".equals(pageType)){
			groupTv.setVisibility(View.VISIBLE);
		}
		groupTv.setOnClickListener(this);
		voteTv.setOnClickListener(this);
		brainstormTv.setOnClickListener(this);
		testTv.setOnClickListener(this);
	}


	@Override
	public void onClick(View view) {
		Intent intent;
		switch (view.getId()) {
			case R.id.group_tv:
				// The detail type "4" is stored before startActivity, so it is already in
				// preferences when the homework screen starts.
				AppPreferences.getInstance().writeString("xjbk_detailType","4");
				intent = new Intent(activity, MakeHomeworkActivity.class);
				// MakeHomeworkActivity reads "cwID" and "cwareID"; "courseID" goes along as well.
				intent.putExtra("cwID", cwId);
				intent.putExtra("cwareID",cwareId);
				intent.putExtra("courseID", courseIdOfCw);
				intent.putExtra("pagetype", NewNrepareLessonsActivity.cacheKeyXjbk);
				// pagetype travels twice: as an extra carrying the cache key, and as a true
				// boolean under the same name in AppPreferences.
				AppPreferences.getInstance().writeBoolean("pagetype", true);
				activity.startActivity(intent);
				break;
			case R.id.vote_tv:
				com.i.b.b_2.a(activity,"t102");	/*课件—投票*/
				intent = new Intent(activity,ResourceAndActionBankAct.class);
				// Apart from bankType ("1" here, "2" for brainstorm) and the extra
				// courseIdFromTask, the vote and brainstorm branches open ResourceAndActionBankAct
				// with the same extras.
				intent.putExtra("bankType","1");
				intent.putExtra("pagetype",NewNrepareLessonsActivity.cacheKeyXjbk);
				intent.putExtra("courseID", courseIdOfCw);
				intent.putExtra("cwName",cwName);
				intent.putExtra("cwareID",cwareId);
				activity.startActivity(intent);
				break;
			case R.id.brainstorm_tv:
				intent = new Intent(activity,ResourceAndActionBankAct.class);
				intent.putExtra("bankType","2");
				intent.putExtra("pagetype",NewNrepareLessonsActivity.cacheKeyXjbk);
				intent.putExtra("courseIdFromTask","1");
				intent.putExtra("courseID", courseIdOfCw);
				intent.putExtra("cwName",cwName);
				intent.putExtra("cwareID",cwareId);
				activity.startActivity(intent);
				break;
			case R.id.test_tv:
				CreateTaskParamsBean bean = new CreateTaskParamsBean();
				bean.setCwareID(cwareId);
				bean.setCourseID(courseIdOfCw);
				bean.setTypeID("1");
				bean.setDetailType("3");
				bean.setTaskTypeID("3"); // a custom task ("其他任务"), as the same bean of MyTaskActivity's menu item "3"
				// The bean is serialized to the paramsBean preference and also handed to
				// CreateTaskActivity.start, so both copies match at launch. This start goes
				// through the application context rather than the host activity.
				AppPreferences.getInstance().writeString("paramsBean", JSONObject.toJSONString(bean));
				CreateTaskActivity.start(BaseApplication.context,bean,NewNrepareLessonsActivity.cacheKeyXjbk);
				break;
			default:
				break;
		}
		// This sits after the switch, so every click, including one that falls to default, closes
		// the dialog.
		dismiss();
	}

}
