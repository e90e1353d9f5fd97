// Stand-in for the maker's statistics library (com.obdera.analysis): plain, records nothing; written from its callers.
package com.obdera.analysis;

public class StatisticsAgent {
    public static void setPlatform(String platform) {
    }

    public static void setUserInfo(String uid, String userName) {
    }

    public static void collectLoginInfo(String uid, String userName) {
    }

    public static void preventUserLogin(String uid, String userName) {
    }

    public static void onLogin(Object uid, Object userName) {
    }

    public static void onLogout() {
    }

    /** A player event: user, course ware, video, action, then the action's values. */
    public static void onEvent(String uid, String cwareId, String videoId, String action, Object... values) {
    }

    public static void onPlayStart(String uid, String cwareId, String videoId, Object... values) {
    }

    public static void onDownload(String uid, String cwareId, String videoId) {
    }

    public static void recordDownload(String uid, String cwareId, String videoId) {
    }

    public static void recordDelete(String uid, String cwareId, String videoId) {
    }

    public static void recordEvent(Object... values) {
    }
}
