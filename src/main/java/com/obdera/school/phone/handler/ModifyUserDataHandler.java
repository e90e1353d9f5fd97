/*
 * Reduces the response to a profile change into a two-entry map of code and msg for the caller to
 * show.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.request.RequestType;
import com.obdera.school.phone.request2.TokenManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改用户信息的处理类
 */

public class ModifyUserDataHandler implements ResponseHandler {
    @Override
    public Object parse(Context context, Request request, String resultString) {
        return parseModifyResult(context, request, resultString);
    }


    @Override
    public String getRequestName() {
        return RequestType.Modify_UserData.name();
    }

    /**
     * 解析修改用户信息的结果，只是得到修改状态是否成功这两个标志
     *
     * @param context
     * @param request
     * @param resultString
     * @return 包含code和msg的结果
     */

    public Map<String, String> parseModifyResult(Context context, Request request, String resultString) {
        Map<String, String> map = new HashMap<>();
        // code stays empty and msg keeps the failure text when the response is empty or is not
        // valid JSON.
        String code = "";
        //默认为修改失败
        String msg = "修改失败";
        if (!TextUtils.isEmpty(resultString)) {
            try {
                JSONObject data = new JSONObject(resultString);
                DebugLog.log("request", resultString);
                code = data.optString("code");
                msg = data.optString("msg");
                // A server message is kept as it is; only a failed code with an empty or literal
                // "null" msg gets the default text, and only then does code "101" trigger a token
                // request. Example: {"code":"0","msg":""} yields code "0" and msg "修改失败".
                if (!"1".equals(code) && (TextUtils.isEmpty(msg) || "null".equals(msg))) {
                    if ("101".equalsIgnoreCase(code)) {
                        TokenManager.getInstance().requestToken();
                    }
                    msg = "修改失败";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        map.put("code", code);
        map.put("msg", msg);
        return map;
    }


}
