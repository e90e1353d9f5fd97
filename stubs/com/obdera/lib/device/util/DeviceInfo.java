// Stand-in for the maker's device library (com.obdera.lib.device): plain; written from its callers.
package com.obdera.lib.device.util;

import android.content.Context;
import android.provider.Settings;

public class DeviceInfo {
    /** A device identifier: the Android ID (an app may not read the IMEI). */
    public static String getImei(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }
}
