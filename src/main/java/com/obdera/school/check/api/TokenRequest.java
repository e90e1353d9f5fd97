/*
 * Fetches a token: fetchToken refreshes the shared fields and signs them as the MD5 of
 * platformSource, version, time and the SSO_PRIVATE_KEY property, joined in that order. It then
 * sends the base map plus pkey through TokenApi.
 */
package com.obdera.school.check.api;

import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.school.check.api.request.TokenApi;

import io.reactivex.Observable;
import okhttp3.ResponseBody;

import java.util.Map;

public class TokenRequest extends BaseRequest {

    private TokenApi tokenApi;

    public TokenRequest() {
        tokenApi = ApiClient.getInstance().create(TokenApi.class);
    }

    public Observable<ResponseBody> fetchToken() {
        DebugLog.info(">]ExamRepository 获取token", "ExamRepository");
        // Runs first because the pkey input reads fields it sets, and the hashed time is the same
        // value buildParams sends.
        this.init();
        String pKey = platformSource + version + time
                + BaseConfig.getInstance().getProperties()
                .getProperty("SSO_PRIVATE_KEY");

        pKey = Md5Utils.md5(pKey);

        Map<String, String> map = buildParams();

        putIfNotEmpty(map, "pkey", pKey);

        return tokenApi.getToken(map);
    }

}
