/*
 * Lists a class's lessons as single-choice rows named by their place in the list.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;

import com.obdera.school.prepare.entity.gson.GsonCourse;

import java.util.List;

/** Lessons of a class in ShareClassDialog, numbered in order. */
public class LessonListAdapter extends ChoiceAdapter<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> {

    public LessonListAdapter(Context context, List<GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity> lessons) {
        super(context, lessons);
    }

    @Override
    String label(GsonCourse.CourseListEntity.ClassListEntity.LessonListEntity item, int position) {
        // The item is not read: position 0 shows 第1节 and position 1 shows 第2节.
        return "第" + (position + 1) + "节";
    }
}
