package com.obdera.school.base.view.view;

/** What every presenter's view shows besides its own data. */
public interface BaseView {

    void showLoading();

    void hideLoading();

    void showMessage(String msg);
}
