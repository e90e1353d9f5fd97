/*
 * Builds signed GET URLs that fetch a user's mistakes and records from the exam API. Each URL is
 * signed with an MD5 over the user id, platform source, app version, the current formatted time, a
 * configured personal key and the session token. The query sends those values except the key and
 * token, plus ltime and the pkey signature. User id, version and key are read once in the
 * constructor; token, long time and time are read fresh on every call.
 */
package com.obdera.school.record.request;

import android.content.Context;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.tool.UrlUtil;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;

/**
 * 记录请求
 */
public class RecordRequest {

	private String userId;

	public RecordRequest(Context context) {
		userId = PageExtra.getUid();
		
		version = AppInfo.getVersionName(context);
		personalKey = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		this.context = context;
	}

	private String platformSource;
	private String version;
	private String personalKey;
	private Context context;

	{
		// This initializer runs before the constructor body, so platformSource is fixed at "1" for
		// every request.
		platformSource = "1";
	}

	public String requestMistakes() {
		String token = PageExtra.getToken();
		String longToken = PageExtra.getLongTime();
		String time = DateUtils.format(new Date());
		// The order of concatenation is part of the signature; reordering it changes pkey.
		String pkey = Md5Utils.md5(userId + platformSource + version + time
				+ personalKey + token);
		String mistakeUrl = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("MISTAKES_URL");
		HashMap<String, String> mistakes = new HashMap<String, String>();
		mistakes.put("userID", userId);
		mistakes.put("platformSource", platformSource);
		mistakes.put("version", version);
		mistakes.put("time", time);
		mistakes.put("ltime", longToken);
		mistakes.put("pkey", pkey);
		return UrlUtil.buildUrl(mistakeUrl, mistakes);
	}

	/**
	 * 1：知识点记录 2：考试记录 其他：作业记录
	 * 
	 * @param type
	 * @param recordId
	 */
	public String requestRecords(String type, String recordId) {

		String recordUrl = null;
		String key = null;
		// Type "1" pairs SmallListID with the point URL and "2" pairs paperScoreID with the exam
		// URL. Any other value, including null, falls through to workCurveID and the homework URL.
		if ("1".equals(type)) {
			key = "SmallListID";
			recordUrl = BaseConfig.getInstance().getConfig().getProperty("examapi")
					+ BaseConfig.getInstance().getConfig().getProperty("RECORD_POINT_URL");
		} else if ("2".equals(type)) {
			key = "paperScoreID";
			recordUrl = BaseConfig.getInstance().getConfig().getProperty("examapi")
					+ BaseConfig.getInstance().getConfig().getProperty("RECORD_EXAM_URL");
		} else {
			key = "workCurveID";
			recordUrl = BaseConfig.getInstance().getConfig().getProperty("examapi")
					+ BaseConfig.getInstance().getConfig().getProperty("RECORD_HOMEWORK_URL");
		}

		String token = PageExtra.getToken();
		String longToken = PageExtra.getLongTime();
		String time = DateUtils.format(new Date());
		// recordId sits second in the signed string. A null recordId is concatenated as "null"
		// into the hash even though no id parameter is sent.
		String pkey = Md5Utils.md5(userId + recordId + platformSource + version
				+ time + personalKey + token);
		HashMap<String, String> record = new HashMap<String, String>();
		record.put("userID", userId);
		record.put("platformSource", platformSource);
		record.put("version", version);
		record.put("time", time);
		record.put("ltime", longToken);
		record.put("pkey", pkey);
		// Every record request asks for a count of 20.
		record.put("count", "20");
		// Without an id, the type's key is left out; for example, requestRecords("2", "") sends no
		// paperScoreID.
		if (recordId != null && !"".equals(recordId)) {
			record.put(key, recordId);
		}
		return UrlUtil.buildUrl(recordUrl, record);
	}

}
