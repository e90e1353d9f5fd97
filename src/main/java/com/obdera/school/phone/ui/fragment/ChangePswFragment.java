/*
 * Builds a two-field form for setting a new password, checks both entries on the device, and sends
 * the new password to the server with Volley. The submit button passes the text of items 0 and 1
 * to checkInput, which calls resetPassword only when every check passes. resetPassword disables
 * the button until a response or error arrives. On a reply with code "1" it clears the uid and
 * code held by PageExtra, opens LoginActivity and finishes the host activity.
 */
package com.obdera.school.phone.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.R;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request.UserApi;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.ui.widget.holder.ListInputHolder;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePswFragment extends Fragment {
	ListInputHolder holder;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The holder is kept in a field because the request callbacks later re-enable its submit
		// button.
		holder = new ListInputHolder(getActivity());
		holder.getSubmitButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Item 0 holds the new password and item 1 its confirmation, and checkInput relies
				// on that order.
				checkInput(new String[] {
						holder.getItem(0).editText.getEditableText().toString(),
						holder.getItem(1).editText.getEditableText().toString() });
			}
		});

		for (int i = 0; i < 2; i++) {
			ListInputHolder.InputItem item = holder.getItem(i);

			item.setTip(null);
			item.setTip(null);

			item.setTip(null);
			item.setLabel(null);

		}

		return holder.getView();
	}

	/**
	 * Shows one toast and stops at the first failed check: empty new password, a bad character, a
	 * bad length, empty confirmation, or a mismatch. For example, "abc_123" typed in both fields
	 * reaches resetPassword, while "abc-12" fails at '-'.
	 */
	protected void checkInput(String[] inputs) {
		if (inputs[0].equals("")) {
			ToastUtil.show(getActivity(), R.drawable.error_toast_icon,
					R.string.check_new_psw);
		} else {
			// Both outcomes of this scan report the same error
			int i = inputs[0].length();
			while (--i >= 0) {
				char ch = inputs[0].charAt(i);
				// Only digits, ASCII letters and underscore pass, so accented letters and other
				// non-ASCII characters are rejected.
				if (!Character.isDigit(ch) && !(ch >= 'A' && ch <= 'Z')
						&& !(ch >= 'a' && ch <= 'z') && ch != '_') {
					ToastUtil.show(getActivity(), R.drawable.error_toast_icon,
							R.string.check_new_psw_error);
					return;
				}
			}
			// Accepted lengths run from 6 to 14 inclusive, so a 15-character password is rejected.
			if (inputs[0].length() < 6 || inputs[0].length() >= 15) {
				ToastUtil.show(getActivity(), R.drawable.error_toast_icon,
						R.string.check_new_psw_error);
				return;
			}
			if (inputs[1].equals("")) {
				ToastUtil.show(getActivity(), R.drawable.error_toast_icon,
						R.string.check_sure_psw);
			} else if (inputs[0].equals(inputs[1])) {
				resetPassword(inputs[0]);
			} else {
				ToastUtil.show(getActivity(), R.drawable.error_toast_icon,
						R.string.check_psw_notsame);
			}
		}
	}

	public void resetPassword(String newPassword) {
		// The code is read from PageExtra here, before the success path clears it.
		String url = UserApi.modifyPasswordUrl(getActivity(), newPassword,
				PageExtra.getcode());
		// This blocks repeat submits while the request is in flight, and both callbacks turn
		// clicking back on.
		holder.getSubmitButton().setClickable(false);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						holder.getSubmitButton().setClickable(true);
						// The fragment may be detached by the time the reply arrives, and then
						// getActivity() returns null.
						if (getActivity() == null) {
							return;
						}
						try {
							JSONObject jsobj = new JSONObject(response);
							String code = jsobj.getString("code");
							// Any other code shows the server's msg text, while a missing key or a
							// non-JSON body ends in the catch.
							if (code.equals("1")) {
								jsobj.getString("msg");
								Toast.makeText(getActivity(), "\u91cd\u7f6e\u5bc6\u7801\u6210\u529f",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								PageExtra.setUid("");
								PageExtra.setcode("");
								getActivity().finish();
							} else {
								String msg = jsobj.getString("msg");
								Toast.makeText(getActivity(), msg,
										Toast.LENGTH_SHORT).show();
							}

						} catch (JSONException e) {
							e.printStackTrace();
							Toast.makeText(getActivity(), "\u91cd\u7f6e\u5bc6\u7801\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						holder.getSubmitButton().setClickable(true);
						if (getActivity() != null) {
							Toast.makeText(getActivity(), "\u91cd\u7f6e\u5bc6\u7801\u5931\u8d25",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
		// The request runs on the application-wide queue, so it can finish after this fragment is
		// gone, which is why both callbacks check getActivity().
		BaseApplication.getInstance().addToRequestQueue(request);
	}

}
