/*
 * Fetches the chapters by subscribing to the ApiService request with RxJava: the request runs on
 * the IO scheduler, and the body or the error is forwarded to the callback on the Android main
 * thread.
 */
package com.obdera.school.expandmodule.api.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.api.ExpandApi;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.ResponseBody;

public class ExpandApiImpl implements ExpandApi{
    @Override
    public void fetchChapters(ApiService apiService,String cwareID, String videoID, final ExpandCallback callback) {
        // The subscription is held only in this local composite; the method returns at once and
        // the callback fires later.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.add(apiService.getExpandInfo(cwareID,videoID)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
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
