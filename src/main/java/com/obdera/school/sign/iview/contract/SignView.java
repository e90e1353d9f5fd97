package com.obdera.school.sign.iview.contract;

import com.obdera.school.base.view.view.BaseView;

/** What the class-sign presenters tell the digit and gesture screens. */
public interface SignView extends BaseView {
    /** The code or gesture matched: submit the sign. */
    void onVerifySuccess();

    /** The last of the tries failed. */
    void onVerifyLocked();

    void onSignFinished();

    void onSignSuccess();

    void onSignFailure();
}
