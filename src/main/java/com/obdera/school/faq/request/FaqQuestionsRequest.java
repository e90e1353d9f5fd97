/*
 * Fetches the user's own question list by GET and parses it with MyFaqQuestionParser, which is
 * built from the stored context. The parsed list is passed to the listener when Volley delivers
 * the response on the main thread. If parsing throws, the exception is printed and the listener
 * receives null as a successful result.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.parser.MyFaqQuestionParser;

import java.util.List;

public class FaqQuestionsRequest extends Request {
    private Context context;
    private Response.Listener<List<FaqQuestion>> listener;

    public FaqQuestionsRequest(String url,
                               Response.Listener<List<FaqQuestion>> listener, Response.ErrorListener errorListener, Context context) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.context=context;
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast matches what parseNetworkResponse returns, a List<FaqQuestion> or null.
        List<FaqQuestion> mFaqQuestions = (List<FaqQuestion>) response;
        deliverQuestions(mFaqQuestions);
    }

    @Override
    protected Response<List<FaqQuestion>> parseNetworkResponse(NetworkResponse response) {
        String jsonStr;
        List<FaqQuestion> mFaqQuestions = null;
        try {
            if (response != null) {
                // 获得响应内容
                jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // This parser takes the context, unlike FaqQuestionParser in the list request.
                mFaqQuestions = new MyFaqQuestionParser(context).parseMyQuestions(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Response.success(mFaqQuestions, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverQuestions(List<FaqQuestion> mQuestions) {
        if (listener != null) {
            listener.onResponse(mQuestions);
        }
    }
}
