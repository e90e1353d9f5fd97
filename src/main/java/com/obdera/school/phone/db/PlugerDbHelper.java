/*
 * Opens phone_pluger.db at schema version 3 and defines its one pluger table; PlugerDbManager gets
 * its writable database through this helper.
 */
package com.obdera.school.phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 扩展存储 数据库表
 * 
 */

public class PlugerDbHelper extends SQLiteOpenHelper {

	private String tableName = "pluger";

	public PlugerDbHelper(Context context) {
		// Passing null uses the default cursor factory; a stored version below 3 makes
		// SQLiteOpenHelper call onUpgrade when the database is first opened.
		super(context, "phone_pluger.db", null, 3);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE " + tableName + " (_id INTEGER , "
				+ "PlugerName TEXT, PlugerIndex INTEGER, UpdateTime DATETIME , show INTEGER DEFAULT (1))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// Adds the show column with default 1, so upgraded tables match the schema onCreate
		// builds.
		sqLiteDatabase.execSQL("alter table pluger add column show INTEGER DEFAULT (1)");
	}

}
