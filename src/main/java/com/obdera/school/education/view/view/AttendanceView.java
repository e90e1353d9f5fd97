package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseView;

/**
 * Told the code the server returns after a sign code is checked.
 */
public interface AttendanceView extends BaseView {
    void onCountUpdated(int messageCount);
}
