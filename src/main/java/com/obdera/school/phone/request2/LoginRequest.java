/*
 * Performs the login as a Volley GET whose URL is rebuilt from config properties and signed query
 * parameters each time getUrl is called. The JSON reply becomes a ContentValues handed to the
 * result listener. parseNetworkResponse first stores the session cookie and then parses the body.
 * When the code is "0", parsing also writes user, school and flag values into PageExtra,
 * AppPreferences, LoginExtra and AppConfig, records the page and submits login statistics. A "-12"
 * code only reports through StatisticsAgent.preventUserLogin. Any parse exception is turned into a
 * VolleyError for the error listener.
 */
package com.obdera.school.phone.request2;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.AppConfig;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.analysis.StatisticsAgent;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.analysis.LoginAnalysis;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.ExtraPreference;
import com.obdera.frame.extra.LoginExtra;
import com.obdera.frame.extra.PageRecorder;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.LoginActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆请求
 */
public class LoginRequest extends Request {

	private String logTag = "LoginRequest";
	private Context context;
	private String appName;
	private String userName;
	private String password;

	/**
	 * Read once here, and used by both getUrl and buildParams.
	 */
	private Properties configProps;
	private Response.Listener<ContentValues> listener;

	/**
	 * 构造方法
	 *
	 * @param context
	 *            Context
	 * @param userName
	 *            用户名
	 * @param password
	 *            不加密的密码
	 * @param errorListener
	 *            错误监听
	 * @param listener
	 *            结果监听
	 */
	public LoginRequest(Context context, String userName, String password,
			Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
		// An empty URL is passed because getUrl is overridden to compute the real one.
		super(Method.GET, "", errorListener);
		this.context = context;
		this.userName = userName;
		this.password = password;
		this.appName = BaseApplication.appName;
		this.listener = listener;
		this.configProps = BaseConfig.getInstance().getConfig();
	}

	@Override
	protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
		// The cookie is stored before the body is parsed, so a reply whose body fails to parse
		// still updates the saved session id.
		CookieHelper.saveCookie(response.headers);
		Response<ContentValues> result;
		try {
			// 解析成功
			ContentValues resultList = null;
			if (response != null) {
				String parsed = new String(response.data,
						HttpHeaderParser.parseCharset(response.headers));
				// The charset comes from the response headers. An empty body makes
				// parseLoginResponse return null, which is still delivered as a success.
				resultList = parseLoginResponse(parsed);
			}
			result = Response.success(resultList,
					HttpHeaderParser.parseCacheHeaders(response));

		} catch (Exception e) {
			// The RuntimeException thrown for bad JSON, and any exception from the stores made
			// during parsing, end here and reach the error listener.
			DebugLog.error(logTag, e.toString());
			// 解析错误
			result = Response.error(new VolleyError(e));
		}

		return result;
	}

	@Override
	protected void deliverResponse(Object parsedGSON) {
		// The value can be null when the body was empty, and dispatchResult passes it on
		// unchanged.
		ContentValues parsedBean = (ContentValues) parsedGSON;
		dispatchResult(parsedBean);
	}

	/**
	 * 数据返回结果监听调用
	 */
	protected void dispatchResult(ContentValues list) {
		if (listener != null) {
			listener.onResponse(list);
		}
	}

	@Override
	public String getUrl() {
		String url = StringUtil.getRequestUrl(
                configProps.getProperty("courseapi")
						+ configProps.getProperty("USER_LOGIN"), buildParams());
		// 请求参数中含有密码，只记录不带参数的地址
		DebugLog.info(logTag, configProps.getProperty("courseapi")
				+ configProps.getProperty("USER_LOGIN"));
		return url;
	}

	/**
	 * 构建请求参数
	 *
	 * @return Map
	 */
	private Map<String, String> buildParams() {
		Map<String, String> params = new HashMap<String, String>();
		// pkey is the MD5 of the user name, the domain property, the plain password, the literal
		// "android", PERSONAL_KEY3 and the stored private key, joined in that order. Changing any
		// part or the order changes the digest.
		String pkey = Md5Utils.md5(userName
				+ configProps.getProperty("domain")
				+ password
				+ "android"
				+ configProps.getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance().getPrivateKey());

		params.put("username", userName);
		params.put("passwd", password);
		params.put("pkey", pkey);

		// The device id and name are sent empty when the debug login flag is set or the user name
		// contains either of two fixed substrings. Otherwise they are read from AppInfo.
		if (LoginActivity.debugLoginMode || userName.contains("ysxs")
				|| userName.contains("ysls")) {
			params.put("mid", "");
			params.put("mname", "");
		} else {
			params.put("mid", AppInfo.getDeviceId(context));
			params.put("mname", AppInfo.getDeviceName(context));
		}
		params.put("appname", appName);
		params.put("version", AppInfo.getVersionName(context));
		params.put("appkey", AppInfo.getAppKey(context));

		params.put("domain", configProps.getProperty("domain"));
		params.put("memberlevel", "android");
		params.put("memberkey", "YOUR_MEMBER_KEY");
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());

		return params;
	}

	/**
	 * 解析登陆服务器返回的结果
	 *
	 * @param rString
	 *            服务器返回的字符串
	 */
	private ContentValues parseLoginResponse(String rString) {
        // The full raw reply is logged before parsing.
        DebugLog.info(logTag, rString);
		ContentValues uInfo = null;
		// A null or empty reply returns null and touches no stored state.
		if (StringUtil.isNotNull(rString)) {
			try {
				JSONObject jsonObj = new JSONObject(rString);
				uInfo = new ContentValues();

				// optString gives "" and optInt gives 0 for absent keys, so a reply without grade
				// stores 0 rather than failing.
				String code = jsonObj.optString("code");
				String uid = jsonObj.optString("ssouid");
				uInfo.put("code", code);
				uInfo.put("uid", uid);
				String sid = jsonObj.optString("sid");
				uInfo.put("sid", sid);
                // sid is saved to ExtraPreference for every parsed reply, whatever the code.
                ExtraPreference.getInstance().putString("sid", sid);
				uInfo.put("fullName", jsonObj.optString("fullname"));
				uInfo.put("isBill", jsonObj.optString("isBill"));
				uInfo.put("imgurl", jsonObj.optString("iconUrl"));

				uInfo.put("schoolName", jsonObj.optString("schoolName"));
				uInfo.put("schoolID", jsonObj.optString("schoolID"));
				uInfo.put("classID", jsonObj.optString("classID"));
				uInfo.put("domain", jsonObj.optString("domain"));
                uInfo.put("msg", jsonObj.optString("msg"));
                uInfo.put("notify", jsonObj.optInt("notify"));

                uInfo.put("mobilePhone", jsonObj.optString("mobilePhone"));
                uInfo.put("email", jsonObj.optString("email"));
                uInfo.put("username", jsonObj.optString("username"));
				uInfo.put("result", rString);

				uInfo.put("role", jsonObj.optString("role"));
				uInfo.put("sex", jsonObj.optString("sex"));
				uInfo.put("isWisdomClass",
						jsonObj.optString("isWisdomClass"));
				uInfo.put("isEduActivity",
						jsonObj.optString("isEduActivity"));
				uInfo.put("expValue", jsonObj.optInt("expValue"));
				uInfo.put("grade", jsonObj.optInt("grade"));
				uInfo.put("sign", jsonObj.optString("sign"));
				uInfo.put("isSchoolTea",
						jsonObj.optString("isSchoolTea"));
				uInfo.put("isRead", jsonObj.optString("isRead"));
                // Only code "0" stores the session. Any other code still returns the filled
                // ContentValues to the listener.
                if(code.equals("0")){
                    // 存储用户信息
                    PageExtra.setUserName(uInfo.getAsString("username"));
                    PageExtra.setPhone(uid,
                            (String) uInfo.get("mobilePhone"));
                    PageExtra
                            .setEmail(uid, (String) uInfo.get("email"));
                    PageExtra.setUid(uid);
                    PageExtra.setPsw(password);
                    PageExtra.setdomain((String) uInfo.get("domain"));
                    PageExtra.setSid((String) uInfo.get("sid"));
                    PageExtra.setSign((String) uInfo.get("sign"));
                    PageExtra.setBill((String) uInfo.get("isBill"));
                    PageExtra.setLogin(true);
                    // 老师账号
                    PageExtra.setIsTeacher("1".equals(uInfo
                            .get("role")));
                    AppConfig.isTeacherApp = "1".equals(uInfo
                            .get("role"));
                    // 用户性别
                    PageExtra.setIsMen("1".equals(uInfo
                            .get("sex")));
                    // 用户等级
                    PageExtra.setGrade((Integer) uInfo
                            .get("grade"));
                    // 用户经验值
                    PageExtra.setExpValue((Integer) uInfo
                            .get("expValue"));
                    // The record key is "login.html" followed by the uid, for example
                    // "login.html42".
                    PageRecorder.record("login.html" + uid);

                    LoginExtra.setUid(PageExtra.getUid());

                    String imgUrl = (String) uInfo.get("imgurl");
                    AppPreferences.getInstance().saveImageUrl(uid, imgUrl);

                    String fullName = (String) uInfo.get("fullName");
                    AppPreferences.getInstance().saveFullName(uid, fullName);

                    // A failure while storing school data is swallowed, so the feature flags below
                    // are still set.
                    try {
                        // 存储学校信息
                        PageExtra.setSchoolId(uInfo.getAsString("schoolID"));
                        PageExtra.setSchoolName(uInfo.getAsString("schoolName"));
                        PageExtra.setClassId(uInfo.getAsString("classID"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    PageExtra.setIsSupportQR("1".equals(uInfo
                            .getAsString("isWisdomClass")));
                    PageExtra.setIsHuoDong("1".equals(uInfo
                            .getAsString("isEduActivity")));
                    PageExtra.setIsSchoolTea("1".equals(uInfo
                            .getAsString("isSchoolTea")));
                    PageExtra.setIsRead("1".equals(uInfo
                            .getAsString("isRead")));
                    // A statistics failure is swallowed. An exception from LoginAnalysis.submit
                    // just below is not caught here, so it reaches parseNetworkResponse and turns
                    // into a VolleyError.
                    try { //登录时的统计
                        Log.d("test", "collectLoginInfo=" + uid);
                        StatisticsAgent.collectLoginInfo(uid, jsonObj.optString("username"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    new LoginAnalysis(context).submit(uid);
                    LoginExtra.setUid(uid);

                } else if("-12".equals(code)){
                    try {
                        Log.d("test", "preventUserLogin=" + uid);
                        StatisticsAgent.preventUserLogin(uid, jsonObj.optString("username"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
			} catch (JSONException e) {
				e.printStackTrace();
				DebugLog.error(logTag, e.toString());
				// Wrapping the JSON error in an unchecked exception lets it escape this method so
				// parseNetworkResponse can return an error response.
				throw new RuntimeException(e);
			}
		}
		return uInfo;
	}

}
