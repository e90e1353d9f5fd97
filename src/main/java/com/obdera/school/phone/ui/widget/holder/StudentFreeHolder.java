/*
 * Title-only panel telling a student that no lesson is on now.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

import com.obdera.frame.extra.BaseHolder;

/**
 * 上课场景：学生当前没有课
 */
public class StudentFreeHolder extends BaseHolder<Object, Object> {

    public StudentFreeHolder(Context context) {
        super(BeforeClassHolder.sceneView(context, "当前没有课程", null));
    }
}
