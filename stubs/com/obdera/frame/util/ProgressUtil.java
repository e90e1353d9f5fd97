// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.app.Activity;

/** Play-progress reporting belongs to the player library; the stand-in reports nothing. */
public class ProgressUtil {
    public static void start(Activity activity) {}
}
