package com.obdera.school.faq.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/** A short message in the middle of the screen (the player's lock and unlock). */
public class CenterToast {
    public static void show(Context context, String text) {
        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
}
