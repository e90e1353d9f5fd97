/*
 * Builds GET and form-POST requests against a base URL read from configuration and sends them
 * asynchronously through one OkHttp client held by a lazily created singleton. Before sending, it
 * adds shared session parameters: version, login time, time, platform source and token, plus
 * userID for two of the entry points. The two GET builders assemble a query string and pass it to
 * executeRequest, while postForm builds its own request. Results arrive on an OkHttp worker
 * thread, the body is read there, and a main-looper Handler then delivers the outcome to the
 * ResponseCallback. One Request.Builder instance is reused by every request.
 */
package com.obdera.school.net;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.util.AppLog;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 请求网络类
 */
public class ApiClient {

	/**
	 * Read once when the class loads, from the "courseapi" config property; every URL built here
	 * starts with this value followed by "/".
	 */
	public static String baseUrl = BaseConfig.getInstance().getConfig().getProperty("courseapi");
	public static String appVersion = AppInfo.getVersionName(ModelApplication.appContext);
	/**
	 * Formatted once at class load, so every request that omits "time" sends the load time, not
	 * the time of the request.
	 */
	public static String defaultTime = DateUtils.formatDate(new Date());
	public static String platformSourceCode = "1";
	public static String personalKey = BaseConfig.getInstance().getConfig()
			.getProperty("PERSONAL_KEY3");
	/**
	 * volatile so that a thread seeing a non-null reference also sees a fully constructed client
	 * under double-checked locking.
	 */
	private static volatile ApiClient instance;
	MediaType jsonMediaType = MediaType
			.parse("application/json; charset=utf-8");
	/**
	 * Shared by all requests. Connect, read and write each time out after 10 seconds, and a
	 * timeout reaches onFailure as an IOException.
	 */
	private OkHttpClient httpClient = new OkHttpClient().newBuilder()
			.connectTimeout(10L, TimeUnit.SECONDS)
			.readTimeout(10L, TimeUnit.SECONDS)
			.writeTimeout(10L, TimeUnit.SECONDS).build();

	private Request.Builder requestBuilder = new Request.Builder();

	public static ApiClient getInstance() {

		// Copying to a local means the volatile field is read once on the common path where the
		// instance already exists. The second check inside the lock stops two threads from each
		// creating a client.
		ApiClient localInstance = instance;
		if (localInstance == null) {
			synchronized (ApiClient.class) {
				localInstance = instance;
				if (localInstance == null) {
					instance = localInstance = new ApiClient();
				}
			}
		}
		return localInstance;
	}

	/**
	 * Read from preferences on every call, so each request carries the currently stored value.
	 */
	public String getLoginTime() {
		AppPreferences pf = AppPreferences.getInstance();
		return pf.getLongTime();
	}

	public String getToken() {
		AppPreferences pf = AppPreferences.getInstance();
		return pf.getPrivateKey();
	}

	/**
	 * Mutates the caller's map: it adds the common keys, overwrites any existing version, ltime,
	 * platformSource and token, and removes "url". The map must hold the relative path under
	 * "url", and any "time" value must be a String or the cast fails.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void requestWithCommonParams(Map params,
			ResponseCallback callback) {
		params.put("version", appVersion);
		params.put("ltime", getLoginTime());
		String tempTime = (String) params.get("time");
		if (TextUtils.isEmpty(tempTime)) {
			params.put("time", defaultTime);
		}
		params.put("platformSource", platformSourceCode);
		params.put("token", getToken());
		AppLog.logIgnored(">] 请求参数=", params);
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		sb.append("/");
		sb.append(params.get("url"));// 获取路径
		params.remove("url");// 删除url
		// Always true here because five keys were just added, so the URL always gets "?". Each
		// pair ends with "&", e.g. base/a/b?version=..&token=..&, in the map's iteration order.
		if (params.size() > 0)
			sb.append("?");
		// Null keys are skipped. Values are written with their toString form, so a null value
		// becomes the text "null".
		for (Object key : params.keySet()) {
			if (key != null)
				sb.append(key).append("=").append(params.get(key)).append("&");
		}
		executeRequest(sb.toString(), callback);
	}

	/**
	 * Common parameters, including userID, are added only when params is non-null and non-empty.
	 * Otherwise the URL is just base/url, with no query string and no token.
	 */
	@SuppressWarnings({"unchecked", "rawtypes"})
	public void requestWithParams(String url, Map params,
			ResponseCallback callback) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		sb.append("/");
		sb.append(url);// 获取路径
		if (params != null && params.size() > 0) {
			params.put("version", appVersion);
			params.put("ltime", getLoginTime());
			String tempTime = (String) params.get("time");
			if (TextUtils.isEmpty(tempTime)) {
				params.put("time", defaultTime);
			}
			params.put("platformSource", platformSourceCode);
			params.put("token", getToken());
			params.put("userID", PageExtra.getUid());
			AppLog.logIgnored(">] 请求参数=", params);
			sb.append("?");
			for (Object key : params.keySet()) {
				if (key != null)
					sb.append(key).append("=").append(params.get(key))
							.append("&");
			}
		}

		executeRequest(sb.toString(), callback);
	}

	/**
	 * 发送GET请求
	 */
	public void executeRequest(final String url,
			final ResponseCallback callback) {

		try {
			// When offline, only a toast is shown and no callback method runs, so onComplete and
			// onFailure are never reached for this request.
			if (!NetworkUtil.isNetworkAvailable(ModelApplication.appContext)) {
				Toast toast = Toast.makeText(ModelApplication.appContext,
						"请检查网络", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				callback.onStart();
				callback.onPrepare();

				AppLog.logDebug(">] URL=" + url);

				// Reuses the shared builder; url() and get() replace the URL and method left on it
				// by the previous request.
				Request request = requestBuilder.url(url).get().build();
				// A one-element array lets the anonymous callbacks assign the Handler, and lets
				// the Handler's own handleMessage pass itself to setHandler.
				final Handler[] handler = new Handler[1];
				// enqueue returns at once; the callbacks below run on an OkHttp worker thread, not
				// the main thread.
				httpClient.newCall(request).enqueue(new Callback() {

					@Override
					public void onFailure(Call call, IOException e) {
						AppLog.logDebug(">] onFailure=" + call.request().url()
								+ "--ioerror=" + e.getMessage());

						// A Handler on the main looper moves the callback work to the UI thread;
						// sendEmptyMessage(0) triggers exactly one handleMessage call.
						handler[0] = new Handler(Looper.getMainLooper()) {
							@Override
							public void handleMessage(Message msg) {
								super.handleMessage(msg);

								AppLog.logDebug(">] http 请求失败");
								callback.onFailure("请求失败");
								callback.setHandler(handler[0]);
							}
						};
						handler[0].sendEmptyMessage(0);
					}

					@Override
					public void onResponse(Call call, final Response response)
							throws IOException {
						try {
							System.out.println(">] message="
									+ response.message());
							// The body is read to a String here, on the worker thread and before
							// switching threads, because it can be read only once and the read is
							// blocking I/O.
							final String body = response.body().string();
							handler[0] = new Handler(Looper.getMainLooper()) {
								@Override
								public void handleMessage(Message msg) {
									super.handleMessage(msg);
									// isSuccessful is true for codes 200 to 299. Other codes, such
									// as 404 or 500, go to onFailure and the body is not used.
									if (response.isSuccessful()) {
										AppLog.logDebug(">] http-get =" + body);

										// responseLevel is passed as 0, so neither branch in the
										// default ResponseCallback.onResponse matches. With an
										// unmodified subclass, onComplete runs here and again from
										// onSuccess.
										callback.onResponse(0, null, null, body);
										callback.onSuccess(body);
										callback.setHandler(handler[0]);

									} else {
										AppLog.logDebug(">] http 请求服务器失败");
										callback.onFailure("请求服务器失败");

										callback.setHandler(handler[0]);
									}
								}
							};
							handler[0].sendEmptyMessage(0);

						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * post form表单
	 */

	public void postForm(final String url, Map<String, String> params,
			final ResponseCallback callback) {
		StringBuffer sb = new StringBuffer();
		sb.append(baseUrl);
		sb.append("/");
		sb.append(url);// 获取路径

		// Adds the same common parameters as requestWithParams. Unlike executeRequest, this path
		// does no connectivity check and never calls onStart or onPrepare.
		if (params != null && params.size() > 0) {
			params.put("version", appVersion);
			params.put("ltime", getLoginTime());
			String tempTime = params.get("time");
			if (TextUtils.isEmpty(tempTime)) {
				params.put("time", defaultTime);
			}
			params.put("platformSource", platformSourceCode);
			params.put("token", getToken());
			params.put("userID", PageExtra.getUid());

		}
		FormBody.Builder formBuilder = new FormBody.Builder();

		if (params != null) {
			for (String key : params.keySet()) {
				// Entries with null values are left out of the form.
				if (params.get(key) != null)
					formBuilder.add(key, params.get(key));
			}
		}
		FormBody formBody = formBuilder.build();

		requestBuilder.header("Content-Type", "text/html;charset=UTF-8");
		Request request = requestBuilder.url(sb.toString()).post(formBody).build();

		try {
			final Handler[] handler = new Handler[1];
			httpClient.newCall(request).enqueue(new Callback() {

				@Override
				public void onFailure(Call call, IOException e) {
					handler[0] = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);

							AppLog.logDebug(">] http 请求失败");
							callback.onFailure("请求失败");
							callback.setHandler(handler[0]);
						}
					};
					handler[0].sendEmptyMessage(0);

				}

				@Override
				public void onResponse(Call call, final Response response)
						throws IOException {
					// Unlike executeRequest, an exception from reading the body is not caught
					// here. It leaves this method before any Handler is posted.
					final String body = response.body().string();
					handler[0] = new Handler(Looper.getMainLooper()) {
						@Override
						public void handleMessage(Message msg) {
							super.handleMessage(msg);
							if (response.isSuccessful()) {
								AppLog.logDebug(">] http-get =" + body);

								callback.onResponse(0, null, null, body);
								callback.onSuccess(body);
								callback.setHandler(handler[0]);

							} else {
								AppLog.logDebug(">] http 请求服务器失败");
								callback.onFailure("请求服务器失败");
								callback.setHandler(handler[0]);
							}
						}
					};
					handler[0].sendEmptyMessage(0);

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
