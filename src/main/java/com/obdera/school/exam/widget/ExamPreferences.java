/*
 * Wraps the private "exam" SharedPreferences file; saveString writes one string under a key and
 * commits it synchronously, overwriting any earlier value.
 */
package com.obdera.school.exam.widget;

import android.content.Context;
import android.content.SharedPreferences;

public class ExamPreferences {

	private SharedPreferences preferences;
	public ExamPreferences(Context context){
		preferences = context.getSharedPreferences("exam", Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存string
	 */
	public void saveString(String key,String value){
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
