/*
 * One Retrofit GET endpoint returning the raw token response; TokenRequest.fetchToken supplies its
 * signed query map.
 */
package com.obdera.school.check.api.request;

import io.reactivex.Observable;
import okhttp3.ResponseBody;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.Map;

//获取token
public interface TokenApi {

    @GET("/mobile/api/getToken.shtm")
    Observable<ResponseBody> getToken(@QueryMap Map<String, String> params);

}
