/*
 * Model contract for submitting a sign-in: the ApiService is passed in on each call, and the
 * result comes back through either SignCallback.onSuccess or onFailure.
 */
package com.obdera.school.sign.request;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.check.api.request.ApiService;

import okhttp3.ResponseBody;

public interface SignApi extends BaseModel {
    void submitSign(ApiService apiService, String userID, String
            syllabusID, String signPwd, SignCallback callback);

    interface SignCallback {
        void onSuccess(ResponseBody response) throws Exception;

        void onFailure(Throwable e);
    }
}
