/*
 * Login toast with a main line and an optional second line, both filled from string resources when
 * the view is built.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.view.LayoutInject;
import com.obdera.school.phone.view.ViewInject;

@LayoutInject(layoutId=R.layout.phone_login_toast)
public class LoginToast extends CustomToast {
	@ViewInject(viewId=R.id.login_toast_txt)
	TextView messageView;
	@ViewInject(viewId=R.id.login_toast_txt2)
	TextView subMessageView;
	
	public LoginToast(Context context) {
		super(context);
	}
	
	@Override
	public View createView(Context context) {
		View toast = super.createView(context);
		// With no text resource, both lines keep the layout's text; with text but no sub-text
		// resource, the second line is hidden.
		if (textRes != 0) {
			if (subTextRes == 0) {
				messageView.setText(context.getResources().getString(textRes));
				subMessageView.setVisibility(View.GONE);
			} else {
				messageView.setText(context.getResources().getString(textRes));
				subMessageView.setText(context.getResources().getString(subTextRes));
			}
		}
		return toast;
	}
}
