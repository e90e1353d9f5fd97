/*
 * Declares the exam settings presenter, which saves and loads settings, and a view that shows
 * messages, loading progress and an empty state.
 */
package com.obdera.school.exam.ui;

import com.obdera.school.second.callback.ActionCallback;

/**
 * 作业设置契约,定义行为和接口
 */

class ExamSettingContract {
    interface ExamSettingPresenter extends ActionCallback {
        void saveSettings(String isOpenAnswer,String cloudId,String cloudTitle,String isOthersCanAnswer);

        void loadSettings();

    }

    interface ExamSettingView {
        void showMessage(String message);

        void showLoading();

        void hideLoading();

        void showEmptyState();
    }
}
