// Stand-in for the maker's classroom player library (com.obdera.classroom), written from its callers.
package com.obdera.classroom.cdelplayer;

import com.obdera.classroom.Settings;

/** Player settings: the notes' text size and background, and the hidden ones with their defaults (showAll true: hidden features off, as SettingMainActivity reads it). */
public class PlayerHideSetting {
    /** Notes text size in percent. */
    public static int getTextSize() {
        return Settings.prefs().getInt("paperTextSize", 100);
    }

    public static void setTextSize(int percent) {
        Settings.prefs().edit().putInt("paperTextSize", percent).apply();
    }

    public static String getBackgroundColor() {
        return Settings.prefs().getString("paperBackground", "#ecedee");
    }

    public static void setBackgroundColor(String color) {
        Settings.prefs().edit().putString("paperBackground", color).apply();
    }

    public static boolean isShowAll() {
        return Settings.prefs().getBoolean("playerShowAll", true);
    }

    public static void setShowAll(boolean showAll) {
        Settings.prefs().edit().putBoolean("playerShowAll", showAll).apply();
    }

    /** Play files through the decrypting proxy; files are played directly here. */
    public static boolean isEncodeProxyEnabled() {
        return false;
    }
}
