/*
 * Volley GET request that, on a new thread, saves the raw body into ExamPaperCache under paperId
 * and then calls loadPaper for that id. It next parses question types with
 * PaperParser.parseQuestionTypeJson and sends message 14 on true or 12 on false. The Volley result
 * is always false, and onResult ignores it unless a subclass overrides it.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.exam.parse.PaperParser;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;

import java.io.UnsupportedEncodingException;

public class PaperSaveRequest extends Request<Boolean> {
	private Handler handler;
	private String paperId;

	@Override
	protected void deliverResponse(Boolean object) {
		onResult(object);
	}

	public PaperSaveRequest(Handler handler, Context context, String url,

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
			new Thread() {
				@Override
				public void run() {
					AppLog.logDebug(">]paperId1=" + paperId);
					// The body is saved before parsing, so it stays in the cache even when
					// parseQuestionTypeJson then returns false.
					ExamPaperCache.getInstance().savePref(paperId, json);
					ExamPaperCache.getInstance().loadPaper(paperId);
					boolean result = PaperParser.parseQuestionTypeJson(json,
							paperId);
					if (result) {
						handler.sendEmptyMessage(14);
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
