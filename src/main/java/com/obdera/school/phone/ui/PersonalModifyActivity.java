/*
 * Hosts a ModifyFragment that edits one value and takes the submit outcome through the
 * ResultCallback methods, which show and dismiss a loading dialog around it. onCreate fills
 * modifyInfo from the "modify_info" extra, whose type depends on the "page" extra: a ModifyInfo
 * for "personal", or a PassWordInfo copied field by field for "nitify". On success the activity
 * either opens LoginActivity with a logout extra or returns the value as its result, then
 * finishes.
 */
package com.obdera.school.phone.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.obdera.frame.callback.ResultCallback;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.PassWordInfo;
import com.obdera.school.phone.ui.fragment.ModifyFragment;
import com.obdera.school.phone.ui.fragment.PersonalInfoFragment;

public class PersonalModifyActivity extends BaseTitleActivity implements
		ResultCallback<PersonalInfoFragment.ModifyInfo> {

	private String pageType;
	public PersonalInfoFragment.ModifyInfo modifyInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		pageType = getIntent().getStringExtra("page");
		if ("personal".equals(pageType)) {
			modifyInfo = (PersonalInfoFragment.ModifyInfo) getIntent()
					.getSerializableExtra("modify_info");
			setTitle(modifyInfo.value);
		} else if ("nitify".equals(pageType)) {
			modifyInfo = new PersonalInfoFragment.ModifyInfo();
			PassWordInfo info = (PassWordInfo) getIntent()
					.getSerializableExtra("modify_info");
			// Copies content, gravity and index into value, type and index so later code reads one
			// shape. For example, openPasswordReset sends CENTER and index 3, so initTitleBar is
			// false and success returns a result instead of opening LoginActivity.
			modifyInfo.value = info.content;
			modifyInfo.type = info.gravity;
			modifyInfo.index = info.index;
		}
		hideKeyboard();
		replaceFragment(new ModifyFragment());
		getLeftText().setOnClickListener(backClickListener);
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {

		public void onClick(View v) {

			// The left title text leads to LoginActivity only on the "nitify" page; every other
			// page simply finishes.
			if ("nitify".equals(pageType)) {
				Intent intent = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent);
				finish();
			} else {
				finish();
			}
		}
	};

	@Override
	public void onSubmitStart() {
		LoadingDialog.show(this, "正在提交...");
	}

	@Override
	public void onFailure(String msg) {
		LoadingDialog.dismiss(this);
		Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(PersonalInfoFragment.ModifyInfo value) {
		LoadingDialog.dismiss(this);
		if (value.type == Gravity.BOTTOM)
			PageExtra.setSign(value.value);
		Toast.makeText(getApplicationContext(), "修改成功", Toast.LENGTH_SHORT)
				.show();
		// initTitleBar checks the stored modifyInfo, not the value just passed in. Only type
		// CENTER with index 5 takes the LoginActivity branch, where CLEAR_TOP drops activities
		// above an existing LoginActivity.
		if (initTitleBar()) {
			Intent intent = new Intent(this, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("EXTRA_LOGOUT", "EXTRA_LOGOUT");
			startActivity(intent);
		} else {
			Intent intent = new Intent();
			intent.putExtra("modify_info", value);
			setResult(RESULT_OK, intent);
		}
		finish();
	}

	public boolean initTitleBar() {
		return modifyInfo.type == Gravity.CENTER
				&& modifyInfo.index == 5;
	}

	public void hideKeyboard() {
		Handler handler = new Handler();
		// The Handler is bound to the calling thread's looper, which is the UI thread when called
		// from onCreate. After 100 ms, toggleSoftInput flips the keyboard's current state rather
		// than only hiding it.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 100);
	}

}
