// Stand-in for the maker's HTTP library (com.obdera.net.http), over OkHttp; written from its callers.
package com.obdera.net.http;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Builds the shared OkHttp client: the given parameters go on every request as headers, then the
 * added interceptors run; timeouts are in seconds and failed connections are retried when retry > 0.
 */
public class HttpManager {
    private static HttpManager instance;
    private final Map<String, String> params = new HashMap<>();
    private final List<Interceptor> interceptors = new ArrayList<>();
    private String path = "";
    private String method = "1";
    private int retry;
    private int timeout = 30;

    public static void init(Context context) {
        getInstance();
    }

    public static synchronized HttpManager getInstance() {
        if (instance == null) instance = new HttpManager();
        return instance;
    }

    public HttpManager setPath(String path) {
        this.path = path;
        return this;
    }

    public HttpManager setMethod(String method) {
        this.method = method;
        return this;
    }

    public HttpManager setParams(Map<String, String> params) {
        this.params.clear();
        this.params.putAll(params);
        return this;
    }

    public HttpManager setRetry(int retry) {
        this.retry = retry;
        return this;
    }

    public HttpManager addInterceptors(String name, List<Interceptor> interceptors) {
        this.interceptors.addAll(interceptors);
        return this;
    }

    public HttpManager setTimeout(int seconds) {
        this.timeout = seconds;
        return this;
    }

    public OkHttpClient build() {
        OkHttpClient.Builder b = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS).readTimeout(timeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(retry > 0)
                .addInterceptor(new Interceptor() {
                    @Override
                    public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                        Request.Builder r = chain.request().newBuilder();
                        for (Map.Entry<String, String> e : params.entrySet()) {
                            if (e.getKey() != null && e.getValue() != null) r.header(e.getKey(), e.getValue());
                        }
                        return chain.proceed(r.build());
                    }
                });
        for (Interceptor i : interceptors) b.addInterceptor(i);
        return b.build();
    }
}
