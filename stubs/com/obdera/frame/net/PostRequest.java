// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.StandardCharsets;

/** A form POST whose parameters come from getParams(); the answer text goes to the callback. */
public abstract class PostRequest extends Request<String> {
    private RequestCallback callback;

    public PostRequest(String url) {
        super(Method.POST, url, null);
    }

    public void setCallback(RequestCallback callback) { this.callback = callback; }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) { if (callback != null) callback.onSuccess(response); }

    @Override
    public void deliverError(com.android.volley.VolleyError error) { if (callback != null) callback.onFailure(String.valueOf(error)); }
}
