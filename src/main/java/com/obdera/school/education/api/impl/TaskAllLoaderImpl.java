/*
 * Implements TaskAllLoader by issuing apiService.getTaskSummary(), the same request
 * TaskSummaryLoaderImpl makes, and relaying its raw ResponseBody or error to the callback.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskAllLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskAllLoaderImpl implements TaskAllLoader {
    @Override
    public void loadAll(ApiService apiService, CompositeDisposable compositeDisposable, final ResponseCallback callback) {
        // The request is subscribed on the io scheduler and its results are delivered on the
        // Android main thread, so the callback may touch views. Adding the subscription to the
        // composite lets the caller cancel it by clearing or disposing the group.
        compositeDisposable.add(apiService.getTaskSummary().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody s) throws Exception {
                        callback.onSuccess(s);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable t) throws Exception {
                        callback.onError(t);
                    }
                })
        );
    }
}
