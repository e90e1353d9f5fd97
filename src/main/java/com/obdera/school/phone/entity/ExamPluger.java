/*
 * Pluger entry that opens the teacher or student exam screen by role. For students, it also polls
 * for new exam notices through a NoticeRequest that is built on first use. start records an isExam
 * flag in AppPreferences before branching. CheckHasNew sends at most one request per second and
 * reports through the inherited checkExamNewsInterface.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.exam.ui.ExamStuActivity;
import com.obdera.school.exam.ui.ExamTeaActivity;
import com.obdera.school.notice.NoticeRequest;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 考试
 * 
 */
public class ExamPluger extends Pluger {

	/**
	 * Starting at zero lets the first CheckHasNew call pass the one-second gap check.
	 */
	private long lastRequestTime = 0;
	private NoticeRequest noticeRequest;

	public ExamPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.imageResource = R.drawable.home_ks;
	}

	@Override
	public void start(Context context) {
		AppPreferences.getInstance().writeBoolean("isExam", true);
		if (PageExtra.isTeacher()) {
			Intent intent = new Intent(ModelApplication.appContext, ExamTeaActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
			ClickLogger.onEvent(context, "t105");
		} else {
			Intent intent = new Intent(ModelApplication.appContext, ExamStuActivity.class);
			// Only the student branch sets isLogin to true.
			ModelApplication.isLogin = true;
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
			ClickLogger.onEvent(context, "s105");
		}
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {
		long currentTime = System.currentTimeMillis();
		// For example, with calls at 5000 ms and 5800 ms, the second call sees an 800 ms gap and
		// sends nothing. Teachers never send a request.
		if ((currentTime - lastRequestTime) > 1000 && !PageExtra.isTeacher()) {
			if (noticeRequest == null) {
				noticeRequest = new NoticeRequest();
				// The callback is passed only once, when the request object is first created.
				noticeRequest.setCallback(checkExamNewsInterface);
			}
			noticeRequest.requestNews(ModelApplication.appContext);
			// The timestamp moves only when a request is actually sent, so skipped calls do not
			// push the window forward.
			lastRequestTime = currentTime;
		}
	}

}
