/*
 * Fetches the companies available to the current user and school for the company search page. It
 * sends no paging or filter parameters and passes the raw response or error to the
 * CompanyListCallback given for the call.
 */
package com.obdera.school.bill.ui;

import com.obdera.frame.crypto.HashUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;
import com.obdera.school.phone.entity.PageExtra;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 公司列表网络请求
 * 职责：封装公司列表加载的网络请求
 **/
public class CompanyListRequest {
    public interface CompanyListCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    private CompanyListCallback callback;

    public void requestCompanyList(CompanyListCallback callback) {
        this.callback = callback;
        String time = DateUtil.format(new Date());
        // The signature input is the same concatenation the bill requesters use, so pkey and the
        // time parameter come from the same moment.
        String rawSign = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + time;
        String pkey = HashUtil.hash(rawSign);

        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pkey);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", time);

        // The base handler runs before the caller is told. SearchBillActivity hides its loading
        // indicator in either callback.
        ApiClient.getInstance().requestWithParams(ApiPaths.myCompanyList, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onSuccess(result);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onFailure(error);
            }
        });
    }
}
