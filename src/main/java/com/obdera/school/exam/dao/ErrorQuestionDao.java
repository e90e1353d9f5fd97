/*
 * Reads and writes wrong-answer records in the QZ_ERROR_RESULT table through the ExamDbMigrator
 * singleton, and joins them to qz_question to rebuild full questions. Most reads filter by the
 * current user from PageExtra.getUid(); delete, loadQuestion and loadErrorQuestion do not filter
 * their main query that way. Each question loader fills a HomeworkQuestion by column position and
 * then calls loadUserAnswer, which runs a second query per row for the stored answer. Every method
 * is static and each cursor is closed before a normal return.
 */
package com.obdera.school.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;

import java.util.ArrayList;

public class ErrorQuestionDao {

    /**
     * 保存一条错题 如果courseID和questionID相符则更新 否则insert
     */
    public static void save(ErrorQuestion errorQuestion) {
        // Rows are keyed by courseID, questionID and userID. A save replaces only the matching row
        // of the same user.
        String[] wheres = {errorQuestion.getCourseID(),
                errorQuestion.getQuestionID(), errorQuestion.getUserID()};
        // The same values serve both the update and the fallback insert.
        ContentValues values = new ContentValues();
        values.put("courseID", errorQuestion.getCourseID());
        values.put("locationDesc", errorQuestion.getLocationDesc());
        values.put("questionID", errorQuestion.getQuestionID());
        values.put("userAnswer", errorQuestion.getUserAnswer());
        values.put("userID", errorQuestion.getUserID());
        // The where arguments follow the order of the placeholders: course, question, user.
        int result = ExamDbMigrator.getInstance().update("QZ_ERROR_RESULT", values,
                "courseID = ? and questionID = ? and userID = ?", wheres);
        // No row updated means no match exists, so a new row is inserted; saving twice with the
        // same keys leaves one row.
        if (result <= 0) {
            ExamDbMigrator.getInstance().insert("QZ_ERROR_RESULT",
                    null, values);
        }
    }

    /**
     * 删除指定的错题记录
     */
    public static void delete(String cwareid, String questionid) {
        // The two arguments bind to the placeholders in order and are passed as Object[] for
        // execSQL.
        String[] wheres = {cwareid, questionid};
        // Matches course and question only, so the matching rows of every user are removed.
        ExamDbMigrator.getInstance().execSQL(
                "delete from QZ_ERROR_RESULT where courseID = ? and questionID = ?",
                (Object[]) wheres);
    }

    /**
     * 通过ID返回错题的记录
     * <p/>
     * 用于获取课程总错题数
     */
    public static ArrayList<ErrorQuestion> loadByCourse(String courseID) {
        // The user id fills the second placeholder, so only the current user's rows for the course
        // are returned.
        String[] whereStrings = {courseID, PageExtra.getUid()};
        ArrayList<ErrorQuestion> requestLists = new ArrayList<ErrorQuestion>();
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(
                "select * from QZ_ERROR_RESULT where courseID = ? and userID = ?",
                whereStrings);
        // Columns are read by position, so this relies on the table's column order being courseID,
        // locationDesc, questionID, userAnswer, userID.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                // Each row becomes one ErrorQuestion; the query has no ORDER BY, so rows come in
                // whatever order the database returns.
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setCourseID(cursor.getString(0));
                errorQuestion.setLocationDesc(cursor.getString(1));
                errorQuestion.setQuestionID(cursor.getString(2));
                errorQuestion.setUserAnswer(cursor.getString(3));
                errorQuestion.setUserID(cursor.getString(4));
                requestLists.add(errorQuestion);
            }
        }
        // The cursor is closed after the loop whether or not rows were found.
        if (cursor != null) {
            cursor.close();
        }
        return requestLists;
    }

    /**
     * 通过ID返回错题的记录
     * <p/>
     * 用于获取章节总错题数
     */
    public static ArrayList<HomeworkQuestion> loadWrongQuestions(
            String cwareID, String locationDesc) {
        // Placeholders take course, location and user in that order, and a row must match all
        // three.
        String[] wheres = {cwareID, locationDesc, PageExtra.getUid()};
        ArrayList<HomeworkQuestion> requestLists = new ArrayList<HomeworkQuestion>();
        // select * over the join lists the qz_question columns before the QZ_ERROR_RESULT ones, so
        // the positional reads below use the same indexes loadQuestion uses on qz_question alone.
        Cursor cursor = ExamDbMigrator
                .getInstance()
                .rawQuery("select * from qz_question as a inner join QZ_ERROR_RESULT as b on a._id = b.questionID where b.courseID = ? and b.locationDesc = ? and b.userID = ?",
                        wheres);
        // An empty result skips the loop and returns an empty list, never null.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HomeworkQuestion question = new HomeworkQuestion();
                question.setId(cursor.getString(0));
                question.setQuestionId(cursor.getString(1));
                question.setParentId(cursor.getString(2));
                question.setQuesType(cursor.getInt(3));
                question.setQuesViewType(cursor.getString(4));
                question.setContent(cursor.getString(5));
                question.setRightAnswer(cursor.getString(6));
                question.setAnalysis(cursor.getString(7));
                question.setLimitMinute(cursor.getString(8));
                question.setNinthColumn(cursor.getString(9));
                question.setScore(cursor.getFloat(10));
                question.setEleventhColumn(cursor.getString(11));
                question.setSplitScore(cursor.getFloat(12));
                question.setViewTypeName(cursor.getString(13));
                // Column 14 is written to rightAnswer after column 6, so the later value is the
                // one kept; column 15 is not read.
                question.setRightAnswer(cursor.getString(14));
                question.setQuesCount(cursor.getString(16));
                // Runs one extra query per row. That query is keyed by questionID and the current
                // user, not by course.
                question.setUserAnswer(loadUserAnswer(cursor.getString(1)));
                requestLists.add(question);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return requestLists;
    }

    /**
     * 返回课程下的错题
     */
    public static ArrayList<HomeworkQuestion> loadWrongQuestionsByCourse(
            String cwareID) {
        String[] wheres = {cwareID, PageExtra.getUid()};
        ArrayList<HomeworkQuestion> requestLists = new ArrayList<HomeworkQuestion>();
        Cursor cursor = ExamDbMigrator
                .getInstance()
                .rawQuery("select * from qz_question as a  inner join QZ_ERROR_RESULT as b on a._id = b.questionID where b.courseID = ? and b.userID = ?",
                        wheres);
        // Same column mapping as loadWrongQuestions without the locationDesc filter, so all of the
        // user's wrong questions in the course are returned.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                HomeworkQuestion question = new HomeworkQuestion();
                question.setId(cursor.getString(0));
                question.setQuestionId(cursor.getString(1));
                question.setParentId(cursor.getString(2));
                question.setQuesType(cursor.getInt(3));
                question.setQuesViewType(cursor.getString(4));
                question.setContent(cursor.getString(5));
                question.setRightAnswer(cursor.getString(6));
                question.setAnalysis(cursor.getString(7));
                question.setLimitMinute(cursor.getString(8));
                question.setNinthColumn(cursor.getString(9));
                question.setScore(cursor.getFloat(10));
                question.setEleventhColumn(cursor.getString(11));
                question.setSplitScore(cursor.getFloat(12));
                question.setViewTypeName(cursor.getString(13));
                question.setRightAnswer(cursor.getString(14));
                question.setQuesCount(cursor.getString(16));
                // As in loadWrongQuestions, the user answer is looked up by the questionID at
                // column 1.
                question.setUserAnswer(loadUserAnswer(cursor.getString(1)));
                requestLists.add(question);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return requestLists;
    }

    /**
     * 返回课程下的错题类型
     *
     * @param cwareID 课程id
     */
    public static ArrayList<SimpleQuestion> loadQuestionTypes(String cwareID) {
        String[] wheres = {cwareID, PageExtra.getUid()};
        ArrayList<SimpleQuestion> requestLists = new ArrayList<SimpleQuestion>();
        // distinct applies to the whole selected row, so the list has one entry per question, type
        // id and type name combination, sorted by quesViewType ascending.
        Cursor cursor = ExamDbMigrator
                .getInstance()
                .rawQuery("select distinct(b.questionid), a.quesTypeID, a.viewTypeName from "
                                + "qz_question as a  inner join QZ_ERROR_RESULT as b on a._id = b.questionID "
                                + "where b.courseID = ? and b.userID = ? ORDER BY a.quesViewType ASC",
                        wheres);
        // Each row becomes a SimpleQuestion holding the question id and its type id and name.
        if (cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                SimpleQuestion simpleQuestion = new SimpleQuestion();
                simpleQuestion.setQuestionId(cursor.getString(0));
                simpleQuestion.setQuesTypeId(cursor.getString(1));
                simpleQuestion.setQuesTypeName(cursor.getString(2));
                requestLists.add(simpleQuestion);
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return requestLists;
    }

    /**
     * Returns an empty string when no record matches or the read fails. When several of the current
     * user's records share the questionID, the first row returned is used.
     */
    protected static String loadUserAnswer(String errorQuestionID) {
        // The user id comes from PageExtra at call time, so answers stored under another user are
        // not returned.
        String[] wheres = {errorQuestionID, PageExtra.getUid()};
        String answer = "";
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(
                "select userAnswer from QZ_ERROR_RESULT where questionID = ? and userID = ?",
                wheres);
        try {
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                answer = cursor.getString(0);
            }
        } catch (Exception e) {

        }
        if (cursor != null) {
            cursor.close();
        }
        return answer;
    }

    /**
     * Returns null when no qz_question row has this _id; otherwise only the first row is mapped,
     * with the same indexes as the join queries.
     */
    public static HomeworkQuestion loadQuestion(String questionID) {
        String[] wheres = {questionID};
        HomeworkQuestion questions = null;
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(
                "select * from qz_question where _id = ?", wheres);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                HomeworkQuestion question = new HomeworkQuestion();
                question.setId(cursor.getString(0));
                question.setQuestionId(cursor.getString(1));
                question.setParentId(cursor.getString(2));
                question.setQuesType(cursor.getInt(3));
                question.setQuesViewType(cursor.getString(4));
                question.setContent(cursor.getString(5));
                question.setRightAnswer(cursor.getString(6));
                question.setAnalysis(cursor.getString(7));
                question.setLimitMinute(cursor.getString(8));
                question.setNinthColumn(cursor.getString(9));
                question.setScore(cursor.getFloat(10));
                question.setEleventhColumn(cursor.getString(11));
                question.setSplitScore(cursor.getFloat(12));
                question.setViewTypeName(cursor.getString(13));
                question.setRightAnswer(cursor.getString(14));
                question.setQuesCount(cursor.getString(16));
                question.setUserAnswer(loadUserAnswer(cursor.getString(1)));
                questions = question;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return questions;
    }

    /**
     * Matches on questionID only, not course or user, so with several matching records the first
     * row returned is used; null when none match.
     */
    public static ErrorQuestion loadErrorQuestion(String questionID) {
        String[] wheres = {questionID};
        ErrorQuestion question = null;
        Cursor cursor = ExamDbMigrator.getInstance().rawQuery(
                "select * from QZ_ERROR_RESULT where questionID = ?", wheres);
        if (cursor.getCount() > 0) {
            if (cursor.moveToNext()) {
                ErrorQuestion errorQuestion = new ErrorQuestion();
                errorQuestion.setCourseID(cursor.getString(0));
                errorQuestion.setLocationDesc(cursor.getString(1));
                errorQuestion.setQuestionID(cursor.getString(2));
                errorQuestion.setUserAnswer(cursor.getString(3));
                errorQuestion.setUserID(cursor.getString(4));
                question = errorQuestion;
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return question;

    }
}
