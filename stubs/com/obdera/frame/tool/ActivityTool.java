// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

import android.app.Activity;

public class ActivityTool {
    public static void init(Activity activity) { ActivityStyler.apply(activity); }

    public static void attach(Activity activity) { ActivityStyler.apply(activity); }

    public static void setup(Activity activity) { ActivityStyler.apply(activity); }
}
