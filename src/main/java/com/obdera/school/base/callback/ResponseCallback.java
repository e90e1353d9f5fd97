/*
 * Receives one request's outcome: the raw body on success, where handling may throw, or the
 * failure.
 */
package com.obdera.school.base.callback;

import okhttp3.ResponseBody;

/**
 * 接口请求回调：成功时交回原始响应体，失败时交回异常
 */
public interface ResponseCallback {
    void onSuccess(ResponseBody responseBody) throws Exception;

    void onError(Throwable e);
}
