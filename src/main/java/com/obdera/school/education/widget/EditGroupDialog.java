/*
 * Uses the same layout and button handling as AddGroupDialog, but keeps the text field so
 * setTextHint can show the current name as a hint. The field starts empty, so confirming without
 * typing sends an empty string rather than the old name. Neither button dismisses the dialog here.
 */
package com.obdera.school.education.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.obdera.school.R;

/** Renames a group; the current name shows as the hint. */
public class EditGroupDialog extends Dialog {

    public interface OnDialogClickListener {
        void onCancel();

        void onSure(String groupName);
    }

    /**
     * Held in a field because setTextHint runs after construction and needs the same EditText.
     */
    private final EditText nameEt;
    private OnDialogClickListener listener;

    public EditGroupDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_group_name);
        nameEt = (EditText) findViewById(R.id.et_group_name);
        findViewById(R.id.tv_group_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onCancel();
            }
        });
        findViewById(R.id.tv_group_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only typed text counts; the hint is never returned, and the name is trimmed
                // before it is passed on.
                if (listener != null) listener.onSure(nameEt.getText().toString().trim());
            }
        });
    }

    public void setTextHint(String hint) {
        nameEt.setHint(hint);
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
