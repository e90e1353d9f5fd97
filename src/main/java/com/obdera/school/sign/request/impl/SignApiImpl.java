package com.obdera.school.sign.request.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.sign.request.SignApi;

import d.ae;

import io.a.d.d_2;

/**
 * Each call issues one new apiService.sign request and passes its result or error straight to the
 * callback, unchanged.
 */
public class SignApiImpl implements SignApi {
    @Override
    public void submitSign(ApiService apiService, String userID, String
            syllabusID, String signPwd, final SignCallback callback) {
        io.a.b.a_2 compositeDisposable = new io.a.b.a_2();
        // Request on a background scheduler, deliver results on the main thread
        apiService.sign(userID, syllabusID, signPwd)
                .b(io.a.g.a_2.a())
                .a(io.a.a.b.a_2.a())
                .a(new d_2<ae>() {
                    @Override
                    public void a(ae response) throws Exception {
                        callback.onSuccess(response);
                    }
                }, new d_2<Throwable>() {
                    @Override
                    public void a(Throwable e) throws Exception {
                        callback.onFailure(e);
                    }
                });
    }
}
