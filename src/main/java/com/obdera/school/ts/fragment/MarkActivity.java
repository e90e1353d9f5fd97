package com.obdera.school.ts.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.obdera.school.R;

/**
 * Home tile 成绩: shows MarkFragment.
 */
public class MarkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_video_layout_new);
        getSupportFragmentManager().beginTransaction().replace(R.id.linear_fragment, new MarkFragment(this)).commit();
    }
}
