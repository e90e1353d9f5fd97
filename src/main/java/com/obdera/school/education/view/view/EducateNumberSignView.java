package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseView;

/** What the task-sign presenters tell the digit and gesture screens. */
public interface EducateNumberSignView extends BaseView {
    /** The code or gesture matched: submit the sign. */
    void onCodeMatched();

    /** The last of the tries failed. */
    void onAttemptsExhausted();

    void resetInput();

    void onSignSuccess();

    void onSignFailure();
}
