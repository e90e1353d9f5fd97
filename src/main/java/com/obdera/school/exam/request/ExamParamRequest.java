/*
 * Volley GET request whose body is a JSON envelope. When code is "1", the Base64-decoded
 * paramValue string goes on a new thread to an ErrorQuestionParser built with the handler. Any
 * other code, or a body that fails JSON parsing, sends message 933 with arraylenth 0 and endRow
 * -1. The Volley result is always false, and onResult ignores it by default.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.school.exam.parse.ErrorQuestionParser;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class ExamParamRequest extends Request<Boolean> {
	private Handler handler;

	@Override
	protected void deliverResponse(Boolean object) {
		onResult(object);
	}

	public ExamParamRequest(Handler handler, Context context, String url,

	Response.ErrorListener listener) {
		super(Method.GET, url, listener);
		this.handler = handler;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
			try {
				JSONObject responseJson = new JSONObject(body);
				String code = responseJson.getString("code");
				if (code.equals("1")) {
					final String json = Base64Util.decode(responseJson.getString("paramValue"));
					new Thread() {
						@Override
						public void run() {
							new ErrorQuestionParser(handler).parse(json);
						}
					}.start();

				} else {
					// msg is read but never sent. Because getString throws when the key is
					// missing, that case ends in the catch below, which sends the same 933
					// message.
					String msg = responseJson.getString("msg");
					Message message = new Message();
					Bundle bundle = new Bundle();
					bundle.putInt("arraylenth", 0);
					bundle.putInt("endRow", -1);
					message.setData(bundle);
					message.what = 933;
					handler.sendMessage(message);

				}

			} catch (JSONException e) {
				// A JSON failure builds the same empty-result 933 message as a non-"1" code, so
				// the handler gets one message shape for both cases.
				e.printStackTrace();
				Message message = new Message();
				Bundle bundle = new Bundle();
				bundle.putInt("arraylenth", 0);
				bundle.putInt("endRow", -1);
				message.setData(bundle);
				message.what = 933;
				handler.sendMessage(message);
			}
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean response) {
		// 默认不处理结果
	}
}
