// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;

public abstract class GetStringRequest<T> extends BaseRequest<T> {
    public GetStringRequest(Context context, String url, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, listener, errorListener);
    }
}
