// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.net;

/** Result of a PostRequest (onSuccess(String)/onFailure) or of a data request (onSuccess()/onError). */
public interface RequestCallback {
    default void onSuccess() {}

    default void onError(Throwable e) {}

    default void onSuccess(String response) {}

    default void onFailure(String error) {}
}
