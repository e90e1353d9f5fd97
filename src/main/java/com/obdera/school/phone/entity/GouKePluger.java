/*
 * Pluger entry that opens SelfCourseActivity through the application context. It logs a click
 * event with the code also used by CeShiPluger and by ExamPluger's student branch.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.pay.view.SelfCourseActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 购课
 * 
 */
public class GouKePluger extends Pluger {

	public GouKePluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.imageResource = R.drawable.home_shop;
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext, SelfCourseActivity.class);
		// NEW_TASK is needed because the launch does not come from an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
		ClickLogger.onEvent(context, "s105");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
