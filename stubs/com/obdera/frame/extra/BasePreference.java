// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.obdera.frame.activity.BaseApplication;

/** App preferences over the default SharedPreferences of the application. */
public abstract class BasePreference {
    protected SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(BaseApplication.appContext);

    public abstract void writeString(String key, String value);

    public abstract String readString(String key, String defaultValue);

    public abstract void writeBoolean(String key, boolean value);

    public abstract boolean readBoolean(String key, boolean defaultValue);
}
