/*
 * Hosts one TeaGoLessonFragment: the base class's init hooks set the layout, and initFragment adds
 * the fragment into R.id.linear_fragment and keeps the reference that getLessonFragment returns.
 */
package com.obdera.school.ts.tealesson;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.school.R;

/**
 * 老师课表Activity
 */

public class TeaGoLessonActivity extends BaseFragmentActivity {

    private TeaGoLessonFragment lessonFragment;

    @Override
    protected void initContentView() {
        setContentView(R.layout.activity_download_video_layout_new);
    }

    @Override
    protected void initNav() {

    }

    @Override
    protected void initFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // A new fragment is created on each call, so getLessonFragment returns null until
        // initFragment has run.
        lessonFragment = new TeaGoLessonFragment();
        ft.add(R.id.linear_fragment, lessonFragment);
        ft.commit();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEvent() {

    }

    public TeaGoLessonFragment getLessonFragment() {
        return lessonFragment;
    }
}
