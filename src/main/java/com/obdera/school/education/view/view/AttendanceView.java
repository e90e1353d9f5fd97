package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseView;

/**
 * Shows an attendance state and a success or failure outcome.
 */
public interface AttendanceView extends BaseView {
    void setAttendanceState(int state);
    void showError(String msg);
    void onSuccess();
    void onFailure();
}
