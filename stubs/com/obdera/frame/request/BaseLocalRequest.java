// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;

public abstract class BaseLocalRequest<T> extends LocalRequest<T> {
    public BaseLocalRequest(Context context, Response.ErrorListener errorListener) {
        super(errorListener);
    }
}
