// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;

public class DeviceUtils {
    public static String getDeviceInfo(Context context) { return DeviceUtil.getDeviceId(context); }
}
