/*
 * Volley GET request that gives the response body and the stored paperId to
 * PaperParser.parsePaperJson on a new thread, then sends message 11 to the handler when that
 * returns true and 12 when it returns false. The Volley result is always false, and
 * deliverResponse hands it to onResult, which does nothing unless a subclass overrides it.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.exam.parse.PaperParser;

import java.io.UnsupportedEncodingException;

public class AnswerCheckRequest extends Request<Boolean> {
	private Handler handler;
	private String paperId;

	@Override
	protected void deliverResponse(Boolean object) {
		onResult(object);
	}

	public AnswerCheckRequest(Handler handler, Context context, String url,

	Response.ErrorListener listener, String paperId) {
		super(Method.GET, url, listener);
		this.handler = handler;
		this.paperId = paperId;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Parsing runs off the Volley worker thread, and parseNetworkResponse returns before
			// it ends, so the outcome is carried by the handler message and not by the returned
			// value.
			new Thread() {
				@Override
				public void run() {
					boolean is_succes = PaperParser
							.parsePaperJson(json, paperId);
					if (is_succes) {
						handler.sendEmptyMessage(11);
					} else {
						handler.sendEmptyMessage(12);
					}

				}
			}.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean response) {
		// 默认不处理结果
	}
}
