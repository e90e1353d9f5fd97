// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.callback.ApiListener;
import com.obdera.frame.net.RequestCallback;
import com.obdera.frame.type.BaseRequestType;

/**
 * One request of a named type: execute() builds it (buildRequest), sends it through the
 * application's queue, or answers it on the device for a LocalRequest, keeps the result and tells
 * the listener and the callback.
 */
public abstract class BaseDataRequest<D> implements Response.Listener<D>, Response.ErrorListener {
    protected final BaseRequestType requestType;
    protected RequestParam requestParam;
    private D data;
    private ApiListener listener;
    private RequestCallback callback;

    public BaseDataRequest(BaseRequestType type) { requestType = type; }

    protected abstract BaseRequest<D> buildRequest();

    public void setListener(ApiListener listener) { this.listener = listener; }

    public void setCallback(RequestCallback callback) { this.callback = callback; }

    public D getData() { return data; }

    public D getResult() { return data; }

    public void execute() {
        BaseRequest<D> request = buildRequest();
        if (request == null) {
            onErrorResponse(new VolleyError("no request for " + requestType));
        } else if (request instanceof LocalRequest) {
            onResponse(((LocalRequest<D>) request).loadData(null).result);
        } else {
            BaseApplication.getInstance().addToRequestQueue(request, String.valueOf(requestType));
        }
    }

    public void load() { execute(); }

    @Override
    public void onResponse(D response) {
        data = response;
        if (listener != null) listener.onSuccess();
        if (callback != null) callback.onSuccess();
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (listener != null) listener.onError(error);
        if (callback != null) callback.onError(error);
    }
}
