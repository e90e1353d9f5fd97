/*
 * Centered dialog with an animated loading image and a message line, built through create(), which
 * only makes one for a live Activity.
 */
package com.obdera.school.phone.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.util.LoadingAnimUtil;

/**
 * 自定义页面加载动画+提示信息 Dialog
 * 
 */
public class LoadingDialog extends Dialog {
	private Context context;

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	/**
	 * Returns null when context is null, is not an Activity, or its Activity is finishing, so
	 * callers must check the result before show().
	 */
	public static LoadingDialog create(Context context) {
		LoadingDialog progressDialog = null;
		if (context != null && (context instanceof Activity)
				&& !((Activity) context).isFinishing()) {
			progressDialog = new LoadingDialog(context,
					R.style.MyDialogStyle);
			progressDialog.setContentView(R.layout.phone_custom_progress_dialog);
			progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		}
		return progressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Runs on every focus change, gained or lost, and each time starts the animation on the
		// image from the layout set in create.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		LoadingAnimUtil.startAnim(context, imageView);
	}

	/**
	 * 
	 * @Description: 显示提示信息
	 * 
	 * @param message
	 */
	public LoadingDialog setMessage(String message) {
		// Looks the view up in the content set by create; if it is absent nothing changes. Returns
		// this so calls can be chained.
		TextView view = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (view != null) {
			view.setText(message);
		}
		return this;
	}
}
