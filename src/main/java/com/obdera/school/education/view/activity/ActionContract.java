/*
 * Pairs a minimal View2, able only to show an error and close progress, with a Presenter that adds
 * a parameterless load to ActionCallback.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.second.callback.ActionCallback;

/**
 * Presenter和View接口
 */
public class ActionContract {
    public interface View2 {
        // 显示错误提示
        void showError(String error);
        // 关闭进度
        void dismissProgress();
    }

    public interface Presenter extends ActionCallback {
        void load();// 首次加载

    }
}
