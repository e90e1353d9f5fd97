package com.obdera.school.phone.checkphone;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns JSON response strings into string maps, returning null when the input is empty or not
 * valid JSON. parseVerifyResponse reads code and codeVerify, returning the latter under the key
 * verifycode, and parseCodeResponse reads only code as an integer.
 */
public class VerifyResponseParser {
	/**
	 * 解析获取验证码的返回值
	 */
	public static Map<String, String> parseVerifyResponse(String response) {
		JSONObject jo;
		// Null or empty input returns null without attempting to parse.
		if (!TextUtils.isEmpty(response)) {
			Map<String, String> map = new HashMap<>();
			try {
				jo = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}

			if (jo.equals(null)) {
				map.put("code", jo.optString("code", "0"));
				map.put("verifycode", jo.optString("verifycode", "0"));
			} else {
				// getString throws if either key is missing; the fallback then fills any missing
				// value with "0". For example, {"code":"1"} gives code "1" and verifycode "0".
				try {
					map.put("code", jo.getString("code"));
					map.put("verifycode", jo.getString("codeVerify"));
				} catch (JSONException e) {
					e.printStackTrace();
					map.put("code", jo.optString("code", "0"));
					map.put("verifycode", jo.optString("codeVerify", "0"));
				}
			}
			return map;
		} else {
			return null;
		}

	}

	public static Map<String, String> parseCodeResponse(String response) {
		JSONObject jo;
		if (!TextUtils.isEmpty(response)) {
			Map<String, String> map = new HashMap<>();
			try {
				jo = new JSONObject(response);
			} catch (JSONException e) {
				e.printStackTrace();
				return null;
			}
			
			if (jo.equals(null)) {
				map.put("code", jo.optString("code", "0"));
			}else{
				try {
					// Accepts code as a number or a numeric string, so both 1 and "1" yield "1"; a
					// non-numeric or missing code falls back to "0".
					map.put("code", String.valueOf(jo.getInt("code")));
				} catch (JSONException e) {
					e.printStackTrace();
					map.put("code", String.valueOf(jo.optInt("code", 0)));
				}
			}
			return map;
		}else{
			return null;
		}
	}
}
