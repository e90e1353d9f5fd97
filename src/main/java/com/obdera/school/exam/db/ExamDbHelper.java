/*
 * Opens the local exam database "exam.db" at schema version 4. onCreate builds every table for a
 * new install. onUpgrade only creates the four newer tables if they are missing and changes no
 * existing table. Columns added after a table first existed are added by ExamDbMigrator each time
 * it opens the database. getInstance keeps one shared helper, created on first use and not
 * synchronized.
 */
package com.obdera.school.exam.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ExamDbHelper extends SQLiteOpenHelper {

    public ExamDbHelper(Context context) {
        // Raising this version number makes SQLite call onUpgrade on existing installs.
        super(context, "exam.db", null, 4);
    }

    private static ExamDbHelper instance;

    /**
     * The context passed on the first call is the one the shared helper keeps; later contexts are
     * ignored.
     */
    public static ExamDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ExamDbHelper(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // IF NOT EXISTS on every table keeps onCreate from failing if a table is already present.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_DONE_QUESTION (_id INTEGER PRIMARY KEY, paperViewId NUMERIC, questionId NUMERIC, result NUMERIC, userAnswer TEXT, userID NUMERIC, updateTime TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_PAPER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperScoreID INTEGER, userAnswer TEXT, spendTime INTEGER, result NUMERIC, userScore NUMERIC, createTime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_QUESTION_ERROR (synStatus NUMERIC, siteCourseID NUMERIC, chapterID INTEGER, _id INTEGER PRIMARY KEY, questionID INTEGER, paperViewID INTEGER, userID INTEGER, userAnswer TEXT, createTime DATETIME, resolved NUMERIC)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_MEMBER_PAPER_SCORE (paperscoreid NUMERIC, synstatus NUMERIC, paperScore NUMERIC, siteCourseID NUMERIC, _id INTEGER PRIMARY KEY, paperViewID NUMERIC, userID NUMERIC, spendTime NUMERIC, totalScore NUMERIC, createTime DATETIME,cwID TEXT, paperID TEXT)");
        // paperUse, quesNum, sequence and paperOpenStatus are not created here; the migrator adds
        // them on the first open.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER (paperViewId NUMERIC, paperViewName TEXT,  paperID TEXT, _id INTEGER PRIMARY KEY,siteCourseID NUMERIC,  contestTimes INTEGER, contestTimeLimit INTEGER, cwID TEXT, eduSubjectID TEXT, outChapterID INTEGER,totalscore TEXT,submitTimes TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_PART (partID NUMERIC, _id INTEGER PRIMARY KEY, paperID NUMERIC, partName TEXT, sequence NUMERIC, randomNum NUMERIC, createTime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_QUESTION (_id INTEGER PRIMARY KEY, questionID INTEGER, paperID INTEGER, partID INTEGER, parentID INTEGER, limitMinute NUMERIC, score NUMERIC, sequence INTEGER, createTime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_VIEW (sequence NUMERIC, paperOpenStatus NUMERIC, status NUMERIC, centerID NUMERIC, contestTimeLimit INTEGER, _id INTEGER PRIMARY KEY, paperID INTEGER, paperName TEXT, paperType INTEGER, createTime DATETIME)");
        // viewTypeName, quesRight, sequence and quesCount are missing here and are added by the
        // migrator when it opens the database.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION (status NUMERIC, _id INTEGER PRIMARY KEY, parentID INTEGER, quesTypeID INTEGER, quesViewType INTEGER, content TEXT, answer TEXT, analysis TEXT, limitMinute NUMERIC, optNum INTEGER, score NUMERIC, createTime DATETIME, splitScore INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_OPTION (_id INTEGER PRIMARY KEY, questionID INTEGER, quesOption TEXT, quesValue TEXT, sequence INTEGER,updateTime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_QUESTION_TYPE (paperTypeName TEXT, _id INTEGER PRIMARY KEY, viewTypeName TEXT, quesTypeID INTEGER, createTime DATETIME)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_PAPER_DONETIMES (_id INTEGER PRIMARY KEY, siteCourseID INTEGER,paperID INTEGER,doneTimes INTEGER default 0)");
        // This table and the result tables below have no _id key, so duplicate rows are not
        // prevented by the schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_EDUSUBJECT (boardID TEXT, eduSubjectName TEXT, orderNo INTEGER, eduSubjectID TEXT, courseEduID NUMERIC, dispOrder INTEGER, userID TEXT)");
        // A new install gets userAnswerResult directly; an upgraded install gets it from the
        // migrator instead.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_RECORD_RESULT (sceneTeachUserID TEXT, paperScoreID TEXT, workCurveID TEXT, pointTestID TEXT,questionID TEXT, userAnswer TEXT, userScore INTEGER, spendTime INTEGER, userID TEXT, userAnswerResult INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_ERROR_RESULT (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_STORE_QUESTION (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT, sysnStatus TEXT, cwID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CW (_id INTEGER PRIMARY KEY,cwareClassName TEXT,cwID TEXT, cwShowName TEXT, eduSubjectID TEXT, rowunm INTEGER,userID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Tables that already exist keep their data and columns; this version of QZ_RECORD_RESULT
        // lacks userAnswerResult, which the migrator adds afterwards.
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_RECORD_RESULT (sceneTeachUserID TEXT, paperScoreID TEXT, workCurveID TEXT, pointTestID TEXT,questionID TEXT, userAnswer TEXT, userScore INTEGER, spendTime INTEGER, userID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_ERROR_RESULT (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_STORE_QUESTION (courseID TEXT,locationDesc TEXT, questionID TEXT, userAnswer TEXT, userID TEXT, sysnStatus TEXT, cwID TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS QZ_CW (_id INTEGER PRIMARY KEY,cwareClassName TEXT,cwID TEXT, cwShowName TEXT, eduSubjectID TEXT, rowunm INTEGER,userID TEXT)");
    }

}
