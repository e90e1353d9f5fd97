/*
 * A Volley StringRequest that adds a Cookie header built by CookieHelper.attachCookie from the
 * stored JSESSIONID. If attaching throws, the request goes out with the parent's headers and no
 * cookie.
 */
package com.obdera.school.phone.request2;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.Map;

/**
 * 功能描述: 封装 StringRequest 类，自动添加 cookie <br>
 */
public class SupportCookieRequest extends StringRequest {


    public SupportCookieRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }

    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String,String> headers;
        try {
            headers = CookieHelper.attachCookie(super.getHeaders());
        } catch (Exception e) {
            e.printStackTrace();
            // Reached only when attachCookie throws. The cookie is then left off and the parent's
            // map is used as is.
            headers = super.getHeaders();
        }
        return headers;
    }
}
