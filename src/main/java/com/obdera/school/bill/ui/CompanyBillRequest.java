/*
 * Requests one page of a company's bills for a month, using the same time-plus-hash signing as the
 * other requesters here. It passes the raw response or error straight to the CompanyBillCallback
 * given for that call.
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
 * 公司票据网络请求
 * 职责：封装票据加载的网络请求
 **/
public class CompanyBillRequest {
    public interface CompanyBillCallback {
        void onSuccess(String result);
        void onFailure(String error);
    }

    private CompanyBillCallback callback;

    /**
     * startIndex and endIndex are sent as strings built from the ints. For example, the 1 and 21
     * that CompanyListActivity sends on a first load become "1" and "21". A null companyId or
     * month is put into the map as null.
     */
    public void requestCompanyBills(CompanyBillCallback callback, String companyId, String month, int startIndex, int endIndex) {
        this.callback = callback;
        String time = DateUtil.format(new Date());
        String rawSign = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + time;
        String pkey = HashUtil.hash(rawSign);

        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pkey);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("companyID", companyId);
        params.put("month", month);
        params.put("startIndex", startIndex + "");
        params.put("endIndex", endIndex + "");
        params.put("time", time);

        // The base handler runs first, and then the caller's callback gets the same result or
        // error.
        ApiClient.getInstance().requestWithParams(ApiPaths.companyBillList, params, new ResponseCallback() {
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
