/*
 * Runs ApiService.sign through RxJava and forwards its ResponseBody or error to the SignCallback.
 * The request runs on the io scheduler and results arrive on the Android main thread, so
 * presenters can update views directly.
 */
package com.obdera.school.sign.request.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.sign.request.SignApi;

import okhttp3.ResponseBody;

import io.reactivex.functions.Consumer;

public class SignApiImpl implements SignApi {
    @Override
    public void submitSign(ApiService apiService, String userID, String
            syllabusID, String signPwd, final SignCallback callback) {
        io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        // Request on a background scheduler, deliver results on the main thread
        apiService.sign(userID, syllabusID, signPwd)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody response) throws Exception {
                        // If onSuccess throws, for example on a body that isn't valid JSON, RxJava
                        // disposes the upstream and passes the exception to the error consumer
                        // below, so onFailure also runs.
                        callback.onSuccess(response);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        // Network and HTTP errors are also delivered here on the main thread,
                        // because of observeOn.
                        callback.onFailure(e);
                    }
                });
    }
}
