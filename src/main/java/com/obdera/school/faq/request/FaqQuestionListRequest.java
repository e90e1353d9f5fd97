/*
 * Fetches a question list by GET and parses it with FaqQuestionParser. The parsed list, or null if
 * parsing threw, is passed to the listener when Volley delivers the result. The Context argument
 * of the constructor is not stored, and the parser is created without one.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.parser.FaqQuestionParser;

import java.util.List;

/**
 * 获取问答列表的请求
 */
public class FaqQuestionListRequest extends Request {

    private Response.Listener<List<FaqQuestion>> listener;

    public FaqQuestionListRequest(Context context,String url,
                                  Response.Listener<List<FaqQuestion>> listener,Response.ErrorListener errorListener) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected void deliverResponse(Object object) {
        // The cast holds because parseNetworkResponse yields only a List<FaqQuestion> or null.
        List<FaqQuestion> mQuestions = (List<FaqQuestion>) object;
        deliverQuestions(mQuestions);
    }

    @Override
    protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse response) {
        String jsonStr;
        List<FaqQuestion> mQuestions = null;
        try {
            if (response != null) {// 获得响应内容
                jsonStr = new String(response.data,HttpHeaderParser.parseCharset(response.headers));
                mQuestions = new FaqQuestionParser().parseQuestions(jsonStr);
            }
        } catch (Exception e) {
            // On any parse exception mQuestions stays null, and the listener gets null instead of
            // the error listener being called.
            e.printStackTrace();
        }
        return Response.success(mQuestions,HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverQuestions(List<FaqQuestion> mQuestions) {
        if(listener!=null){
            listener.onResponse(mQuestions);
        }
    }

}
