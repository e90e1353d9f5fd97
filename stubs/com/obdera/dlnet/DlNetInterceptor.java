// Stand-in for the maker's network interceptor library (com.obdera.dlnet): plain, passes requests on; written from its callers.
package com.obdera.dlnet;

import okhttp3.Interceptor;

public class DlNetInterceptor {
    public static Interceptor create() {
        return new Interceptor() {
            @Override
            public okhttp3.Response intercept(Chain chain) throws java.io.IOException {
                return chain.proceed(chain.request());
            }
        };
    }
}
