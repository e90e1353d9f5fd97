/*
 * Sends SMS verification requests through the Volley queue and checks codes the user enters. After
 * a successful send, it starts a 60-second countdown on the send button and saves the returned
 * verifycode with an expiry time through VerifyCodeDao. checkVerifyCode later hashes the user's
 * input with USER_NOTIFY_KEY and compares it against the saved records, deleting them on a match.
 * State shared across calls: the latest timer, the requested phone number, and the last response
 * code from sendVerifyCodeOnly.
 */
package com.obdera.school.phone.checkphone;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.R;
import com.obdera.school.phone.checkphone.verifycode.VerifyCodeDao;
import com.obdera.school.phone.checkphone.verifycode.VerifyCodeRecord;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request.SmsVerifyUrl;
import com.obdera.school.phone.request.UserApi;
import com.obdera.school.phone.ui.DeviceInfo;

import java.util.ArrayList;
import java.util.Properties;

import org.json.JSONObject;

/**
 * 验证码的发送和校验类
 */
public class VerifyCodeManager {
	/**
	 * Holds the timer started by the most recent successful send.
	 */
	private VerifyCountDownTimer countDownTimer;
	private Context context;
	public static String TAG = "RegiesterDataContrller";
	private String phone;
	/**
	 * The last response code received in sendVerifyCodeOnly; it stays empty until a response
	 * arrives.
	 */
	private String code = "";

	public VerifyCodeManager(Context context) {
		this.context = context;
	}

	/**
	 * Drives the countdown button's label and clickability while a sent code is pending.
	 */
	class VerifyCountDownTimer extends CountDownTimer {

		private TextView countdownButton;
		private TextView otherButton;

		/**
		 * @param millisInFuture
		 *            表示以毫秒为单位 倒计时的总数
		 * @param countDownInterval
		 *            表示 间隔 多少毫秒 调用一次 onTick 方法
		 */
		public VerifyCountDownTimer(long millisInFuture, long countDownInterval, TextView countdownButton, TextView otherButton) {
			super(millisInFuture, countDownInterval);

			this.countdownButton = countdownButton;
			this.otherButton = otherButton;
		}

		@Override
		public void onFinish() {
			// When the countdown ends, the label is restored and both buttons become clickable
			// again.
			countdownButton.setText("获取验证码");
			countdownButton.setClickable(true);
			countdownButton.setBackgroundResource(R.drawable.icon_identifying_code);
			otherButton.setClickable(true);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			countdownButton.setClickable(false);
			// Integer division truncates the remaining time, so 59990 ms shows as 59 seconds.
			countdownButton.setText(millisUntilFinished / 1000 + "秒");
			countdownButton.setBackgroundResource(R.drawable.icon_identifying_code);
			otherButton.setClickable(true);
		}
	}

	/**
	 * 获取验证码
	 */
	public void sendVerifyCode(String name, final String number, final TextView countdownButton, final TextView otherButton) {
		// The button is disabled while the request is in flight and re-enabled in both the
		// response and the error callbacks.
		countdownButton.setClickable(false);
		phone = number;
		String url = UserApi.checkUsernameAndPhoneUrl(context, name, number);
		DebugLog.info("request", url);
		StringRequest req = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				countdownButton.setClickable(true);
				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					countdownButton.setClickable(true);
					// Only "1" counts as a successful send here; for any other code the server's
					// msg is shown.
					if (code.equals("1")) {
						// Counts down 60000 ms in total, ticking once every 1000 ms.
						countDownTimer = new VerifyCountDownTimer(60000, 1000, countdownButton, otherButton);
						countDownTimer.start();
						try {
							String verifyCode = jobj.getString("verifycode");
							// A successful response also sets the current uid in PageExtra.
							PageExtra.setUid(jobj.getString("uid"));
							VerifyCodeRecord vr = new VerifyCodeRecord();
							vr.setPhoneNumber(number);
							vr.setVerifyCode(verifyCode);
							// The expiry timestamp saved here is the one that checkVerifyCode
							// compares against the current time.
							vr.setTime(DeviceInfo.getExpireTime());
							VerifyCodeDao.saveVerifyCode(vr); // 保存验证码到数据库。
						} catch (Exception e) {
							DebugLog.error(TAG, e.toString());
						}
						Toast.makeText(context, "验证码已成功发送到您的手机", Toast.LENGTH_SHORT).show();
					} else {
						String message = jobj.getString("msg");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						countdownButton.setText("获取验证码");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.error(TAG, "JSONObject error");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				countdownButton.setClickable(true);
				DebugLog.error(TAG, error.toString());
			}
		});
		// 设置超时时间
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		BaseApplication.getInstance().addToRequestQueue(req);
	}

	/**
	 * 确认验证码
	 */
	public boolean checkVerifyCode(String code, String keyCode) {
		// Stored records are compared with the MD5 of the input plus the notify key, so a saved
		// verifycode must be in that hashed form for a match.
		String authString = Md5Utils.md5(code + getNotifyKey());
		// 收取数据库已验证的短信
		ArrayList<VerifyCodeRecord> mList = new ArrayList<>();
		try {
			mList = VerifyCodeDao.queryVerifyCodes(keyCode);
			for (int i = 0; i < mList.size(); i++) {
				VerifyCodeRecord vcr = mList.get(i);
				String recordCode = vcr.getVerifyCode();
				String timestamp = vcr.getTime();
				// A non-numeric time makes parseLong throw; the catch below then makes the method
				// return false.
				long currentTimestamp = Long.parseLong(DeviceInfo.getCurrentTime());
				long recordTimsstamp = Long.parseLong(timestamp);
				if (authString.equals(recordCode)) {
					// A code is still valid at exactly its expiry time: if the current time equals
					// the record time, the check passes.
					if (currentTimestamp <= recordTimsstamp) {
						PageExtra.setcode(code); // 设置verifycode
						// Deleting the records for keyCode after success means the same code
						// cannot pass a second time.
						VerifyCodeDao.deleteVerifyCode(keyCode); // 验证成功后删除失效数据
						return true;
					}
				}
			}
		} catch (Exception e) {

		}
		// Returns false when there are no records, no hash matches, every match has expired, or
		// any step throws.
		return false;

	}

	// 获取USER_NOTIFY_KEY 密钥
	private String getNotifyKey() {
		Properties pro = BaseConfig.getInstance().getConfig();
		return pro.getProperty("USER_NOTIFY_KEY");
	}

	/**
	 * 验证码接口。
	 */
	public void sendVerifyCodeOnly(String name, final String number, final TextView countdownButton, final TextView otherButton) {
		countdownButton.setClickable(false);
		phone = number;
		// Uses a different URL builder from sendVerifyCode and does not update the uid.
		String url = SmsVerifyUrl.buildVerifyCodeUrl(context, name, number);
		DebugLog.info("request验证码：", url);
		StringRequest req = new StringRequest(url, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				countdownButton.setClickable(true);
				try {
					JSONObject jobj = new JSONObject(result);
					String code = jobj.getString("code");
					// The code is stored before branching, so getCode reflects every parsed
					// response, including failures.
					setCode(code);
					countdownButton.setClickable(true);

					// Both "1" and "-1" start the countdown and save the code, "-2" gets a fixed
					// message about an unbound phone, and any other code shows the server's msg.
					if (code.equals("1") || code.equals("-1")) {
						countDownTimer = new VerifyCountDownTimer(60000, 1000, countdownButton, otherButton);
						countDownTimer.start();
						try {
							String verifyCode = jobj.getString("verifycode");
							VerifyCodeRecord vr = new VerifyCodeRecord();
							vr.setPhoneNumber(number);
							vr.setVerifyCode(verifyCode);
							vr.setTime(DeviceInfo.getExpireTime());
							VerifyCodeDao.saveVerifyCode(vr); // 保存验证码到数据库。
						} catch (Exception e) {
							DebugLog.error(TAG, e.toString());
						}
						Toast.makeText(context, "验证码已成功发送到您的手机", Toast.LENGTH_SHORT).show();
					} else if (code.equals("-2")) {
						Toast.makeText(context, "手机未绑定请使用其他方式", Toast.LENGTH_LONG).show();
						countdownButton.setText("获取验证码");
					} else {
						String message = jobj.getString("msg");
						Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
						countdownButton.setText("获取验证码");
					}
				} catch (Exception e) {
					e.printStackTrace();
					DebugLog.error(TAG, "JSONObject error");
				}
			}

		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				countdownButton.setClickable(true);
				DebugLog.error(TAG, error.toString());
			}
		});
		// 设置超时时间
		req.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
		BaseApplication.getInstance().addToRequestQueue(req);
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

}
