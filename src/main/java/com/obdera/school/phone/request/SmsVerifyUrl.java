/*
 * Builds the GET URL that asks the course API for a phone verification code, signed with a digest
 * over the phone number and app details.
 */
package com.obdera.school.phone.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.util.AppUtil;
import com.obdera.simplelib.util.DateUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class SmsVerifyUrl {
	private static String timestamp = DateUtil.format(new Date());
	private static String platformSource = "1";

	public static String buildVerifyCodeUrl(Context context, String flag, String phone) {
		// A local timestamp is taken on each call, so the signature and the time field both use
		// the current moment.
		String timestamp = DateUtil.format(new Date());
		Map<String, String> pairs = new HashMap<String, String>();
		Properties pro = BaseConfig.getInstance().getConfig();
		String version = AppUtil.getVersionName(context);
		// The signature input is phone + 1 + version + time + PERSONAL_KEY + private key, and
		// DigestUtil.digest turns it into pkey. flag is sent but is not part of the signature.
		String key = phone + platformSource + version + timestamp + pro.getProperty("PERSONAL_KEY")
				+ AppPreferences.getInstance().getPrivateKey();
		String pkey = DigestUtil.digest(key);
		pairs.put("flag", flag);
		pairs.put("ltime", AppPreferences.getInstance().getLongTime());
		pairs.put("phone", phone);
		pairs.put("pkey", pkey);
		pairs.put("platformSource", platformSource);
		pairs.put("time", timestamp);
		pairs.put("version", version);
		return StringUtil.buildUrl(pro.getProperty("courseapi") +
				pro.getProperty("GETPHONEVERIFYCODE"), pairs);
	}
}
