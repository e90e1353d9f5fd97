/*
 * Declares a task load that takes nothing besides the API service, the disposable group tracking
 * the request, and the result callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

public interface TaskAllLoader extends BaseModel {

    void loadAll(ApiService apiService, CompositeDisposable compositeDisposable, ResponseCallback callback);

}
