/*
 * Sends a Volley string request and delivers only the value of the reply's top-level "code" field
 * to the success listener, not the whole body. A body that is not JSON, or has no "code" key,
 * delivers an empty string. For example, {"code":"1"} delivers "1", and plain text delivers "".
 */
package com.obdera.school.phone.request2;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述:  请求接口，解析 code 对应的值<br>
 */
public class ResultCodeRequest extends StringRequest {


    public ResultCodeRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }

    @Override
    protected void deliverResponse(String response) {
        // Stays empty unless the key is present, so listeners never receive null from this method.
        String code = "";
        try {
            JSONObject result = new JSONObject(response);
            if(result.has("code")){
                // 检查返回值
                code = result.getString("code");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        super.deliverResponse(code);
    }
}
