/*
 * Leaves the dialog body to the subclass: setDialogLayout() is called from onCreate, so the body
 * is built when the dialog is first shown. Only cancellation (back key, outside tap or cancel())
 * reaches the listener here. onSure is never called in this class, so a subclass has to call it.
 */
package com.obdera.school.education.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

/** A dialog whose body the caller supplies in setDialogLayout; here it lists the groups to move to. */
public abstract class MoveGroupDialog extends Dialog {

    public interface OnDialogClickListener {
        void onSure();

        void onCancel();
    }

    private OnDialogClickListener listener;

    public MoveGroupDialog(Context context) {
        super(context);
    }

    /**
     * Returns the content view. It runs once, inside onCreate, so it must build a new view and not
     * one that already has a parent.
     */
    protected abstract View setDialogLayout();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setDialogLayout());
        // The cancel listener fires on cancellation but not on a plain dismiss(), so closing the
        // dialog by code does not trigger onCancel.
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(android.content.DialogInterface dialog) {
                if (listener != null) listener.onCancel();
            }
        });
    }

    public void setOnDialogClickListener(OnDialogClickListener listener) {
        this.listener = listener;
    }
}
