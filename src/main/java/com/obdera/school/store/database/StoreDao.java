/*
 * Reads and writes the local favourites data for the signed-in user across two databases.
 * Course-level favourites live in STORE_TABLE behind RecordDbManager: deleteByUser and save write
 * them, and queryStoreItems reads them. Per-question favourites live in QZ_STORE_QUESTION behind
 * ExamDbMigrator and are read either alone or joined to qz_question for the full question text.
 * Most question queries filter by PageExtra.getUid(), so they return rows only for the user that
 * call reports at that moment. Every method is static and the class has no fields, so calls share
 * only the database contents.
 */
package com.obdera.school.store.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.record.db.RecordDbManager;
import com.obdera.school.store.entity.StoreItem;
import com.obdera.school.store.entity.StoreQuestion;
import com.obdera.school.exam.newexam.data.entity.SimpleQuestion;

import java.util.ArrayList;

public class StoreDao {

    /**
     * 删除当前用户全部收藏
     */
    public static void deleteByUser(String userID) {
        // A null or empty userID makes this a no-op.
        if (!TextUtils.isEmpty(userID)) {

            // The id is inlined rather than bound; sqlEscapeString wraps it in single quotes and
            // doubles any quote inside, so an id like a'b becomes 'a''b'.
            String sql =  "delete from STORE_TABLE where userID = "+ DatabaseUtils.sqlEscapeString(userID);
            RecordDbManager.getInstance().execSQL(sql);
        }
    }

    /**
     * Upserts one course favourite for a user. It first updates the row keyed by userID plus cwID
     * and inserts only when the update reports no rows changed. Calling it twice with the same
     * cwID and a new storeNum therefore leaves one row holding the newer count, not two rows.
     */
    public static void save(String userID,StoreItem collectItem){
        String whereClause = "userID= ? and cwID = ?";
        String [] whereArgs = {userID,collectItem.getCwID()};
        ContentValues cv = new ContentValues();
        cv.put("storeNum",collectItem.getStoreNum());
        cv.put("siteCwName",collectItem.getSiteCwName());
        cv.put("cwID",collectItem.getCwID());
        cv.put("courseID",collectItem.getCourseID());
        cv.put("siteCourseID",collectItem.getSiteCourseID());
        // userID is written into the values as well, so a row created by the insert branch matches
        // the same where clause on the next save.
        cv.put("userID",userID);
        int result = RecordDbManager.getInstance().update("STORE_TABLE",cv,whereClause,whereArgs);
        // A result of zero or less means no row for this userID and cwID exists yet, so the same
        // values are inserted as a new row.
        if(result<=0){
            RecordDbManager.getInstance().insert("STORE_TABLE",null,cv);
        }
    }

    /**
     * Returns every STORE_TABLE row for the given user as StoreItem objects, or an empty list when
     * there are none. Columns are looked up by name, so the column order of the table does not
     * matter here.
     */
    public static ArrayList<StoreItem> queryStoreItems(String uid){
        ArrayList<StoreItem> storeItems = new ArrayList<StoreItem>();
        String[] params = { uid };
        String sql = "select * from STORE_TABLE where userID = ?";
        Cursor cursor = RecordDbManager.getInstance().rawQuery(sql,params);
        while (cursor.moveToNext()){
            StoreItem storeItem = new StoreItem();
            // courseID and cwID are read as integers and turned back into strings, so a null
            // column comes back as "0" and a stored "012" as "12".
            storeItem.setCourseID(String.valueOf(cursor.getInt(cursor.getColumnIndex("courseID"))));
            storeItem.setCwID(String.valueOf(cursor.getInt(cursor.getColumnIndex("cwID"))));
            storeItem.setStoreNum(cursor.getString(cursor.getColumnIndex("storeNum")));
            storeItem.setSiteCwName(cursor.getString(cursor.getColumnIndex("siteCwName")));
            storeItem.setSiteCourseID(cursor.getString(cursor.getColumnIndex("siteCourseID")));
            storeItems.add(storeItem);
        }
        cursor.close();
        return storeItems;
    }


    /**
     * Deletes the favourite question rows in QZ_STORE_QUESTION whose courseID equals the first
     * argument and whose questionID equals the second; both values are bound as parameters.
     */
    public static void deleteQuestion(String cwIdTemp,String id){
        String sql =  "delete from QZ_STORE_QUESTION where courseID = ? and questionID = ?";
        Object[] ints = {cwIdTemp,id};
        ExamDbMigrator.getInstance().execSQL(sql,ints);
    }


    /**
     * Lists the current user's favourite questions for one course as StoreQuestion objects,
     * returning an empty list when none match.
     */
    public static ArrayList<StoreQuestion> queryStoreQuestions(String courseID) {
        String[] params = {courseID,PageExtra.getUid()};
        ArrayList<StoreQuestion> errorQuestions = new ArrayList<StoreQuestion>();
        String sql = "select * from QZ_STORE_QUESTION where courseID = ? and userID = ?";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                StoreQuestion storeQuestion = new StoreQuestion();
                // Columns are read by position, so this relies on QZ_STORE_QUESTION storing
                // courseID, locationDesc, questionID, userAnswer and userID as its first five
                // columns in that order; reordering the table breaks the mapping.
                storeQuestion.setCourseID(cursor.getString(0));
                storeQuestion.setLocationDesc(cursor.getString(1));
                storeQuestion.setQuestionId(cursor.getString(2));
                storeQuestion.setUserAnswer(cursor.getString(3));
                storeQuestion.setUserID(cursor.getString(4));
                errorQuestions.add(storeQuestion);
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return errorQuestions;
    }

    /**
     * Runs the same query as queryStoreQuestions but fills ErrorQuestion objects with the same
     * positional column mapping, so both methods must change together if QZ_STORE_QUESTION
     * changes.
     */
    public static ArrayList<ErrorQuestion> queryErrorQuestions(String cwId) {
        String[] params = {cwId,PageExtra.getUid()};
        ArrayList<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
        String sql = "select * from QZ_STORE_QUESTION where courseID = ? and userID = ?";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setCourseID(cursor.getString(0));
                errorQuestion.setLocationDesc(cursor.getString(1));
                errorQuestion.setQuestionID(cursor.getString(2));
                errorQuestion.setUserAnswer(cursor.getString(3));
                errorQuestion.setUserID(cursor.getString(4));
                errorQuestions.add(errorQuestion);
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return errorQuestions;
    }

    /**
     * 根据类型查询题目数据
     */
    public static ArrayList<HomeworkQuestion> queryCollectedQuestionsByLocation(String courseID,String locationDesc){
        // Narrows the favourite-question join to one course, one locationDesc and the current
        // user; the three values bind to the placeholders in that order.
        String[] params = { courseID,locationDesc,PageExtra.getUid() };
        ArrayList<HomeworkQuestion> errorQuestions = new ArrayList<HomeworkQuestion>();
        // select * over the join returns the qz_question columns first and then the
        // QZ_STORE_QUESTION columns, so the indices below depend on the column order of both
        // tables; index 15 is not read.
        String sql = "select * from qz_question as a inner join QZ_STORE_QUESTION as b on a._id = b.questionID " +
                "where b.courseID = ? and b.locationDesc = ? and b.userID = ?";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                HomeworkQuestion errorQuestion = new HomeworkQuestion();
                errorQuestion.setId(cursor.getString(0));
                errorQuestion.setQuestionId(cursor.getString(1));
                errorQuestion.setQuesTypeId(cursor.getInt(2));
                errorQuestion.setQuesViewType(cursor.getString(3));
                errorQuestion.setViewTypeName(cursor.getString(4));
                errorQuestion.setContent(cursor.getString(5));
                errorQuestion.setAnalysis(cursor.getString(6));
                errorQuestion.setRightAnswer(cursor.getString(7));
                errorQuestion.setAnswer(cursor.getString(8));
                errorQuestion.setRightAnswer(cursor.getString(9));
                errorQuestion.setScore(cursor.getFloat(10));
                errorQuestion.setQuesOption(cursor.getString(11));
                errorQuestion.setSplitScore(cursor.getFloat(12));
                errorQuestion.setParentId(cursor.getString(13));
                errorQuestion.setParentName(cursor.getString(14));
                errorQuestion.setCwId(cursor.getString(16));
                // Each row triggers a separate query for the stored answer, keyed by the question
                // id from column 1, so N favourites cost N extra queries.
                errorQuestion.setUserAnswer(queryUserAnswer(cursor.getString(1)));
                errorQuestions.add(errorQuestion);
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return errorQuestions;
    }


    /**
     * 根据课程ID获取收藏的题目
     */
    public static ArrayList<HomeworkQuestion> queryCollectedQuestions(String cwIdTemp){
        // Uses the same join and column mapping as queryCollectedQuestionsByLocation but without
        // the locationDesc filter, so any change to the mapping must be made here, there and in
        // queryQuestionById.
        String[] params = { cwIdTemp,PageExtra.getUid() };
        ArrayList<HomeworkQuestion> homeworkQuestions = new ArrayList<HomeworkQuestion>();
        String sql = "select * from qz_question as a "+" inner join QZ_STORE_QUESTION as b on a._id = b.questionID where b.courseID = ? and b.userID = ?";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                HomeworkQuestion errorQuestion = new HomeworkQuestion();
                errorQuestion.setId(cursor.getString(0));
                errorQuestion.setQuestionId(cursor.getString(1));
                errorQuestion.setQuesTypeId(cursor.getInt(2));
                errorQuestion.setQuesViewType(cursor.getString(3));
                errorQuestion.setViewTypeName(cursor.getString(4));
                errorQuestion.setContent(cursor.getString(5));
                errorQuestion.setAnalysis(cursor.getString(6));
                errorQuestion.setRightAnswer(cursor.getString(7));
                errorQuestion.setAnswer(cursor.getString(8));
                errorQuestion.setRightAnswer(cursor.getString(9));
                errorQuestion.setScore(cursor.getFloat(10));
                errorQuestion.setQuesOption(cursor.getString(11));
                errorQuestion.setSplitScore(cursor.getFloat(12));
                errorQuestion.setParentId(cursor.getString(13));
                errorQuestion.setParentName(cursor.getString(14));
                errorQuestion.setCwId(cursor.getString(16));
                errorQuestion.setUserAnswer(queryUserAnswer(cursor.getString(1)));
                homeworkQuestions.add(errorQuestion);
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return homeworkQuestions;
    }

    /**
     * Lists one row per distinct combination of favourite question id, type id and type name for
     * the current user and course, ordered by quesViewType ascending.
     */
    public static ArrayList<SimpleQuestion> queryDistinctQuestionTypes(String cwID){
        String[] params = {cwID, PageExtra.getUid() };
        ArrayList<SimpleQuestion> questions = new ArrayList<SimpleQuestion>();
        // The parentheses around b.questionid do not restrict DISTINCT to one column; it drops
        // only rows that repeat in all three selected columns.
        String sql = "select distinct(b.questionid), a.quesTypeID, a.viewTypeName from qz_question as a  inner join QZ_STORE_QUESTION as b on a._id = b.questionID where b.courseID = ? and b.userID = ? " +
                "ORDER BY a.quesViewType ASC";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            while (cursor.moveToNext()) {
                SimpleQuestion simpleQuestion = new SimpleQuestion();
                // Unlike the full-question mappers, the type id is kept here as a string.
                simpleQuestion.setQuestionId(cursor.getString(0));
                simpleQuestion.setQuesTypeId(cursor.getString(1));
                simpleQuestion.setQuesTypeName(cursor.getString(2));
                questions.add(simpleQuestion);
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return questions;
    }


    /**
     * Returns the userAnswer of the first QZ_STORE_QUESTION row with this questionID, or "" when
     * no row exists or reading it throws. The lookup filters on questionID alone. A null
     * userAnswer column yields null rather than "".
     */
    protected static String queryUserAnswer(String questionid){
        String result = "";
        String[] params = {questionid};
        String sql = "select userAnswer from QZ_STORE_QUESTION where questionID = ?";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql,params);
        try {
            // moveToFirst is needed before getString, because a fresh cursor sits before the first
            // row.
            if(cursor.getCount()>0 && cursor.moveToFirst()){
                result = cursor.getString(0);
            }
        }catch (Exception e){

        }
        if(cursor!=null){
            cursor.close();
        }
        return result;
    }

    /**
     * Loads one qz_question row by _id into a HomeworkQuestion and returns null when no row
     * matches; if several rows match, only the first is used.
     */
    public static HomeworkQuestion queryQuestionById(String questionid){
        String[] params = {questionid};
        HomeworkQuestion errorQuestion = null;
        // This selects from qz_question alone, yet column 16 is still read as cwId, so qz_question
        // itself must have at least 17 columns or getString fails.
        String sql = "select * from qz_question where _id = ?" ;
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, params);
        if(cursor.getCount()>0){
            if (cursor.moveToNext()) {
                errorQuestion = new HomeworkQuestion();
                errorQuestion.setId(cursor.getString(0));
                errorQuestion.setQuestionId(cursor.getString(1));
                errorQuestion.setQuesTypeId(cursor.getInt(2));
                errorQuestion.setQuesViewType(cursor.getString(3));
                errorQuestion.setViewTypeName(cursor.getString(4));
                errorQuestion.setContent(cursor.getString(5));
                errorQuestion.setAnalysis(cursor.getString(6));
                errorQuestion.setRightAnswer(cursor.getString(7));
                errorQuestion.setAnswer(cursor.getString(8));
                errorQuestion.setRightAnswer(cursor.getString(9));
                errorQuestion.setScore(cursor.getFloat(10));
                errorQuestion.setQuesOption(cursor.getString(11));
                errorQuestion.setSplitScore(cursor.getFloat(12));
                errorQuestion.setParentId(cursor.getString(13));
                errorQuestion.setParentName(cursor.getString(14));
                errorQuestion.setCwId(cursor.getString(16));
                // The stored answer comes from QZ_STORE_QUESTION through queryUserAnswer, so it is
                // "" when this question was never saved as a favourite.
                errorQuestion.setUserAnswer(queryUserAnswer(cursor.getString(1)));
            }
        }
        if(cursor!=null){
            cursor.close();
        }

        return errorQuestion;
    }
}
