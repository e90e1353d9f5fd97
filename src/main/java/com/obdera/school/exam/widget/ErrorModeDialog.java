/*
 * A three-row mode chooser for the mistake book, built on the project's BaseDialog: exam mode,
 * review mode and confirm, stacked vertically. Clicks, dismissal and highlighting the chosen mode
 * are left to the caller. The caller reaches each row through the getters and recolors it or sets
 * its icon with the setters.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;

/** Mistake-book mode choice: exam mode or review mode, then confirm. Built in code. */
public class ErrorModeDialog extends BaseDialog {
	private final TextView examButton, reviewButton, confirmButton;

	public ErrorModeDialog(Context context) {
		super(context);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		examButton = addButton(root, "考试模式");
		reviewButton = addButton(root, "背题模式");
		confirmButton = addButton(root, "确定");
		setContentView(root);
	}

	/**
	 * Unlike the exam dialog, no icon gap is set, so an icon from setExamIcon or setReviewIcon
	 * sits at the TextView's default gap; padding is in raw pixels.
	 */
	private TextView addButton(LinearLayout root, String text) {
		TextView button = new TextView(getContext());
		button.setText(text);
		button.setGravity(Gravity.CENTER_VERTICAL);
		button.setPadding(40, 30, 40, 30);
		root.addView(button);
		return button;
	}

	public TextView getExamButton() { return examButton; }

	public TextView getReviewButton() { return reviewButton; }

	public TextView getConfirmButton() { return confirmButton; }

	public void setExamColor(int color) { examButton.setTextColor(color); }

	public void setReviewColor(int color) { reviewButton.setTextColor(color); }

	public void setExamIcon(int resId) { examButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0); }

	public void setReviewIcon(int resId) { reviewButton.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0); }
}
