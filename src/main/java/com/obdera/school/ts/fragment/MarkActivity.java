/*
 * Wraps MarkFragment in a titled screen. createBodyView supplies a layout with the linear_fragment
 * container, initView sets the title and inserts the fragment, and the left title button finishes
 * the screen.
 */
package com.obdera.school.ts.fragment;

import android.view.LayoutInflater;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

/**
 * Home tile 成绩: shows MarkFragment under the title bar, as StuMarkInfoActivity hosts its fragment.
 */
public class MarkActivity extends BaseUIFragmentActivity {

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new, null);
    }

    @Override
    protected void initView() {
        titleBar.setTitle("成绩");
        // The one-argument constructor only delegates to the no-argument one, which builds the
        // arguments from CourseDetailStore.
        getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, new MarkFragment(this)).commit();
    }

    @Override
    protected void onLeftClick() {
        finish();
    }
}
