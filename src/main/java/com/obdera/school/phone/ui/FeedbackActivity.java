/*
 * Screen for sending feedback. On setup it titles the bar, focuses the message field, opens the
 * soft keyboard and shows back and submit buttons. Submit first checks connectivity, then
 * validates in order: a non-empty message, a trimmed length from 6 to 300 characters, a non-empty
 * contact, and a contact that is a phone number or an email. The first failing check shows a
 * warning and stops; only when every check passes is the feedback handed to FeedbackSender.
 * findViewById must run before setListener, because the listeners attach to the buttons it looks
 * up.
 */
package com.obdera.school.phone.ui;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.model.Feedback;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.util.ViewUtil;
import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.PhoneInputDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.frame.widget.ToastUtil.ToastType;

public class FeedbackActivity extends BaseActivity {

	/**
	 * Both bounds are inclusive on the trimmed text: 6 and 300 characters pass, while 5 and 301
	 * are rejected.
	 */
	private static final int MAX_FEEDBACK_LENGTH = 300;
	private static final int MIN_FEEDBACK_LENGTH = 6;

	private TextView titleBarTextView;
	private TextView leftButton;
	private TextView rightButton;
	private EditText feedbackContentEdit;
	private EditText feedbackPhoneEdit;
	/**
	 * These hold the trimmed input from the most recent submit tap.
	 */
	private String feedbackContent;
	private String feedbackPhone;

	@Override
	protected void prepareData() {
		
	}

	@Override
	protected void findViewById() {
		titleBarTextView = (TextView) findViewById(R.id.titlebarTextView);
		titleBarTextView.setText("问题反馈");
		leftButton = (TextView) findViewById(R.id.leftButton);
		// Widens the back button's tap target by the given margins on all four sides.
		ViewUtil.expandTouchArea(leftButton, 100, 100, 100, 100);
		leftButton.setVisibility(View.VISIBLE);
		feedbackContentEdit = (EditText) findViewById(R.id.feedbackMessageEditText);
		feedbackContentEdit.setFocusable(true);
        feedbackContentEdit.setFocusableInTouchMode(true);
        feedbackContentEdit.requestFocus();
        InputMethodManager inputManager = (InputMethodManager)feedbackContentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(feedbackContentEdit, 0);
		rightButton = (TextView) findViewById(R.id.rightButton);
		rightButton.setText("提交");
		rightButton.setVisibility(View.VISIBLE);
		// Removes the default background so the submit button shows as plain text.
		rightButton.setBackgroundDrawable(null);
		feedbackPhoneEdit = (EditText) findViewById(R.id.feedbackPhoneEditText);
		// setMaxEms limits the field's width in ems, not the number of characters typed.
		feedbackPhoneEdit.setMaxEms(11);
	}

	@Override
	protected void init() {
		
	}

	@Override
	protected void setAdapter() {
		
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.setting_feedback);
	}

	@Override
	protected void setListener() {
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Connectivity is checked before the input is read, so an offline tap only shows
				// the no-internet warning.
				if (NetUtil.isConnected(context)) {
					feedbackContent = feedbackContentEdit.getText()
							.toString().trim();
					feedbackPhone = feedbackPhoneEdit.getText()
							.toString().trim();
					int messageLength = feedbackContent.length();
					// The empty check comes before the length checks, so an empty message gets its
					// own prompt rather than the minimum-length one.
					if ("".equals(feedbackContent)) {
						ToastUtil.show(context, ToastType.WARNING,
								R.string.setting_feedback_input_content);
					} else if (MAX_FEEDBACK_LENGTH < messageLength) {
						ToastUtil.show(context, ToastType.WARNING,
								R.string.setting_feedback_max);
					} else if (MIN_FEEDBACK_LENGTH > messageLength) {
						ToastUtil.show(context, ToastType.WARNING,
								R.string.setting_feedback_min);
					} else if ("".equals(feedbackPhone)) {
						// An empty contact is never sent; it opens the phone input dialog with
						// these two strings instead.
						showPhoneInputHint(R.string.setting_feed_back_input_phone1, R.string.setting_feed_back_input_phone2);
					} else if (StringUtil.isNotEmpty(feedbackPhone) && !StringUtil.isPhoneNumber(feedbackPhone) && !StringUtil.isEmail(feedbackPhone)) {
						ToastUtil.show(context, ToastType.WARNING,
								R.string.setting_feedback_input_email);
					} else {
						// Both trimmed values are sent; nothing here closes the screen or clears
						// the fields.
						new com.obdera.frame.analysis.FeedbackSender(context).send(new Feedback(feedbackContent, feedbackPhone));
					}
				} else {
					ToastUtil.show(context, ToastType.WARNING, R.string.global_no_internet);
				}
			}
		});
	}

	/**
	 * 手机号为空时的提示
	 */
	public void showPhoneInputHint(int titleId, int messageId) {
		// A new dialog is created on each call and given the title and message resource ids.
		PhoneInputDialog dialog = new PhoneInputDialog(context);
		dialog.setTitleRes(titleId).setMessageRes(messageId).show();
	}
}
