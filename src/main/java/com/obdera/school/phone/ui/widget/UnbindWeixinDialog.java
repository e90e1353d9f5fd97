/*
 * Full-screen confirmation dialog for unbinding. Confirm runs the caller's callback and then
 * closes. Cancel, or a tap outside, only closes and never calls the callback.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.school.R;

public class UnbindWeixinDialog extends BaseDialog {
	private UnbindCallback callback;
	public interface UnbindCallback {
		void onUnbind();
	}

	public UnbindWeixinDialog(Context context, int theme, UnbindCallback callback) {
		super(context, theme);
		// Must not be null, since confirmUnbind calls it without a check.
		this.callback = callback;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_unbound_wxin);
	}

	@Override
	public void setupViews() {
		Window window = getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
		wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
		window.setAttributes(wl);
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.mystyle); 
		bindClickListeners();
		setCanceledOnTouchOutside(true);
	}

	/**
	 * One listener serves both buttons and picks the action by view id.
	 */
	private void bindClickListeners() {
		View sureButton = findViewById(R.id.sure_tv);
		sureButton.setOnClickListener(clickListener);
		View cancelButton = findViewById(R.id.tv_cancel);
		cancelButton.setOnClickListener(clickListener);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_cancel:
				dismiss();
				break;
			case R.id.sure_tv:
				confirmUnbind();
				break;
			default:
				break;
			}
		}
	};

	private void confirmUnbind() {
		// The callback runs before dismiss, so the dialog is still showing while it executes, and
		// it stays open if the callback throws.
		callback.onUnbind();
		dismiss();
	}

}
