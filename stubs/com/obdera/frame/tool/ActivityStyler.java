// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

import android.app.Activity;

/** The framework's per-screen set-up; the screens' look comes from the theme, so there is nothing left to apply. */
public class ActivityStyler {
    public static void apply(Activity activity) {}
}
