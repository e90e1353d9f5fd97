/*
 * Full-screen dialog with a checkbox row and a confirm button: tapping the row flips selected and
 * swaps the checkbox drawable, and confirm passes the current value to the listener and closes the
 * dialog. The constructor's listener is called without a null check, so it must not be null.
 */
package com.obdera.school.phone.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;

public class SchoolSelectDialog extends BaseDialog {
	/**
	 * Starts false, so confirming without tapping the row reports false.
	 */
	private boolean selected = false;
	private ImageView selectedIcon;
	private OnCheckedListener listener;

	public SchoolSelectDialog(Context context, int theme, OnCheckedListener listener) {
		super(context, theme);
		this.listener = listener;
	}

	@Override
	public void setupContentView() {
		setContentView(R.layout.dialog_edit_select_school);
	}

	@Override
	public void setupViews() {

		Window window = getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.MATCH_PARENT;
		window.setAttributes(params);
		window.setGravity(Gravity.CENTER);
		// Entry and exit animations come from the mystyle style.
		window.setWindowAnimations(R.style.mystyle);
		bindViews();
		// A tap outside the content also closes the dialog, without calling the listener.
		setCanceledOnTouchOutside(true);
	}

	private void bindViews() {
		findViewById(R.id.sure_tv).setOnClickListener(clickListener);
		findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
		selectedIcon = (ImageView) findViewById(R.id.selected_icon);
		TextView title = (TextView) findViewById(R.id.title);
	}

	/**
	 * One listener serves both clickable views and tells them apart by id.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.sure_tv:
				confirmSelection();
				break;
			case R.id.next_click_tip_layout:
				selected = !selected;
				// Each tap alternates the icon between the two checkbox drawables.
				selectedIcon.setImageResource(selected ? R.drawable.list_btn_checkbox_unselected : R.drawable.list_btn_checkbox_selected);
				break;
			}
		}
	};

	private void confirmSelection() {
		// The listener is told before the dialog is dismissed.
		listener.onChecked(selected);
		dismiss();
	}

	public interface OnCheckedListener {
		public void onChecked(boolean isChecked);
	}

}
