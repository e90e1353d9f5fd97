// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/** A request answered on the device (cached data) by loadData, without the network. */
public abstract class LocalRequest<T> extends BaseRequest<T> {
    public LocalRequest(Response.ErrorListener errorListener) {
        super(Method.GET, "", null, errorListener);
    }

    public abstract LocalResponse<T> loadData(Object response);

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) { return Response.error(new VolleyError("local request")); }
}
