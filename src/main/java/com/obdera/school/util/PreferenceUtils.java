/*
 * Static helpers that read and write single string or boolean values in a named, private
 * SharedPreferences file, writing with commit. The string pair gets its context from
 * ModelApplication, while the boolean pair uses the context the caller passes.
 */
package com.obdera.school.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.obdera.school.phone.ui.ModelApplication;

public class PreferenceUtils {

	public static void putString2(String prefsName, String key, String value) {
		Context context = ModelApplication.getInstance()
				.getApplicationContext();
		ModelApplication.getInstance()
				.getApplicationContext();
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		// commit writes synchronously on the calling thread before returning.
		editor.commit();
	}

	public static String getString2(String prefsName, String key) {
		String value = "";
		Context context = ModelApplication.getInstance().getApplicationContext();
		SharedPreferences prefs = null;
		prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		// A missing key comes back as an empty string, not null.
		value = prefs.getString(key, "");
		return value;
	}

	public static void putBoolean2(String prefsName, Context context,
			String key, boolean value) {
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public static boolean getBoolean2(String prefsName, Context context,
                                      String key, boolean defaultValue) {
		boolean value;
		SharedPreferences prefs = context.getSharedPreferences(prefsName,
				Context.MODE_PRIVATE);
		// defaultValue is returned when the key is absent from the file.
		value = prefs.getBoolean(key, defaultValue);
		return value;
	}

}
