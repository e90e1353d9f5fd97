/*
 * Runs a subclass's screen setup as a fixed series of hooks inside onCreate, after the platform's
 * own onCreate has run.
 */
package com.obdera.school.base.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * 带分步初始化的 FragmentActivity：依次 initLayout、initData、initViews、initContent、initListeners
 */
public abstract class ZSGXBaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout exists before views are found, and data is ready before
        // content is filled; loading comes last, once views are in place.
        initLayout();
        initData();
        initViews();
        initContent();
        initListeners();
        loadResourceData();
    }

    protected abstract void initLayout();

    protected abstract void initData();

    protected abstract void initViews();

    protected abstract void initContent();

    protected abstract void initListeners();

    /** Loads what the screen shows once its views are set up (optional). */
    protected void loadResourceData() {
    }
}
