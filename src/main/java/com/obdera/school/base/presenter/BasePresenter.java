package com.obdera.school.base.presenter;

import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.view.view.BaseView;

/** Holds the model built by the subclass and the view attached by the screen. */
public abstract class BasePresenter {

    protected BaseModel model;
    protected BaseView view;

    public BasePresenter() {
        model = createModel();
    }

    protected abstract BaseModel createModel();

    public void attachView(BaseView view) {
        this.view = view;
    }

    public void detachView() {
        view = null;
    }
}
