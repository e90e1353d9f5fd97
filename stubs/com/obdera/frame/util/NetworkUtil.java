// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/** Connection state from the ConnectivityManager. */
public class NetworkUtil {
    public static NetworkInfo getNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isConnected(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected();
    }

    public static boolean isNetworkAvailable(Context context) { return isConnected(context); }

    public static boolean isNetworkConnected(Context context) { return isConnected(context); }

    public static boolean isNetConnected(Context context) { return isConnected(context); }

    public static boolean isAvailable(Context context) { return isConnected(context); }

    public static boolean isWifi(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isWifiConnected(Context context) { return isWifi(context); }

    /** "wifi", "mobile" and the like, or "" without a connection. */
    public static String getConnectionName(Context context) {
        NetworkInfo info = getNetworkInfo(context);
        return info == null ? "" : info.getTypeName().toLowerCase();
    }
}
