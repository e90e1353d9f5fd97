/*
 * Declares the model contract for fetching the chapter list of a course video, with the result
 * delivered asynchronously through ExpandCallback.
 */
package com.obdera.school.expandmodule.api;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.check.api.request.ApiService;

import okhttp3.ResponseBody;

import java.io.IOException;

public interface ExpandApi extends BaseModel {

    //请求章节列表
    void fetchChapters(ApiService apiService,String cwareID, String videoID, ExpandCallback callback);
    interface ExpandCallback{
        /**
         * Declared to throw IOException so implementations can read the raw body inside it.
         */
        void onSuccess(ResponseBody body) throws IOException;
        void onError(Throwable e);
    }
}
