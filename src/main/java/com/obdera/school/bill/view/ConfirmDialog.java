/*
 * Builds a titleless dialog from the dialog_mobile_net layout and looks up its message and two
 * buttons once, keeping them in a ConfirmDialogViews holder. Callers set the text through
 * getViews() and attach handlers through the two setters. The constructor attaches no click
 * handler itself.
 */
package com.obdera.school.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.school.R;

/** Asks to confirm sorting bills into a category. */
public class ConfirmDialog extends Dialog {

    public static class ConfirmDialogViews {
        public TextView messageText;
        public TextView confirmButton;
        public TextView cancelButton;
    }

    private final ConfirmDialogViews views = new ConfirmDialogViews();

    public ConfirmDialog(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_mobile_net);
        views.messageText = (TextView) findViewById(R.id.mobile_net_message);
        views.confirmButton = (TextView) findViewById(R.id.mobile_net_confirm);
        views.cancelButton = (TextView) findViewById(R.id.mobile_net_cancel);
    }

    public ConfirmDialogViews getViews() {
        return views;
    }

    /**
     * Replaces any earlier listener on the button. Closing the dialog is left to the listener.
     */
    public void setConfirmListener(View.OnClickListener listener) {
        views.confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        views.cancelButton.setOnClickListener(listener);
    }
}
