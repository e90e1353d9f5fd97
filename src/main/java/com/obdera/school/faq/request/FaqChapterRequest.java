/*
 * Requests one chapter record by GET. parseNetworkResponse turns the response text into a
 * FaqChapterInfo through FaqChapterParser, built with the stored context. The result reaches the
 * listener through deliverResponse and deliverChapter. When the body cannot be parsed, the
 * exception is printed and the listener receives null as a normal success instead of an error
 * callback.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.faq.entity.FaqChapterInfo;
import com.obdera.school.faq.parser.FaqChapterParser;

/**
 * 获取章节信息的请求
 */
public class FaqChapterRequest  extends Request {
    private Context context;
    private Response.Listener<FaqChapterInfo> listener;

    public FaqChapterRequest(String url, Response.Listener<FaqChapterInfo> listener,
                             Response.ErrorListener errorListener, Context context) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.context = context;
    }

    @Override
    protected void deliverResponse(Object object) {
        // The object is whatever parseNetworkResponse wrapped in Response.success: a
        // FaqChapterInfo, or null after a failed parse.
        FaqChapterInfo chapterInfos = (FaqChapterInfo) object;
        deliverChapter(chapterInfos);
    }

    @Override
    protected Response<FaqChapterInfo> parseNetworkResponse(
            NetworkResponse response) {
        String jsonStr;
        FaqChapterInfo faqChapterInfo = null;
        try {
            if (response != null) {
                // 获得响应内容
                jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // json数据转换成对象
                faqChapterInfo = new FaqChapterParser(context)
                        .parseChapterInfo(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The cache entry is built from the same response, so a cached reply is delivered through
        // this same parse path.
        return Response.success(faqChapterInfo,
                HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverChapter(FaqChapterInfo mChapterInfo) {
        if (listener != null) {
            listener.onResponse(mChapterInfo);
        }
    }

}
