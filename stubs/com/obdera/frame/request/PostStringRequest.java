// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;

import java.util.Map;

/** A form POST of the given parameters. */
public abstract class PostStringRequest<T> extends BaseRequest<T> {
    private final Map<String, String> params;

    public PostStringRequest(Context context, String url, Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() { return params; }
}
