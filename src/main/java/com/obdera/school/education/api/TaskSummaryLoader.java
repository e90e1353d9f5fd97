/*
 * Declares a load of the task summary that needs nothing beyond the API service, the disposable
 * group and the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

public interface TaskSummaryLoader extends BaseModel {

    void loadSummary(ApiService apiService, CompositeDisposable compositeDisposable, ResponseCallback callback);

}
