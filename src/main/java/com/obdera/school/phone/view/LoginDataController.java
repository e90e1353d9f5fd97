/*
 * Coordinates login for the login screen: login checks the user name, queues a LoginRequest on the
 * application's Volley queue and passes the response to loginCallback, and a code 0 response also
 * triggers a request for the allowed offline time. checkLocalLogin instead matches name and
 * password against users stored for this device and reports through LoginCallback. After a server
 * login, saveLoginInfo copies the response fields into PageExtra and app preferences, and
 * saveUserInfo stores or updates the local user keyed by the uid already in PageExtra, so it must
 * run after saveLoginInfo.
 */
package com.obdera.school.phone.view;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.ExtraCache;
import com.obdera.frame.extra.ExtraPreference;
import com.obdera.frame.extra.ExtraUser;
import com.obdera.frame.extra.OfflineTimeRequest;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DeviceUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.User;
import com.obdera.school.phone.request2.LoginRequest;
import com.obdera.school.phone.service.UserDao;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.List;

/**
 * 获取登录所需要的数据
 * 
 */
public class LoginDataController {

	private Context context;

	private String tag = "LoginDataController";

	/**
	 * Gets the raw login response; must be set before login, since both listeners call it with no
	 * null check.
	 */
	private Callback<ContentValues> loginCallback;
	private Callback<String> nameCallback;
	private Callback<String> pswCallback;
	private Callback<ContentValues> syncCallback;
	/**
	 * Used only by checkLocalLogin and must be set before that call.
	 */
	private LoginCallback callback;

	public interface LoginCallback {
		void onLoginSuccess(User user);

		void onLoginFail();
	}

	public LoginDataController(Context currentContext) {
		this.context = currentContext;
	}

	/**
	 * 登录回调函数
	 * @param callback
	 */
	public void setLoginCallback(Callback<ContentValues> callback) {
		this.loginCallback = callback;
	}


	/**
	 * 获取设置用户名回调函数
	 * @param callback
	 */
	public void setNameCallback(Callback<String> callback) {
		this.nameCallback = callback;
	}

	/**
	 * 获取设置用密码回调函数
	 * @param callback
	 */
	public void setPswCallback(Callback<String> callback) {
		this.pswCallback = callback;
	}
	/**
	 * 设置同步回调函数
	 * @param callback
	 */
	public void setSyncCallback(Callback<ContentValues> callback) {
		this.syncCallback = callback;
	}

	public void setCallback(LoginCallback callback) {
		this.callback = callback;
	}


	/**
	 * 获取本地数据库中最后登录的用户信息
	 * @return
	 */
	public User getLocalUser() {
		// When StringUtil.isNotEmpty rejects the last uid, null is returned with no lookup;
		// otherwise the user is found by that uid together with this device's id.
		String lastLoginUid = UserDao.getLastLoginUid();
		if (StringUtil.isNotEmpty(lastLoginUid)) {
			return UserDao.findUser(lastLoginUid, DeviceUtil.getDeviceId(context));
		} else {
			return null;
		}
	}

	/**
	 * 统计用户登录
	 * @param id
	 * @param name
	 */
	public static void collectLoginInfo(String id, String name) {
		// Any exception from the statistics call is printed and swallowed, so it does not reach
		// the caller.
		try {
			Log.d("test", "collectLoginInfo=" + id);
			StatisticsAgent.onLogin(id,name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录请求
	 * @param context
	 * @param userName
	 * @param psw
	 */
	public void login(final Context context, final String userName, final String psw) {
		// Allows only ASCII letters, digits and underscore: zhang_3 passes, a.b fails. Because *
		// also matches zero characters, an empty name passes; a null name throws
		// NullPointerException.
		if (!userName.matches("[0-9A-Za-z_]*")) {
			ToastUtil.showMessage(context, "用户名格式不正确");
			return;
		}
		final LoginRequest request = new LoginRequest(context, userName, psw, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Network or parse errors reported by Volley go to failCallBack.
				loginCallback.failCallBack();
			}
		}, new Response.Listener<ContentValues>() {
			@Override
			public void onResponse(ContentValues values) {

				if (values != null) {
					String code = (String) values.get("code");
					DebugLog.info(tag, "code is :" + code);
					try {
						// Code 0 saves the school id and notifies the caller before queuing the
						// offline-time request; any other code still goes to successCallBack so
						// the caller can read it. Exceptions here, including ones thrown by the
						// callback, are printed and swallowed.
						if("0".equals(code)){
							PageExtra.setSchoolId(values.getAsString("schoolID"));
							loginCallback.successCallBack(values);
							// 登录成功后请求离线使用时长
							OfflineTimeRequest task = new OfflineTimeRequest(LoginDataController.this.context, errorListener,
									successListener);
							BaseApplication.getInstance().addRequest(task);

						}else{
							loginCallback.successCallBack(values);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					DebugLog.error(tag, "获取登录信息失败");
					// A null response is handled like a request error.
					loginCallback.failCallBack();
				}
			}
		});
		BaseApplication.getInstance().addRequest(request);
	}


	/**
	 * When the offline-time request fails, the default 5760 is stored under offline_use_time.
	 */
	private Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			ExtraPreference.getInstance().putLong("offline_use_time",
					5760L);
			DebugLog.error(tag, "get offlineTime fail,write default value:"
					+ 5760);
		}
	};

	/**
	 * Only code 1 with a non-empty result is stored; every other outcome writes the default 5760,
	 * including a null response or a non-numeric result whose NumberFormatException is caught
	 * below. Example: code 1 with result 1440 stores 1440, code 0 stores 5760.
	 */
	private Response.Listener<ContentValues> successListener = new Response.Listener<ContentValues>() {
		@Override
		public void onResponse(ContentValues v) {
			try {
				if (v != null) {
					String code = (String) v.get("code");
					if ("1".equals(code)) {
						String offlineTime = (String) v.get("result");
						if (StringUtil.isNotEmpty(offlineTime)) {
							long time = Long.valueOf(offlineTime);
							DebugLog.info(tag, "get offlineTime signSuccess,write value:"
									+ time);
							ExtraPreference.getInstance()
									.putLong("offline_use_time", time);
						} else {
							DebugLog.error(tag, "get offlineTime fail,write default value:" + 5760);
							ExtraPreference.getInstance().putLong("offline_use_time", 5760L);
						}
					} else {
						DebugLog.error(tag, "get offlineTime fail,write default value:" + 5760);
						ExtraPreference.getInstance().putLong("offline_use_time", 5760L);
					}
				} else {
					DebugLog.error(tag, "get offlineTime fail,write default value:" + 5760);
					ExtraPreference.getInstance().putLong("offline_use_time", 5760L);
				}
			} catch (Exception e) {
				ExtraPreference.getInstance().putLong("offline_use_time", 5760L);
				DebugLog.error(tag, "get offlineTime fail,write default value:" + 5760);
			}

		}
	};

	/**
	 * 本地登录数据检测
	 * @param uid
	 * @param userName
	 * @param psw
	 */
	public void checkLocalLogin(String uid, final String userName, final String psw) {
		// Users are filtered by uid and this device id; a null list means no local record, and the
		// login fails.
		List<User> users = UserDao.listUsers(uid, DeviceUtil.getDeviceId(context));
		// 如果本地数据库中有用户信息
		if (null != users) {
			boolean isUserValid = false;
			User realUser = null;
			for (User user : users) {
				// Exact, case-sensitive match of name and stored password; the first matching user
				// is used.
				if (user.getName().equals(userName) && user.getPsw().equals(psw)) {
					isUserValid = true;
					realUser = user;
					break;
				}
			}
			// 登录判断，判断用户名是否存在且密码是否正确
			if (isUserValid) {
				// Statistics are reported only for a successful local login.
				collectLoginInfo(uid, userName);
				callback.onLoginSuccess(realUser);
			} else {// 用户名或密码不正确
				callback.onLoginFail();
			}
		} else {// 数据库中没有用户信息
			callback.onLoginFail();
		}
	}

	 /**
	  * Expects the ContentValues of a successful login; phone, email and the cache key are stored
	  * under its uid. Any exception, for example from a cast of a non-String value, is printed and
	  * swallowed, so a failure partway leaves earlier values saved and later ones not.
	  */
	 public void saveLoginInfo(ContentValues values, String userName){
		 try {
			String uid = (String) values.get("uid");
			// 将相关信息保存到偏好文件
			PageExtra.setPhone(uid, (String) values.get("mobilePhone"));
			PageExtra.setEmail(uid, (String) values.get("email"));
			PageExtra.setSign((String) values.get("sign"));
			PageExtra.setUserName(userName);

			PageExtra.setUid(uid);
			PageExtra.setBill((String) values.get("isBill"));
			PageExtra.setSid((String) values.get("sid"));
			PageExtra.setLogin(true);
			// Copies the uid just stored, read back from PageExtra, into ExtraUser too.
			ExtraUser.setUid(PageExtra.getUid());
			AppPreferences.getInstance().saveImageUrl(uid, (String) values.get("imgurl"));
			AppPreferences.getInstance().saveFullName(uid, (String) values.get("fullName"));
			// Removes the cached login.html entry for this uid, for example key login.html12345
			// for uid 12345.
			ExtraCache.remove("login.html" + uid);
			// 学校和班级id
			PageExtra.setSchoolId(values.getAsString("schoolID"));
			PageExtra.setClassId(values.getAsString("classID"));
		} catch (Exception e) {
			e.printStackTrace();
		}
	 }

	/**
	 * Keyed by PageExtra.getUid(), so saveLoginInfo must have stored the uid first; an existing
	 * user only gets its password updated, a new one is added, and both get the current time as
	 * last login.
	 */
	public void saveUserInfo(String uid, String psw, String userName){
		if (UserDao.existsUser(PageExtra.getUid())) {
			UserDao.updatePassword(PageExtra.getUid(), psw);
		} else {
			UserDao.addUser(PageExtra.getUid(), userName, psw);
		}
		UserDao.updateLastLoginTime(PageExtra.getUid(),
				DateUtils.format(new Date()));
	}
}
