/*
 * Sends one form POST per pushScene call through the app's shared Volley queue and turns the JSON
 * reply into a call on the one PresenterCallback given to setCallback. The callback field is read
 * when the reply arrives, not when the request starts, so whichever callback is set at that moment
 * sees the result; with none set, the reply is dropped.
 */
package com.obdera.school.exam.teacher.presenter;

import android.content.Context;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.school.net.CommonParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** Pushes a saved scene test to the chosen classes and reports the outcome to the screen. */
public class ScenePresenter {

	public interface PresenterCallback {
		void onFailure(String msg);

		void onPushSuccess(String sceneTeachID, String sceneTeachName);

		void onError(String code, String msg);
	}

	private final Context context;
	private PresenterCallback callback;

	public ScenePresenter(Context context) {
		this.context = context;
	}

	public void setCallback(PresenterCallback callback) {
		this.callback = callback;
	}

	/** Posts the push; code "1" is success, any other code comes back through onError. */
	public void pushScene(String type, final String sceneTeachID, String flag, String classIDs) {
		// The form fields are built once, before the request, and getParams below hands this same
		// map back as the POST body.
		final Map<String, String> params = CommonParams.map("type", type, "sceneTeachID", sceneTeachID, "flag", flag, "classIDs", classIDs);
		String url = CommonParams.url("examapi", "/mobile/qzexam/scene/pushScene.shtm");
		// Method 1 is Volley's POST.
		BaseApplication.getRequestQueue().add(new StringRequest(1, url, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				if (callback == null) return;
				try {
					JSONObject json = new JSONObject(response);
					String code = json.optString("code");
					if ("1".equals(code)) {
						// When the reply has no sceneTeachID, the id that was sent is reported
						// instead.
						callback.onPushSuccess(json.optString("sceneTeachID", sceneTeachID), json.optString("sceneTeachName"));
					} else {
						callback.onError(code, json.optString("msg"));
					}
				} catch (JSONException e) {
					// A reply that is not a JSON object ends here with the parser's message.
					callback.onFailure(e.getMessage());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// String.valueOf keeps the text non-null, so a VolleyError without a message is
				// reported as "null".
				if (callback != null) callback.onFailure(String.valueOf(error.getMessage()));
			}
		}) {
			@Override
			protected Map<String, String> getParams() {
				return params;
			}
		});
	}
}
