/*
 * Wraps a platform AlertDialog that shows a title and a list of strings. Tapping an entry passes
 * its zero-based position to the caller's listener. The dialog is built once, in the constructor,
 * and show displays it.
 */
package com.obdera.school.golessons.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Titled list of choices; the chosen position goes to the listener.
 */
public class ListPickerDialog {

    public interface OnItemSelectedListener {
        void onItemSelected(int position);
    }

    private final AlertDialog dialog;

    /**
     * items is copied into a new array here, so later changes to the caller's list do not reach
     * the dialog.
     */
    public ListPickerDialog(Context context, List<String> items, String title, final OnItemSelectedListener listener) {
        dialog = new AlertDialog.Builder(context).setTitle(title)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // which indexes that array, so the listener's position matches the order
                        // of the caller's list.
                        listener.onItemSelected(which);
                    }
                }).create();
    }

    public void show() {
        dialog.show();
    }
}
