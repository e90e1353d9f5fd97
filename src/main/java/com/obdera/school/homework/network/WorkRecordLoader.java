/*
 * Loads a user's attempt records for one homework with a signed GET request through the
 * application's Volley queue. fetchRecords builds the query parameters and an MD5 signature. On a
 * response whose code is "1", it turns resultList into HomeworkRecord objects with parseRecords
 * and sends them to the handler as the message obj, with what left at 0. Other codes, JSON errors
 * and network errors send nothing, and network errors are only logged.
 */
package com.obdera.school.homework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.homework.entity.HomeworkRecord;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.simplelib.log.Logger2;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业记录
 */
public class WorkRecordLoader {

	private Context context;
	private Handler handler;
	private String workId;
	/**
	 * Optional; when empty it is left out of the query.
	 */
	private String workCurveId;

	public WorkRecordLoader(Context context, String workId, Handler handler,
			String workCurveId) {
		super();
		this.context = context;
		this.workId = workId;
		this.handler = handler;
		this.workCurveId = workCurveId;
	}

	public void fetchRecords() {
		String lastUpdateTime = AppPreferences.getInstance().getLongTime();
		// The time is formatted once and used both in the pkey digest and as the time parameter,
		// keeping the two identical.
		String time = DateUtils.format(new Date());
		String version = AppInfo.getVersionName(context);
		String ServerKey = AppPreferences.getInstance().getPrivateKey();
		String KEY = BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3");
		String sourceFrom = "1";
		// The digest input is the plain concatenation of uid, workId, "1", version, time, the
		// configured key and the stored private key, in that order; changing the order or any
		// value changes pkey.
		String pkey = Md5Utils.md5(PageExtra.getUid() + workId + sourceFrom
				+ version + time + KEY + ServerKey);
		String url = "http://edu-api.example/mobile/qzexam/homework/version23/getUserWorkRecordDetails.shtm";

		// ConcurrentHashMap rejects null values, so workId, the stored time, the uid and the
		// version must be non-null; only workCurveID is checked, and only for emptiness.
		Map<String, String> params = new ConcurrentHashMap<String, String>();
		params.put("workID", workId);
		params.put("ltime", lastUpdateTime);
		params.put("pkey", pkey);
		params.put("platformSource", sourceFrom);
		params.put("time", time);
		params.put("userID", PageExtra.getUid());
		params.put("version", version);
		params.put("count", "20");
		if (!TextUtils.isEmpty(workCurveId)) {
			params.put("workCurveID", workCurveId);
		}
		url = StringUtil.buildUrl(url, params);
		Logger2.log(WorkRecordLoader.class.getSimpleName(), url);
		StringRequest make = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						Logger2.log(WorkRecordLoader.class.getSimpleName(),
								response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.optString("code");
							// Only code "1" produces a message; a null resultList still produces
							// one, carrying an empty list.
							if ("1".equals(code)) {
								JSONArray jsonArray = jsonObject
										.optJSONArray("resultList");
								ArrayList<HomeworkRecord> records = parseRecords(jsonArray);
								Message message = new Message();
								message.obj = records;
								handler.sendMessage(message);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						Logger2.log(WorkRecordLoader.class.getSimpleName(),
								"error...");
					}
				});
		BaseApplication.getRequestQueue().add(make);
	}

	private ArrayList<HomeworkRecord> parseRecords(JSONArray jsonArray) {
		// Never returns null: a missing array yields an empty list, and each element becomes one
		// record in array order.
		ArrayList<HomeworkRecord> records = new ArrayList<HomeworkRecord>();
		if (jsonArray == null) {
			return records;
		}
		int length = jsonArray.length();
		for (int i = 0; i < length; i++) {
			JSONObject jsonObject = jsonArray.optJSONObject(i);
			HomeworkRecord homeworkRecord = new HomeworkRecord();
			homeworkRecord.setCreateTime(jsonObject.optString("createTime"));
			homeworkRecord.setLastScore(jsonObject.optString("lastScore"));
			homeworkRecord.setMasterDegree(jsonObject.optString("masterDegree"));
			homeworkRecord.setRightRate(jsonObject.optString("rightRate"));
			// workCurveID and workID are read as ints, so missing or non-numeric values become 0;
			// the string fields become empty strings when absent.
			homeworkRecord.setWorkCurveId(jsonObject.optInt("workCurveID"));
			homeworkRecord.setWorkId(jsonObject.optInt("workID"));
			homeworkRecord.setWorkName(jsonObject.optString("workName"));
			homeworkRecord.setSiteCourseId(jsonObject.optString("siteCourseID"));
			homeworkRecord.setSpendTime(jsonObject.optString("spendTime"));
			homeworkRecord.setCwId(jsonObject.optString("cwID"));
			records.add(homeworkRecord);
		}
		return records;
	}

}
