// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;
import android.os.Build;

import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.UserSession;

public class AppInfo {
    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersion(Context context) { return getVersionName(context); }

    /** The app key the settings file names (key "appkey"). */
    public static String getAppKey(Context context) { return BaseConfig.getInstance().getConfig().getProperty("appkey", ""); }

    public static String getDeviceId(Context context) { return DeviceUtil.getDeviceId(context); }

    public static String getImei(Context context) { return DeviceUtil.getDeviceId(context); }

    public static String getStudyTime(Context context) { return DeviceUtil.getDeviceId(context); }

    public static String getDeviceName(Context context) { return Build.MODEL; }

    public static String getModelName(Context context) { return Build.MODEL; }

    public static String getMachineName(Context context) { return Build.MODEL; }

    public static String getMid(Context context) { return DeviceUtil.getDeviceId(context); }

    public static String getUserId(Context context) { return UserSession.getUid(); }
}
