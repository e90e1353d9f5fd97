/*
 * Static helpers that each build a request URL for an SMS verification or phone-binding endpoint.
 * Each one takes a formatted timestamp, computes an MD5 pkey over selected request fields plus the
 * PERSONAL_KEY3 config value and the private key from AppPreferences, and puts the fields into a
 * map. It then passes the map to StringUtil.buildUrl with the courseapi base joined to an endpoint
 * path read from BaseConfig. The order in which fields are joined for each hash differs per method
 * and must stay as written.
 */
package com.obdera.school.phone.checkphone;

import android.content.Context;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.PackageUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

/**
 * 接口地址
 */
public class PhoneRequestBuilder {

	/**
	 * 获取验证码
	 */
	public static String requestVerifyCode(Context context, String phone) {
		// The time string is computed once, so the value inside the hash and the time parameter
		// are identical.
		String time = DateUtils.format(new Date());
		String version = PackageUtils.getPackageInfo(context).versionName;
		Properties properties = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		// Hash input order: phone, time, the literal "1" (the same value sent as platformSource),
		// PERSONAL_KEY3, then the private key.
		params.put("pkey",
				Md5Utils.md5(phone + time + "1" + properties.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("phone", phone);
		params.put("time", time);
		params.put("platformSource", "1");
		// The full URL is the courseapi base string with the endpoint path appended directly.
		return StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("send_note_verify_code"), params);
	}

	/**
	 * 修改绑定手机号码
	 */
	public static String requestModifyUserData(Context context, String uid, String phone) {
		Properties properties = BaseConfig.getInstance().getConfig();
		String version = PackageUtils.getPackageInfo(context).versionName;
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey",
				Md5Utils.md5(uid + "1" + version + time + properties.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		params.put("userID", uid);
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("mobilePhone", phone);
		// The random value and ltime are sent but are not part of the hash.
		params.put("random", String.valueOf(new Random().nextLong()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("version", version);
		return StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("MODIFY_USER_DATA"), params);
	}

	/**
	 * 发送验证码
	 */
	public static String requestSendVerifyOnly(Context context, String userName, String phone) {
		Properties properties = BaseConfig.getInstance().getConfig();
		String time = DateUtils.format(new Date());
		Map<String, String> params = new HashMap<String, String>();
		// Hash input order: userName, phone, time, "1", PERSONAL_KEY3, private key.
		String pkey = Md5Utils.md5(userName + phone + time + "1" + properties.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
		params.put("platformSource", "1");
		params.put("time", time);
		params.put("userName", userName);
		params.put("phone", phone);
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("pkey", pkey);
		return StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("SEND_VERIFY_ONLY"), params);
	}

	/**
	 * 获取验证码（附带当前uid）
	 */
	public static String requestVerifyCodeForUid(Context context, String phone) {
		String time = DateUtils.format(new Date());
		String version = PackageUtils.getPackageInfo(context).versionName;
		Properties properties = BaseConfig.getInstance().getConfig();
		Map<String, String> params = new HashMap<String, String>();
		params.put("pkey",
				Md5Utils.md5(phone + time + "1" + properties.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
		params.put("ltime", AppPreferences.getInstance().getLongTime());
		params.put("phone", phone);
		params.put("time", time);
		params.put("platformSource", "1");
		// This matches requestVerifyCode except for the extra uid parameter, which is not included
		// in the hash.
		params.put("uid", PageExtra.getUid());
		return StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("send_note_verify_code"), params);
	}
}
