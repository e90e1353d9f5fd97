/*
 * Sends a GET to the FAQ update URL that FaqQuestionManager builds from the given tag. Nothing is
 * returned to the caller; each outcome only ends in a log line.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.faq.util.FaqQuestionManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交FAQ更新的请求
 */
public class FaqUpdater {

	public static void updateFaq(Context mContext, String TAG) {
		// 获取FAQ的url地址
		String url = FaqQuestionManager.getInstance(mContext).buildUpdateUrl(
				TAG);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							String code = jsonObject.getString("code");
							// The reply is JSON whose code "1" means success; for any other code
							// the msg field is logged, and a reply that is not valid JSON or lacks
							// these fields is printed.
							if ("1".equals(code)) {
								DebugLog.debug("updataFaq", "suss");
							} else {
								DebugLog.debug("updataFaq",
										jsonObject.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.error("updataFaq", "updata FAQ error");
					}
				});
		// The request is placed on the shared application queue under its own tag, so it runs
		// asynchronously after updateFaq returns.
		BaseApplication.getInstance().addToRequestQueue(request,
				"updataFaq");
	}
}
