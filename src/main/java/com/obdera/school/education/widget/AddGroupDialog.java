/*
 * Shows the group-name layout with cancel and confirm buttons and reports the result to the
 * listener. Confirm passes the typed name, trimmed; cancel only notifies. Neither button dismisses
 * the dialog here, so closing it is left to the listener. With no listener set, taps do nothing.
 */
package com.obdera.school.education.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdera.school.R;

/** Asks for the name of a new group. */
public class AddGroupDialog extends Dialog {

    public interface OnDialogClickListener {
        void onAddCancel();

        void onAddSure(String name);
    }

    private OnDialogClickListener listener;

    public AddGroupDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_group_name);
        final EditText nameEt = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.tv_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAddCancel();
            }
        });
        findViewById(R.id.tv_group_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text can be an empty string; it is passed on unchecked.
                if (listener != null) listener.onAddSure(nameEt.getText().toString().trim());
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
