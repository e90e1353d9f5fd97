/*
 * Creates and opens the homework.db SQLite file at schema version 1. onCreate builds all the
 * tables in one pass when the file is first made, including the course and chapter tables that
 * HomeworkDao reads and writes. Later schema changes are not handled here, because onUpgrade is
 * empty; the openstart column of QZ_HOMEWORK_CHAPTER is added by HomeworkDatabase instead. One
 * helper is shared through getInstance.
 */
package com.obdera.school.homework.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HomeworkDbHelper extends SQLiteOpenHelper {
    /**
     * Lazily created, process-wide helper; it keeps the Context given on the first getInstance
     * call.
     */
    private static HomeworkDbHelper instance = null;

    /**
     * Returns the same helper on every call, and c is used only by the first call, so the
     * arguments of later calls are ignored.
     */
    public static HomeworkDbHelper getInstance(Context c) {
        if (null == instance) {
            instance = new HomeworkDbHelper(c);
        }
        return instance;
    }

    /**
     * A null factory makes SQLite use its default cursor. Version 1 means onUpgrade is reached
     * only after this number is raised.
     */
    public HomeworkDbHelper(Context context) {
        // name:数据库名称, factory:游标生成器 version	数据库版本号
        super(context, "homework.db", null, 1);
    }

    /**
     * SQLiteOpenHelper calls this only when homework.db does not exist yet, so changes here do not
     * reach existing files unless the version is raised. IF NOT EXISTS makes each statement do
     * nothing when its table is already there. QZ_HOMEWORK_CHAPTER has no openstart column in this
     * statement, so HomeworkDatabase adds it. SQLite table names are case-insensitive, which lets
     * the DAO call the table qz_homework_chapter. QZ_CHAPTER_DONETIMES starts doneTimes at 0 for
     * rows inserted without it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        /** 课后作业相关表 */
        // QZ_MEMBER_DONE_QUESTION课后作业做题记录
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_DONE_QUESTION ("
                + "_id INTEGER PRIMARY KEY, paperViewId NUMERIC,"
                + " questionId NUMERIC, result NUMERIC, userAnswer TEXT,"
                + " userID NUMERIC, updateTime TEXT)");
        // QZ_MEMBER_CHAPTER_QUESTION课后作业做题情况
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_CHAPTER_QUESTION ("
                + "_id INTEGER PRIMARY KEY, questionID INTEGER,"
                + " paperScoreID INTEGER, userAnswer TEXT,"
                + " spendTime INTEGER, result NUMERIC,"
                + " userScore NUMERIC, createTime DATETIME)");
        // 课后作业试卷得分情况QZ_MEMBER_CHAPTER_SCORE
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_CHAPTER_SCORE ("
                + "paperscoreid " + "NUMERIC, synstatus NUMERIC, " +
                "paperScore NUMERIC, siteCourseID NUMERIC,"
                + " _id INTEGER PRIMARY KEY, paperViewID NUMERIC, "
                + "userID NUMERIC, " +
                "spendTime NUMERIC, totalScore NUMERIC, " +
                "createTime DATETIME)");
        // QZ_MEMBER_QUESTION_ERROR课后作业错题
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_QUESTION_ERROR ("
                + "synStatus NUMERIC, " + "siteCourseID NUMERIC, "
                + "chapterID INTEGER, "
                + "_id INTEGER PRIMARY KEY, questionID INTEGER,"
                + " paperViewID INTEGER, userID INTEGER, "
                + "userAnswer TEXT, createTime DATETIME, " +
                "resolved NUMERIC)");
        // QZ_CHAPTER
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER ("
                + "paperViewId NUMERIC, " + "paperViewName TEXT, "
                + "quesNum NUMERIC, " + "paperOpenStatus NUMERIC, "
                + "sequence NUMERIC, " + "paperId NUMERIC, "
                + "centerID NUMERIC, " + "chapterID NUMERIC, "
                + "status NUMERIC, " + "_id INTEGER PRIMARY KEY,"
                + " paperCatID INTEGER, " + "paperYear NUMERIC, "
                + "paperName TEXT, " + "totalScore NUMERIC, "
                + "createTime DATETIME)");
        // QZ_CHAPTER_PART
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_PART ("
                + "partID NUMERIC, _id INTEGER PRIMARY KEY, "
                + "paperID NUMERIC, " + "partName TEXT, "
                + "sequence NUMERIC, " + "randomNum NUMERIC, "
                + "createTime DATETIME)");
        // QZ_CHAPTER_QUESTION
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_QUESTION ("
                + "_id INTEGER PRIMARY KEY, questionID INTEGER,"
                + " paperID INTEGER, " + "partID INTEGER, "
                + "parentID INTEGER, " + "limitMinute NUMERIC, "
                + "score NUMERIC, sequence INTEGER, " + "createTime DATETIME)");
        // QZ_CHAPTER_VIEW
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_VIEW ("
                + "sequence NUMERIC, "
                + "paperOpenStatus NUMERIC, " + "status NUMERIC, "
                + "centerID NUMERIC, " + "contestTimeLimit INTEGER, "
                + "_id INTEGER PRIMARY KEY, " + "paperID INTEGER, "
                + "paperName TEXT, " + "paperType INTEGER, " + "createTime DATETIME)");
        // QZ_QUESTION
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION ("
                + "status NUMERIC, _id INTEGER PRIMARY KEY,"
                + " parentID INTEGER, " + "quesTypeID INTEGER, "
                + "quesViewType INTEGER, " + "content TEXT, "
                + "answer TEXT, " + "analysis TEXT, " + "limitMinute NUMERIC, "
                + "optNum INTEGER, " + "score NUMERIC, "
                + "createTime DATETIME)");
        // QZ_QUESTION_OPTION
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_OPTION ("
                + "_id INTEGER PRIMARY KEY, " + "questionID INTEGER, "
                + "quesOption TEXT, " + "quesValue TEXT, "
                + "sequence INTEGER,updateTime DATETIME)");
        // QZ_QUESTION_TYPE
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_TYPE ("
                + "paperTypeName TEXT, _id INTEGER PRIMARY KEY,"
                + " viewTypeName TEXT, "
                + "quesTypeID INTEGER, createTime DATETIME)");
        // QZ_CHAPTER_DONETIMES
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CHAPTER_DONETIMES ("
                + "_id INTEGER PRIMARY KEY, " + "centerID INTEGER,"
                + "paperID INTEGER," + "doneTimes INTEGER default 0)");
        // QZ_HOMEWORK_COURSE
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_HOMEWORK_COURSE ("
                + "_id INTEGER PRIMARY KEY,"
                + "cwName TEXT, cwareID INTEGER, "
                + "masterDegree TEXT, userID NUMERIC, "
                + "cwID TEXT )");
        // QZ_HOMEWORK_CHAPTER
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_HOMEWORK_CHAPTER ("
                + "_id INTEGER PRIMARY KEY, " + "cwareID INTEGER, "
                + "chapterID INTEGER, " + "chapterName TEXT, "
                + "chapterorder INTEGER, " + "outchapterID INTEGER, "
                + "userID NUMERIC," + "orderfield INTEGER)");
    }

    /**
     * Empty, and it is not called while the constructor passes version 1, so an existing file
     * keeps its schema; new columns must be added elsewhere, as HomeworkDatabase does for
     * openstart.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
