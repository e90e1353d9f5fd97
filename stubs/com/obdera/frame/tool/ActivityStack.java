// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.tool;

import android.app.Activity;

public class ActivityStack {
    public static void init(Activity activity) { ActivityStyler.apply(activity); }
}
