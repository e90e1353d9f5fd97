/*
 * Declares the screen and presenter pair for scoring a submitted homework: the presenter loads a
 * detail by work ID and submits a score, and View2 receives a GivePointDetailResp, an error text
 * or a success message.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.check.resp.GivePointDetailResp;
import com.obdera.school.second.callback.ActionCallback;

/**
 * 交作业打分
 */
public class GivePointContract {
    public interface View2 {
        void showDetail(GivePointDetailResp detail);

        void showError(String error); // 错误信息显示

        void showMessage(String message); // 成功提示消息
    }

    public interface Presenter extends ActionCallback {
        void loadDetail(String workID);// 首次加载

        void submitGivePoint(String workID, String score, String scoreType); // 提交打分
    }
}
