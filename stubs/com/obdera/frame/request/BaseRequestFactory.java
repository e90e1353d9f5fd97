// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import android.content.Context;

import com.android.volley.Response;
import com.obdera.frame.type.BaseRequestType;

public abstract class BaseRequestFactory {
    @SuppressWarnings("rawtypes")
    public abstract <T> com.android.volley.Request<T> createNetworkRequest(Context context, BaseRequestType type,
            Response.Listener listener, Response.ErrorListener errorListener, RequestParam param);
}
