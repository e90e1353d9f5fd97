/*
 * Owns the local SQLite file faq.db through one lazily created shared helper. onCreate makes five
 * tables on first open. The query and execSQL wrappers each open the writable database and pass
 * the SQL straight through, so callers write their own statements and must close the cursors they
 * get back.
 */
package com.obdera.school.faq.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obdera.school.phone.ui.ModelApplication;

/** The local Q&A store (faq.db): questions and drafts, teachers' answers, asked exercises, courses. */
public class DatabaseHelper extends SQLiteOpenHelper {
    private static DatabaseHelper instance;

    /**
     * The method is synchronized, so two threads calling it first at the same moment still build
     * only one helper.
     */
    public static synchronized DatabaseHelper getInstance() {
        if (instance == null) instance = new DatabaseHelper();
        return instance;
    }

    private DatabaseHelper() {
        // Built from the static context in ModelApplication, which has to be available at the
        // first getInstance call. The schema version is 1.
        super(ModelApplication.context, "faq.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // if not exists makes each statement harmless when the table is already there. No table
        // declares a key or constraint, so inserting the same row twice stores two copies.
        db.execSQL("create table if not exists faq_question(questionID INTEGER, isAnswer INTEGER, questionTitle TEXT,"
                + " createTime TEXT, questionContent TEXT, parentID TEXT, categoryID TEXT, userID TEXT, submitStatus TEXT,"
                + " majorID TEXT, courseID TEXT, questionImage TEXT, updateStatus TEXT, armImage TEXT, qNo TEXT, cNo TEXT,"
                + " qNoName TEXT, cNoName TEXT, isTopic TEXT, tipicId TEXT, essential TEXT, faqtype TEXT, floorNumber TEXT,"
                + " source TEXT, boardName TEXT, hasRead INTEGER)");
        db.execSQL("create table if not exists faq_answer(answerContent TEXT, questionID INTEGER, createTIme TEXT,"
                + " teacherID TEXT, evaluationValue INTEGER, answerImagePath TEXT)");
        db.execSQL("create table if not exists FAQ_DETAIL_QUESTION(questionID TEXT, content TEXT, quesTypeID TEXT,"
                + " parentId TEXT, correctRate TEXT, quesViewType TEXT, score TEXT, answer TEXT, viewTypeName TEXT,"
                + " analysis TEXT, questionIDCnt TEXT)");
        db.execSQL("create table if not exists FAQ_QUESTION_OPTION(questionID TEXT, quesOption TEXT, quesValue TEXT, sequence TEXT)");
        db.execSQL("create table if not exists faq_course(userID INTEGER, courseID TEXT, courseName TEXT, majorID TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Behaves the same as rawQuery below; the caller must close the returned cursor.
     */
    public Cursor query(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    public Cursor rawQuery(String sql, String[] args) {
        return getWritableDatabase().rawQuery(sql, args);
    }

    public void execSQL(String sql) {
        getWritableDatabase().execSQL(sql);
    }

    public void execSQL(String sql, Object[] args) {
        // SQLiteDatabase.execSQL rejects a null bind array, so null becomes an empty one. A call
        // with no placeholders then runs as plain SQL.
        getWritableDatabase().execSQL(sql, args == null ? new Object[0] : args);
    }
}
