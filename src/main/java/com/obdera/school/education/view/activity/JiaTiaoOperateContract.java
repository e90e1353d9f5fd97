/*
 * Screen and presenter pair for a teacher's leave form. It separates the first load from a
 * refresh, and saveJiaTiao passes every field, dates included, as a string. View2 receives the
 * detail, an error or a success message.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.JiaTiaoDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 老师请假操作
 */
public class JiaTiaoOperateContract {
    public interface View2 {
        void showDetail(JiaTiaoDetailResp detail); // 显示详情

        void showError(String error); // 错误信息显示

        void showMessage(String message); // 显示提交成功
    }

    public interface Presenter extends ActionCallback {

        void loadDetail();// 首次加载数据
        void refresh(); // 刷新数据
        // 老师提交请假
        void saveJiaTiao(String reason, String startDate, String endDate,
                         String type, String chainId);
    }
}
