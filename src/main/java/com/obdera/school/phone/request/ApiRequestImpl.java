/*
 * Builds the request URL, or the POST form, for each RequestType. getBaseUrl joins the courseapi
 * or examapi config prefix with a path property chosen per type. getRequestUrl adds signed query
 * parameters for GET calls, and getParams fills the POST body for Modify_UserData. Most signatures
 * are an MD5 over fields joined in a fixed order, the current formatted time, the PERSONAL_KEY3
 * config value and the private key held in AppPreferences. For types that are not RequestType, the
 * URL methods fall back to BaseRequestApi, while getParams returns an empty map.
 */
package com.obdera.school.phone.request;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.BaseRequestApi;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.request.RequestParam;
import com.obdera.frame.type.BaseRequestType;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.UserData;
import com.obdera.school.phone.session.AppPreferences;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class ApiRequestImpl extends BaseRequestApi {

	public ApiRequestImpl(Context context) {
		super(context);
	}

	/**
	 * This is static, so it turns the URL debug line in getRequestUrl on or off for every instance
	 * at once.
	 */
	public static boolean debugLog = true;

	/**
	 * 获取post提交参数
	 */
	public Map<String, String> getParams(BaseRequestType type) {
		DebugLog.info(">] RequestApiImpl getParams", "");
		// For any RequestType other than Modify_UserData, the map holds only random and
		// platformSource.
		Map<String, String> pairs = new HashMap<String, String>();
		if (type instanceof RequestType) {
			RequestType requestType = (RequestType) type;
			// One timestamp is taken per call and used both inside the signature and as the time
			// field, so the two always agree.
			String time = DateUtils.format(new Date());
			pairs.put("random", String.valueOf(new Random().nextLong()));
			pairs.put("platformSource", "1");
			String userID = PageExtra.getUid();
			String version = AppInfo.getVersionName(context);
			RequestParam arg = requestType.param;
			switch (requestType) {
			case Modify_UserData:// 修改个人信息
				String urlPwd = "";
				UserData param = (UserData) arg.getData();
				// When both password fields are empty, the request is a profile update; otherwise
				// the password-change branch runs.
				if (TextUtils.isEmpty(param.getOldPw()) && TextUtils.isEmpty(param.getNewPw())) {
					// 更新用户数据信息
					String key = userID + "1" + version + time + config.getProperty("PERSONAL_KEY3")
							+ AppPreferences.getInstance().getPrivateKey();
					// The key joins userID, the platform value 1, version, time, PERSONAL_KEY3 and
					// the private key in that order. Any change to the order changes the MD5.
					String pkey = Md5Utils.md5(key);
					pairs.put("pkey", pkey);
					pairs.put("userID", userID);
					pairs.put("version", version);
					pairs.put("time", time);
					pairs.put("ltime", AppPreferences.getInstance().getLongTime());
					String headPicUrl = param.getIconUrl();
					// Optional profile fields are added only when they are non-empty; blank values
					// are left out instead of being sent empty.
					if (!TextUtils.isEmpty(headPicUrl)) {
						pairs.put("iconUrl", headPicUrl);
					}
					String nickName = param.getNickName();
					if (!TextUtils.isEmpty(nickName)) {
						pairs.put("nickName", nickName);
					}
					String sex = "";
					// getSex() must be non-null here. A value equal to 男, ignoring case, becomes 1
					// and anything else becomes 0, so sex is always sent.
					String rsex = param.getSex();
					if (rsex.equalsIgnoreCase("男")) {
						sex = "1";
					} else {
						sex = "0";
					}
					if (!TextUtils.isEmpty(sex)) {
						pairs.put("sex", sex);
					}
					String pid = param.getPid();
					if (!TextUtils.isEmpty(pid)) {
						pairs.put("province", pid);
					}
					String cid = param.getCid();
					if (!TextUtils.isEmpty(cid)) {
						pairs.put("city", cid);
					}
					String bday = param.getBirthday();
					if (!TextUtils.isEmpty(bday)) {
						pairs.put("birthday", bday);
					}
					String fullName = param.getName();
					if (!TextUtils.isEmpty(fullName)) {
						pairs.put("fullName", fullName);
					}
					String phone = param.getPhone();
					if (!TextUtils.isEmpty(phone)) {
						pairs.put("mobilePhone", phone);
					}
					String email = param.getEmail();
					if (!TextUtils.isEmpty(email)) {
						pairs.put("email", email);
					}
					String singPark = param.getSign();
					if (!TextUtils.isEmpty(singPark)) {
						pairs.put("sign", singPark);
					}
				} else {
					urlPwd = config.getProperty("courseapi") + config.getProperty("MODIFY_USER_PASSWORD");
					String newPw = param.getNewPw();
					String oldPw = param.getOldPw();
					String userName = PageExtra.getUserName();
					// The password signature uses the user name and the new password instead of
					// the user ID: userName + newPw + 1 + version + time + PERSONAL_KEY3 + private
					// key.
					String pkey = Md5Utils.md5(userName + newPw + "1" + version + time
							+ config.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());

					// The password branch sends this key in lower case, so the camel-case entry
					// added at the top is removed and only one form is sent.
					pairs.remove("platformSource");
					pairs.put("platformsource", "1");
					pairs.put("pkey", pkey);
					pairs.put("time", time);
					pairs.put("uid", userID);
					pairs.put("username", userName);
					pairs.put("newpassword", newPw);
					pairs.put("oldpassword", oldPw);
					pairs.put("version", version);
					pairs.put("ltime", AppPreferences.getInstance().getLongTime());

				}

				break;
			default:
				break;
			}
		}
		return pairs;
	}

	/**
	 * 返回get请求链接
	 */
	@Override
	public String getRequestUrl(BaseRequestType type) {
		DebugLog.info(">] RequestApiImpl getRequestUrl enumType", com.alibaba.fastjson.JSON.toJSONString(type));
		String requestUrl = "";
		if (type instanceof RequestType) {
			RequestType requestType = (RequestType) type;
			String time = DateUtils.format(new Date());
			Map<String, String> pairs = new HashMap<String, String>();
			// A fresh random long gives each built URL a distinct value.
			pairs.put("random", String.valueOf(new Random().nextLong())); // 加一个随机数
			pairs.put("platformSource", "1");
			String userID = PageExtra.getUid();
			String version = AppInfo.getVersionName(context);
			RequestParam arg = requestType.param;
			DebugLog.info(">] RequestApiImpl getRequestUrl arg =", com.alibaba.fastjson.JSON.toJSONString(arg));
			switch (requestType) {
			case Pluger:// 插件
				pairs.put("time", time);
				pairs.put("eduSubjectID", PageExtra.getSubjectid());
				pairs.put("sid", PageExtra.getSid());
				// The plugin signature is sid + subject ID + time + private key, with no version
				// and no PERSONAL_KEY3.
				String key = PageExtra.getSid() + PageExtra.getSubjectid() + time
						+ AppPreferences.getInstance().getPrivateKey();
				String pkey = Md5Utils.md5(key);
				pairs.put("pkey", pkey);
				String urlPlug = getBaseUrl(type);
				requestUrl = appendParams(urlPlug, pairs);
				break;
			case UserData:// 获取用户资料信息

				String g4Api = getBaseUrl(type);

				pairs.put("pkey", Md5Utils.md5(userID + "1" + version + time
						+ config.getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
				pairs.put("time", time);
				pairs.put("userID", userID);
				pairs.put("version", version);
				pairs.put("ltime", AppPreferences.getInstance().getLongTime());
				requestUrl = appendParams(g4Api, pairs);
				break;
			case Modify_UserData:// 修改个人信息

				String req = "";
				UserData param = (UserData) arg.getData();
				// Modify_UserData returns only the bare endpoint, because its fields travel in the
				// POST body from getParams. The same empty-password test picks between the profile
				// path and the password path.
				if (TextUtils.isEmpty(param.getOldPw()) && TextUtils.isEmpty(param.getNewPw())) {
					// 更新用户数据信息
					req = getBaseUrl(type);
				} else {

					req = config.getProperty("courseapi") + config.getProperty("MODIFY_USER_PASSWORD");

				}
				requestUrl = req;
				break;
			case REQUEST_KEY:// 获取token
				// The token request is signed with the SSO_PRIVATE_KEY config value instead of the
				// stored private key. It reuses the key variable declared in the Pluger case.
				key = Md5Utils.md5("1" + version + time + config.getProperty("SSO_PRIVATE_KEY"));
				pairs.put("pkey", key);
				pairs.put("time", time);
				pairs.put("platformSource", "1");
				pairs.put("version", version);
				requestUrl = appendParams(getBaseUrl(type), pairs);
				DebugLog.info(">] RequestApiImpl getRequestUrl map =", com.alibaba.fastjson.JSON.toJSONString(pairs));
				DebugLog.info(">] RequestApiImpl REQUEST_KEY 获取token url=", requestUrl);
				break;
			case Get_AreaInfo://获取地区信息
				key = Md5Utils.md5("1" + version + time + config.getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey());
				pairs.put("pkey", key);
				pairs.put("time", time);
				pairs.put("version", version);
				pairs.put("ltime", AppPreferences.getInstance().getLongTime());
				requestUrl = appendParams(getBaseUrl(type), pairs);
				break;
			case SCORE_MANGER://成绩管理
				// This signature is only userID + time + PERSONAL_KEY3, read through BaseConfig.
				// The random entry is replaced with a new value.
				key = Md5Utils.md5(PageExtra.getUid() + time
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3"));
				pairs.put("pkey", key);
				pairs.put("time", time);
				pairs.put("userID", PageExtra.getUid());
				pairs.put("random", String.valueOf(new Random().nextLong()));
				requestUrl = appendParams(getBaseUrl(type), pairs);
				break;
			case User_Load:// 上传头像

				String imageUrl = "";
				// If no param is set, imageUrl stays empty, and both the signature and the imgurl
				// field then use the empty string.
				if (arg != null)
					imageUrl = arg.getParam();

				key = userID + imageUrl + time + config.getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey();
				pkey = Md5Utils.md5(key);

				pairs.put("pkey", pkey);
				pairs.put("time", time);
				pairs.put("uid", userID);
				pairs.put("imgurl", imageUrl);
				pairs.put("ltime", AppPreferences.getInstance().getLongTime());
				requestUrl = appendParams(getBaseUrl(type), pairs);
				break;
			case PaperSubmitCnt:// 做题提交次数
				// PaperSubmitCnt needs param to be set, because arg is used here without a null
				// check.
				String paperViewID = arg.getParam();

				key = userID + paperViewID + "1" + version + time
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey();
				pkey = Md5Utils.md5(key);
				pairs.put("pkey", pkey);
				pairs.put("time", time);
				pairs.put("userID", userID);
				pairs.put("version", version);
				pairs.put("paperViewID", paperViewID);
				pairs.put("ltime", AppPreferences.getInstance().getLongTime());
				requestUrl = appendParams(getBaseUrl(type), pairs);
				break;
			default:
				break;
			}
			// A type with no case above leaves requestUrl empty, and that empty value is still
			// logged.
			if (debugLog)
				DebugLog.debug("RequestApi", requestType.label + " url=" + requestUrl);
		} else {
			requestUrl = super.getRequestUrl(type);
		}
		return requestUrl;
	}

	/**
	 * 2.获取 基础路径
	 */
	@Override
	public String getBaseUrl(BaseRequestType type) {
		String requestUrl = "";
		if (type instanceof RequestType) {
			RequestType requestType = (RequestType) type;
			// Each case joins a host property with a path property. PaperSubmitCnt is the only
			// case that uses examapi.
			switch (requestType) {
			case UserData:
				requestUrl = config.getProperty("courseapi") + config.getProperty("USER_DATA");
				break;
			case Modify_UserData:
				requestUrl = config.getProperty("courseapi") + config.getProperty("MODIFY_USER_DATA");
				break;
			case REQUEST_KEY:
				DebugLog.info("RequestApiImpl 获取token", "SPLASH_PRIVATE_KEY");
				requestUrl = config.getProperty("courseapi") + config.getProperty("SPLASH_PRIVATE_KEY");
				break;
			case Pluger:
				requestUrl = config.getProperty("courseapi") + config.getProperty("COURSE_CWARE_INTERFACE");
				break;
			case Get_AreaInfo:
				requestUrl = config.getProperty("courseapi") + config.getProperty("GET_AREAINFO");
				break;
			case SCORE_MANGER:
				requestUrl = config.getProperty("courseapi") + config.getProperty("SCORE_MANGER_INTERFACE");
				break;
			case User_Load:
				requestUrl = config.getProperty("courseapi") + config.getProperty("USER_UPLOAD_INFO");
				break;
			case PaperSubmitCnt: // 做题提交次数
				requestUrl = config.getProperty("examapi") + config.getProperty("USER_PAPER_SUBMITCNT");
				break;
			default:
				break;
			}
			// Trimming strips whitespace that may surround the property values. A type with no
			// case yields an empty string.
			requestUrl = requestUrl.trim();
		} else {
			requestUrl = super.getBaseUrl(type);
		}
		return requestUrl;
	}
}
