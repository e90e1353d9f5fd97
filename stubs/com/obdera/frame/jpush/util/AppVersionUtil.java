// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.jpush.util;

import android.content.Context;
import android.content.Intent;

public class AppVersionUtil extends AppInfoUtil {
    /** Opens the app at its launch screen. */
    public static void startApp(Context context) {
        Intent i = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (i == null) return;
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }
}
