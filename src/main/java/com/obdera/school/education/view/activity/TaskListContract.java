/*
 * Screen and presenter pair for the task library, implemented by YRTaskListActivity. Its onConfirm
 * and onCancel come from ActionCallback, because this Presenter itself declares only load.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.education.bean.TaskListObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 加载任务库列表
 */
public class TaskListContract {
    public interface View2 {
        void showTaskList(List<TaskListObj> taskListObjs); // 显示任务库列表

        void showError(String error); // 错误信息显示

    }

    public interface Presenter extends ActionCallback {
        void load();// 首次加载

    }
}
