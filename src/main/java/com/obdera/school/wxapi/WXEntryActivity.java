/*
 * Receives WeChat SDK callbacks and finishes the share or sign-in flow they report. A share result
 * shows a toast and closes the screen. A sign-in result starts a chain of requests on the shared
 * request queue: the auth code is exchanged for an access token and openid, those fetch the
 * profile's unionid, and then the returned state decides between a third-party login and binding
 * WeChat to the signed-in account. A successful login fills the PageExtra, AppPreferences and
 * UserDao stores, starts background services and opens the next screen. Nearly every branch ends
 * by finishing this activity; the two device-logout branches and an unmatched auth state do not.
 */
package com.obdera.school.wxapi;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.AppConfig;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.AnalysisTimer;
import com.obdera.frame.analysis.LoginAnalysis;
import com.obdera.frame.crypto.CryptoUtil;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.extra.Preference;
import com.obdera.frame.extra.SetCookie;
import com.obdera.frame.extra.UserInfo;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.course.player.service.SyncService;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.jpush.service.JpushService;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.sence.helper.SenceSyncManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.service.UserDao;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.LogoutDeviceActivity;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.NewPhoneNumberActivity;
import com.obdera.school.phone.ui.SelectSchoolActivity;
import com.obdera.school.phone.ui.widget.ErrorToast;
import com.obdera.school.phone.ui.widget.LoginToast;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Its callbacks come from wxApi.handleIntent, which runs in onCreate and again in onNewIntent, so
 * the same instance can handle several deliveries.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
	private Context activityContext = this;
	private IWXAPI wxApi;
	/**
	 * Content URI notified on every SDK response, so observers registered on it learn that a
	 * WeChat callback arrived, whatever its type or outcome.
	 */
	public static Uri callbackUri = Uri.parse("content://zygjProvider/observer/wxcallback");
	/**
	 * Set from the userinfo response. It is used as the uid-like value in the pkey hash and as the
	 * "userName" extra sent to LogoutDeviceActivity.
	 */
	String unionId = "";
	/**
	 * Both context fields hold this activity. They are used from the Volley callbacks for toasts
	 * and AppInfo lookups.
	 */
	private Context toastContext = this;
	/**
	 * 授权回调返回的state
	 */
	private String authState = "";
	/**
	 * On a network failure of OfflineTimeRequest, the default 5760 is written under
	 * "offline_use_time".
	 */
	private Response.ErrorListener offlineTimeErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			Preference.getInstance().writeLong("offline_use_time", 5760L);
			DebugLog.error(WXEntryActivity.class.getCanonicalName(),
					"get offlineTime fail,write default value:5760");
		}
	};
	/**
	 * Writes "offline_use_time" from the server only when code is "1" and result is non-empty.
	 * Every other outcome writes 5760, including a result that Long.valueOf cannot parse, which
	 * ends in the catch block. For example, code "1" with result "1440" stores 1440, and code "0"
	 * stores 5760.
	 */
	private Response.Listener<ContentValues> offlineTimeListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues cv) {
			try {
				if (cv != null) {
					if ("1".equals((String) cv
							.get("code"))) {
						String resultStr = (String) cv
								.get("result");
						if (StringUtil.isNotEmpty(resultStr)) {
							long offlineTime = Long.valueOf(resultStr);
							DebugLog.info(WXEntryActivity.class.getCanonicalName(),
									"get offlineTime signSuccess,write value:"
											+ offlineTime);
							Preference.getInstance().writeLong("offline_use_time",
									offlineTime);
						} else {
							DebugLog.error(
									WXEntryActivity.class.getCanonicalName(),
									"get offlineTime fail,write default value:5760");
							Preference.getInstance().writeLong("offline_use_time", 5760L);
						}
					} else {
						DebugLog.error(
								WXEntryActivity.class.getCanonicalName(),
								"get offlineTime fail,write default value:5760");
						Preference.getInstance().writeLong("offline_use_time", 5760L);
					}
				} else {
					DebugLog.error(WXEntryActivity.class.getCanonicalName(),
							"get offlineTime fail,write default value:5760");
					Preference.getInstance().writeLong("offline_use_time",
							5760L);
				}
			} catch (Exception e) {
				Preference.getInstance().writeLong("offline_use_time", 5760L);
				DebugLog.error(WXEntryActivity.class.getCanonicalName(),
						"get offlineTime fail,write default value:5760");
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		try {
		// This must run before super.onCreate, because that is where API 26 rejects a fixed
		// orientation on a translucent or floating window. Clearing the orientation first lets
		// creation go ahead.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
			//兼容8.0版本在透明窗体时 不能指定显示方向的问题
			resetScreenOrientation();
		}
		super.onCreate(savedInstanceState);
			// The app id comes from the "wxappid" config entry. It must match the one used to send
			// the request, or the SDK will not route the result here.
			wxApi = WXAPIFactory.createWXAPI(this, BaseConfig.getInstance().getConfig().getProperty("wxappid"), false);

			// Parses the intent that started this activity and calls back onReq or onResp on this
			// same object.
			wxApi.handleIntent(getIntent(), this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests sent from WeChat to the app are only logged. Nothing is shown, and the activity
		// is not finished here.
		Log.e("weibo", req.toString());
	}

	@Override
	public void onResp(BaseResp resp) {
			getContentResolver().notifyChange(callbackUri, null);
		// In the SDK's command constants, type 2 is sending a message to WeChat and type 1 is a
		// SendAuth login request. Any other type is only notified through callbackUri and left
		// open.
		if (resp.getType() == 2) {// 发送消息到微信
			int result;
			// The string resource chosen here is only logged. The toast shown to the user comes
			// from a separate share_* resource, and the default case shows no toast.
			switch (resp.errCode) {
			case BaseResp.ErrCode.ERR_OK:
				result = R.string.wx_code_success;
				com.obdera.frame.widget.ToastUtil.show(this, com.obdera.frame.widget.ToastUtil.ToastType.SUCC, R.string.share_send_success);
				break;
			case BaseResp.ErrCode.ERR_USER_CANCEL:
				result = R.string.wx_code_cancel;
				com.obdera.frame.widget.ToastUtil.show(this, com.obdera.frame.widget.ToastUtil.ToastType.WARNING, R.string.share_cancel);
				break;
			case BaseResp.ErrCode.ERR_AUTH_DENIED:
				result = R.string.wx_code_deny;
				com.obdera.frame.widget.ToastUtil.show(this, com.obdera.frame.widget.ToastUtil.ToastType.WARNING, R.string.share_non_authorized);
				break;
			default:
				result = R.string.wx_code_unknown;
				break;
			}
			DebugLog.info("WXEntryActivity--微信回调消息", "code" + resp.errCode
					+ "result" + result);
			this.finish();
		} else if (resp.getType() == 1) {// 授权登录
			switch (resp.errCode) {
				case BaseResp.ErrCode.ERR_OK:// 用户同意授权
					String code = ((SendAuth.Resp) resp).code;
					// The state echoes what the sender put in SendAuth.Req. fetchUserInfo later
					// compares it with "login" or "boundwxin" to pick the final request.
					authState = ((SendAuth.Resp) resp).state;
					requestAccessToken(code);
					break;
				case BaseResp.ErrCode.ERR_AUTH_DENIED:// 用户拒绝授权
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
					this.finish();
					break;
				case BaseResp.ErrCode.ERR_USER_CANCEL:// 用户取消授权
					Toast.makeText(this, "取消登录", Toast.LENGTH_LONG).show();
					this.finish();
					break;
				case BaseResp.ErrCode.ERR_UNSUPPORT:// 不支持
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
					this.finish();
					break;
				default:
					Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
					this.finish();
					break;
			}
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		// Needs the wxApi built in onCreate. The new intent is also stored with setIntent so that
		// later getIntent calls see it.
		wxApi.handleIntent(intent, this);
	}
	/**
	 * 第二步：通过code获取access_token
	 */
	private void requestAccessToken(String code) {
		// This is the OAuth code-for-token exchange. The app id and the secret query parameter
		// both come from config entries, and the code is the one-time value from SendAuth.Resp. It
		// is sent as a GET on the application-wide Volley queue.
		String path = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="
				+ BaseConfig.getInstance().getConfig().getProperty("wxappid") + "&secret=" + BaseConfig.getInstance().getConfig().getProperty("WX_KEY")
				+ "&code=" + code + "&grant_type=authorization_code";
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				handleAccessTokenResponse(response);
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				com.obdera.frame.widget.ToastUtil.show(activityContext, com.obdera.frame.widget.ToastUtil.ToastType.WARNING, error.getMessage());
				WXEntryActivity.this.finish();
			}
		};
		StringRequest request = new StringRequest(path, listener, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 处理accessToken响应
	 */
	private void handleAccessTokenResponse(String result) {
		// A body is accepted only when isValidResponse passes. Otherwise the raw body is shown in
		// a warning toast and the activity closes.
		if (isValidResponse(result)) {
			String access_token = null;
			String openid = null;
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(result);
				access_token = jsonObject.getString("access_token");
				openid = jsonObject.getString("openid");
			} catch (JSONException e) {
				e.printStackTrace();
				WXEntryActivity.this.finish();
			}

			// If either field is missing, getString throws. The value then stays null and this
			// check shows the "no openId" toast instead of calling the userinfo endpoint.
			if (!TextUtils.isEmpty(access_token) && !TextUtils.isEmpty(openid)) {
				fetchUserInfo(access_token, openid);
			} else {
				Toast.makeText(activityContext, "登录失败+没有openId",
						Toast.LENGTH_LONG).show();
				this.finish();
			}
		} else {
			com.obdera.frame.widget.ToastUtil.show(activityContext, com.obdera.frame.widget.ToastUtil.ToastType.WARNING, "错误：" + result);
			this.finish();
		}
	}

	/**
	 * 判断微信返回是否可继续解析
	 */
	private boolean isValidResponse(String result) {
		// Allows a body that holds errmsg together with a quoted "ok", or one that holds neither
		// errcode nor errmsg. For example, {"access_token":"a","openid":"b"} passes, and
		// {"errcode":40029,"errmsg":"invalid code"} fails. The checks are plain substring tests,
		// not JSON parsing.
		return (result.contains("errmsg") && result.contains("\"ok\""))
				|| (!result.contains("errcode") && !result.contains("errmsg"));

	}

	/**
	 * 第三步：根据accessToken和openId获取UserInfo
	 */
	private void fetchUserInfo(String access_token, String openid) {
		String path = "https://api.weixin.qq.com/sns/userinfo?access_token="
				+ access_token + "&openid=" + openid;
		Response.Listener<String> listener = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(response);
					// If unionid is absent, getString throws a JSONException and the activity
					// finishes without any login or bind request.
					unionId = jsonObject.getString("unionid");
					// Only the states "login" and "boundwxin" are acted on. For any other state,
					// no further request is sent and the activity is not finished here.
					if (authState.equals("login")) {
						thirdPartyLogin("2", unionId);
					} else if (authState.equals("boundwxin")) {
						bindWeChatAccount(unionId);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					WXEntryActivity.this.finish();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				com.obdera.frame.widget.ToastUtil.show(activityContext, com.obdera.frame.widget.ToastUtil.ToastType.WARNING, "微信账号获取失败，请重试");
				WXEntryActivity.this.finish();
			}
		};
		StringRequest request = new StringRequest(path, listener, errorListener);
		BaseApplication.getInstance().addToRequestQueue(request);
	}
	/**
	 * 第三方登录绑定接口
	 */
	private void bindWeChatAccount(final String unionId) {
		// Posts to the courseapi base joined with the BINGWXBYACCOUNT path. It binds the WeChat
		// unionid to the user already signed in, whose id comes from PageExtra.getUid().
		String path = BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("BINGWXBYACCOUNT");
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				DebugLog.error(
						WXEntryActivity.class.getCanonicalName(),
						response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						String code = jsonObject
								.getString("code");
						try {
							// Code "1" means bound, and "-1" means the WeChat account is tied to
							// another user. For any other code the server's "msg" is shown. If
							// "msg" is missing, the inner catch only logs and the activity stays
							// open.
							if ("1".equals(code)) {
								Toast.makeText(toastContext, "绑定成功", Toast.LENGTH_SHORT)
										.show();
								WXEntryActivity.this.finish();

							} else if ("-1".equals(code)) {
								Toast.makeText(
										toastContext,
										"此微信号已绑定其他账号",
										Toast.LENGTH_SHORT).show();
								WXEntryActivity.this.finish();
							} else {
								Toast.makeText(
										toastContext,
										jsonObject.getString("msg"),
										Toast.LENGTH_SHORT).show();
                                WXEntryActivity.this.finish();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						Toast.makeText(toastContext, "绑定失败",
								Toast.LENGTH_SHORT).show();
                        WXEntryActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(toastContext, "绑定失败",
							Toast.LENGTH_SHORT).show();
					WXEntryActivity.this.finish();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(toastContext, "绑定失败",
						Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}
		};
		StringRequest request = new StringRequest(
				Request.Method.POST, path, listener, errorListener) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				// getParams runs when Volley builds the body, so the timestamp is taken at send
				// time. The same timeStr is sent as "time" and folded into pkey, which lets the
				// server rebuild the hash.
				String timeStr = DateUtils.format(new Date());
				String pkeyStr = AppPreferences.getInstance().getPrivateKey();
				String ltimeStr = AppPreferences.getInstance().getLongTime();
				params.put("platformSource", "1");
				params.put("userID", PageExtra.getUid());
				params.put("flag", "1");
				// pkey is the MD5 of the concatenation uid, "1", app version name, timeStr, the
				// PERSONAL_KEY config value and the stored private key, in that order. Changing
				// any part or its order changes the digest.
				params.put(
						"pkey",
						Md5Utils.md5(PageExtra.getUid()
								+ "1"
								+ AppInfo.getVersionName(toastContext)
								+ timeStr
								+ BaseConfig.getInstance().getConfig().getProperty(
								"PERSONAL_KEY") + pkeyStr));
				params.put("version", AppInfo.getVersionName(toastContext));
				params.put("ltime", ltimeStr);
				params.put("time", timeStr);
				params.put("unionID", unionId);
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * 第三方登录接口
	 */
	public void thirdPartyLogin(final String loginType, final String unionId) {
		// Posts to courseapi plus THIRDPARTYLOGIN. loginType is "2" when called from the WeChat
		// flow, and the pkey hash here starts with the unionId instead of a uid.
		String path = BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("THIRDPARTYLOGIN");
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (response != null) {
						String code = jsonObject
								.getString("code");
						DebugLog
								.info(WXEntryActivity.class
										.getCanonicalName(), "code is :"
										+ code);
						try {
							// Code "0" is success. The third-party markers and schoolID are stored
							// before handleLoginResponse, which reads the same body again for the
							// rest of the session data.
							if ("0".equals(code)) {
								PageExtra.setIsThird(true);
								PageExtra.setloginType(loginType);
								PageExtra.setUnionID(unionId);
								PageExtra.setSchoolId(jsonObject.getString("schoolID"));
								handleLoginResponse(response);
								// The offline-time request is queued after handleLoginResponse has
								// already started navigation. Its listeners only write
								// preferences, so they do not depend on this activity being on
								// screen.
								OfflineTimeRequest loginRequest = new OfflineTimeRequest(
										toastContext,
										offlineTimeErrorListener,
										offlineTimeListener);
								BaseApplication.getInstance().addToRequestQueue(loginRequest);
							} else if ("2".equals(code)) {
								showAlert(R.drawable.course_labelzy, R.string.login_weixin_error_user);
								WXEntryActivity.this.finish();
							} else {
								// For a non-"0" code, handleLoginResponse skips the success branch
								// and only routes the error.
								handleLoginResponse(response);
							}
						} catch (Exception e) {
							e.printStackTrace();
                            WXEntryActivity.this.finish();
						}
					} else {
						DebugLog.error(
								WXEntryActivity.class.getCanonicalName(),
								"获取登录信息失败");
						Toast.makeText(toastContext,
								"获取登录信息失败", Toast.LENGTH_SHORT).show();
                        WXEntryActivity.this.finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(toastContext, "注册失败",
							Toast.LENGTH_SHORT).show();
					WXEntryActivity.this.finish();
				}
			}
		};
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(toastContext, "在线登录失败",
						Toast.LENGTH_SHORT).show();
				WXEntryActivity.this.finish();
			}
		};
		StringRequest request = new StringRequest(
				Request.Method.POST, path, listener, errorListener) {

			@Override
			protected Map<String, String> getParams()
					throws AuthFailureError {
				Map<String, String> params = new HashMap<String, String>();
				String timeStr = DateUtils.format(new Date());
				String pkeyStr = AppPreferences.getInstance().getPrivateKey();
				String ltimeStr = AppPreferences.getInstance().getLongTime();
				params.put("loginType", loginType);
				params.put("platformSource", "1");

				params.put(
						"pkey",
						Md5Utils.md5(unionId
								+ "1"
								+ AppInfo.getVersionName(toastContext)
								+ timeStr
								+ BaseConfig.getInstance().getConfig().getProperty(
										"PERSONAL_KEY") + pkeyStr));
				params.put("memberkey", "YOUR_MEMBER_KEY");
				params.put("version", AppInfo.getVersionName(toastContext));
				params.put("memberlevel", "android");
				params.put("ltime", ltimeStr);
				params.put("time", timeStr);
				params.put("unionID", unionId);
				params.put("appkey", AppInfo.getAppKey(toastContext));
				params.put("mid", AppInfo.getDeviceId(toastContext));
				params.put("mname", AppInfo.getDeviceName(toastContext));
				params.put("domain", BaseConfig.getInstance().getConfig().getProperty("domain"));
				params.put("appname", BaseApplication.appName);
				return params;
			}
		};
		BaseApplication.getInstance().addToRequestQueue(request);
	}

	/**
	 * Maps the login "code" to an action. "0" stores the session and navigates; "-4" and "-1" just
	 * close; "-5" shows a dialog; "-12" and "-18" open LogoutDeviceActivity; "101" asks
	 * TokenManager for a token; anything else shows the code in a toast. The "response != null"
	 * check always sees a value that has already parsed.
	 */
	private void handleLoginResponse(String response) {
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(response);
			if (response != null) {
				try {
					String code = jsonObject.getString("code");
					if ("0".equals(code)) {
						int notify = jsonObject.getInt("notify");
						String domain = jsonObject.getString("domain");
						// This must run before recordLoginSession, which looks the user up by
						// PageExtra.getUid(), and that uid is set inside saveLoginInfo.
						saveLoginInfo(response, jsonObject.getString("username"));
						// notify 0 is stored as "0" and any other value as "1". The same int is
						// passed to navigateAfterLogin, where 0 sends the user to the phone-number
						// screen.
						if (notify==0) {
							PageExtra.setNotify("0");
						}else {
							PageExtra.setNotify("1");
						}
						PageExtra.setdomain(domain);
						// The WeChat flow has no password, so an empty string is passed. The
						// stored password is then always empty for this login.
						recordLoginSession(jsonObject.getString("ssouid"), "",
								jsonObject.getString("username"));
						// Two broadcasts tell other registered components that a login finished.
						// The push service, the analysis timer and the sync service then start.
						sendBroadcast(new Intent("com.obdera.chinaacc.phone.Login"));
						sendBroadcast(new Intent("signInLogin"));
						startPushService();
						AnalysisTimer timer = ((BaseApplication) getApplication())
								.getAnalysisTimer();
						// The analysis timer is given a 120000 ms delay before it starts.
						timer.setDelay(120000L);
						timer.start();

						if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
							Intent syncIntent = new Intent(
									getApplicationContext(), SyncService.class);
							getApplication().startService(syncIntent);
						}

						// Teacher is true only when the integer role equals 1. This must be set
						// before navigateAfterLogin, which reads PageExtra.isTeacher().
						PageExtra.setIsTeacher(("1").equals(""+jsonObject.getInt("role")));
						navigateAfterLogin(notify);
					} else if ("-4".equals(code)) {
						WXEntryActivity.this.finish();
					} else if ("-1".equals(code)) {
						WXEntryActivity.this.finish();
					} else if ("-5".equals(code)) {
						showDialog(R.string.login_error_username, 0);
						WXEntryActivity.this.finish();
					} else if ("-12"
							.equals(code)) {
						// For "-12" and "-18" the account details and type "2" are handed to the
						// device-logout screen. This activity is not finished on these two
						// branches.
						Intent intent = new Intent(WXEntryActivity.this,
								LogoutDeviceActivity.class);
						intent.putExtra("uid", jsonObject.getString("ssouid"));
						intent.putExtra("username",
								jsonObject.getString("username"));
						intent.putExtra("mobilePhone",
								jsonObject.getString("mobilePhone"));
						intent.putExtra("code", code);
						intent.putExtra("userName", unionId);
						intent.putExtra("type", "2");
						startActivity(intent);
					} else if ("-18".equalsIgnoreCase(code)) {
						Intent intent = new Intent(WXEntryActivity.this,
								LogoutDeviceActivity.class);
						intent.putExtra("uid", jsonObject.getString("ssouid"));
						intent.putExtra("username", jsonObject.getString("username"));
						intent.putExtra("mobilePhone", jsonObject.getString("mobilePhone"));
						intent.putExtra("code", code);
						intent.putExtra("userName", unionId);
						intent.putExtra("type", "2");
						startActivity(intent);
					}  else if ("101".equalsIgnoreCase(code)) {
						// Code "101" requests a new token through TokenManager and closes without
						// retrying the login.
						TokenManager.getInstance().requestToken();
						WXEntryActivity.this.finish();
					} else if ("-14".equals(code)) {
						ToastUtil.show(
								WXEntryActivity.this.toastContext,
								"登录失败, 错误码："
										+ code, Toast.LENGTH_LONG);
                        WXEntryActivity.this.finish();
					} else {
						ToastUtil.show(
								WXEntryActivity.this.toastContext,
								"登录失败, 错误码："
										+ code, Toast.LENGTH_LONG);
                        WXEntryActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
                    WXEntryActivity.this.finish();
				}
			} else {
				DebugLog.error(WXEntryActivity.class.getCanonicalName(), "获取登录信息失败");
                WXEntryActivity.this.finish();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(toastContext, "登录失败：",
					Toast.LENGTH_SHORT).show();
            WXEntryActivity.this.finish();
		}
	}

	/**
	 * Copies profile fields from the login body into PageExtra, UserInfo, AppPreferences and
	 * AppConfig, keyed by ssouid. A missing required field throws, which skips every later setter
	 * and is only logged by the outer catch.
	 */
	public void saveLoginInfo(String response, String uName) {
		try {
			JSONObject acObj = new JSONObject(response);
			String ssoUid = acObj.getString("ssouid");
			PageExtra.setPhone(ssoUid, acObj.getString("mobilePhone"));
			PageExtra.setEmail(ssoUid, acObj.getString("email"));
			PageExtra.setSign(acObj.getString("sign"));
			PageExtra.setUserName(uName);
			PageExtra.setUid(ssoUid);
			PageExtra.setSid(acObj.getString("sid"));
			PageExtra.setLogin(true);
			UserInfo.setUid(ssoUid);
			AppPreferences.getInstance().saveImageUrl(ssoUid, acObj.getString("iconUrl"));
			AppPreferences.getInstance().saveFullName(ssoUid, acObj.getString("fullname"));
			SetCookie
					.save("login.html" + ssoUid);
			PageExtra.setSchoolId(acObj.getString("schoolID"));
			PageExtra.setClassId(acObj.getString("classID"));

			// Unlike handleLoginResponse, this reads role as a string. It sets the global
			// AppConfig teacher flag, not only the PageExtra one.
			AppConfig.isTeacherApp = "1".equals(acObj.getString("role"));
			PageExtra.setIsMen("1".equals(acObj.getString("sex")));
			PageExtra.setGrade(acObj.getInt("grade"));
			PageExtra.setExpValue(acObj.getInt("expValue"));
			PageExtra.setSchoolName(acObj.getString("schoolName"));
			PageExtra.setIsSupportQR("1".equals(acObj.getString("isWisdomClass")));
			PageExtra.setIsHuoDong("1".equals(acObj.getString("isEduActivity")));
			// isSchoolTea and isRead are optional. When they are absent or empty, the earlier
			// PageExtra values stay as they were.
			if (!TextUtils.isEmpty(acObj.optString("isSchoolTea"))) {
				PageExtra.setIsSchoolTea("1".equals(acObj.optString("isSchoolTea")));
			}
			if (!TextUtils.isEmpty(acObj.optString("isRead"))) {
				PageExtra.setIsRead("1".equals(acObj.optString("isRead")));
			}
			// The statistics call has its own try block, so a failure there does not skip the
			// LoginAnalysis upload that follows.
			try {
				Log.d("test", "collectLoginInfo=" + ssoUid);
				StatisticsAgent.collectLoginInfo(ssoUid, acObj.optString("username"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LoginAnalysis mobileLoginReceiver = new LoginAnalysis(
					WXEntryActivity.this);
			mobileLoginReceiver.upload(ssoUid);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 记录登录用户会话
	 */
	public void recordLoginSession(String uid, String pwd, String userName) {
		// The lookup and the writes use PageExtra.getUid(), not the uid argument. The uid argument
		// is only used as the encryption key for the password.
		boolean ifExists = UserDao.existsUser(PageExtra
				.getUid());
		String encPassword = "";
		// Encryption runs only for a non-empty password, and any failure falls back to an empty
		// stored password.
		if (StringUtil.isNotEmpty(pwd)) {
			try {
				encPassword = CryptoUtil.encrypt(uid, pwd);
				AppPreferences.getInstance().setChangeEncryptPsw(uid, true);
			} catch (Exception e) {
				e.printStackTrace();
				encPassword = "";
			}
		}
		// An existing row gets its password overwritten and a new user is inserted. Either way,
		// the last-login time is then set to now.
		if (ifExists) {
			UserDao
					.updatePassword(PageExtra.getUid(), encPassword);
		} else {
			UserDao.addUser(
					PageExtra.getUid(), userName,
					encPassword);
		}
		UserDao.updateLastLoginTime(PageExtra.getUid(),
				DateUtils.format(new Date()));
	}

	/**
	 * 启动推送服务
	 */
	private void startPushService() {
		// The push service starts only when a network is available at the moment of login. It is
		// not retried later from here.
		if (NetworkUtil.isNetworkAvailable(getApplicationContext())) {
			Intent service = new Intent(getApplicationContext(),
					JpushService.class);
			startService(service);
		}
	}

	/**
	 * 登录之后跳转
	 */
	private void navigateAfterLogin(int notify) {
		// Two separate SenceSyncManager instances start the syllabus and prepare-data requests
		// before any navigation happens.
		SenceSyncManager syncManager = new SenceSyncManager(WXEntryActivity.this);
		syncManager.requestSyllabus("start");
		new SenceSyncManager(WXEntryActivity.this).requestPrepareData();
		// notify 0 takes priority over role. Next come school teachers, who may be asked to pick a
		// school, and everyone else goes to MainActivity after LoginActivity is closed through the
		// app's activity manager.
		if (notify == 0) {
			Intent intent = new Intent();
			intent.putExtra("FORM_TAG", "login");
			intent.setClass(WXEntryActivity.this,
					NewPhoneNumberActivity.class);
			startActivity(intent);
			WXEntryActivity.this.finish();
		} else if (PageExtra.isTeacher() && PageExtra.isSchoolTea()) {
			// When the select-school hint is on, SelectSchoolActivity opens and LoginActivity is
			// not closed here. Otherwise the flow matches the default branch.
			if (PageExtra.isSelectSchoolHint()) {
				Intent intent = new Intent(this, SelectSchoolActivity.class);
				intent.putExtra("from", "login");
				this.startActivity(intent);
				WXEntryActivity.this.finish();
			} else {
				((ModelApplication) getApplicationContext()).getActivityManager()
						.finishActivity(LoginActivity.class);
				Intent intent = new Intent();
				intent.putExtra("fromSplash", true);
				intent.setClass(WXEntryActivity.this, MainActivity.class);
				startActivity(intent);
				WXEntryActivity.this.finish();
			}
		} else {
			((ModelApplication) getApplicationContext()).getActivityManager()
					.finishActivity(LoginActivity.class);
			Intent intent = new Intent();
			intent.putExtra("fromSplash", true);
			intent.setClass(WXEntryActivity.this, MainActivity.class);
			startActivity(intent);
			WXEntryActivity.this.finish();
		}
	}

	/**
	 * Shows a LoginToast with a title and subtitle resource. Passing 0 as content is how the "-5"
	 * case shows a title only.
	 */
	public void showDialog(int title, int content) {
		new LoginToast(toastContext).setTextRes(title).setSubTextRes(content).show2();
	}

	/**
	 * Shows an ErrorToast with an icon and a text resource.
	 */
	public void showAlert(int alertImg, int content) {
		new ErrorToast(toastContext).setIconRes(alertImg)
				.setTextRes(content).show2();
	}
	/**
	 * 判断当前页面是否是透明样式
	 */
	private  boolean isWindowTranslucent(){
		// Reads the internal Window styleable array by reflection, resolves it against this
		// activity's theme, and passes it to the hidden static
		// ActivityInfo.isTranslucentOrFloating. Any reflection failure is logged and reported as
		// not translucent.
		boolean translucent = false;
		try {
			Class<?> styleable = Class.forName("com.android.internal.R$styleable");
			Field field = styleable.getField("Window");
			int[] windowStyle = (int[]) field.get(null);
			TypedArray typedArray = obtainStyledAttributes(windowStyle);
			Method method = ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
			method.setAccessible(true);
			// The method is static, so invoke gets a null receiver, and the returned Boolean is
			// unboxed into the result.
			translucent = (Boolean) method.invoke(null, typedArray);
			method.setAccessible(false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return translucent;
	}
	/**
	 * Reaches the private mActivityInfo of Activity by reflection and sets its orientation to
	 * unspecified. It returns false if the field cannot be read or written.
	 */
	private boolean resetScreenOrientation() {
		try {
			Field mActivityFiled = Activity.class.getDeclaredField("mActivityInfo");
			mActivityFiled.setAccessible(true);
			ActivityInfo ai = (ActivityInfo) mActivityFiled.get(this);
			ai.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;  //修复8.0版本，在透明窗体时，不能指定显示方向的问题
			mActivityFiled.setAccessible(false);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	/**
	 * On API 26 a translucent activity ignores orientation requests instead of passing them to the
	 * framework. This keeps the platform's orientation check from throwing after creation.
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// 透明主题的Activity不能指定显示方向
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isWindowTranslucent()) {
			return;
		}
		super.setRequestedOrientation(requestedOrientation);
	}
}
