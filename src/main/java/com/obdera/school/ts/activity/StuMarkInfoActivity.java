/*
 * Hosts one StuMarkInfoFragment for a course. initData reads the course name and three ids from
 * the launching Intent and sets the title. initView then copies those ids into the fragment's
 * arguments, so the fragment only gets them if initData has already run. The title bar's right
 * button opens TeaCourseProcessActivity with pagetype "jdsm".
 */
package com.obdera.school.ts.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;
import com.obdera.school.teacher.activity.TeaCourseProcessActivity;

public class StuMarkInfoActivity extends BaseUIFragmentActivity {

    private StuMarkInfoFragment markFragment;
    String courseName;
    String cwId;
    String cwareId;
    String courseId;


    @Override
    protected void initEmptyState() {

    }

    @Override
    protected View createBodyView() {
        // Inflated without a parent view; the layout must contain linear_fragment, where initView
        // adds the fragment.
        return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new, null);
    }

    @Override
    protected void initData() {
        courseName = getIntent().getStringExtra("courseName");
        titleBar.getRightText().setBackgroundResource(R.drawable.nav_btn_sjtw);
        // The id keys are case-sensitive, and the same spellings are reused as the fragment's
        // argument keys.
        cwId=getIntent().getStringExtra("cwID");
        cwareId=getIntent().getStringExtra("cwareID");
        courseId=getIntent().getStringExtra("courseID");
        titleBar.setTitle(courseName);
    }

    @Override
    protected void initView() {
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(StuMarkInfoActivity.this, TeaCourseProcessActivity.class);
                intent.putExtra("pagetype", "jdsm");
                startActivity(intent);
            }
        });
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        markFragment = new StuMarkInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("cwID", cwId);
        bundle.putString("cwareID", cwareId);
        bundle.putString("courseID",courseId);
        markFragment.setArguments(bundle);
        ft.add(R.id.linear_fragment, markFragment);
        ft.commit();
    }

    @Override
    protected void onLeftClick() {
        // The base left-click handling runs first, then finish() closes this activity.
        super.onLeftClick();
        finish();
    }
}
