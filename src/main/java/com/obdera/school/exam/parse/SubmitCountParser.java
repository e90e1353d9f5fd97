/*
 * Reads the number of allowed submissions for a paper from a JSON reply, registered under the
 * PaperSubmitCnt request type; parseResult simply delegates to parse.
 */
package com.obdera.school.exam.parse;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.parse.ResponseParser;
import com.obdera.frame.request.BaseRequest;
import com.obdera.school.phone.request.RequestType;

import org.json.JSONObject;

/**
 * 获取试卷可提交次数的parse
 */
public class SubmitCountParser implements ResponseParser {

    @Override
    public Object parseResult(Context context, BaseRequest request,
                                     String msg) {

        return parse(context, request, msg);
    }

    @Override
    public String getRequestName() {
        return RequestType.PaperSubmitCnt.name();
    }

    public Integer parse(Context context, BaseRequest request, String msg) {
        int submitTimes = 0;
    	// Returns 0 for an empty message, a code other than "1", a missing submitTimes or any
    	// parse error, since getString throws when code is absent and the catch keeps the default.
    	if(!TextUtils.isEmpty(msg)){
    		try {
    			JSONObject jsonObject = new JSONObject(msg);
    			if ("1".equals(jsonObject.getString("code"))
    					&& jsonObject.has("submitTimes")) {
    				submitTimes = jsonObject.optInt("submitTimes");
    			}

    		} catch (Exception e) {
    			e.printStackTrace();
    		} 
    	}
        return submitTimes;
    }
}
