/*
 * Runs the phone verification step before a password change: the user enters a phone number, asks
 * VerifyCodeManager to send an SMS code, then types the code. A matching code opens
 * PersonalPswActivity and closes the hosting activity. Both steps check for empty input first, and
 * sending also requires a network connection.
 */
package com.obdera.school.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.R;
import com.obdera.school.phone.checkphone.VerifyCodeManager;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.PersonalPswActivity;

public class PersonalRetriePhoneFragment extends Fragment {
	// 控件成员变量
	private EditText phoneInput;
	private TextView sendCodeButton;
	private EditText codeInput;
	private TextView okButton;
	private VerifyCodeManager verifier;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Created before the views are bound, since both click handlers use it.
		this.verifier = new VerifyCodeManager(getActivity());
		return bindViews(inflater, container);
	}

	private View bindViews(LayoutInflater inflater, ViewGroup container) {
		View itemView = inflater.inflate(R.layout.phone_retrie_psw_layout, container, false);
		phoneInput = (EditText) itemView.findViewById(R.id.re_phone);
		sendCodeButton = (TextView) itemView.findViewById(R.id.re_identifying_btn);
		codeInput = (EditText) itemView.findViewById(R.id.re_identifying);
		okButton = (TextView) itemView.findViewById(R.id.re_okbtn);
		// The confirm button starts unclickable; the manager receives it when a code is sent.
		okButton.setClickable(false);
		okButton.setOnClickListener(okClickListener);
		sendCodeButton.setOnClickListener(sendClickListener);
		return itemView;
	}

	private String getCode() {
		return codeInput.getText().toString().trim();
	}

	private String getPhone() {
		return phoneInput.getText().toString().trim();
	}

	private View.OnClickListener okClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			verifyCode();
		}
	};

	/**
	 * 验证码校验
	 */
	private void verifyCode() {
		String code = getCode();
		// Empty input after trimming only shows a prompt; nothing is checked.
		if (code.equals("") || code.equals(null)) {
			Toast.makeText(getActivity(), "请输入验证码", Toast.LENGTH_SHORT).show();
		} else {
			// The verifier compares the typed code with the one sent to the phone now in the
			// input, so editing the phone after sending changes the result.
			boolean result = verifier.checkVerifyCode(code, getPhone());
			if (result) {
				Intent intent = new Intent(getActivity(), PersonalPswActivity.class);
				startActivity(intent);
				// Finishing the host activity removes this step from the back stack once
				// verification succeeds.
				getActivity().finish();
			} else if (!verifier.checkVerifyCode(code, getPhone())) {
				Toast.makeText(getActivity(), "验证码输入错误", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private View.OnClickListener sendClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			sendCode();
		}
	};

	/**
	 * 发送短信
	 */
	private void sendCode() {
		String phone = getPhone();
		// 判断手机
		if (phone.equals("") || phone.equals(null)) {
			Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
		} else {
			// Without a network the code is not sent and only a toast appears.
			if (NetworkUtil.isNetworkAvailable(getActivity())) {
				// Passes the logged-in user name with the phone; the send button and confirm
				// button are handed over for the manager to update.
				verifier.sendVerifyCode(com.obdera.school.phone.entity.PageExtra.getUserName(), phone, sendCodeButton, okButton);
			} else {
				Toast.makeText(getActivity(), "请连接网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
