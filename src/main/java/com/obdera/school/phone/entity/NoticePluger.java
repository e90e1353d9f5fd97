/*
 * Pluger entry that opens MessageActivity and logs a click event. For students only, it polls for
 * new notices through a NoticeRequest that is built on first use and wired to the inherited
 * checkNewInterface. CheckHasNew sends at most one request per second.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.ts.activity.MessageActivity;
import com.obdera.school.notice.NoticeRequest;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 通知
 * 
 */
public class NoticePluger extends Pluger {
	
	private long lastRequestTime = 0;
	private NoticeRequest noticeRequest;
	
	public NoticePluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.home_xxgl);
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext, MessageActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
		ClickLogger.onEvent(context, "a200");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {
		long currentTime = System.currentTimeMillis();
		// For example, calls at 10000 ms and 10500 ms send only the first request. Teacher
		// sessions never send one.
		if ((currentTime - lastRequestTime) > 1000 && !PageExtra.isTeacher()) {
			if (noticeRequest == null) {
				noticeRequest = new NoticeRequest();
				// Unlike Exam and Homework, this uses the general checkNewInterface, attached once
				// when the request object is built.
				noticeRequest.setCallback(checkNewInterface);
			}
			noticeRequest.requestNews(ModelApplication.appContext);
			lastRequestTime = currentTime;
		}
	}

}
