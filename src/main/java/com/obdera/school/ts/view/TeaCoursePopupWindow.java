/*
 * A popup menu of lesson actions for a teacher. Each row carries a tag, and tapping a row
 * dismisses the popup, reads the current lesson from CourseDetailStore and opens the screen for
 * that tag with the lesson ids as extras. It starts with the prepare and sign-in rows, and
 * updateItems swaps in another set whose tags may reach the other branches of the switch. A tap
 * whose tag equals the one saved under SelectionKeys.popSelectedKey does nothing further. After
 * most launches, finishHostActivity closes the host activity unless it is one of two named
 * screens.
 */
package com.obdera.school.ts.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.ui.DownloadVideoActivity;
import com.obdera.school.faq.ui.FaqTeaActivity;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.ui.MyTaskActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.obdera.school.sign.SignRecordActivity;
import com.obdera.school.teacher.activity.TeaExamActivity;
import com.obdera.school.teacher.activity.TeacherHomeworkActNew;
import com.obdera.school.ts.activity.TeaPrepareCourseListActivity;
import com.obdera.school.ts.adapter.TeaCoursePopAdapter;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.bean.TeaCoursePopBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.lesson.SelectionKeys;
import com.i.b.b_2;

import java.util.ArrayList;
import java.util.List;

/**
 * 教师课程的popupwindow
 */

public class TeaCoursePopupWindow extends PopupWindow {

	private View contentView;
	private TeaCoursePopAdapter adapter;
	private MessHeightListView listView;
	private Activity activity;
	/**
	 * The same list instance is given to the adapter, so updateItems edits it in place rather than
	 * replacing it.
	 */
	private List<TeaCoursePopBean> popItems = new ArrayList<TeaCoursePopBean>();
	/**
	 * Filled from the stored lesson detail on each tap; if the store returns null, they keep the
	 * values from an earlier tap or stay null.
	 */
	public String cwareId;
	public String cwId;
	public String courseId;
	public String cwName;
	private LessonListBean.LessonDetail lessonDetail;

	public TeaCoursePopupWindow(Activity activity) {
		super(activity);
		LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.pop_tea_course, null);
		setContentView(contentView);
		this.activity = activity;
		// Wraps content both ways; the list inside measures itself to one fifth of the display
		// width.
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setOutsideTouchable(true);
		// A fully transparent background drawable, so only the inflated layout is visible.
		setBackgroundDrawable(new ColorDrawable(0));

		listView = (MessHeightListView) contentView
				.findViewById(R.id.lv_pop_tea_course);

		// The third argument is the tag the click switch dispatches on: "1" is prepare and "2" is
		// sign-in.
		popItems.add(new TeaCoursePopBean("", "备课", "1"));
		popItems.add(new TeaCoursePopBean("", "签到", "2"));

		adapter = new TeaCoursePopAdapter(activity, popItems);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				dismiss();
				String type = "";
				// Read at click time, so the extras follow whatever lesson is stored when the row
				// is tapped.
				lessonDetail = CourseDetailStore.getCourseDetail();
				if (lessonDetail != null) {
					cwareId = lessonDetail.cwareId + "";
					cwId = lessonDetail.cwId;
					courseId = lessonDetail.courseID;
					cwName = lessonDetail.cwName;
				}

				type = popItems.get(pos).tag;
				String typeContrast = AppPreferences.getInstance().readString(
						SelectionKeys.popSelectedKey, "");
				// Tapping the entry that is already selected only closes the popup; no screen
				// opens and the host stays open.
				if (type.equals(typeContrast)) {
					return;
				}

				adapter.setSelectedTag(type);

				// Reset on every dispatched tap; only the exam branch sets it back to true.
				AppPreferences.getInstance().writeBoolean("isExam", false);

				Intent intent = null;
				switch (type) {
				case "1"://备课
					b_2.a(activity, "t101");
					// The intent is built with the application context but started from the
					// activity; the NEW_TASK flag is still added.
					intent = new Intent(ModelApplication.appContext,
							TeaPrepareCourseListActivity.class);

					intent.putExtra("cwName", cwName);
					intent.putExtra("courseID", courseId);
					intent.putExtra("cwareID", cwareId);
					intent.putExtra("cwID", cwId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					finishHostActivity();
					break;
				case "2"://签到
					SenceSyncManager mSenceMgr = new SenceSyncManager(activity);
					// Asks the sync manager for the syllabus with "start" before opening the
					// sign-in record.
					mSenceMgr.requestSyllabus("start");
					b_2.a(activity, "t100");
					intent = new Intent(activity, SignRecordActivity.class);
					intent.putExtra("cwName", cwName);
					intent.putExtra("courseID", courseId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					activity.startActivity(intent);
					finishHostActivity();
					break;
				case "3"://听课
					// 调用日志
					b_2.a(activity, "b100");
					ModelApplication.isLogin = false;
					// Started from the application context, which requires FLAG_ACTIVITY_NEW_TASK;
					// branches "4" and "5" do the same.
					intent = new Intent(BaseApplication.appContext, MyTaskActivity.class);
					intent.putExtra("courseID", courseId);
					intent.putExtra("cwName", cwName);
					intent.putExtra("cwareID", cwareId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplication.appContext.startActivity(intent);
					finishHostActivity();
					break;
				case "4"://作业
					// pagetype is cleared before homework opens; isLogin is cleared here and in
					// branch "3".
					AppPreferences.getInstance().writeBoolean("pagetype", false);
					ModelApplication.isLogin = false;
					b_2.a(activity, "t104");
					intent = new Intent(ModelApplication.appContext,
							TeacherHomeworkActNew.class);
					intent.putExtra("cwName", cwName);
					intent.putExtra("courseID", courseId);
					intent.putExtra("cwID", cwId);
					intent.putExtra("cwareID", cwareId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ModelApplication.appContext.startActivity(intent);
					finishHostActivity();
					break;
				case "5"://考试
					// Overrides the reset above and clears isHomeWork; courseID is not passed to
					// the exam screen.
					AppPreferences.getInstance().writeBoolean("isExam", true);
					AppPreferences.getInstance().writeBoolean("isHomeWork", false);
					intent = new Intent(ModelApplication.appContext, TeaExamActivity.class);
					intent.putExtra("cwName", cwName);
					intent.putExtra("cwID", cwId);
					intent.putExtra("cwareID", cwareId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					ModelApplication.appContext.startActivity(intent);
					b_2.a(activity, "t105");
					finishHostActivity();
					break;
				case "6"://答疑
					startTargetActivity(FaqTeaActivity.class);
					/** 结束掉调用popupWindow的Activity */
					finishHostActivity();
					break;
				case "7"://回放
					// Replay needs the lesson detail for its URL and board, so without one nothing
					// opens and the host activity is not finished.
					if (lessonDetail == null) {
						break;
					}
					// boardID is both saved to preferences and sent as an extra.
					AppPreferences.getInstance().writeString("boardID",
							lessonDetail.boardID + "");

					intent = new Intent(activity, DownloadVideoActivity.class);
					intent.putExtra("classTitle", cwName);
					intent.putExtra("cwareID", cwareId + "");
					intent.putExtra("cwareurl", lessonDetail.cwURL);
					intent.putExtra("cwid", cwId);
					intent.putExtra("boardID", lessonDetail.getBoardID() + "");
					intent.putExtra("courseID", courseId);
					intent.putExtra("eduSubjectName",
							lessonDetail.getEduSubjectName());
					intent.putExtra("teacherName", lessonDetail.getTeacherName());
					intent.putExtra("cwName", cwName);
					activity.startActivity(intent);
					finishHostActivity();
					break;
				case "8"://资源库
					// 调用日志
					b_2.a(activity, "t102");
					intent = new Intent(activity, ResourceAndActionBankAct.class);
					// bankType "1" opens the resource bank, and "2" in the next branch opens the
					// action bank; both use ResourceAndActionBankAct.
					intent.putExtra("bankType", "1");
					intent.putExtra("fromWhere", "TeaCoursePopUpWindow");
					intent.putExtra("cwareID", cwareId);
					intent.putExtra("courseID", courseId);
					intent.putExtra("cwName", cwName);
					activity.startActivity(intent);
					// 结束掉调用popupWindow的Activity
					finishHostActivity();
					break;
				case "9"://行为库
					// 调用日志
					b_2.a(activity, "t103");
					intent = new Intent(activity, ResourceAndActionBankAct.class);
					intent.putExtra("bankType", "2");
					intent.putExtra("cwareID", cwareId);
					intent.putExtra("fromWhere", "TeaCoursePopUpWindow");
					intent.putExtra("courseID", courseId);
					intent.putExtra("cwName", cwName);
					activity.startActivity(intent);
					// 结束掉调用popupWindow的Activity
					finishHostActivity();
					break;
				}

			}
		});
	}

	/** 结束掉调用popupWindow的Activity */
	private void finishHostActivity() {
		// Compared by simple class name: a host named TeaGoLessonActivity or TeaCourseActivity
		// stays open, and every other host is finished after the launch.
		String className = activity.getClass().getSimpleName();
		if (!("TeaGoLessonActivity".equals(className) || "TeaCourseActivity"
				.equals(className))) {
			activity.finish();
		}
	}

	public void updateItems(List<TeaCoursePopBean> list) {
		// Clears and refills the list the adapter holds, then notifies it so the rows are rebuilt
		// from the new tags.
		popItems.clear();
		popItems.addAll(list);
		adapter.notifyDataSetChanged();
		// Called while dismissed: the detached list must lay out again to measure the new rows.
		listView.requestLayout();
	}

	private void startTargetActivity(Class<? extends Activity> clss) {
		Intent intent = new Intent();

		// Sets lastNotice to "dayiban" before launching; the extras carry cwName, cwID and cwareID
		// but no courseID.
		ModelApplication.lastNotice = "dayiban";
		if (intent != null) {
			intent.putExtra("cwName", cwName);
			intent.putExtra("cwID", cwId);
			intent.putExtra("cwareID", cwareId);
			intent.setClass(ModelApplication.appContext, clss);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
		} else {
			ToastUtil.showToast(ModelApplication.appContext, "参数异常");
		}

	}
}
