/*
 * Panel telling a teacher that no lesson is on, with a second line inviting a tap to refresh.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

import com.obdera.frame.extra.BaseHolder;

/**
 * 上课场景：教师当前没有课
 */
public class TeacherFreeHolder extends BaseHolder<Object, Object> {

    public TeacherFreeHolder(Context context) {
        super(BeforeClassHolder.sceneView(context, "当前没有课程", "点击刷新上课状态"));
    }
}
