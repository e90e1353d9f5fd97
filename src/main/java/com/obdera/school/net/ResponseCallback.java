/*
 * Base for request callbacks in which every hook has an empty or near-empty default. onSuccess,
 * onResponse and onFailure each end by calling onComplete, so a subclass that overrides one of
 * them without calling super skips onComplete. For a GET, ApiClient calls onStart and onPrepare
 * before queuing. On the main thread it then calls onResponse and onSuccess for 2xx replies, or
 * onFailure otherwise, and setHandler after either.
 */
package com.obdera.school.net;

import android.os.Handler;

/**
 * 回调方法
 */
public abstract class ResponseCallback<T> {
    public boolean showProgress = false;
    public boolean showErrorToast = true;

    /**
     * 开始请求
     */
    public void onStart() {
    }

    /**
     * 在onStart之后开始请求之前执行
     */
    public void onPrepare() {
        if (showProgress) {
        }
    }

    /**
     * 获取数据成功
     */
    public void onSuccess(String response) {
        onComplete();
    }

    /**
     * 服务器响应
     */
    public void onResponse(int responseLevel, String headers,
                           String statusCode, String response) {
        if (500 == responseLevel && showErrorToast) {
            // 服务器内部错误
        } else if (200 == responseLevel && response != null
                && !("{}".equals(response)) && !("[]".equals(response))) {
            // 获取数据成功
        }
        onComplete();
    }

    /**
     * 请求网络的数据 连接或其他原因
     */
    public void onFailure(String error) {
        onComplete();
    }

    /**
     * 数据请求完成
     */
    public void onComplete() {
        if (showProgress) {
        }
    }

    public void setHandler(Handler handler) {
    }

}
