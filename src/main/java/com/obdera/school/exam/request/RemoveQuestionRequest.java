/*
 * Volley POST request that turns a JSON envelope into a boolean: code 1 gives true, and anything
 * else gives false. On code 101 it requests a new token through TokenManager. When that succeeds
 * and error questions were given, it resubmits them with HomeworkApi.submitErrorQuestions2. Other
 * codes show a toast chosen by submitType and log the server msg. The boolean reaches the listener
 * through deliverResponse and onResult.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.phone.request2.TokenManager;

import java.util.List;

import org.json.JSONObject;

public class RemoveQuestionRequest extends Request<Boolean> {
	private Response.Listener<Boolean> listener;
	List<ErrorQuestion> errorQuestions;
	private String paperId;
	private String submitType;
    private Context context;
	@Override
	protected void deliverResponse(Boolean object) {
		onResult(object);
	}

	public RemoveQuestionRequest(String paperId,
			List<ErrorQuestion> errorQuestions, Context context, String url,

			Response.Listener<Boolean> listener, Response.ErrorListener errorListener,
			String submitType) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.context=context;
		this.errorQuestions = errorQuestions;
		this.paperId = paperId;
		this.submitType = submitType;
	}

	/**
	 * This constructor leaves errorQuestions and paperId null, so a 101 response only requests a
	 * token and resubmits nothing.
	 */
	public RemoveQuestionRequest(Context context, String url,
			Response.Listener<Boolean> listener, Response.ErrorListener errorListener,
			String submitType) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.context=context;
		this.submitType = submitType;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		boolean is_succes = false;
		try {
			String body = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			DebugLog.info("RemoveQuestionRequest", body);
			// An empty body skips every check and yields false, with no toast and no log.
			if (!TextUtils.isEmpty(body)) {
				JSONObject json = new JSONObject(body);
				if (json.optInt("code") == 1) {
					is_succes = true;
				} else {
					if(json.optInt("code")==101){
						// The resubmit goes through HomeworkApi, and its outcome never reaches
						// this request's listener, which still receives false for the 101
						// response.
						TokenManager tokenManager = new TokenManager();
						tokenManager
								.setCallback(new TokenManager.TokenCallback() {

									@Override
									public void onSuccess() {
										if (errorQuestions != null) {
											new HomeworkApi(context)
													.submitErrorQuestions2(
															errorQuestions,
															paperId);
										}

									}

									@Override
									public void onFailure() {
									}
								});
						tokenManager.requestToken();
					}else{
						// Only submit_error and submit_fav show a toast. Any other submitType only
						// logs msg.
						if ("submit_error".equals(submitType)) {
							ToastUtil.show(context, "提交错题失败");
						} else if ("submit_fav".equals(submitType)) {
							ToastUtil.show(context, "收藏失败");
						}
						DebugLog.error("RemoveQuestionRequest", json.optString("msg"));
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return Response.success(is_succes, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean response) {
		if (listener != null) {
			listener.onResponse(response);
		}

	}

}
