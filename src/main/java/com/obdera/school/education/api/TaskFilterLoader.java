/*
 * Declares a paged task-list load for a user narrowed by status and category, with the request
 * tracked in the CompositeDisposable and the outcome sent to the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 根据条件获取任务
 */
public interface TaskFilterLoader extends BaseModel {

    void loadFiltered(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pageSize, int status, int category, ResponseCallback callback);

}
