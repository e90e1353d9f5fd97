/*
 * Implements TaskQueryLoader by passing the user id, start time, end time, task name and course id
 * unchanged to apiService.searchTaskList and forwarding the raw body or error to the callback.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskQueryLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskQueryLoaderImpl implements TaskQueryLoader {
    @Override
    public void loadQuery(ApiService apiService, CompositeDisposable compositeDisposable, String userId, String startTime, String endTime, String taskName, String courseId, final ResponseCallback callback) {
        // Subscribing on the io scheduler keeps the network call off the UI thread, while
        // observeOn delivers both callbacks on the main thread, so onSuccess and onError can
        // update views directly.
        compositeDisposable.add(apiService.searchTaskList(userId, startTime, endTime, taskName, courseId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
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
