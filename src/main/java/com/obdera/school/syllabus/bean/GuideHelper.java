/*
 * Keeps one flag in a private preferences file: isFirstShow returns true until setShown writes the
 * flag, and false from then on.
 */
package com.obdera.school.syllabus.bean;

import android.content.Context;

/** Remembers whether the timetable's first-use guide has been shown. */
public class GuideHelper {
    private static final String PREFS = "syllabus_guide";

    public static boolean isFirstShow(Context context) {
        return !context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("shown", false);
    }

    public static void setShown(Context context) {
        // apply writes to disk in the background, but a read in the same process sees the new
        // value at once.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("shown", true).apply();
    }
}
