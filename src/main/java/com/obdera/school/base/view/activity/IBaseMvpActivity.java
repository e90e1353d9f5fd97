/*
 * Creates the presenter in IBaseActivity's initMvp step. onCreate runs that step after initViews
 * and before initListeners, so listeners and data loading can already use the presenter. The view
 * is attached again on each resume and detached on destroy.
 */
package com.obdera.school.base.view.activity;

import com.obdera.frame.tool.ActivityStyler;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

public abstract class IBaseMvpActivity<P extends BasePresenter,V extends BaseView> extends IBaseActivity {

    protected P presenter;

    @Override
    protected void initMvp() {
        super.initMvp();
        ActivityStyler.apply(this);
        presenter = createPresenter();
        presenter.attachView((V)this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches this activity again on each resume, after the first attach in initMvp.
        presenter.attachView((V)this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();
}
