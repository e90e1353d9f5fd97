/*
 * Holds only a callback interface for a popup: a selected course and class number, cancel, and
 * confirm.
 */
package com.obdera.school.exam.ui;

/**
 * 复制到班级的班级选择弹窗回调（考试列表页只持有监听）。
 */
public class ClassSelectPopupWindow {

    public interface CopyListener {
        void onPopupSelected(int courseNo, int classNo);

        void onPopupCancel();

        void onPopupOkay();
    }
}
