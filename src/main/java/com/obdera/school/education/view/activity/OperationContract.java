/*
 * Generic pair: doAction takes a type and a text string, and View2 reports success or error as
 * plain strings.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.second.callback.ActionCallback;

public class OperationContract {
    public interface View2 {
        void showMessage(String message);// 显示操作成功消息

        void showError(String error); // 错误信息显示

    }

    public interface Presenter extends ActionCallback {
        void doAction(String type, String text);
    }
}
