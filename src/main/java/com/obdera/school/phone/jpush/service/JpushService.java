/*
 * Short-lived service that fetches the logged-in user's push tags from the course API and
 * registers them with the push SDK under the user id as alias. A version-code tag is always added,
 * and the allowed push hours are then set. onCreate starts the single request. Both Volley
 * callbacks stop the service, and they save tags except when a success has an empty body.
 * onDestroy stops the request queue that loadUserTags created.
 */
package com.obdera.school.phone.jpush.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.crypto.DigestUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.jpush.util.AppInfoUtil;
import com.obdera.frame.jpush.util.JPushHelper;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetUtil;
import com.obdera.frame.util.UrlUtil;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JpushService extends Service {

	/**
	 * Set only in loadUserTags and cleared in onDestroy; it stays null when onCreate stops the
	 * service before any request.
	 */
	private RequestQueue mQueue;

	@Override
	public IBinder onBind(Intent intent) {
		throw new UnsupportedOperationException("Not yet implemented");
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// With no network or no logged-in user there is nothing to fetch, so the service stops at
		// once and no queue is created.
		if (!NetUtil.isNetworkAvailable(this.getApplicationContext()) || !PageExtra.isLogin()) {
			this.stopSelf();
		} else {
			loadUserTags(PageExtra.getUid());
		}
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
			mQueue = null;
		}
		super.onDestroy();
	}

	private void loadUserTags(String uid) {
		String tagUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi")
				+ BaseConfig.getInstance().getProperties().getProperty("GET_PUSH_TAGS");

		Map<String, String> param = new HashMap<String, String>();
		// The formatted current time goes out as "time" and is part of the signature, while the
		// stored long time goes out as "ltime".
		String ltime = DateUtil.format(new Date());
		// request signature over uid, time, key and token
		StringBuilder bui = new StringBuilder();
		bui.append(uid).append(ltime)
				.append(BaseConfig.getInstance().getProperties().getProperty("PERSONAL_KEY3"))
				.append(AppPreferences.getInstance().getPrivateKey());
		// The digest covers uid, formatted time, the PERSONAL_KEY3 property and the stored private
		// key, joined in that order with no separator.
		String pkey = DigestUtil.digest(bui.toString());
		String time = AppPreferences.getInstance().getLongTime();

		param.put("pkey", pkey);
		param.put("time", ltime);
		param.put("userID", uid);
		param.put("ltime", time);

		String tUrl = UrlUtil.buildUrl(tagUrl, param);
		
		Log.v("jpush", tUrl);

		Response.Listener<String> resp = new Response.Listener<String>() {

			@Override
			public void onResponse(String resp) {
				Logger.debug("jpush", "getUserTags.onResponse: " + resp);

				// An empty body saves no tags. The service stops in every case.
				if (!TextUtils.isEmpty(resp)) {
					Log.v("jpush", resp);
					Set<String> tags = parseTags(resp);
					saveTags(tags);
					Logger.info("jpush", "jpush service over");
				}
				JpushService.this.stopSelf();
			}
		};

		Response.ErrorListener errlisn = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError err) {
				Logger.info("jpush", err.toString());
				// A failed request still registers one tag, because saveTags adds the version-code
				// tag to this empty set.
				saveTags(new HashSet<String>());
				JpushService.this.stopSelf();
			}
		};
		StringRequest r = new StringRequest(tUrl,
				resp, errlisn);

		mQueue = Volley.newRequestQueue(this.getApplicationContext());
		mQueue.add(r);
	}

	/**
	 * Only a body whose "code" is 1 yields tags. Each "tags" entry that is not blank after
	 * trimming is kept untrimmed, so {"code":1,"tags":["a"," ","b "]} gives "a" and "b ".
	 * Malformed JSON returns the empty set.
	 */
	public static Set<String> parseTags(String str) {
		Set<String> tags = new HashSet<String>();
		try {
			JSONObject json = new JSONObject(str);
			if (json.optInt("code", 0) == 1) {
				JSONArray array = json.optJSONArray("tags");
				if (array != null) {
					int len = array.length();
					for (int i = 0; i < len; i++) {
						String s = (String) array.get(i);
						if (!TextUtils.isEmpty(s.trim())) {
							tags.add(s);
						}
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return tags;
	}

	private void saveTags(Set<String> tags) {
		if (tags != null) {
			// The tag is "VersionCode_" plus the app version code, for example VersionCode_12. It
			// is added to the caller's set itself.
			tags.add(String.format("VersionCode_%d", AppInfoUtil.getVersionCode(getApplicationContext())));
			JPushHelper.getInstance().setAliasAndTags(this.getApplicationContext(),
					PageExtra.getUid(), tags);
		} else {
			// A null set gets the same single version-code tag as an empty one.
			Set<String> set = new HashSet<String>();
			set.add(String.format("VersionCode_%d", AppInfoUtil.getVersionCode(getApplicationContext())));
			JPushHelper.getInstance().setAliasAndTags(this.getApplicationContext(), PageExtra.getUid(), set);
		}
		// The push hours are set only after the alias and tags have been handed to JPushHelper.
		updatePushSchedule();

	}

	// restricts the hours in which pushes are shown
	private void updatePushSchedule() {
		// With the disturb check on, the hours passed are 8 to 22; otherwise 0 to 23.
		if (AppPreferences.getInstance().isReadDisturbCheck()) {
			JPushHelper.getInstance().setPushTime(this.getApplicationContext(), 8,
					22);
		} else {
			JPushHelper.getInstance().setPushTime(this.getApplicationContext(), 0,
					23);
		}
	}
}
