/*
 * Error toast that fills the injected icon, text and background views each time the toast view is
 * built.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.view.LayoutInject;
import com.obdera.school.phone.view.ViewInject;

@LayoutInject(layoutId=R.layout.phone_error_dailog)
public class ErrorToast extends CustomToast {
	@ViewInject(viewId=R.id.error_icon)
	ImageView iconView;
	@ViewInject(viewId=R.id.error_text)
	TextView textView;
	@ViewInject(viewId=R.id.error_bg)
	RelativeLayout background;
	@ViewInject(viewId=R.id.backgrund_gray)
	RelativeLayout grayBackground;
	
	public ErrorToast(Context context) {
		super(context);
	}
	
	@Override
	public View createView(Context context) {
		View toast = super.createView(context);
		// The injected fields are used only after super.createView has run; with no icon set, the
		// layout's own icon stays.
		if (iconRes != 0)
			iconView.setImageResource(iconRes);
		// A text resource takes precedence over plain text given to setText.
		if (textRes != 0)
			textView.setText(context.getResources().getString(textRes));
		else
			textView.setText(text);
		// A custom background also makes the gray backdrop visible; otherwise the default toast
		// background is applied.
		if (backgroundRes != 0) {
			background.setBackgroundResource(backgroundRes);
			grayBackground.setVisibility(View.VISIBLE);
		}else{
			background.setBackgroundResource(R.drawable.toast_background);
		}
		return toast;
	}
	
}
