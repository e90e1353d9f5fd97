/*
 * Holds only a callback interface for a popup: a selected course and class number, cancel, and
 * confirm.
 */
package com.obdera.school.exam.ui;

/**
 * 课程/班级选择弹窗的回调（考试列表页只持有监听）。
 */
public class CourseSelectPopupWindow {

    public interface PopupListener {
        void onPopupSelected(int courseNo, int classNo);

        void onPopupCancel();

        void onPopupOkay();
    }
}
