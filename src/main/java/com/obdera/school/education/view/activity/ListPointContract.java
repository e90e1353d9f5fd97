/*
 * Screen and presenter pair for the list of peer-review results. Along with the list, showPoints
 * passes a work ID and a score type, and submitPoint takes all marks at once.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.education.bean.ListPointObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 展示所有人互评结果
 */
public class ListPointContract {
    public interface View2 {
        void showPoints(List<ListPointObj> topicList, String workID,
                        String scoreType); // 获取题目列表

        void showError(String error); // 错误信息显示

        void showMessage(String message); // 提示成功消息
    }

    public interface Presenter extends ActionCallback {
        void load();// 获取题目列表

        /**
         * Marks arrive as one JSON string, so the caller builds the whole payload before
         * submitting.
         */
        void submitPoint(String markJson); 
    }
}
