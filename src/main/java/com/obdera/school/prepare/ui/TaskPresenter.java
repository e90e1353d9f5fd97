/*
 * Sends one checkTaskContent request and reports the outcome through a Callback: the parsed
 * ResTaskConCntBean on success, a fixed message on failure.
 */
package com.obdera.school.prepare.ui;

import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.net.CommonParams;
import com.obdera.school.prepare.entity.gson.ResTaskConCntBean;

/**
 * Asks whether the student has viewed a task's content (isUse 1) before answering.
 */
public class TaskPresenter {

    public interface Callback {
        void onTaskContentChecked(ResTaskConCntBean bean);

        void onRequestFailed(String msg);
    }

    /**
     * action is sent as the "type" field and scanTask as "isStuScanTask", alongside "dailyTaskID".
     */
    public void checkTaskContent(final Callback callback, String dailyTaskId, int action, String scanTask) {
        RequestHelper.request(CommonParams.url("courseapi", "/mobile/dailyTask/checkTaskContent.shtm",
                "dailyTaskID", dailyTaskId, "type", action, "isStuScanTask", scanTask), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                // The bean is whatever GsonParser.parse returns for the body, passed on as is.
                callback.onTaskContentChecked(GsonParser.parse(response, ResTaskConCntBean.class));
            }

            @Override
            public void onFailure() {
                // The message shown to the user is fixed and carries no detail of the failed
                // request.
                callback.onRequestFailed("请求失败，请稍后重试");
            }
        });
    }
}
