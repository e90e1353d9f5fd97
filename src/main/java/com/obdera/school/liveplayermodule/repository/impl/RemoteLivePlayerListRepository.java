/*
 * Fetches the course list through ApiService.getCourseList. It runs the request on the io
 * scheduler and delivers the result on the Android main thread, so LoadCallback methods can update
 * views.
 */
package com.obdera.school.liveplayermodule.repository.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.liveplayermodule.repository.LivePlayerListRepository;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class RemoteLivePlayerListRepository implements LivePlayerListRepository {
    @Override
    public void loadCourseList(ApiService apiService, CompositeDisposable compositeDisposable, String uid, LoadCallback callback) {
         // Adding the subscription to the caller's CompositeDisposable lets the caller cancel it,
         // and with it the callback, by clearing or disposing that container.
         compositeDisposable.add(apiService.getCourseList(uid)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new Consumer<ResponseBody>() {
                     @Override
                     public void accept(ResponseBody responseBody) throws Exception {
                         // If onSuccess throws, for example an IOException while reading the body,
                         // RxJava hands the exception to the error consumer below, so
                         // callback.onError runs instead.
                         callback.onSuccess(responseBody);
                     }
                 }, new Consumer<Throwable>() {
                     @Override
                     public void accept(Throwable throwable) throws Exception {
                         callback.onError(throwable);
                     }
                 }));

    }
}
