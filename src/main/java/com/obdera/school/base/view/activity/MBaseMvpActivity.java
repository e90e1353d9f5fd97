/*
 * Creates the presenter in MBaseActivity's initMvp step. onCreate runs that step after initData
 * and initExtras, so createPresenter can use values those hooks set. The view is attached again on
 * each resume and detached on destroy.
 */
package com.obdera.school.base.view.activity;

import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

public abstract class MBaseMvpActivity<P extends BasePresenter, V extends BaseView> extends MBaseActivity {

    protected P presenter;

    @Override
    protected void initMvp() {
        super.initMvp();
        presenter = createPresenter();
        presenter.attachView((V)this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Attaches the view again on each resume, after the first attach in initMvp.
        presenter.attachView((V)this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract P createPresenter();

}
