/*
 * Declares the two interfaces that connect the participant-list view and StudentListPresenter:
 * load result callbacks, and filtering by participation and class.
 */
package com.obdera.school.golessons.ui;

import com.obdera.school.golessons.entity.gson.Student;
import com.obdera.school.second.callback.ActionCallback;

import java.util.ArrayList;

/**
 * 加载参与学生代理类
 */

class PartakeStudentContract {
    interface StudentLoadCallback {
        void onLoadSuccess();

        void onLoadFailed();

        void showToast(String msg);
    }

    interface StudentFilter extends ActionCallback {
        ArrayList<Student> filterStudents(boolean isPartake, String className);

        ArrayList<String> getClassNames();
    }
}
