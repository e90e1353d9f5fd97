// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.jpush.util;

import android.content.Context;

public class AppInfoUtil {
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
