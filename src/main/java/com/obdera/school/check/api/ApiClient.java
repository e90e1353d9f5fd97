/*
 * Builds one shared Retrofit client for the course API on a plain OkHttpClient, and turns endpoint
 * interfaces such as SchoolApi and TokenApi into callable proxies through create.
 */
package com.obdera.school.check.api;

import com.obdera.frame.extra.BaseConfig;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static volatile ApiClient instance;
    private Retrofit retrofit;

    private ApiClient() {
        // Retrofit rejects a base URL whose path does not end in '/', hence the suffix; endpoint
        // paths starting with '/' then resolve from the host root.
        String baseUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/";
        OkHttpClient okHttpClient = new OkHttpClient();
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(okHttpClient).build();
    }

    public static ApiClient getInstance() {
        if (null == instance) {
            synchronized (ApiClient.class) {
                // Checked again under the lock so two threads that both saw null build only one
                // client; volatile lets other threads see it fully built.
                if (null == instance) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }
    /**
     * 创建通信接口
     * */
    public <T> T create(Class<T> clz){
        return retrofit.create(clz);
    }
}
