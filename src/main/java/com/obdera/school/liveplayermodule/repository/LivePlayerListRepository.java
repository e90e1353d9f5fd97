/*
 * Contract for fetching the live course list. An implementation requests the list for uid,
 * registers the work in the given CompositeDisposable, and reports either the raw response body or
 * the failure through LoadCallback.
 */
package com.obdera.school.liveplayermodule.repository;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.check.api.request.ApiService;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import java.io.IOException;

public interface LivePlayerListRepository extends BaseModel {

    void loadCourseList(ApiService apiService, CompositeDisposable compositeDisposable, String uid, LoadCallback callback);

    interface LoadCallback {
        void onSuccess(ResponseBody result) throws IOException;

        void onError(Throwable throwable);
    }
}
