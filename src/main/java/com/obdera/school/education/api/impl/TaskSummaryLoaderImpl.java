/*
 * Implements TaskSummaryLoader by issuing apiService.getTaskSummary() with no arguments and
 * relaying the raw response body or the error to the callback on the main thread.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskSummaryLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskSummaryLoaderImpl implements TaskSummaryLoader {
    @Override
    public void loadSummary(ApiService apiService, CompositeDisposable compositeDisposable, final ResponseCallback callback) {
        // The io scheduler keeps the request off the UI thread. Because the subscription is
        // registered in the composite, disposing it before the reply arrives suppresses both
        // callbacks.
        compositeDisposable.add(apiService.getTaskSummary().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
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
