package com.obdera.school.prepare.adapter;

import android.content.Context;

import com.obdera.school.ts.bean.CourseLessonListBean;

import java.util.List;

/**
 * Lessons of a class to import a prep from ("0") or share it to; the current lesson is marked.
 */
public class ImportLessonAdapter extends ChoiceAdapter<CourseLessonListBean.ClassDetail.LessonDetail> {
    private final String currentLessonId;

    public ImportLessonAdapter(Context context, List<CourseLessonListBean.ClassDetail.LessonDetail> lessons,
                               String importType, String currentLessonId) {
        super(context, lessons);
        this.currentLessonId = currentLessonId;
    }

    @Override
    String label(CourseLessonListBean.ClassDetail.LessonDetail item, int position) {
        String title = item.lessonTitle == null ? "第" + (position + 1) + "节" : item.lessonTitle;
        return item.lessonID != null && item.lessonID.equals(currentLessonId) ? title + "（本节）" : title;
    }
}
