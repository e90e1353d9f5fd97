/*
 * Pluger entry that sets ModelApplication.examUrl to a fixed tag, opens LessonsDetailListAct
 * through the application context and then logs a click event.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.golessons.ui.golesson.LessonsDetailListAct;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

public class GoLessonsPluger extends Pluger {

	public GoLessonsPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.phone_sy_jz);
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext,
				LessonsDetailListAct.class);
		// NEW_TASK is required for a start made from the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.examUrl="shangke";
		ModelApplication.appContext.startActivity(intent);
		// This is the same event code that CoursePluger logs.
		ClickLogger.onEvent(context, "200");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
