/*
 * Builds a short-lived confirmation dialog whose content is made in code by the inner view class:
 * a RelativeLayout with an icon and a message text below it. The constructor sizes the dialog to
 * half the display width, centres it, and posts the shared dismiss runnable on a handler so the
 * dialog closes itself one second later. setMessage replaces the default removal text after
 * construction.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.widget.BaseDialog;
import com.obdera.school.R;

public class DeleteSuccessDialog extends BaseDialog {
	public Context context;
	private DeleteSuccessView view;

	public DeleteSuccessDialog(Context context) {
		super(context);
		this.context = context;

		view = new DeleteSuccessView(context);
		View layoutView = view.getView();
		setContentView(layoutView);

		Display display = getWindow().getWindowManager().getDefaultDisplay();
		// Half of the display width in pixels, e.g. a 1080-pixel-wide display gives 540.
		int width = display.getWidth() * 1 / 2;
		setAttributes(width, Gravity.CENTER);
		// 1秒后自动关闭
		handler = new Handler();
		// The one-second countdown starts when the dialog is constructed, not when it is shown, so
		// any time before show() counts against that second.
		handler.postDelayed(dismissRunnable, 1000);
	}

	private class DeleteSuccessView {
		private TextView message;
		private RelativeLayout root;
		private ImageView icon;

		/**
		 * The root must be created first because createIcon and createMessage add their views to
		 * it.
		 */
		public DeleteSuccessView(Context context) {
			createRoot(context);
			createIcon(context);
			createMessage(context);
		}

		private void createRoot(Context context) {
			root = new RelativeLayout(context);
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			root.setBackgroundResource(R.drawable.phone_exam_delete_bg);
			root.setLayoutParams(params);
		}

		private void createIcon(Context context) {
			icon = new ImageView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.topMargin = DensityUtil.dip2px(10);
			icon.setBackgroundResource(R.drawable.phone_exam_delete_s);
			icon.setLayoutParams(params);
			// This id links the icon to createMessage, whose BELOW rule uses the same value; both
			// must change together.
			icon.setId(199999);
			root.addView(icon);
		}

		private void createMessage(Context context) {
			message = new TextView(context);
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.BELOW, 199999);
			params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			params.topMargin = DensityUtil.dip2px(10);
			params.bottomMargin = DensityUtil.dip2px(10);
			message.setLayoutParams(params);
			message.setPadding(DensityUtil.dip2px(10), 0,DensityUtil.dip2px(10), DensityUtil.dip2px(10));
			message.setText("移除成功！");
			message.setTextSize(17f);
			message.setTextColor(Color.BLACK);
			root.addView(message);
		}

		public void setMessage(String msg) {
			message.setText(msg);
		}

		public View getView() {
			return root;
		}
	}

	public void setMessage(String msg) {
		view.setMessage(msg);
	}

	Handler handler;
	/**
	 * The field initializer runs before the constructor body, but handler is only read when run()
	 * fires, and by then the constructor has set it.
	 */
	Runnable dismissRunnable = new Runnable() {
		
		@Override
		public void run() {
			dismiss();
			handler.removeCallbacks(dismissRunnable);
		}
	};
}
