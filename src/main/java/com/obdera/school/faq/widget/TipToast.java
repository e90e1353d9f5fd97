package com.obdera.school.faq.widget;

import android.content.Context;
import android.widget.Toast;

/** A notice to the user, shown as a toast for the given Toast duration. */
public class TipToast {

    public static void show(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void show(Context context, String message) {
        show(context, message, Toast.LENGTH_SHORT);
    }
}
