/*
 * Shows the current course, which is looked up once when the holder is built and not refreshed
 * afterwards.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.phone.sence.db.SenceDao;
import com.obdera.school.phone.sence.entity.SyllabusInfo;

/**
 * 上课场景：正在上课，显示当前课程与教室
 */
public class InClassHolder extends BaseHolder<Object, Object> {

    public InClassHolder(Context context) {
        super(BeforeClassHolder.sceneView(context, "正在上课：" + courseName(SenceDao.getCurrentCourse(context)), null));
    }

    private static String courseName(SyllabusInfo info) {
        // With no current course the title ends at the colon. Otherwise it shows the course and
        // room, separated by two spaces.
        return info == null ? "" : info.getCourse() + "  " + info.getRoomName();
    }
}
