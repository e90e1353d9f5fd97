/*
 * Template for dialogs: onCreate runs setupContentView, then setupViews, then the platform
 * onCreate, so subclasses can look up their views inside setupViews.
 */
package com.obdera.school.phone.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * 如何使用：重写setupViews， setupContentView
 * 
 */
public abstract class BaseDialog extends Dialog implements DialogInterface {

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Only context and theme reach the platform dialog; a subclass that needs layoutId keeps it
	 * itself.
	 */
	public BaseDialog(Context context, int theme, int layoutId) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setupContentView();
		setupViews();
		super.onCreate(savedInstanceState);
	}

	public abstract void setupContentView();

	public abstract void setupViews();

}
