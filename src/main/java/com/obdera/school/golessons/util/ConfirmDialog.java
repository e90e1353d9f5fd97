package com.obdera.school.golessons.util;

import android.content.Context;
import android.widget.Toast;

/** A short notice to the user, shown as a toast for the given Toast duration. */
public class ConfirmDialog {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
