/*
 * Pluger entry that clears the last course, page and section held in ModelApplication and sets
 * lastNotice to a fixed tag. It then opens the teacher or student extracurricular screen,
 * depending on PageExtra.isTeacher().
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.education.view.activity.ExtracurricularActivity;
import com.obdera.school.education.view.activity.StudentExtracurricularActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.stats.event.ClickLogger;

/**
 * 测试
 * 
 */
public class CeShiPluger extends Pluger {
	public CeShiPluger(String name, String path) {
		this.name = name;
		this.path = path;
		imageResource=R.drawable.home_huodong;
	}

	@Override
	public void start(Context context) {
		// These shared statics are written before either branch runs, so they hold the same values
		// whichever role launches.
		ModelApplication.lastCourse = "";
		ModelApplication.lastPage = "";
		ModelApplication.lastSection = "";
		ModelApplication.lastNotice = "yuren";
		// Both branches log the same event code. Only the activity that is launched differs by
		// role.
		if (PageExtra.isTeacher()) {
			Intent intent = new Intent(ModelApplication.appContext, ExtracurricularActivity.class);
			// NEW_TASK is needed because the start goes through the application context, not an
			// Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			ModelApplication.appContext.startActivity(intent);
			ClickLogger.onEvent(context, "s105");
		}else{
			Intent intent = new Intent(ModelApplication.appContext, StudentExtracurricularActivity.class);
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

	}

}
