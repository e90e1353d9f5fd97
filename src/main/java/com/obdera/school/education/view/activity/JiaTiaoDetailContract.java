/*
 * Screen and presenter pair for one leave detail. The presenter's load takes no arguments, and
 * View2 accepts a JiaTiaoDetailResp or an error text.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 假条详情
 */
public class JiaTiaoDetailContract {
    public interface View2 {
        void showDetail(JiaTiaoDetailResp detail); // 显示请假详情

        void showError(String error); // 错误信息显示
    }

    public interface Presenter extends ActionCallback {
        void load();// 获取请假详情

    }
}
