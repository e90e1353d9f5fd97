/*
 * Home entry that first asks SenceSyncManager to request the syllabus. It then sends teachers to
 * SignRecordActivity and everyone else to SignInActivity, logging a different click code for each.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.sign.SignInActivity;
import com.obdera.school.sign.SignRecordActivity;

public class SignInPluger extends Pluger {

	public SignInPluger(String name, String path) {
		this.name = name;
		this.path = path;
		setImageResource(R.drawable.home_xsqd);
	}

	@Override
	public void start(Context context) {
		SenceSyncManager senceSyncManager = new SenceSyncManager(context);
		// A new manager is created and the request is made on every launch, before the role check.
		senceSyncManager.requestSyllabus("start");

		// The role comes from the stored teacher flag, so an unset flag takes the else branch.
		if (PageExtra.isTeacher()) {
			ClickLogger.log(context, "t100");
			Intent intent = new Intent(BaseApplication.application,
					SignRecordActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.application.startActivity(intent);
		} else {
			ClickLogger.log(context, "a100");
			Intent intent = new Intent(BaseApplication.application, SignInActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			BaseApplication.application.startActivity(intent);
		}

	}

	@Override
	public void Install() {
	}

	@Override
	public void CheckHasNew() {
	}

}
