package com.obdera.school.prepare.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdera.school.R;
import com.obdera.school.ts.activity.AttendClassActivity;

/**
 * Classroom records of one course ("OUT_CourseID", "OUT_CourseName"): shows the record list
 * (AttendClassActivity) for that course.
 */
public class RecordListActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_layout_new);
        setTitle(getIntent().getStringExtra("OUT_CourseName"));
        AttendClassActivity records = new AttendClassActivity();
        records.courseId = getIntent().getStringExtra("OUT_CourseID");
        records.setArguments(new Bundle()); // the record list reads its arguments
        getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, records).commit();
    }
}
