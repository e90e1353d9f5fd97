// Stand-in for the maker's framework library (com.obdera.frame), written from its callers.
package com.obdera.frame.extra;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.frame.activity.BaseApplication;

/** The framework's own values, kept in SharedPreferences. */
public class ExtraPreferences {
    private static ExtraPreferences instance;
    private final SharedPreferences sp;

    private ExtraPreferences(Context context) { sp = context.getSharedPreferences("frame_extra", Context.MODE_PRIVATE); }

    public static synchronized ExtraPreferences getInstance() {
        if (instance == null) instance = new ExtraPreferences(BaseApplication.appContext);
        return instance;
    }

    public void putLong(String key, long value) { sp.edit().putLong(key, value).apply(); }

    public void writeLong(String key, long value) { putLong(key, value); }

    public long getLong(String key, long def) { return sp.getLong(key, def); }

    public void putString(String key, String value) { sp.edit().putString(key, value).apply(); }

    public void setProperty(String key, String value) { putString(key, value); }

    public String getString(String key, String def) { return sp.getString(key, def); }

    public void remove(String key) { sp.edit().remove(key).apply(); }
}
