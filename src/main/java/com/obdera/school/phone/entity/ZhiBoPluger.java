/*
 * Home entry for live broadcasts that hands the session to the webcast module and opens the live
 * player list.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.stats.event.ClickLogger;
import com.obdera.school.R;
import com.obdera.school.liveplayermodule.view.activity.LivePlayerListActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.webcast.consts.Global;

/**
 * 直播
 */
public class ZhiBoPluger extends Pluger {

	public ZhiBoPluger(String name, String path) {
		this.name = name;
		this.path = path;
		imageResource = R.drawable.home_live;
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.application,LivePlayerListActivity.class);
		// The webcast module keeps its own static Global state. The sid, user id, name and domain
		// are copied in from PageExtra on every launch, before startActivity.
		Global.sid = PageExtra.getSid();
		Global.userId = PageExtra.getUid();
		Global.userName = PageExtra.getUserName();
		Global.domain = PageExtra.getdomain();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.application.startActivity(intent);
		// Logged after the launch request, not before it.
		ClickLogger.log(context, "s105");
	}

	@Override
	public void Install() {

	}

	@Override
	public void CheckHasNew() {

	}

}
