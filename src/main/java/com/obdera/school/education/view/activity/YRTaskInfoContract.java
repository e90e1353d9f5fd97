/*
 * Screen and presenter pair used by YRTaskModuleActivity, which calls load on every onStart and
 * builds its module grid from the YRTaskDetailResp passed to showDetail.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 任务模块列表
 */
public class YRTaskInfoContract {
    public interface View2 {
        void showError(String error); // 错误信息显示

        void showDetail(YRTaskDetailResp detail); // 显示任务详情
    }

    public interface Presenter extends ActionCallback {
        void load();
    }
}
