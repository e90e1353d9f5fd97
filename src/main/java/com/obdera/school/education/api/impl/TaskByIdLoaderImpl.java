/*
 * Implements TaskByIdLoader by requesting apiService.getTaskDetail(taskId) off the main thread and
 * handing the ResponseBody or the failure to the callback on the main thread.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskByIdLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskByIdLoaderImpl implements TaskByIdLoader {
    @Override
    public void loadById(ApiService apiService, CompositeDisposable compositeDisposable, String taskId, final ResponseCallback callback) {
        compositeDisposable.add(apiService.getTaskDetail(taskId)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody s) throws Exception {
                        // The body is passed on unread and unclosed, so reading and closing it is
                        // up to the callback's onSuccess.
                        callback.onSuccess(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        // A failed request arrives here as the Throwable and goes to onError
                        // instead of onSuccess.
                        callback.onError(t);
                    }
                })
        );
    }
}
