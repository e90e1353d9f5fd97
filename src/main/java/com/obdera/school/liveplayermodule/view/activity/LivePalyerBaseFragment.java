/*
 * Base fragment that builds its presenter in onCreate from the subclass's createPresenter and
 * attaches itself as the view. It re-attaches on each onResume and detaches in onDestroy.
 * Subclasses must also implement BaseView, because the fragment casts itself to it.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

/**
 * 功能: 使用MVP的Fragment的基类
 */

public abstract class LivePalyerBaseFragment<P extends BasePresenter, V extends BaseView> extends Fragment {
    
    public P presenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
    }

    protected void initPresenter() {
        presenter = createPresenter();
        presenter.attachView((BaseView) this);
    }
    
    public abstract P createPresenter();


    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView((BaseView) this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
