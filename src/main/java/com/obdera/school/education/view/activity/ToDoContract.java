package com.obdera.school.education.view.activity;

import com.obdera.school.education.bean.ToDoObj;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 待办
 */
public class ToDoContract {
    public interface View2 {
        void showToDoList(List<ToDoObj> toDoList); // 显示待办

        void showDoneList(List<ToDoObj> doneList); // 显示已办

        void showError(String error); // 错误信息显示

    }

    public interface Presenter extends ActionCallback {
        /**
         * Paging values are strings. To-do and done lists load separately and return through
         * showToDoList and showDoneList.
         */
        void loadToDo(String uid, String type, String pageIndex,
                      String pageSize);// 获取待办

        void loadDone(String uid, String type, String pageIndex,
                      String pageSize);// 获取已办
    }
}
