/*
 * Declares a task search for a user by start time, end time, task name and course id, all passed
 * as strings, with the result sent to the callback.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

public interface TaskQueryLoader extends BaseModel {

    void loadQuery(ApiService apiService, CompositeDisposable compositeDisposable, String userId, String startTime, String endTime, String taskName, String courseId, ResponseCallback callback);

}
