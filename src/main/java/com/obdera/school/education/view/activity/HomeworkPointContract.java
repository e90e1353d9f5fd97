/*
 * Declares two loads, the class list and the review list for one class ID, each with a matching
 * View2 display method, plus an error display that both share.
 */
package com.obdera.school.education.view.activity;

import com.obdera.school.education.bean.HomeworkPointListObj;
import com.obdera.school.education.bean.StudentClassInfo;
import com.obdera.school.second.callback.ActionCallback;

import java.util.List;

/**
 * 交作业页面评阅
 */
public class HomeworkPointContract {
    public interface View2 {
        void showHomeworkPoints(List<HomeworkPointListObj> homeworkPointList);// 显示作业评阅列表
        void showClasses(List<StudentClassInfo.ClassListInfo> classList); // 显示班级列表
        void showError(String error); // 错误信息显示
    }

    public interface Presenter extends ActionCallback {
        void loadClasses();// 获取班级列表
        void loadHomeworkPoints(String classID);// 获取作业评阅列表
    }
}
