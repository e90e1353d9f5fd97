/*
 * Loads a course list with a Volley GET request. The body is decoded with the header charset and
 * parsed by CourseParser off the main thread, and the resulting list is handed to the listener
 * when Volley delivers it. Parse failures do not reach the error listener; they arrive as a
 * successful response whose list is null.
 */
package com.obdera.school.faq.request;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.parser.CourseParser;

import java.util.List;

public class CourseListRequest extends Request {
    private Context context;
    private Response.Listener<List<Course>> listener;


    @Override
    protected void deliverResponse(Object response) {
        // The cast works for the List<Course> or null that parseNetworkResponse produces.
        List<Course> mCourses = (List<Course>) response;
        deliverCourses(mCourses);
    }

    public CourseListRequest(String url,
                             Response.Listener<List<Course>>listener,Response.ErrorListener errorListener, Context mContext) {
        super(Method.GET, url, errorListener);
        this.listener = listener;
        this.context=mContext;
    }

    @Override
    protected Response<List<Course>> parseNetworkResponse(NetworkResponse response) {
        String jsonStr;
        List<Course> mCourses =null;
        try {
            if (response != null) {
                // 获得响应内容
                jsonStr = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                // json数据转换成对象
                mCourses = new CourseParser(context).parseCourses(jsonStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cache headers from the same response are attached, so Volley can cache the parsed list
        // together with the raw entry.
        return Response.success(mCourses, HttpHeaderParser.parseCacheHeaders(response));
    }

    protected void deliverCourses(List<Course> mCourses) {
        if(listener!=null){
            listener.onResponse(mCourses);
        }
    }
}
