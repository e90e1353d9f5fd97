package com.obdera.school.course.data;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.obdera.school.R;

/** Two-button question dialog: callers fill the texts through getViews(); either button closes it unless given a listener. */
public class ConfirmDialog2 extends Dialog {

    public static class DialogViews {
        public TextView titleView;
        public TextView messageView;
        public TextView hintView;
        public TextView confirmButton;
        public TextView cancelButton;

        /**
         * Only hides the button: its listener stays attached.
         */
        public void hideCancelButton() {
            cancelButton.setVisibility(View.GONE);
        }
    }

    private final DialogViews views = new DialogViews();

    /**
     * Builds a titleless dialog from common_confirm_dialog2 and looks up its five text views once
     * into a DialogViews holder. It gives both buttons one shared handler that only dismisses. A
     * listener passed to setConfirmListener or setCancelListener replaces that handler, so it has
     * to call dismiss() itself if the dialog should close.
     */
    public ConfirmDialog2(Context context) {
        super(context);
        // requestWindowFeature has to run before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.common_confirm_dialog2);
        views.titleView = (TextView) findViewById(R.id.common_dialog_title);
        views.messageView = (TextView) findViewById(R.id.common_dialog_message);
        views.hintView = (TextView) findViewById(R.id.common_dialog_hint);
        views.confirmButton = (TextView) findViewById(R.id.common_dialog_confirm);
        views.cancelButton = (TextView) findViewById(R.id.common_dialog_cancel);
        // One handler object serves both buttons, and each setter below replaces it on one button
        // only.
        View.OnClickListener close = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
        views.confirmButton.setOnClickListener(close);
        views.cancelButton.setOnClickListener(close);
    }

    public DialogViews getViews() {
        return views;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        views.confirmButton.setOnClickListener(listener);
    }

    public void setCancelListener(View.OnClickListener listener) {
        views.cancelButton.setOnClickListener(listener);
    }
}
