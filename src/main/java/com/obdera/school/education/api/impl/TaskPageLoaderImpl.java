/*
 * Implements TaskPageLoader through the same five-argument apiService.getTaskList call as the
 * filter loader, putting currentTime and terminalId where that loader puts status and category.
 */
package com.obdera.school.education.api.impl;

import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.api.TaskPageLoader;

import okhttp3.ResponseBody;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class TaskPageLoaderImpl implements TaskPageLoader {
    @Override
    public void loadPage(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pagesize, int currentTime, int terminalId, final ResponseCallback callback) {
        // getTaskList sees only argument positions, so currentTime and terminalId are read there
        // as its fourth and fifth parameters. The subscription runs on the io scheduler, results
        // return on the main thread, and the composite holds it for cancellation.
        compositeDisposable.add(apiService.getTaskList(userId, page, pagesize, currentTime, terminalId).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<ResponseBody>() {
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
