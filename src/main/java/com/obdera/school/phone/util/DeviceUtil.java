package com.obdera.school.phone.util;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.obdera.frame.activity.BaseApplication;

public class DeviceUtil {

    private static long lastClick;

    /** The device's Android id, under which stored users and downloads are kept. */
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getDeviceId() {
        return getDeviceId(BaseApplication.context);
    }

    /** True for a repeat within intervalMs of the last call, which callers ignore. */
    public static synchronized boolean isFastClick(int intervalMs) {
        long now = SystemClock.elapsedRealtime();
        boolean fast = now - lastClick < intervalMs;
        lastClick = now;
        return fast;
    }

    /** Before Android 4.4 the page history of the old WebView is not stepped back through. */
    public static boolean shouldExitDirectly() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT;
    }
}
