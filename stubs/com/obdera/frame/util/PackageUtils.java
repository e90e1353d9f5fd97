// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.obdera.frame.activity.ActivityStack;

public class PackageUtils {
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Screen size in pixels: {width, height}. */
    public static int[] getScreenSize(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[] {dm.widthPixels, dm.heightPixels};
    }

    /** Closes every screen of the app. */
    public static void exitApp(Context context) { ActivityStack.getInstance().finishAll(); }

    /** Ends the app's process. */
    public static void killProcess(Context context) { android.os.Process.killProcess(android.os.Process.myPid()); }
}
