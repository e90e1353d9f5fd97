/*
 * Sends two signed bill requests: one lists a company's bills for a given year and month, and the
 * other assigns a label to one bill. Each call stamps the current time and hashes the user,
 * platform code, app version, key and token together with that time into pkey. It then posts the
 * parameters through the shared ApiClient and reports the outcome to the BillDataCallback passed
 * in. The two calls keep no per-request state between them, so they can be made in any order.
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
 * 票据数据请求模块
 * 职责：管理票据列表的网络请求与回调
 **/
public class BillDataRequest {
    private BillDataCallback callback;

    /**
     * Receives the outcome of both requests. The list request ends in onBillsLoaded or
     * onBillsFailed, and the label request ends in onLabelSet or onLabelFailed, each with the raw
     * response string or error text.
     */
    public interface BillDataCallback {
        /** 票据列表加载成功 */
        void onBillsLoaded(String result);
        /** 票据标签修改成功 */
        void onLabelSet(String result);
        /** 票据列表加载失败 */
        void onBillsFailed(String error);
        /** 票据标签修改失败 */
        void onLabelFailed(String error);
    }

    /**
     * 请求公司票据列表
     */
    public void requestBills(BillDataCallback callback, String companyId, String year, String month) {
        this.callback = callback;
        // The same formatted time goes into the hash input and into the time parameter, so both
        // describe one moment. A new time is taken on every call.
        String time = DateUtil.format(new Date());
        String rawSign = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + time;
        String pkey = HashUtil.hash(rawSign);

        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pkey);
        params.put("companyID", companyId);
        params.put("year", year);
        params.put("month", month);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", time);

        // The base ResponseCallback method runs before the result is passed on. The anonymous
        // class captures the callback parameter, not the field.
        ApiClient.getInstance().requestWithParams(ApiPaths.billList, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onBillsLoaded(result);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onBillsFailed(error);
            }
        });
    }

    /**
     * 修改票据标签
     */
    public void setBillLabel(BillDataCallback callback, String billId, String label) {
        this.callback = callback;
        String time = DateUtil.format(new Date());
        String rawSign = PageExtra.getUid() + ApiClient.platformSourceCode + ApiClient.appVersion + ApiClient.personalKey + ApiClient.getInstance().getToken() + time;
        String pkey = HashUtil.hash(rawSign);

        Map<String, Object> params = new HashMap<>();
        params.put("pkey", pkey);
        params.put("billID", billId);
        params.put("labelID", label);
        params.put("userID", PageExtra.getUid());
        params.put("schoolID", PageExtra.getSchoolId());
        params.put("time", time);

        // Labels are changed one bill at a time, and the label value is sent under labelID.
        ApiClient.getInstance().requestWithParams(ApiPaths.billArrange, params, new ResponseCallback() {
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                callback.onLabelSet(result);
            }

            @Override
            public void onFailure(String error) {
                super.onFailure(error);
                callback.onLabelFailed(error);
            }
        });
    }
}
