/*
 * Pluger entry that opens the teacher or student homework screen by role. For students, it also
 * polls for homework notices through a NoticeRequest created on first use. CheckHasNew sends at
 * most one request per second and reports through the inherited checkHomeWorkNewsInterface.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.notice.NoticeRequest;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.homework.student.StudentHomeworkAct;
import com.obdera.school.second.homework.teacher.list.TeacherHomeworkAct;
import com.stats.event.ClickLogger;

/**
 * 作业
 * 
 */
public class HomeworkPluger extends Pluger {

	private long lastRequestTime = 0;
	private NoticeRequest noticeRequest;

	public HomeworkPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.home_zy);
	}

	@Override
	public void start(Context context) {

		// isLogin is cleared for both roles, whereas ExamPluger sets it to true for students.
		ModelApplication.isLogin = false;
		
		if (PageExtra.isTeacher()) {
			ClickLogger.onEvent(context, "t104");
			Intent intent = new Intent(ModelApplication.appContext,
					TeacherHomeworkAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
		} else {
			// Only the student branch writes the isHomeWork preference. The teacher branch logs
			// its event before launching, the student branch after writing the flag.
			AppPreferences.getInstance().writeBoolean("isHomeWork", true);
			ClickLogger.onEvent(context, "s104");
			Intent intent = new Intent(ModelApplication.appContext,
					StudentHomeworkAct.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
		}
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {
		long currentTime = System.currentTimeMillis();
		// The gap must exceed 1000 ms. With calls at 2000 ms and then 3000 ms, the second is
		// skipped because a gap of exactly 1000 is not greater. Teachers never poll.
		if ((currentTime - lastRequestTime) > 1000 && !PageExtra.isTeacher()) {
			if (noticeRequest == null) {
				noticeRequest = new NoticeRequest();
				// The callback is attached once, when the request object is first built.
				noticeRequest.setCallback(checkHomeWorkNewsInterface);
			}
			noticeRequest.requestNews(ModelApplication.appContext);
			// The time is recorded only after a request is sent.
			lastRequestTime = currentTime;
		}
	}

}
