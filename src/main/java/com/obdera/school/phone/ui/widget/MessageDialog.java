/*
 * Loading-style dialog whose layout is chosen by the caller: the layout is set in setupContentView
 * and the image animation is started in setupViews, both during onCreate.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.util.LoadingAnimUtil;

public class MessageDialog extends BaseDialog {
	private Context context;
	private int layoutId;

	public MessageDialog(Context context, int theme, int layoutId) {
		super(context, theme, layoutId);
		this.context = context;
		this.layoutId = layoutId;
	}

	@Override
	public void setupContentView() {
		setContentView(layoutId);
	}

	@Override
	public void setupViews() {
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		LoadingAnimUtil.startAnim(context, imageView);
	}

	/**
	 * The text view exists only after onCreate has set the layout, so call this after the dialog
	 * is created, for example after show().
	 */
	public void setMessage(CharSequence charSequence) {
		((TextView) findViewById(R.id.id_tv_loadingmsg)).setText(charSequence);
	}
}
