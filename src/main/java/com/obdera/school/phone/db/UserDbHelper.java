/*
 * Opens phone_user.db at schema version 2, holding the User table of login names, passwords and
 * last login times, plus the user_vertify_code table; UserDbManager reaches it through this
 * helper.
 */
package com.obdera.school.phone.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 用户数据库类
 * 
 */

public class UserDbHelper extends SQLiteOpenHelper {

	private String tableName = "User";

	public UserDbHelper(Context context) {
		super(context, "phone_user.db", null, 2);
	}

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase) {
		sqLiteDatabase.execSQL("CREATE TABLE " + tableName + " (_id INTEGER PRIMARY KEY, "
				+ "UserName TEXT, UserPsw TEXT, LastLoginTime DATETIME)");
		// Fresh installs get both tables here, so onUpgrade is reached only by databases stored
		// with a version below 2.
		sqLiteDatabase
				.execSQL("CREATE TABLE  user_vertify_code  (_id INTEGER PRIMARY KEY, phoneNumber TEXT, vertifycode TEXT,time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		// if not exists makes the statement a no-op when the table is already present, so a
		// repeated upgrade does not fail.
		sqLiteDatabase
				.execSQL("CREATE TABLE if not exists  user_vertify_code  (_id INTEGER PRIMARY KEY, phoneNumber TEXT, vertifycode TEXT,time TEXT)");
	}


}
