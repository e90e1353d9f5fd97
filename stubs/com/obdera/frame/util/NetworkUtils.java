// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.os.Environment;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;

/** Storage state (external card, download paths) and reachability of a path. */
public class NetworkUtils {
    public static boolean isSdCardAvailable() { return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()); }

    public static boolean hasSdCard() { return isSdCardAvailable(); }

    public static boolean isSdCardReady() { return isSdCardAvailable(); }

    public static boolean isAvailable() { return isSdCardAvailable(); }

    public static String[] getStoragePaths() {
        return isSdCardAvailable() ? new String[] {Environment.getExternalStorageDirectory().getAbsolutePath()} : new String[0];
    }

    /** A local directory that exists, or an http(s) address that answers within the timeout (ms). */
    public static boolean isPathAvailable(String path, int timeout) {
        if (path == null) return false;
        if (!path.startsWith("http")) return new File(path).exists();
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(path).openConnection();
            c.setConnectTimeout(timeout);
            c.setReadTimeout(timeout);
            c.setRequestMethod("HEAD");
            c.getResponseCode();
            c.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isReachable(String path, int timeout) { return isPathAvailable(path, timeout); }

    public static boolean checkPath(String path, int timeout) { return isPathAvailable(path, timeout); }
}
