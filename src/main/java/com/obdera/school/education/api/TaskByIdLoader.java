/*
 * Declares a load of one task by its id; the request is tracked in the given CompositeDisposable
 * and its outcome goes to the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

/**
 * 任务详情
 */
public interface TaskByIdLoader extends BaseModel {

    void loadById(ApiService apiService, CompositeDisposable compositeDisposable, String taskId, ResponseCallback callback);

}
