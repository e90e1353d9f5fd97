/*
 * Declares a paged task-list load for a user narrowed by badge id and status, with the request
 * tracked in the CompositeDisposable.
 */
package com.obdera.school.education.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;

public interface TaskStatusLoader extends BaseModel {

    void loadStatus(ApiService apiService, CompositeDisposable compositeDisposable, String userId, int page, int pageSize, int badgeId, int status, ResponseCallback callback);

}
