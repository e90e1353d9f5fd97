/*
 * GETs the favourite course list and parses it through StoreListParser, which also rewrites
 * STORE_TABLE. The resulting list goes both to the StoreCallback and to the onListReceived hook.
 */
package com.obdera.school.store.net;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.store.entity.StoreItem;
import com.obdera.school.store.parser.StoreListParser;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class StoreListRequest extends Request {

    private StoreCallback<List<StoreItem>> callback;
    @Override
    protected void deliverResponse(Object response) {
        onListReceived((List<StoreItem>) response);
    }

    public StoreListRequest(String url, StoreCallback<List<StoreItem>> callback, Response.ErrorListener errorListener) {
        super(0,url, errorListener);
        this.callback = callback;
    }

    protected void onListReceived(List<StoreItem> items){

    }

    @Override
    protected Response<List<StoreItem>> parseNetworkResponse(NetworkResponse response) {
        List<StoreItem> items = null;
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            items = StoreListParser.parse(json);
            // Called from parseNetworkResponse, so it runs on a Volley worker thread; items is
            // null when the parser saw a non-"1" code or bad JSON.
            callback.onSuccess(items);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            callback.onError();
        }
        // items can be null here, including after onError, and onListReceived then receives null.
        return Response.success(items, HttpHeaderParser.parseCacheHeaders(response));
    }


}
