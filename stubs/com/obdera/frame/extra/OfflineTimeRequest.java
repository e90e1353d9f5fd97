// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.ContentValues;
import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Iterator;

/**
 * Asks the server how long the app may be used offline (settings key OFFLINE_TIME_URL) and hands
 * the answer's fields (code, result, message) on as ContentValues.
 */
public class OfflineTimeRequest extends Request<ContentValues> {
    private final Response.Listener<ContentValues> listener;

    public OfflineTimeRequest(Context context, Response.ErrorListener errorListener, Response.Listener<ContentValues> listener) {
        super(Method.GET, BaseConfig.getInstance().getConfig().getProperty("OFFLINE_TIME_URL", "") + "?uid=" + UserSession.getUid(), errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<ContentValues> parseNetworkResponse(NetworkResponse response) {
        try {
            JSONObject json = new JSONObject(new String(response.data, StandardCharsets.UTF_8));
            ContentValues values = new ContentValues();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.optString(key));
            }
            return Response.success(values, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(ContentValues values) { listener.onResponse(values); }
}
