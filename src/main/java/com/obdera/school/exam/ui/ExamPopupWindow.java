/*
 * A PopupWindow subclass declaring an empty listener interface for callers.
 */
package com.obdera.school.exam.ui;

import android.widget.PopupWindow;

class ExamPopupWindow extends PopupWindow {
    interface PopupListener {
    }

}
