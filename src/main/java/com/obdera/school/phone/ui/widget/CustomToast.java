/*
 * Builds a short toast whose view comes from createView, which subclasses override to apply the
 * icon and text values stored by the chained setters.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.phone.view.BaseLayout;

public class CustomToast extends BaseLayout {

	public CustomToast(Context context) {
		this.context2 = context;
	}

	/**
	 * A resource id of 0 means unset; subclasses check each one against 0 before using it.
	 */
	protected int iconRes = 0;
	protected CharSequence text;
	protected int textRes = 0;
	protected int subTextRes = 0;
	protected int backgroundRes = 0;
	protected int gravity = Gravity.CENTER;
	private String LOG_TAG = "ToastManager";
	protected Context context2;

	public CustomToast setIconRes(int iconRes) {
		this.iconRes = iconRes;
		return this;
	}

	public CustomToast setText(CharSequence charSequence) {
		this.text = charSequence;
		return this;
	}

	public CustomToast setTextRes(int textRes) {
		this.textRes = textRes;
		return this;
	}

	public CustomToast setSubTextRes(int subTextRes) {
		this.subTextRes = subTextRes;
		return this;
	}

	/**
	 * A NullPointerException while building or showing the toast is logged and swallowed, so no
	 * toast appears.
	 */
	public void show2() {
		try {
			createToast().show();
		} catch (NullPointerException e) {
			DebugLog.error(LOG_TAG, e.toString());
			e.printStackTrace();
		}

	}

	public Toast createToast() {
		Toast toast = new Toast(context2);
		// Centered by default, with zero x and y offsets.
		toast.setGravity(gravity, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		View view = createView(context2);
		toast.setView(view);
		return toast;
	}

	@Override
	protected boolean shouldSetContentView() {
		// 不需要setContentView
		return false;
	}
}
