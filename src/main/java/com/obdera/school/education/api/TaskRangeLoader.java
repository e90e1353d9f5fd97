/*
 * Declares a paged task-list load for a user between a start time and an end time given as ints,
 * with the outcome sent to the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

public interface TaskRangeLoader extends BaseModel {

    void loadRange(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pagesize, int startTime, int endTime, ResponseCallback callback);

}
