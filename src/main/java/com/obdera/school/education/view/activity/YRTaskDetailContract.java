/*
 * Declares a presenter that loads, refreshes and saves a task, and a View2 that shows a
 * YRTaskDetailResp, an error or a save result.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.YRTaskDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 任务详情
 */
public class YRTaskDetailContract {
    public interface View2 {
        void showError(String error); // 错误信息显示

        void showDetail(YRTaskDetailResp detail); // 显示任务详情

        void showMessage(String message); // 显示保存结果
    }

    public interface Presenter extends ActionCallback {
        void loadDetail();// 首次加载

        void refresh(); // 刷新数据

        /**
         * The image, voice and homework switches are strings, like every other field, so callers
         * pass them in whatever text form the server expects.
         */
        void saveTaskDetail(String title, String content, String fileId,
                            String fileName, String isImage, String isVoice, String isDoWork);// 保存任务

        /**
         * Takes the same seven values plus one JSON string; callers use this variant only when
         * extra data goes with the save.
         */
        void saveTaskDetailWithExtra(String title, String content, String fileId,
                                     String fileName, String isImage, String isVoice, String isDoWork,
                                     String jsonData);// 保存任务（附加数据）
    }
}
