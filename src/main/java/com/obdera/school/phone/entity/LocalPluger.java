/*
 * Pluger entry built from a name and path with no image set. start only shows a success-style
 * toast and opens no screen.
 */
package com.obdera.school.phone.entity;

import android.content.Context;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.frame.widget.ToastUtil;

/**
 * 本地插件
 * 
 */
public class LocalPluger extends Pluger {

	public LocalPluger(String name, String path) {
		this.name=name;
		this.path = path;
	}

	@Override
	public void start(Context context) {
		ToastUtil.showToast(ModelApplication.appContext, ToastUtil.ToastType.SUCC, "启动插件");
	}

	@Override
	public void Install() {
		
	}

	@Override
	public void CheckHasNew() {
		
	}

}
