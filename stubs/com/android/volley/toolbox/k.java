// Stand-in for a request class of the app's Volley build that served Volley lacks (kept under the shortened name its callers use), written from its callers.
package com.android.volley.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

/** A GET request whose answer is handed over as a stream of the response body. */
public class k extends Request<InputStream> {
    private final Response.Listener<InputStream> listener;

    public k(String url, Response.Listener<InputStream> listener, Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<InputStream> parseNetworkResponse(NetworkResponse response) {
        return Response.success((InputStream) new ByteArrayInputStream(response.data), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(InputStream response) {
        listener.onResponse(response);
    }
}
