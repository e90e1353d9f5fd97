/*
 * Wraps an AlertDialog.Builder as a chainable title-and-message dialog with a single OK button.
 */
package com.obdera.school.phone.ui.widget;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 带标题和提示的确认对话框
 */
public class PhoneInputDialog {
    private final AlertDialog.Builder builder;

    public PhoneInputDialog(Context context) {
        // A null listener still closes the dialog when OK is pressed.
        builder = new AlertDialog.Builder(context).setPositiveButton(android.R.string.ok, null);
    }

    public PhoneInputDialog setTitleRes(int titleId) {
        builder.setTitle(titleId);
        return this;
    }

    public PhoneInputDialog setMessageRes(int messageId) {
        builder.setMessage(messageId);
        return this;
    }

    /**
     * Each call builds and shows a new dialog from the current settings.
     */
    public void show() {
        builder.show();
    }
}
