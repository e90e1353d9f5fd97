/*
 * Hosts WebCastListFragment in the linear_fragment container of a screen with no title bar.
 * initView reuses a fragment the manager already holds there, so recreating the activity does not
 * stack a second list.
 */
package com.obdera.school.webcast.ui;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

/**
 * 直播列表
 */
public class WebCastListActivity extends BaseUIFragmentActivity {
    /**
     * Points at either the restored fragment or the newly added one.
     */
    private WebCastListFragment fragment;

    @Override
    protected void initListeners() {

    }

    @Override
    protected View createBodyView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_download_video_layout_new, null);
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initView() {
        Fragment existing = getSupportFragmentManager().findFragmentById(R.id.linear_fragment);
        if (existing instanceof WebCastListFragment) {
            fragment = (WebCastListFragment) existing;
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new WebCastListFragment();
        // Added only when no restored fragment exists. The inflated layout must contain linear_fragment.
        fragmentTransaction.add(R.id.linear_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
