/*
 * Gives MyBaseActivity a presenter. During initView the activity is styled, the subclass's
 * presenter is created and this activity is attached as its view. It is attached again on every
 * resume and detached on destroy.
 */
package com.obdera.school.base.view.activity;

import com.obdera.frame.tool.ActivityStyler;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

public abstract class BaseMvpActivity<P extends BasePresenter,V extends BaseView> extends MyBaseActivity {

    protected P presenter;
    @Override
    protected void initView() {
        super.initView();
        ActivityStyler.apply(this);
        presenter = createPresenter();
        presenter.attachView((V)this);

    }


    @Override
    protected void onResume() {
        super.onResume();
        // onCreate runs initView before the first onResume, so the presenter already exists here.
        presenter.attachView((V)this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }


    protected abstract P createPresenter();
}
