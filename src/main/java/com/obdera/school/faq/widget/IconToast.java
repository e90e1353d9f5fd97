/*
 * Builds a toast whose whole view is a padded TextView drawn over the given background resource,
 * centred on screen for the short duration.
 */
package com.obdera.school.faq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/** A centred toast showing a message over a background picture. */
public class IconToast {
    public static void show(Context context, int backgroundRes, String text) {
        TextView view = new TextView(context);
        view.setBackgroundResource(backgroundRes);
        view.setText(text);
        // These padding values are raw pixels, so the gap around the text looks smaller on denser
        // screens.
        view.setPadding(30, 30, 30, 30);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }
}
