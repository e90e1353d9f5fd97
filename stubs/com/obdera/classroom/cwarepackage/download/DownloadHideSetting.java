// Stand-in for the maker's courseware library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cwarepackage.download;

import com.obdera.classroom.Settings;

/** Download settings; the hidden ones keep their defaults. */
public class DownloadHideSetting {
    public static String getHighQuality() {
        return Settings.prefs().getString("highQuality", "0");
    }

    public static void setHighQuality(String value) {
        Settings.prefs().edit().putString("highQuality", value).apply();
    }

    public static boolean isThreadEnabled() {
        return Settings.prefs().getBoolean("threadEnabled", false);
    }

    public static boolean isMultiThread() {
        return isThreadEnabled();
    }

    public static void setThreadEnabled(boolean enabled) {
        Settings.prefs().edit().putBoolean("threadEnabled", enabled).apply();
    }

    public static boolean isShowAll() {
        return Settings.prefs().getBoolean("downloadShowAll", true);
    }

    public static void setShowAll(boolean showAll) {
        Settings.prefs().edit().putBoolean("downloadShowAll", showAll).apply();
    }

    public static int getDownloadMode() {
        return Settings.prefs().getInt("downloadMode", 0);
    }

    public static void setDownloadMode(int mode) {
        Settings.prefs().edit().putInt("downloadMode", mode).apply();
    }

    public static boolean isDownloadEnabled() {
        return Settings.prefs().getBoolean("downloadEnabled", true);
    }

    public static void setDownloadEnabled(boolean enabled) {
        Settings.prefs().edit().putBoolean("downloadEnabled", enabled).apply();
    }

    /** The folder chosen for downloads; null when none was chosen. */
    public static String getDownloadPath() {
        return Settings.prefs().getString("downloadPath", null);
    }

    public static void setDownloadPath(String path) {
        Settings.prefs().edit().putString("downloadPath", path).apply();
    }

    /** Stop downloads off Wi-Fi. */
    public static boolean isEnabled() {
        return false;
    }

    public static boolean isWifiOnly() {
        return false;
    }

    /** Warn before downloading on mobile data unless 允许移动网络下载 (the download_check box) is ticked. */
    public static boolean isMobileWarningEnabled() {
        return !isDownloadEnabled();
    }

    public static boolean isMobileTipEnabled() {
        return false;
    }

    public static boolean isSaveToPhone() {
        return true;
    }

    public static boolean isProxy() {
        return false;
    }

    public static boolean isUrlEncoded() {
        return false;
    }

    public static boolean isUseConvertedUrl() {
        return false;
    }
}
