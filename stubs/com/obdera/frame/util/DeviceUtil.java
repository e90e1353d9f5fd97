// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;
import android.provider.Settings;

import com.obdera.frame.activity.BaseApplication;

/** The device id: the Android id of this device. */
public class DeviceUtil {
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    public static String getDeviceId() { return getDeviceId(BaseApplication.appContext); }

    public static String getDeviceKey(Context context) { return getDeviceId(context); }
}
