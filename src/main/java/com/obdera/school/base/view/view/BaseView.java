package com.obdera.school.base.view.view;

/** What every presenter's view shows besides its own data; a view without these shows nothing for them. */
public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String msg) {
    }
}
