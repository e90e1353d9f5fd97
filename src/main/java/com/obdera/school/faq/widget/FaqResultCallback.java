/*
 * Generic result callback for FAQ requests. onSuccess carries the result, and onFailure carries
 * none.
 */
package com.obdera.school.faq.widget;

/**
 * Faq 网络请求的结果回调
 */
public interface FaqResultCallback<T> {

	void onSuccess(T result);

	void onFailure();
}
