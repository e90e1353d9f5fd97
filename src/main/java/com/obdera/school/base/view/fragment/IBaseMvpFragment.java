/*
 * Creates the presenter in BaseFragment's initView hook. onActivityCreated runs that hook after
 * initParams, so the bound views and parameters are ready. The fragment is attached again on every
 * resume and detached on destroy.
 */
package com.obdera.school.base.view.fragment;

import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

public abstract class IBaseMvpFragment<P extends BasePresenter,V extends BaseView> extends BaseFragment  {

    protected P presenter;

    @Override
    protected void initView() {
        super.initView();
        presenter = createPresenter();
        presenter.attachView((V)this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // initView runs before onResume, so the presenter exists here.
        presenter.attachView((V)this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }

    protected abstract  P createPresenter();


}
