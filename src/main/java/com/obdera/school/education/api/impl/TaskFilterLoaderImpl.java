/*
 * Implements TaskFilterLoader by calling apiService.getTaskList with the user id, page, page size,
 * status and category in that order. It then relays the response body or error to the callback on
 * the main thread.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskFilterLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskFilterLoaderImpl implements TaskFilterLoader {
    @Override
    public void loadFiltered(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pageSize, int status, int category, final ResponseCallback callback) {
        // If the composite has already been disposed, RxJava disposes this subscription as it is
        // added, and neither callback runs.
        compositeDisposable.add(apiService.getTaskList(userId, page, pageSize, status, category).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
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
