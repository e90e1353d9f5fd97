package com.obdera.school.ts.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.obdera.school.ts.activity.StuMarkInfoFragment;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;

/**
 * Marks of the course last picked in the lesson screens (CourseDetailStore).
 */
public class MarkFragment extends StuMarkInfoFragment {

    public MarkFragment() {
        Bundle bundle = new Bundle();
        LessonListBean.LessonDetail detail = CourseDetailStore.getCourseDetail();
        if (detail != null) {
            bundle.putString("cwID", detail.cwId);
            bundle.putString("cwareID", detail.cwareId + "");
            bundle.putString("courseID", detail.courseID);
            bundle.putString("courseName", detail.cwName);
        }
        setArguments(bundle);
    }

    public MarkFragment(Activity activity) {
        this();
    }
}
