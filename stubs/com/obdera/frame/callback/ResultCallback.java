// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.callback;

/**
 * Outcome of a task; implementers override the steps they care about. Screens implement it too,
 * so the start step is onPrepare/onSubmitStart (an onStart would clash with Activity.onStart).
 */
public interface ResultCallback<T> {
    default void onPrepare() {}

    default void onSubmitStart() {}

    default void onSuccess(T result) {}

    default void onResult(T result) {}

    default void onError(String error) {}

    default void onFail(String reason) {}

    default void onFailure(String error) {}

    default void onCancel() {}
}
