/*
 * Implements TaskRangeLoader with the shared five-argument apiService.getTaskList call, passing
 * startTime and endTime in the fourth and fifth slots, and forwards the body or error to the
 * callback.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskRangeLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskRangeLoaderImpl implements TaskRangeLoader {
    @Override
    public void loadRange(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pagesize, int startTime, int endTime, final ResponseCallback callback) {
        // The disposable returned by subscribe is added to the caller's composite. Once that
        // composite is cleared or disposed, neither onSuccess nor onError is called for this
        // request.
        compositeDisposable.add(apiService.getTaskList(userId, page, pagesize, startTime, endTime).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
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
