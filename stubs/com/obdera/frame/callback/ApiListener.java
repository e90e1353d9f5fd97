// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.callback;

/** Outcome of a data request; the result is then read from the request. */
public interface ApiListener {
    void onSuccess();

    void onError(Throwable e);
}
