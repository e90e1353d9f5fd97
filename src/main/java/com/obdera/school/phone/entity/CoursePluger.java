/*
 * Pluger entry that sets ModelApplication.lastNotice, opens CwareActivity through the application
 * context and then logs a click event.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.course.ui.CwareActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 课件
 * 
 */
public class CoursePluger extends Pluger {

	public CoursePluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.home_jz);
	}

	@Override
	public void start(Context context) {

		// This is the same lastNotice tag that FaqPluger.start writes.
		ModelApplication.lastNotice = "dayiban";

		Intent intent = new Intent(ModelApplication.appContext, CwareActivity.class);
		// NEW_TASK is required for a start made from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
		ClickLogger.onEvent(context, "200");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
