/*
 * Creates and upgrades syllabus.db through one lazily built SQLiteOpenHelper that SyllabusDatabase
 * opens for writing. onCreate makes six tables with IF NOT EXISTS, each with an autoincrement _id
 * plus uid and updateTime columns that tie rows to a user. On a version change the three course
 * tables are dropped and rebuilt, while the alarm, week-status and color tables keep their rows.
 * addMissingColumns then checks courseData for the later columns.
 */
package com.obdera.school.syllabus.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 课表
 */
public class SyllabusOpenHelper extends SQLiteOpenHelper {

	/** 数据库 */
	public static final String NAME = "syllabus.db";
	/** 数据库版本 */
	public static final int VERSION = 2;
	private static SyllabusOpenHelper instance = null;

	/**
	 * 初始化单例数据库
	 */
	private SyllabusOpenHelper(Context context) {
		super(context, NAME, null, VERSION);
	}

	/**
	 * 取单例
	 */
	public static SyllabusOpenHelper getInstance(Context context) {
		// The first context passed in is kept; later calls ignore their argument.
		if (instance == null) {
			instance = new SyllabusOpenHelper(context);
		}
		return instance;
	}

	// 创建表
	@Override
	public void onCreate(SQLiteDatabase db) {
		String courseWeek = "CREATE TABLE IF NOT EXISTS courseWeek (_id integer primary key autoincrement, weekName TEXT, startTime TEXT, endTime TEXT, uid TEXT, updateTime TEXT, weekOrder TEXT)";
		String courseTime = "CREATE TABLE IF NOT EXISTS courseTime (_id integer primary key autoincrement, lessonID TEXT, lessonNo TEXT, startTime TEXT, endTime TEXT, uid TEXT, updateTime TEXT)";
		String courseData = "CREATE TABLE IF NOT EXISTS courseData (_id integer primary key autoincrement, imageUrl TEXT, lessonDate DATETIME, lessonID TEXT, lessonNo TEXT, location TEXT, roomID TEXT, roomName TEXT, " +
				"schoolCourseName TEXT, syllabusID TEXT," +
				"teachName TEXT, teachID TEXT, uid TEXT, updateTime TEXT, startTime TEXT," +
				"endTime TEXT, schoolCourseID TEXT,teachIconurl TEXT,isPrepare TEXT,prepareID TEXT,className TEXT)";
		String clockData = "CREATE TABLE IF NOT EXISTS clockData (_id integer primary key autoincrement, clockTime DATETIME, updateTime DATETIME, uid TEXT, isopen TEXT, " +
				"lessonDate TEXT, schoolCourseName TEXT, roomName TEXT, teachName TEXT, time TEXT, startTime TEXT, schoolCourseID TEXT, teachIconurl TEXT)";
		String weekStatus = "CREATE TABLE IF NOT EXISTS weekStatus (_id integer primary key autoincrement, date DATETIME, status TEXT, updateTime DATETIME, uid TEXT)";
		String weekColor = "CREATE TABLE IF NOT EXISTS weekColor (_id integer primary key autoincrement, schoolCourseID TEXT, textColor TEXT,backColor TEXT, updateTime DATETIME, uid TEXT)";
		db.execSQL(courseWeek); // 学周表
		db.execSQL(courseTime); // 节次表
		db.execSQL(courseData); // 课表数据
		db.execSQL(clockData); // 闹钟
		db.execSQL(weekStatus); // 标记哪些周打开了课程闹钟
		db.execSQL(weekColor); // 标记课程的颜色
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// clockData, weekStatus and weekColor are not dropped, and because onCreate uses IF NOT
		// EXISTS they survive with their data, while the course tables are rebuilt empty.
		db.execSQL("DROP TABLE IF EXISTS courseWeek"); // 学周表
		db.execSQL("DROP TABLE IF EXISTS courseTime"); // 节次表
		db.execSQL("DROP TABLE IF EXISTS courseData"); // 课表数据
		onCreate(db);
		addMissingColumns(db);
	}

	/**
	 * 为 courseData 表添加缺少的字段
	 * 
	 * @param db
	 */
	private void addMissingColumns(SQLiteDatabase db) {
		// 如果没有isPrepare这个栏，则加入这个栏
		Cursor cursor = db.rawQuery("SELECT sql FROM sqlite_master where tbl_name in ('courseData')", null);
		// Reads the stored CREATE statement of courseData and adds each of isPrepare, prepareID
		// and className whose name does not appear in it, ignoring case; when no such table
		// exists, nothing is added.
		if (cursor.moveToFirst()) {
			String s = cursor.getString(0);
			if (!s.toLowerCase().contains("isprepare")) {
				db.execSQL("alter table courseData add column isPrepare TEXT");
			}
			if (!s.toLowerCase().contains("prepareid")) {
				db.execSQL("alter table courseData add column prepareID TEXT");
			}
			if (!s.toLowerCase().contains("classname")) {
				db.execSQL("alter table courseData add column className TEXT");
			}
		}
		cursor.close();
	}
}
