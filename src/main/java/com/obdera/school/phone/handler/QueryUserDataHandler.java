/*
 * Reads the current user's cached profile JSON, which the user data handlers store under uid +
 * "user_data", and parses it with GetUserDataHandler.parseUserData.
 */
package com.obdera.school.phone.handler;

import android.content.Context;
import android.text.TextUtils;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.entity.UserData;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.util.CacheUtil;

public class QueryUserDataHandler implements ResponseHandler {

    @Override
    public Object parse(Context context, Request request, String resultString) {
        return loadCachedUserData(context, request, resultString);
    }

    @Override
    public String getRequestName() {
        return QueryType.Query_UserData.name();
    }

    /**
     * Returns null when there is no uid, no cached text, or unparsable cached JSON, so callers
     * must handle null. Because GetUserDataHandler's parser is used, cached data gets its sex
     * mapping and phone masking even when UserDataHandler wrote the entry.
     */
    public UserData loadCachedUserData(Context context, Request request, String resultString) {
        UserData data = null;
        String uid = PageExtra.getUid();
        if (!TextUtils.isEmpty(uid)) {
            String cachedString = CacheUtil.getString(uid + "user_data");
            if (!TextUtils.isEmpty(cachedString)) {
                try {
                    data = GetUserDataHandler.parseUserData(cachedString);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
        return data;
    }
}
