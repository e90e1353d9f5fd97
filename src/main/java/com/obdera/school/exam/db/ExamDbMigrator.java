/*
 * Singleton database manager over exam.db. openDatabase takes the writable database from
 * ExamDbHelper and then brings four tables up to date. Each step reads the table's CREATE
 * statement from sqlite_master and adds a column whose lowercased name does not appear anywhere in
 * that text. queryPaperScore looks up the paper of a stored score, optionally limited to one user.
 */
package com.obdera.school.exam.db;

import android.annotation.SuppressLint;
import android.database.Cursor;

import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.simplelib.db.DbManager;

public class ExamDbMigrator extends DbManager {
    private static ExamDbMigrator instance;

    /**
     * Synchronized, unlike ExamDbHelper.getInstance, so concurrent first calls share one manager.
     */
    public static synchronized ExamDbMigrator getInstance() {
        if (instance == null) {
            instance = new ExamDbMigrator();
        }
        return instance;
    }

    @Override
    public void openDatabase() {
        ExamDbHelper helper = ExamDbHelper
                .getInstance(ModelApplication.appContext);
        // The database field must be set before the upgrade steps, which run their queries through
        // getInstance() and so expect openDatabase to run on the singleton.
        database = helper.getWritableDatabase();
        upgradePaperTable();
        upgradeQuestionTable();
        upgradeMemberScoreTable();
        upgradeRecordResultTable();
    }

    @SuppressLint("DefaultLocale")
    private void upgradePaperTable() {
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(
                "SELECT  sql FROM sqlite_master where tbl_name='QZ_PAPER'",
                null);
        // No row means the table does not exist, and no column is added.
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // The check is a substring test on the whole CREATE text, so any column whose name
            // contains the text, e.g. "sequence", counts as present.
            if (!sql.toLowerCase().contains("paperid")) {
                ExamDbMigrator.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperID INTEGER");
            }
            if (!sql.toLowerCase().contains("paperviewid")) {
                ExamDbMigrator.getInstance()
                        .execSQL("alter table QZ_PAPER add column paperViewID INTEGER");
            }
            if (!sql.toLowerCase().contains("paperviewname")) {
                ExamDbMigrator.getInstance()
                        .execSQL("alter table QZ_PAPER add column paperViewName TEXT");
            }
            if (!sql.toLowerCase().contains("sequence")) {
                ExamDbMigrator.getInstance().execSQL(
                        "alter table QZ_PAPER add column sequence INTEGER");
            }
            if (!sql.toLowerCase().contains("paperopenstatus")) {
                ExamDbMigrator.getInstance()
                        .execSQL("alter table QZ_PAPER add column paperOpenStatus INTEGER");
            }
            // The CREATE text in ExamDbHelper has no quesNum, so every install gains it here on
            // the first open.
            if (!sql.toLowerCase().contains("quesnum")) {
                ExamDbMigrator.getInstance().execSQL(
                        "alter table QZ_PAPER add column quesNum INTEGER");
            }
            if (!sql.toLowerCase().contains("contesttimes")) {
                ExamDbMigrator.getInstance().execSQL(
                        "alter table QZ_PAPER add column contesttimes INTEGER");
            }
            if (!sql.toLowerCase().contains("paperuse")) {
                ExamDbMigrator.getInstance().execSQL(
                        "alter table QZ_PAPER add column paperUse TEXT");
            }
        }
        cursor.close();
    }

    @SuppressLint("DefaultLocale")
    private void upgradeQuestionTable() {
        // tbl_name holds the name as it was written, and = compares text case-sensitively, so both
        // spellings are matched.
        Cursor cursor = ExamDbMigrator
                .getInstance()
                .rawQuery("SELECT sql FROM sqlite_master where tbl_name='qz_question' or tbl_name='QZ_QUESTION'",
                null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            if (!sql.toLowerCase().contains("splitscore")) {
                ExamDbMigrator.getInstance().execSQL(
                        "ALTER TABLE qz_question add column splitScore INTEGER");
            }
            if (!sql.toLowerCase().contains("viewtypename")) {
                ExamDbMigrator.getInstance().execSQL(
                        "ALTER TABLE qz_question add column viewTypeName TEXT");
            }
            if (!sql.toLowerCase().contains("quesright")) {
                ExamDbMigrator.getInstance().execSQL(
                        "ALTER TABLE qz_question add column quesRight TEXT");
            }
            // The helper creates qz_question without sequence, so it is added here as TEXT.
            if (!sql.toLowerCase().contains("sequence")) {
                ExamDbMigrator.getInstance().execSQL(
                        "ALTER TABLE qz_question add column sequence TEXT");
            }
            if (!sql.toLowerCase().contains("quescount")) {
                ExamDbMigrator.getInstance().execSQL(
                        "ALTER TABLE qz_question add column quesCount TEXT");
            }
        }
        cursor.close();
    }

    private void upgradeMemberScoreTable() {
        Cursor cursor = ExamDbMigrator
                .getInstance()
                .rawQuery("SELECT sql FROM sqlite_master where tbl_name='qz_member_paper_score' or tbl_name='QZ_MEMBER_PAPER_SCORE'",
                null);
        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // Tables built by the current onCreate already have both columns, so only older tables
            // are changed here.
            if (!sql.toLowerCase().contains("paperscoreid")) {
                getInstance().execSQL(
                        "ALTER TABLE qz_member_paper_score add column paperscoreid NUMERIC");
            }
            if (!sql.toLowerCase().contains("sitecourseid")) {
                getInstance().execSQL(
                        "ALTER TABLE qz_member_paper_score add column siteCourseID NUMERIC");
            }
        }
        cursor.close();
    }

    private void upgradeRecordResultTable() {
        Cursor cursor = getInstance().rawQuery(
                "SELECT sql FROM sqlite_master where tbl_name='qz_record_result' or tbl_name='QZ_RECORD_RESULT'", null);

        if (cursor.moveToFirst()) {
            String sql = cursor.getString(0);
            // A QZ_RECORD_RESULT table created in onUpgrade lacks this column, so it is added
            // here.
            if (!sql.toLowerCase().contains("useranswerresult")) {
                getInstance().execSQL(
                        "ALTER TABLE qz_record_result add column userAnswerResult INTEGER");
            }
        }
        cursor.close();
    }
    /** The paper a score saved under the server's paperscoreid belongs to; a userId narrows it to that user. */
    public Cursor queryPaperScore(String paperScoreId, String userId) {
        String sql = "select paperID from qz_member_paper_score where paperscoreid = ?";
        // A null userId drops the user filter; the column name userid matches userID because
        // SQLite column names ignore case, and the caller must close the returned cursor.
        return userId == null ? rawQuery(sql, new String[]{paperScoreId})
                : rawQuery(sql + " and userid = ?", new String[]{paperScoreId, userId});
    }
}
