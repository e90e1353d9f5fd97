/*
 * Gives BasePagerFragment a presenter, attached to this fragment on every resume and detached on
 * destroy. A subclass must assign presenter before the first onResume.
 */
package com.obdera.school.base.view.fragment;

import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.view.view.BaseView;

public abstract class BaseMvpFragment<P extends BasePresenter,V extends BaseView> extends BasePagerFragment {

    protected P presenter;


    @Override
    public void onResume() {
        super.onResume();
        // A null presenter here throws a NullPointerException.
        presenter.attachView((V)this);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.detachView();
    }
}
