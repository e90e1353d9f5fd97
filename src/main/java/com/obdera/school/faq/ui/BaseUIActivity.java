/*
 * Builds the common frame for the FAQ screens by inflating faq_container, placing a NavigationBar
 * in the title area and placing the subclass's createBodyView result in the body area. Left and
 * right bar clicks are routed to onLeftClick and onRightClick, which subclasses override. The rest
 * of the class offers helpers that subclasses call for the load-error layer, loading indicators, a
 * progress dialog and the soft keyboard.
 */
package com.obdera.school.faq.ui;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.course.data.LoadErrLayout;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.ui.widget.LoadingView;
import com.obdera.school.phone.ui.widget.MessageDialog;
import com.obdera.school.phone.ui.widget.NavigationBar;

public abstract class BaseUIActivity extends BaseActivity {

	protected RelativeLayout bodyLayout;
	protected NavigationBar titleBar;

	protected LoadErrLayout loadErrLayout;

	protected LayoutInflater inflater;

	private LoadingLayout loadingLayout;
	private LoadingView loadingView;
	private MessageDialog progressDialog;
	private LinearLayout titleLayout;

	@Override
	protected void initContentView() {
		inflater = LayoutInflater.from(this);
		// The frame layout must hold frame_title, LoadErrLayout, LoadingLayout, faq_LoadingView
		// and frame_body, because each is looked up by id below and used without a null check.
		View layout = inflater.inflate(R.layout.faq_container, null);
		setContentView(layout);

		// title layout
		titleLayout = (LinearLayout) layout.findViewById(R.id.frame_title);
		// titleClickListener is a field initializer, so it is already set when it is passed to the
		// bar here.
		titleBar = new NavigationBar(this);
		titleLayout.addView(titleBar.getRootView());
		titleBar.setClickListeners(titleClickListener);

		// 提示框，为顶层显示
		loadErrLayout = (LoadErrLayout) layout.findViewById(R.id.LoadErrLayout);
		loadingLayout = (LoadingLayout) layout.findViewById(R.id.LoadingLayout);
		loadingView = (LoadingView) layout.findViewById(R.id.faq_LoadingView);

		// 内容layout
		bodyLayout = (RelativeLayout) layout.findViewById(R.id.frame_body);
		// With the default null from getBodyLayoutParams, the body view is added with default
		// params; an override returning params is called twice, once for the test and once for
		// addView.
		if (getBodyLayoutParams() == null) {
			bodyLayout.addView(createBodyView());
		} else {
			bodyLayout.addView(createBodyView(), getBodyLayoutParams());
		}
		// Binding runs after the body view is attached, so ButterKnife can find views declared in
		// the subclass's body layout.
		ButterKnife.bind(this);

	}

	public RelativeLayout.LayoutParams getBodyLayoutParams() {
		return null;
	}

	protected void hideTitleLayout() {
		titleLayout.setVisibility(View.GONE);
	}

	// 创建内容View
	protected abstract View createBodyView();

	// titleBar处理函数
	protected void onLeftClick() {
	};

	protected void onRightClick() {
	};

	/**
	 * Only bar_left and bar_right are dispatched; clicks from any other view id do nothing.
	 */
	private View.OnClickListener titleClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bar_left:
				onLeftClick();
				break;
			case R.id.bar_right:
				onRightClick();
				break;
			}
		}
	};

	@Override
	protected void initWidgets() {
	}

	@Override
	protected void onInitDone() {
	}

	protected void setLoadErrClickListener(View.OnClickListener onClickListener) {
		loadErrLayout.setRetryListener(onClickListener);
	}

	protected void setLoadErrVisible(boolean visible) {
		loadErrLayout.setErrorVisible(visible);
	}

	protected void showLoading() {
		loadingLayout.show();
	}

	protected void hideLoading() {
		loadingLayout.hide();
	}

	protected void showLoadingView() {
		loadingView.setVisibility(View.VISIBLE);
	}

	protected void hideLoadingView() {
		loadingView.setVisibility(View.GONE);
	}

	/**
	 * Skipped while the activity is finishing. Each call builds a new dialog and keeps only the
	 * latest one in progressDialog, which is the one dismissProgressDialog cancels.
	 */
	public void showProgressDialog(String message) {
		if (context == null || isFinishing())
			return;
		progressDialog = new MessageDialog(context, R.style.MyDialogStyle, R.layout.custom_progress_dialog);
		progressDialog.show();
		progressDialog.setMessage(message);
	}

	public void dismissProgressDialog() {
		// Does nothing when no dialog is held, so a second call after a dismissal is harmless.
		if (context == null || progressDialog == null || isFinishing())
			return;
		progressDialog.cancel();
		progressDialog = null;
	}

	public void toggleKeyboard(final boolean showIt, final EditText v) {
		// The Runnable runs 100 ms later on the Looper of the thread that created this Handler.
		// With showIt true the input method is toggled; otherwise it is hidden from v's window.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager m = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (showIt) {
					m.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				} else {
					m.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	public void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		View focus = getCurrentFocus();
		// When no view has focus there is no window token to hide from, so the call returns.
		if (focus == null)
			return;
		imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}
}
