/*
 * Declares a paged task-list load for a user that also takes a current time and a terminal id as
 * ints, reporting through the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 获取任务数据
 */
public interface TaskPageLoader extends BaseModel {

    void loadPage(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pagesize, int currentTime, int terminalId, ResponseCallback callback);

}
