package com.obdera.school.ts.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.obdera.school.R;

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

    /** The hub's 成绩 tab draws the title bar (返回, the course) as the hub's other tabs do; MarkActivity has its own. */
    @Override
    protected boolean hasTitleBar() {
        return !(getActivity() instanceof MarkActivity);
    }

    /** 暂无数据 (ll_null) shows only while the course has no marks. */
    @Override
    public void onResult(String result, String ex) {
        super.onResult(result, ex);
        boolean none = ((ListView) getView().findViewById(R.id.lv_list)).getAdapter().isEmpty();
        getView().findViewById(R.id.ll_null).setVisibility(none ? View.VISIBLE : View.GONE);
    }
}
