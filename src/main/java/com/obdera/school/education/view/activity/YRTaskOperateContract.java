/*
 * Declares a presenter that loads a task and closes it, plus a View2 for the detail, an error or a
 * success message. Neither call takes an argument, so the presenter identifies the task itself.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 任务详情
 */
public class YRTaskOperateContract {
    public interface View2 {
        void showError(String error); // 错误信息显示

        void showDetail(YRTaskDetailResp detail); // 显示任务详情

        void showMessage(String message); // 显示操作成功

    }

    public interface Presenter extends ActionCallback {
        void loadTask();// 首次加载

        void closeTask(); // 停止任务
    }
}
