/*
 * Pluger entry whose start logs a click event and then opens CheckActivity through the
 * application-wide context held in BaseApplication.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.check.CheckActivity;
import com.stats.event.ClickLogger;

/**
 * 学生测评
 * 
 */
public class AssessPluger extends Pluger {

	public AssessPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.imageResource = R.drawable.home_xskh;
	}

	@Override
	public void start(Context context) {
		ClickLogger.onEvent(context, "b101");
		Intent intent = new Intent(BaseApplication.appContext,CheckActivity.class);
		// NEW_TASK is required because the launch goes through an application context rather than
		// an Activity; Android refuses such a launch without it.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.appContext.startActivity(intent);
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
