package com.obdera.school.prepare.view;

import android.app.Activity;

import com.obdera.school.prepare.entity.Lesson;

/**
 * The prep screen's "add an activity" sheet: LessonEventsDialog for the prep's course, with the
 * prep's ids filled in by the host before show().
 */
public class AddActionDialog extends LessonEventsDialog {
    public String syllabusId;
    public String courseId;
    public String cwName;
    public String cwId;
    public Activity hostActivity;
    public String detailIds;

    public AddActionDialog(Activity activity, int theme, Lesson lesson, String courseId, String chapterId,
                           String chapterName, String detailIds) {
        super(activity, theme, lesson, courseId, null, null, detailIds == null ? "" : detailIds);
        this.courseId = courseId;
        this.detailIds = detailIds;
    }

    @Override
    public void show() {
        bankCourseId = courseId;
        coursewareName = cwName;
        allItemIds = detailIds == null ? "" : detailIds;
        if (hostActivity != null) activity = hostActivity;
        super.show();
    }
}
