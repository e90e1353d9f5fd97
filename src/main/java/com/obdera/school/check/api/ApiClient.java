package com.obdera.school.check.api;

import com.obdera.frame.extra.BaseConfig;

import d.y;

import f.a.a.h;
import f.n;

/**
 * Single shared holder of the configured client; every API interface in this package is created
 * from the object built here.
 */
public class ApiClient {

    private static ApiClient instance;
    private n retrofit;

    private ApiClient() {
        // A missing "courseapi" property concatenates as "null/", which becomes the base URL.
        String BaseUrl = BaseConfig.getInstance().getProperties().getProperty("courseapi") + "/";
        y okHttpClient = new y();
        retrofit = new n.a_2()
                .a(BaseUrl)
                .a(f.b.a.a_2.a())
                .a(h.a())
                .a(okHttpClient).a();
    }

    public static ApiClient getInstance() {
        // Checked again inside the lock so two threads passing the outer test don't both
        // construct.
        if (null == instance) {
            synchronized (ApiClient.class) {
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
        // Every interface created here shares the base URL and client built in the constructor.
        return retrofit.a(clz);
    }
}
