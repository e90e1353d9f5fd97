package com.obdera.school.student.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdera.frame.widget.ToastHelper;
import com.obdera.school.R;
import com.obdera.school.student.fragment.StuAskAnswerFragment;
import com.obdera.school.student.fragment.StuExamFragment;
import com.obdera.school.student.fragment.StuHomeworkFragment;
import com.obdera.school.student.fragment.StuTaskFragment;
import com.obdera.school.ts.bean.LessonListBean;
import com.obdera.school.ts.bean.TeaGoLessonListBean;
import com.obdera.school.ts.lesson.CourseDetailStore;
import com.obdera.school.ts.tealesson.LessonListLoader;

/**
 * One course's columns for the student: homework (columnId 2), tasks (3), exams (4) and Q&A (5).
 * The intent's columnId picks the column shown first; the course ids go to each column. A push
 * names its course only by courseID or cwID: the course is looked up in the student's course list
 * (as the course hub loads it) and kept in CourseDetailStore, where the columns read the rest.
 */
public class StudentCourseActivity extends FragmentActivity implements LessonListLoader.LoadCallback {
    private static final String[] TITLES = {"作业", "任务", "考试", "答疑"};
    private boolean looked; // the course was looked up: the tabs show a column from then on

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_student_course);
        LinearLayout tabs = (LinearLayout) findViewById(R.id.column_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            final int columnId = i + 2;
            TextView tab = new TextView(this);
            tab.setText(TITLES[i]);
            tab.setGravity(android.view.Gravity.CENTER);
            tab.setPadding(0, 20, 0, 20);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (looked) showColumn(columnId);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1)); // the four share the width
        }
        findViewById(R.id.column_back).setOnClickListener(v -> finish());
        new LessonListLoader().loadSidInfo(this);
    }

    @Override
    public void onSidInfoLoaded(String response, String errorMsg) {
        if (!TextUtils.isEmpty(errorMsg)) ToastHelper.showToast(this, errorMsg);
        LessonListBean list = response == null ? null : new Gson().fromJson(response, LessonListBean.class);
        boolean found = false;
        for (int i = 0; list != null && list.cwList != null && i < list.cwList.size(); i++) {
            LessonListBean.LessonDetail course = list.cwList.get(i);
            if (course.courseID != null && course.courseID.equals(getIntent().getStringExtra("courseID"))
                    || course.cwId != null && course.cwId.equals(getIntent().getStringExtra("cwID"))) {
                CourseDetailStore.saveCourseDetail(new Gson().toJson(course));
                getIntent().putExtra("broadID", course.boardID).putExtra("cwareID", course.cwareId).putExtra("cwID", course.cwId).putExtra("cwName", course.cwName); // the columns read these (the Q&A column's 我要提问 its board)
                found = true;
                break;
            }
        }
        if (!found) { // no course found: the columns would read another course's details or none
            finish();
            return;
        }
        looked = true;
        if (!isFinishing()) showColumn(getIntent().getIntExtra("columnId", 2));
    }

    @Override
    public void onLessonsLoaded(TeaGoLessonListBean bean) {
    }

    @Override
    public void onLoadFailed(String errorMsg) {
    }

    private void showColumn(int columnId) {
        Fragment fragment;
        switch (columnId) {
            case 3: fragment = new StuTaskFragment(); break;
            case 4: fragment = new StuExamFragment(); break;
            case 5: fragment = new StuAskAnswerFragment(); break;
            default: fragment = new StuHomeworkFragment();
        }
        Bundle args = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.column_content, fragment).commitAllowingStateLoss();
    }
}
