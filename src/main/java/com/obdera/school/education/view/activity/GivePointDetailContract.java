/*
 * Screen and presenter pair for viewing a submission. Its load takes no arguments, so the
 * presenter must find its target itself, and View2 accepts a GivePointDetailResp or an error.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 看交作业并打分
 */
public class GivePointDetailContract {
    public interface View2 {
        void showDetail(GivePointDetailResp detail); // 显示详情

        void showError(String error); // 提示错误信息
    }

    public interface Presenter extends ActionCallback {
        void load();
    }

}
