/*
 * Rebuilds the province and city list from the file GetAreaInfoHandler saved, using the same key,
 * file name and parser, so no network response is needed.
 */
package com.obdera.school.phone.handler;

import android.content.Context;

import com.obdera.frame.handler.ResponseHandler;
import com.obdera.frame.request.Request;
import com.obdera.school.phone.entity.Province;
import com.obdera.school.phone.request.QueryType;
import com.obdera.school.phone.util.CacheUtil;

import java.util.List;

/**
 * 本地查询地区信息解析处理类
 */

public class QueryAreaInfoHandler implements ResponseHandler {
    @Override
    public Object parse(Context context, Request request, String resultString) {
        return loadCachedAreaInfo(context, request, resultString);
    }


    @Override
    public String getRequestName() {
        return QueryType.Query_AreaInfo.name();
    }

    /**
     * Null or empty cached text gives an empty list, as does a cached error response; a cached
     * "101" code would request a token again.
     */
    public List<Province> loadCachedAreaInfo(Context context, Request request, String resultString) {
        String cachedAreaString = CacheUtil.readFromFile(GetAreaInfoHandler.areaInfoCacheKey, CacheUtil.getCacheDir() + CacheUtil.getCacheFileName(GetAreaInfoHandler.areaInfoKey));
        return GetAreaInfoHandler.parseAreaList(cachedAreaString);
    }
}
