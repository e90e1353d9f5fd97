/*
 * Home entry that opens ScoreMangerActivity through BaseApplication's context and then logs click
 * 800; its other hooks do nothing.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.score.ScoreMangerActivity;

public class ScorePluger extends Pluger {

	public ScorePluger(String name, String path) {
		this.name = name;
		this.path = path;
		setImageResource(R.drawable.phone_sy_cjgl);
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(BaseApplication.application, ScoreMangerActivity.class);
		// NEW_TASK is required because the application context, not the caller's, starts the
		// activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		BaseApplication.application.startActivity(intent);

		ClickLogger.log(context, "800");
	}

	@Override
	public void Install() {
	}

	@Override
	public void CheckHasNew() {
	}

}
