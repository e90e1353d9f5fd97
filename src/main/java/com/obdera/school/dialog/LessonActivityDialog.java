/*
 * Offers a menu of teaching activities for a lesson plan at the bottom of the screen. Each choice
 * leads to a screen for adding a vote, group, brainstorm or quiz, or to the resource or activity
 * bank. On every click the dialog reloads the current course from CourseDetailStore and the cached
 * lesson-plan JSON under "xjbk", and takes the course id, class id and prepareID from them. It
 * then records xjbk_type and xjbk_detailType in AppPreferences, starts the target screen and
 * dismisses itself. The two bank entries start for a result with request code 300, so their result
 * comes back to the host activity.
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
import com.obdera.school.R;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.BaseDialog;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.ui.AddBrainStromActivity;
import com.obdera.school.prepare.ui.AddGroupActivity;
import com.obdera.school.prepare.ui.AddVoteActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;

/**
 * 教案——教学活动
 *
 */
public class LessonActivityDialog extends BaseDialog implements View.OnClickListener {

	/**
	 * Host activity: it starts every target screen and receives the results from the bank screens.
	 */
	private Activity activity;
	private TextView voteTv, testTv, groupTv, brainstormTv, activitysTv,resourceTv;

	/**
	 * These are filled once in the constructor. onClick overwrites courseId and classId from the
	 * course detail, so their constructor values last only until the first click.
	 */
	Lesson lesson;
	String studentNum;
	String classId;
	private String allItemIds;
	String courseId;

	/**
	 * Captured in setupContentView. onClick does not use this copy and fetches a fresh course
	 * detail of its own.
	 */
	private LessonListBean.LessonDetail lessonDetail;

	public LessonActivityDialog(Activity activity) {
		super(activity, R.style.MyDialogStyle);
		this.activity = activity;
		lesson = JSONObject.parseObject(
				AppPreferences.getInstance().readString("lesson", null),
				Lesson.class);
		courseId = AppPreferences.getInstance().readString("courseId", null);
		studentNum = AppPreferences.getInstance().readString("studentNum", null);// 未启用
		classId = AppPreferences.getInstance().readString("classId", null);
		allItemIds = AppPreferences.getInstance().readString("allItemIds", null);
	}

	@Override
	public void setupContentView() {
		lessonDetail = CourseDetailStore.getCourseDetail();
		setContentView(R.layout.dialog_events_choose2);
	}

	@Override
	public void setupViews() {
		// 设置宽度为屏宽，靠近屏幕底部。
		final Window win = getWindow();
		// Full display width plus BOTTOM gravity stretches the dialog across the foot of the
		// screen.
		final int width = win.getWindowManager().getDefaultDisplay().getWidth();
		WindowManager.LayoutParams lp = win.getAttributes();
		lp.width = width;
		win.setAttributes(lp);
		win.setGravity(Gravity.BOTTOM);
		win.setWindowAnimations(R.style.mystyle); // 添加动画
		// The views are looked up in the layout set by setupContentView, so that layout must be
		// set first.
		bindViews();
		setCanceledOnTouchOutside(true);
	}

	private void bindViews() {

		voteTv = (TextView) findViewById(R.id.vote_tv);
		findViewById(R.id.tv_sjtw).setOnClickListener(this);
		brainstormTv = (TextView) findViewById(R.id.brainstorm_tv);
		testTv = (TextView) findViewById(R.id.test_tv);
		activitysTv = (TextView) findViewById(R.id.activitys_tv);
		resourceTv = (TextView) findViewById(R.id.resourse_tv);
		groupTv = (TextView)findViewById(R.id.group_tv);
		groupTv.setOnClickListener(this);
		voteTv.setOnClickListener(this);
		brainstormTv.setOnClickListener(this);
		testTv.setOnClickListener(this);
		activitysTv.setOnClickListener(this);
		resourceTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View view) {
		// getCourseDetail must return a non-null detail here, because its courseID and classId are
		// read before any branch runs.
		LessonListBean.LessonDetail courseDetail = CourseDetailStore.getCourseDetail();
		// The "xjbk" preference must hold a JSON object. Only the vote branch uses prepareId, but
		// it is read on every click.
		JSONObject gsonUtil = JSONObject.parseObject(AppPreferences.getInstance().readString("xjbk",""));	//从缓存取出小结备课的内容
		// Concatenating with "" turns courseID and classId into strings, so a value 42 becomes
		// "42".
		courseId = "" + courseDetail.courseID;
		String prepareId = gsonUtil.getString("prepareID");		//获取备课prepareID  (教案的id)
		classId = "" + courseDetail.classId;
		Intent intent;
		switch (view.getId()) {
			case R.id.resourse_tv:
				// The two bank entries store detail type "1" or "2" and clear xjbk_type. The four
				// add entries all store detail type "1", with xjbk_type "1" for vote, "2" for
				// brainstorm, "3" for group and "4" for quiz.
				AppPreferences.getInstance().writeString("xjbk_detailType","1");
				AppPreferences.getInstance().writeString("xjbk_type",null);
				// Request code 300 identifies the returned result in the host's onActivityResult.
				// The second argument ("1" here, "2" for activities) is the only difference
				// between the two bank launches.
				ResourceAndActionBankAct.startForResult(activity,"1","0",300, NewNrepareLessonsActivity.cacheKeyXjbk2);
				break;
			case R.id.vote_tv:
				AppPreferences.getInstance().writeString("xjbk_type","1");
				AppPreferences.getInstance().writeString("xjbk_detailType","1");
				intent = new Intent(activity, AddVoteActivity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("prepareId", prepareId);
				intent.putExtra("classId", classId);
				activity.startActivity(intent);
				break;

			case R.id.group_tv:
				AppPreferences.getInstance().writeString("xjbk_type","3");
				AppPreferences.getInstance().writeString("xjbk_detailType","1");
				// Unlike the vote and brainstorm screens, the group screen gets only courseId as
				// an extra.
				intent = new Intent(activity, AddGroupActivity.class);
				intent.putExtra("courseId", courseId);
				activity.startActivity(intent);
				break;

			case R.id.brainstorm_tv:
				AppPreferences.getInstance().writeString("xjbk_type","2");
				AppPreferences.getInstance().writeString("xjbk_detailType","1");
				intent = new Intent(activity, AddBrainStromActivity.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("classId", classId);
				activity.startActivity(intent);
				break;
			case R.id.test_tv:
				AppPreferences.getInstance().writeString("xjbk_type","4");
				AppPreferences.getInstance().writeString("xjbk_detailType","1");
				intent = new Intent(activity, NewSuitangceActivity.class);
				// NewSuitangceActivity receives the course id in the gradeName slot of a
				// ClassGroup, with an empty classType, under the extra teacherCourseBean.
				ClassGroup teacherCourseBean = new ClassGroup();
				teacherCourseBean.setGradeName(courseId);
				teacherCourseBean.setClassType("");
				intent.putExtra("teacherCourseBean",teacherCourseBean);
				activity.startActivity(intent);
				break;
			case R.id.activitys_tv:
				AppPreferences.getInstance().writeString("xjbk_detailType","2");
				AppPreferences.getInstance().writeString("xjbk_type",null);
				ResourceAndActionBankAct.startForResult(activity,"2","0",300, NewNrepareLessonsActivity.cacheKeyXjbk2);
				break;
			default:
				break;
		}

		// Every click, including an unmatched one, dismisses the dialog after the launch has been
		// requested.
		dismiss();

	}

}
