package com.obdera.school.webcast.ui;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import com.obdera.school.R;
import com.obdera.school.phone.ui.BaseUIFragmentActivity;

/**
 * 直播列表
 */
public class WebCastListActivity extends BaseUIFragmentActivity {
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

    /**
     * No title bar here. The whole body is the list fragment placed in linear_fragment.
     */
    @Override
    protected void initView() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragment = new WebCastListFragment();
        // Added each time initView runs. The inflated layout must contain linear_fragment.
        fragmentTransaction.add(R.id.linear_fragment, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }
}
