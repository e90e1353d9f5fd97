/*
 * Every public entry funnels into enqueue. It builds a Volley StringRequest with the given method,
 * body params and optional retry policy, then adds it to the application's shared queue. The GET
 * overloads send no params. The timeout overloads allow one attempt and no retries. A null
 * callback is allowed and simply ignores the outcome.
 */
package com.obdera.school.golessons.util;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;

import java.util.Map;

/** Sends a request through the application's Volley queue; the reply text or the failure reaches the callback on the main thread. */
public class RequestHelper {

    /**
     * onFailure defaults to doing nothing, so a callback may implement only onSuccess.
     */
    public interface HttpCallback {
        void onSuccess(String response);

        default void onFailure() {
        }
    }

    public static void request(String url, HttpCallback callback) {
        enqueue(Request.Method.GET, url, null, callback, null);
    }

    public static void request(String url, HttpCallback callback, int timeoutMs) {
        // Zero retries with backoff multiplier 1 give a single attempt limited to timeoutMs.
        enqueue(Request.Method.GET, url, null, callback, new DefaultRetryPolicy(timeoutMs, 0, 1f));
    }

    public static void request(String url, HttpCallback callback, RetryPolicy policy) {
        enqueue(Request.Method.GET, url, null, callback, policy);
    }

    /** Posts params to the address they carry under "url" (as ApiClient.requestWithCommonParams reads it). */
    public static void request(Map<String, String> params, HttpCallback callback, int timeoutMs) {
        // Removing "url" changes the caller's map and keeps the address out of the posted body. A
        // map without that key gives a null url.
        String url = params.remove("url");
        enqueue(Request.Method.POST, url, params, callback, new DefaultRetryPolicy(timeoutMs, 0, 1f));
    }

    public static void post(String url, Map<String, String> params, HttpCallback callback) {
        enqueue(Request.Method.POST, url, params, callback, null);
    }

    private static void enqueue(int method, String url, final Map<String, String> params,
                             final HttpCallback callback, RetryPolicy policy) {
        StringRequest request = new StringRequest(method, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (callback != null) callback.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (callback != null) callback.onFailure();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes these as the form body only for methods that carry one, such as
                // POST.
                return params;
            }
        };
        // Without a policy, Volley's default retry policy stays in place.
        if (policy != null) request.setRetryPolicy(policy);
        BaseApplication.getRequestQueue().add(request);
    }
}
