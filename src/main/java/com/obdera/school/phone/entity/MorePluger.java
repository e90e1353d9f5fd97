/*
 * Pluger entry that opens MorePlugerActivity through the application context. Unlike most entries
 * here, it logs no click event.
 */
package com.obdera.school.phone.entity;

import android.content.Context;
import android.content.Intent;

import com.obdera.school.R;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.MorePlugerActivity;

/**
 * 更多
 * 
 */
public class MorePluger extends Pluger {	
	
	public MorePluger(String name, String path) {
		this.name = name;
		this.path = path;
		this.setImageResource(R.drawable.phone_sy_kb);
	}

	@Override
	public void start(Context context) {
		Intent intent = new Intent(ModelApplication.appContext, MorePlugerActivity.class);
		// NEW_TASK is required because the start goes through the application context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ModelApplication.appContext.startActivity(intent);
	}

	@Override
	public void Install() {
		
	}

	@Override
	public void CheckHasNew() {
		
	}

}
