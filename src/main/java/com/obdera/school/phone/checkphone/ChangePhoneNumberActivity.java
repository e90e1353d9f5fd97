/*
 * Screen for changing the bound phone number: the user enters the current number and a new one,
 * and the current number must equal the phone PageExtra holds for the current uid. The
 * BaseActivity hooks divide the setup: setLayout inflates the layout, findViews binds views from
 * it and schedules the keyboard, and setListeners wires the OK, focus and cancel handlers. When
 * every check passes, the new number is handed to PhoneNumberActivity and this screen closes.
 */
package com.obdera.school.phone.checkphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.PhoneNumberActivity;
import com.obdera.school.phone.ui.widget.ErrorToast;

/**
 * 更换手机号码页面
 */
public class ChangePhoneNumberActivity extends BaseActivity {

	/**
	 * The title bar's children are looked up inside titleBar, so their ids resolve only within
	 * that view.
	 */
	private TextView rightButton, leftButton, titleView;
	private Button okButton;
	private EditText newNumberInput, oldNumberInput;
	private View titleBar;

	@Override
	protected void setLayout() {
		setContentView(R.layout.phone_change_number_layout);
	}

	@Override
	protected void init() {

	}

	@Override
	protected void findViews() {
		newNumberInput = (EditText) findViewById(R.id.change_new_number);
		oldNumberInput = (EditText) findViewById(R.id.change_older_number);
		okButton = (Button) findViewById(R.id.change_ok_btn);
		titleBar = findViewById(R.id.change_title);
		// These lookups depend on the layout that setLayout applied; before it, titleBar would not
		// be found.
		rightButton = (TextView) titleBar.findViewById(R.id.rightButton);
		leftButton = (TextView) titleBar.findViewById(R.id.leftButton);
		titleView = (TextView) titleBar.findViewById(R.id.titlebarTextView);
		// Only the left button is used, as a cancel button; the right one is hidden.
		rightButton.setVisibility(View.GONE);
		titleView.setText(getResources().getString(R.string.change_title_string));
		showKeyboardDelayed();
	}

	@Override
	protected void setListeners() {
		okButton.setOnClickListener(okClickListener);
		// The old-number field is checked when it loses focus, and the result toggles whether OK
		// can be clicked.
		oldNumberInput.setOnFocusChangeListener(oldNumberFocusListener);
		leftButton.setOnClickListener(cancelClickListener);
	}

	@Override
	protected void loadData() {

	}

	@Override
	protected void release() {

	}

	protected View.OnClickListener okClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in a fixed order and stop at the first failure: old number empty, old
			// number not matching the stored phone, new number empty, length not 11, first digit
			// not 1. For example, "23800001111" passes the length check but fails the
			// leading-digit check.
			String number = newNumberInput.getText().toString().trim();
			String oldNum = oldNumberInput.getText().toString().trim();
			if (oldNum.equals("")) {
				showToast(R.string.check_no_number);
			} else if (!oldNum.equals(PageExtra.getPhone(PageExtra.getUid()))) {
				showToast(R.string.check_error_oldnum);
			} else if (number.equals("")) {
				showToast(R.string.check_no_number);
			} else if (number.length() != 11) {
				showToast(R.string.check_right_number);
			} else if (!number.startsWith("1")) {
				showToast(R.string.check_right_number);
			} else {
				// The next screen is started before finish(), so going back from
				// PhoneNumberActivity does not return here.
				jumpToPhoneNumber(number);
				finish();
			}
		}
	};

	private View.OnFocusChangeListener oldNumberFocusListener = new View.OnFocusChangeListener() {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			// Checks run only on losing focus, not on gaining it.
			if (!hasFocus) {
				String num = oldNumberInput.getText().toString().trim();
				if (num.equals("")) {
					showToast(R.string.check_no_number);
					// OK stays unclickable until the old number matches; the click handler repeats
					// the same checks anyway.
					okButton.setClickable(false);
				} else if (!num.equals(PageExtra.getPhone(PageExtra.getUid()))) {
					showToast(R.string.check_error_oldnum);
					okButton.setClickable(false);
				} else {
					okButton.setClickable(true);
				}
			}

		}
	};

	public void showToast(int id) {
		// Every validation message goes through this one error toast with a fixed error icon.
		new ErrorToast(this).setIconRes(R.drawable.error_toast_icon).setTextRes(id).show2();
	}

	private View.OnClickListener cancelClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finish();
		}
	};

	/**
	 * 跳转到修改手机号码页面
	 */
	private void jumpToPhoneNumber(String number) {

		Intent in = new Intent();
		Bundle b = new Bundle();
		// FORM_TAG tells the target screen that it was opened for a number change, and newNumber
		// carries the validated number.
		b.putString("FORM_TAG", "change_number");
		b.putString("newNumber", number);
		in.setClass(this, PhoneNumberActivity.class);
		in.putExtras(b);
		startActivity(in);
	}

	/**
	 * 设置弹出键盘
	 */
	public void showKeyboardDelayed() {
		// The Handler is bound to the calling thread's looper, and the runnable runs 100 ms later.
		// toggleSoftInput flips the keyboard state, so a keyboard already showing would be hidden.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

}
