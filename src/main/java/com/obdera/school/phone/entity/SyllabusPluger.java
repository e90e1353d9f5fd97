/*
 * Home entry that opens SyllabusActivity. It passes the stored uid, class id, school id, token,
 * long time and teacher flag as intent extras, so the screen gets the session values with the
 * intent.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.syllabus.ui.SyllabusActivity;

public class SyllabusPluger extends Pluger {
	private String plugfile = "school-syllabus.apk";

	public SyllabusPluger(String name, String path) {
		this.name = name;
		// Only the name and icon are set; the path argument is not stored, so path keeps its empty
		// default.
		imageResource = R.drawable.home_kb;
	}

	@Override
	public void start(Context context) {
		startSyllabusAct(context);
	}

	private void startSyllabusAct(Context context) {
		// Uses the caller's context. NEW_TASK lets the start also work when that context is not an
		// activity.
		Intent intent = new Intent(context, SyllabusActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", PageExtra.getUid());
		intent.putExtra("classID", PageExtra.getClassId());
		intent.putExtra("schoolID", PageExtra.getSchoolId());
		intent.putExtra("token", PageExtra.getToken());
		intent.putExtra("longTime", PageExtra.getLongTime());
		intent.putExtra("isTeacher", PageExtra.isTeacher());
		context.startActivity(intent);
	}

	@Override
	public void Install() {
	}

	@Override
	public void CheckHasNew() {
	}

}
