/*
 * Builds signed GET URLs for the collected-questions API. Each method fills a parameter map with
 * the user ID, platform source "1", app version, a formatted time and the ltime value. It adds a
 * pkey, the MD5 of concatenated fields plus the configured PERSONAL_KEY3 and the session token.
 * The map is then joined onto the configured examapi base plus an endpoint path. The constructor
 * captures the user ID, version, key and a time once. buildQuestionListUrl and
 * buildRemoveQuestionUrl reuse that stored time, while the other two methods format a fresh time
 * on each call.
 */
package com.obdera.school.store.api;

import android.content.Context;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.simplelib.util.StringUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class StoreUrlBuilder {
	/**
	 * Cached at construction and read only by buildCourseListUrl; the other builders call
	 * PageExtra.getUid() on each call.
	 */
	private String uid;
	private String token;
	private String time;
	private String version;
	private String platformSource;
	/**
	 * Written only by buildRemoveQuestionUrl, which also overwrites token on each call.
	 */
	private String longTime;
	private String personalKey;
	private Context context;

	public StoreUrlBuilder(Context context) {
		this.uid = PageExtra.getUid();
		this.platformSource = "1";
		this.version = AppInfo.getVersionName(context);
		this.personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		// Fixed for the builder's lifetime, so URLs built from this field carry the creation time,
		// not the request time.
		this.time = DateUtils.formatDate(new Date());
		this.context = context;
	}

	public String buildCourseListUrl() {
		String token = PageExtra.getToken();
		String longTime = PageExtra.getLongTime();
		String time = DateUtils.formatDate(new Date());
		// The same time string is both hashed here and sent as the "time" parameter, so the two
		// must come from one variable. The field order of the concatenation is part of the
		// signature.
		String pkey = Md5Utils.md5(uid + platformSource + version + time + personalKey + token);
		// 请求地址
		Map<String, String> map = new HashMap<String, String>();
		map.put("ltime", longTime);
		map.put("pkey", pkey);
		map.put("platformSource", platformSource);
		map.put("time", time);
		map.put("userID", uid);
		map.put("version", version);
		String storeListUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_COURSE"), map);
		return storeListUrl;
	}

	/*
	 * 收藏题集-获取收藏的题目列表
	 */
	public String buildQuestionListUrl(String courseID, String startRow) {
		// 请求地址
		Map<String, String> map = new HashMap<String, String>();
		// courseID comes second in the hash and the stored builder time is used. startRow is sent
		// but not signed.
		String pkey = Md5Utils.md5(PageExtra.getUid() + courseID + "1" + version + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		map.put("courseID", courseID);
		map.put("ltime", PageExtra.getLongTime());
		map.put("pkey", pkey);
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("userID", PageExtra.getUid());
		map.put("version", AppInfo.getVersionName(context));
		map.put("startRow", startRow);
		String storeUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_QUESTION_gb"), map);
		return storeUrl;
	}

	/*
	 * 章节练习中收藏的题目接口
	 */
	public String buildChapterQuestionUrl(String courseID, String startRow, String pointID, String chapterID) {
		// 请求地址
		Map<String, String> map = new HashMap<String, String>();
		// Uses a fresh time, unlike buildQuestionListUrl, although both target the same endpoint
		// property. pointID and chapterID are sent but not signed.
		String time = DateUtils.formatDate(new Date());
		map.put("courseID", courseID);
		map.put("ltime", PageExtra.getLongTime());
		map.put("platformSource", "1");
		map.put("time", time);
		map.put("userID", PageExtra.getUid());
		map.put("version", AppInfo.getVersionName(context));
		map.put("startRow", startRow);
		map.put("pointID", pointID);
		map.put("chapterID", chapterID);
		// Hashes the same local time that was placed in the map above, so the sent time and the
		// signed time agree.
		map.put("pkey", Md5Utils.md5(PageExtra.getUid() + courseID + "1" + AppInfo.getVersionName(context) + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken()));
		String storeUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_QUESTION_gb"), map);
		return storeUrl;
	}

	public String buildRemoveQuestionUrl(String questionID, String courseID) {
		Map<String, String> map = new HashMap<String, String>();
		token = PageExtra.getToken();
		// ltime comes from AppPreferences here, whereas the other builders read it from PageExtra.
		longTime = AppPreferences.getInstance().getLongTime();
		// questionID leads the signed string. courseID is sent but not part of the signature.
		String pkey = Md5Utils.md5(questionID + PageExtra.getUid() + platformSource + version + time
				+ personalKey + token);
		map.put("userID", PageExtra.getUid());
		map.put("platformSource", platformSource);
		map.put("version", version);
		map.put("time", time);
		map.put("ltime", longTime);
		map.put("courseID", courseID);
		map.put("questionID", questionID);
		map.put("pkey", pkey);
		String removeUrl = StringUtils.buildUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_STORE_REMOVE"), map);
		return removeUrl;
	}

}
