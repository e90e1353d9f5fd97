/*
 * Creates and opens the SQLite file behind the scene tables at schema version 3. onCreate builds
 * five tables: syllabus, remind, subject, urge and notice. An upgrade rebuilds only syllabus and
 * keeps the other four and their rows. getDatabase hands out one writable connection held in a
 * static field, so every helper instance shares it.
 */
package com.obdera.school.phone.sence.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SenceDbHelper extends SQLiteOpenHelper {

	private static final String DBNAME = "sence.db";
	/**
	 * Raising this runs onUpgrade on existing installs, which clears the stored syllabus.
	 */
	private static final int DBVERSION = 3;



	/**
	 * synchronized on the class so two threads, even through different helpers, cannot both
	 * see null and open the database twice.
	 */
	public SQLiteDatabase getDatabase() {
		synchronized (SenceDbHelper.class) {
			if (database == null)
				database = getWritableDatabase();
			return database;
		}
	}

	public SenceDbHelper(Context context) {
		super(context,DBNAME, null,
				DBVERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db
				.execSQL("create table syllabus (_id integer primary key,syllabusID text,schoolCourseName text,teachName text,roomName text,roomID text,lessonDate DATETIME,startTime DATETIME,endTime DATETIME, courseID text)");
		db.execSQL("create table remind (_id integer primary key,style integer,flag integer,state bit,currentDate DATETIME,updateDate DATETIME,content text)");

		db.execSQL("create table subject (_id integer primary key,sceneTeachID text,siteCourseID text,time DATETIME,action text,currentDate DATETIME,content text)");
		db.execSQL("create table urge (_id integer primary key,state bit,CwID text,CwareID text,CwShowName text,CwUrl text,content text,action text,currentDate DATETIME,teacherName text)");
		db.execSQL("create table notice (_id integer primary key,state bit,noticeID text,content text,currentDate DATETIME,action text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops all syllabus rows, so the schedule must be inserted again afterwards;
		// the other tables are kept whatever the old and new versions are.
		db.execSQL("DROP TABLE IF EXISTS syllabus");
		db
				.execSQL("create table syllabus (_id integer primary key,syllabusID text,schoolCourseName text,teachName text,roomName text,roomID text,lessonDate DATETIME,startTime DATETIME,endTime DATETIME, courseID text)");

	}

	/**
	 * Static, so the first helper to open it fixes the connection for the life of the process.
	 */
	private static SQLiteDatabase database;


}
