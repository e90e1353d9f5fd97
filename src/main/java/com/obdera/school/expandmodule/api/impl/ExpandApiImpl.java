package com.obdera.school.expandmodule.api.impl;

import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.api.ExpandApi;

import d.ResponseBody;

import io.a.a.b.AndroidSchedulers;
import io.a.b.CompositeDisposable;
import io.a.d.Consumer;
import io.a.g.Schedulers;

public class ExpandApiImpl implements ExpandApi{
    /**
     * Both callbacks run on the Android main thread, so they may update views directly. Each call
     * creates its own disposable container.
     */
    @Override
    public void fetchChapters(ApiService apiService,String uid, String cwareID, final ExpandCallback callback) {
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        compositeDisposable.a(apiService.getExpandInfo(uid,cwareID)
                .b(Schedulers.a())
                .a(AndroidSchedulers.mainThread())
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
