// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.callback;

public interface SuccessCallback {
    void onSuccess(String... results);
}
