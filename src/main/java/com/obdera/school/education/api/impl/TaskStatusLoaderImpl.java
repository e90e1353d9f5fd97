/*
 * Implements TaskStatusLoader with apiService.getTaskList, passing the user id, page, page size,
 * badge id and the last int in that order. That last int is declared status in the interface and
 * category here. The raw body or error is relayed to the callback.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskStatusLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskStatusLoaderImpl implements TaskStatusLoader {
    @Override
    public void loadStatus(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pageSize, int badgeId, int category, final ResponseCallback callback) {
        // Work runs on the io scheduler and results arrive on the main thread; the subscription
        // sits in the composite so the caller can cancel it.
        compositeDisposable.add(apiService.getTaskList(userId, page, pageSize, badgeId, category)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ResponseBody>() {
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
