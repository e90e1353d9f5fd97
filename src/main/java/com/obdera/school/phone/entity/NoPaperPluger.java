/*
 * Pluger entry that opens ExamPaperActivity through the application context and then logs a click
 * event.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.exam.ui.ExamPaperActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 无纸化
 * 
 */
public class NoPaperPluger extends Pluger {

	public NoPaperPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.imageResource = R.drawable.icon_wzh;
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext, ExamPaperActivity.class);
		// NEW_TASK is needed because the launch does not come from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
		ClickLogger.onEvent(context, "500");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
