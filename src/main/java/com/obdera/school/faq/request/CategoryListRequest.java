/*
 * Fetches a category list with a Volley GET request. parseNetworkResponse decodes the body using
 * the charset named in the response headers and hands the text to CategoryParser. deliverResponse
 * then casts the parsed list back and passes it to the listener on the main thread. The context
 * given at construction is used only to build the parser.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.faq.entity.Category;
import com.obdera.school.faq.parser.CategoryParser;

import java.util.List;

public class CategoryListRequest extends Request {
    private Context context;
    private Response.Listener<List<Category>> listener;


    @Override
    protected void deliverResponse(Object response) {
        // Because the raw Request type makes the result an Object, this cast relies on
        // parseNetworkResponse returning only a List<Category> or null.
        List<Category> mCategories = (List<Category>) response;
        deliverCategories(mCategories);
    }

    public CategoryListRequest(String url,
                               Response.Listener<List<Category>> mListener, Response.ErrorListener errorListener, Context mContext) {
        super(Method.GET, url, errorListener);
        this.listener=mListener;
        this.context=mContext;
    }

    @Override
    protected Response<List<Category>> parseNetworkResponse(NetworkResponse response) {
        String jsonStr;
        List<Category> mCategories = null;
        try {
            if (response != null) {
                // 获得响应内容
                jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // json数据转换成对象
                mCategories = new CategoryParser(context).parseCategories(jsonStr);
            }
        } catch (Exception e) {
            // A parse exception is printed and swallowed, so mCategories stays null and the
            // request still ends as a success with a null list.
            e.printStackTrace();
        }
        return Response.success(mCategories, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverCategories(List<Category> mCategories) {
        if(listener!=null){
            listener.onResponse(mCategories);
        }
    }
}
