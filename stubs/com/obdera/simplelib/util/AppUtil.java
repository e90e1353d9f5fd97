// Stand-in for the maker's simple library (com.obdera.simplelib), written from its callers.
package com.obdera.simplelib.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtil {
    /** The app's versionName from the package manager; "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
