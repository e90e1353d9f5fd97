/*
 * Static builders for signed GET URLs used in account checks and password changes. Each method
 * takes a fresh timestamp and joins request fields with the PERSONAL_KEY config value, usually
 * adding the stored private key. It digests that string into pkey and appends every field to a
 * courseapi path with StringUtil.buildUrl. The order of the joined fields differs from method to
 * method.
 */
package com.obdera.school.phone.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class UserApi {
	private static String platformSource = "1";
	private static String time = DateUtil.format(new Date());

	/**
	 * 检查用户名是否注册过
	 */
	public static String checkUsernameUrl(Context context, String username) {
		// This local time hides the static field, so each URL carries the current moment instead
		// of the time the class was loaded.
		String time = DateUtil.format(new Date());
		Map<String, String> pairs = new HashMap<String, String>();
		Properties pro = BaseConfig.getInstance().getConfig();
		String version = AppUtil.getVersionName(context);
		// The key order is username, 1, version, time, PERSONAL_KEY, private key.
		String key = username + platformSource + version + time + pro.getProperty("PERSONAL_KEY")
				+ AppPreferences.getInstance().getPrivateKey();
		String pkey = DigestUtil.digest(key);
		pairs.put("pkey", pkey);
		pairs.put("username", username);
		pairs.put("platformSource", platformSource);
		pairs.put("version", version);
		pairs.put("time", time);
		// ltime comes from AppPreferences and is sent without being part of the signature.
		pairs.put("ltime", AppPreferences.getInstance().getLongTime());
		return StringUtil.buildUrl(pro.getProperty("courseapi") + pro.getProperty("USER_CHECK_USERNAME"), pairs);
	}

	public static String modifyPasswordUrl(Context context, String newPwd, String phone) {
		String time = DateUtil.format(new Date());
		Map<String, String> pairs = new HashMap<String, String>();
		Properties pro = BaseConfig.getInstance().getConfig();
		String version = AppUtil.getVersionName(context);
		// This signature leaves out the private key and the version: uid + new password + phone +
		// time + PERSONAL_KEY.
		String key = PageExtra.getUid() + newPwd + phone + time + pro.getProperty("PERSONAL_KEY");
		String pkey = DigestUtil.digest(key);
		pairs.put("pkey", pkey);
		// The timestamp is sent as ptime here, not time, and no ltime field is added.
		pairs.put("ptime", time);
		pairs.put("uid", PageExtra.getUid());
		pairs.put("passwd", newPwd);
		pairs.put("version", version);
		// The phone argument is sent under the name verifyCode, and it is also part of the
		// signature.
		pairs.put("verifyCode", phone);
		pairs.put("platformSource", platformSource);
		return StringUtil.buildUrl(pro.getProperty("courseapi") +
				pro.getProperty("USER_MODIFY_PASSWORD"), pairs);
	}

	public static String checkUsernameAndPhoneUrl(Context context, String username, String phone) {
		String time = DateUtil.format(new Date());
		Map<String, String> pairs = new HashMap<String, String>();
		Properties pro = BaseConfig.getInstance().getConfig();
		String version = AppUtil.getVersionName(context);
		// Here time comes before platformSource: username + phone + time + 1 + PERSONAL_KEY +
		// private key.
		String key = username + phone + time + platformSource + pro.getProperty("PERSONAL_KEY")
				+ AppPreferences.getInstance().getPrivateKey();
		String pkey = DigestUtil.digest(key);
		pairs.put("pkey", pkey);
		pairs.put("username", username);
		pairs.put("phone", phone);
		pairs.put("platformSource", platformSource);
		pairs.put("version", version);
		pairs.put("time", time);
		pairs.put("ltime", AppPreferences.getInstance().getLongTime());
		return StringUtil.buildUrl(pro.getProperty("courseapi") +
				pro.getProperty("USER_CHECK_USERNAMEANDPHONE"), pairs);
	}

	/**
	 * flag：1为验证用户名
	 * 
	 * @param context
	 * @param username
	 */
	public static String checkUsernameFlagUrl(Context context, String username) {
		String time = DateUtil.format(new Date());
		Map<String, String> pairs = new HashMap<String, String>();
		Properties pro = BaseConfig.getInstance().getConfig();
		String version = AppUtil.getVersionName(context);
		// The signature is the same as in checkUsernameUrl; the only difference is the unsigned
		// flag=1 parameter on the same endpoint.
		String key = username + platformSource + version + time + pro.getProperty("PERSONAL_KEY") +
				AppPreferences.getInstance().getPrivateKey();
		String pkey = DigestUtil.digest(key);
		pairs.put("flag", "1");
		pairs.put("pkey", pkey);
		pairs.put("username", username);
		pairs.put("platformSource", platformSource);
		pairs.put("version", version);
		pairs.put("time", time);
		pairs.put("ltime", AppPreferences.getInstance().getLongTime());
		return StringUtil.buildUrl(pro.getProperty("courseapi") +
				pro.getProperty("USER_CHECK_USERNAME"), pairs);
	}
}
