/*
 * Pluger entry whose start logs a click event and then opens ResourceAndActionBankAct with the
 * argument "2". The constructor keeps the given name and path and sets a fixed drawable.
 */
package com.obdera.school.phone.entity;

import android.content.Context;

import com.obdera.school.R;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.stats.event.ClickLogger;

/**
 * 行动题库
 * 
 */
public class ActionBankPluger extends Pluger {

	public ActionBankPluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.imageResource=R.drawable.home_hdk;
	}

	@Override
	public void start(Context context) {
		// The event is logged with the caller's context, before the screen is opened.
		ClickLogger.onEvent(context, "t103");
		ResourceAndActionBankAct.start(context, "2");
	}

	@Override
	public void Install() {
		
	}

	@Override
	public void CheckHasNew() {
		
	}

}
