/*
 * Callback for store requests: onSuccess carries the parsed result, and onError signals failure.
 */
package com.obdera.school.store.net;

public interface StoreCallback<T> {

    void onSuccess(T result);

    void onError();
}
