/*
 * Keeps a user's FAQ questions, question details with their options, and courses in a local SQLite
 * database reached through the DatabaseHelper singleton. syncQuestion compares an incoming
 * question with its stored row, using the helper queries on boardName, floorNumber and isAnswer,
 * and then marks it answered or updated, replaces it, or inserts it. insertQuestion, markAnswered,
 * markUpdated and deleteQuestionByTime finish by calling notifyQuestionChanged, which notifies
 * content observers of the question/insert Uri. queryQuestions reads one page of a user's
 * questions and attaches answers from AnswerDao. Detail questions and options are written
 * separately, with hasDetailQuestion and hasQuestionOption available for existence checks before
 * inserting.
 */
package com.obdera.school.faq.dao;

import android.database.Cursor;
import android.net.Uri;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.school.faq.conants.QuestionContentProvider;
import com.obdera.school.faq.db.DatabaseHelper;
import com.obdera.school.faq.entity.Course;
import com.obdera.school.faq.entity.DetailQuestion;
import com.obdera.school.faq.entity.DetialQuesOption;
import com.obdera.school.faq.entity.FaqQuestion;

import java.util.ArrayList;
import java.util.List;

public class QuestionDao {

    /**
     * Parsed once when the class loads; notifyQuestionChanged builds its Uri through
     * QuestionContentProvider.buildUri and does not read this field.
     */
    public static Uri insertUri = Uri.parse("content://question/insert");

    /* 同步问答 */
    public static void syncQuestion(FaqQuestion question, String uid) {
        // The branch is chosen from the incoming submit flag, then from what is stored for the
        // same questionID and userID; each check runs its own query. Example: submit flag "1",
        // stored boardName "math", floorNumber "0" gives board "1" and floor "2", so the row is
        // deleted and reinserted.
        if ("1".equals(getIsSubmit(question))) {// 已提交
            if ("1".equals(checkBoardName(question))) {// 有版块
                // Only when a board and a real floor are already stored is the row kept and
                // updated in place; this happens just for a row not yet marked answered whose
                // incoming copy has an answer.
                if ("1".equals(checkFloorNumber(question))) {// 有楼层
                    // 未回答问题，问答有了新回复
                    if (queryIsAnswer(question) == 0
                            && getHasAnswer(question) == 1) {
                        // queryIsAnswer is read again after the update: it gives 1 only if a
                        // matching row exists and took the change, otherwise -1, and only then is
                        // the updated flag set.
                        markAnswered(question, uid);
                        if (queryIsAnswer(question) == 1) {
                            markUpdated(question, uid);
                        }
                    }
                } else if ("2".equals(checkFloorNumber(question))) {// 无楼层
                    // Delete must come before insert because both match on questionID and userID;
                    // inserting first would let the delete remove the new row as well.
                    deleteQuestion(question);
                    insertQuestion(question, uid);
                }
            } else if ("2".equals(checkBoardName(question))) {// 无版块
                deleteQuestion(question);
                insertQuestion(question, uid);
            }
        } else if ("2".equals(getIsSubmit(question))) {// 未提交
            // Unsubmitted questions are inserted without a prior delete.
            insertQuestion(question, uid);
        }
    }

    /** 本地是否有新回复 */
    public static int getHasAnswer(FaqQuestion question) {
        return question.getHasAnswer();
    }

    /** 是否已经提交 */
    public static String getIsSubmit(FaqQuestion question) {
        return question.getIsSubmit();
    }

    /**
     * 发出提示消息
     * 
     * @param isSubmit
     *            判断问答状态是否是已提交和已回复
     */
    public static void notifyQuestionChanged(String isSubmit) {
        // Any other value, null included, sends no notification.
        if ("2".equals(isSubmit) || "3".equals(isSubmit)) {
            BaseApplication.instance.getContentResolver()
                    .notifyChange(QuestionContentProvider.buildUri("question/insert"), null);
        }
    }

    public static List<FaqQuestion> queryQuestions(String uid, String startIndex,
            String pageSize) {
        List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
        Cursor cursor = null;
        try {
            // startIndex and pageSize are joined into "limit offset,count"; with "20" and "10"
            // this returns the 21st to 30th newest rows for the user.
            String sql = "select * from faq_question where userID =? order by createTime desc limit "
                    + startIndex + "," + pageSize;
            String[] args = { uid };
            cursor = DatabaseHelper.getInstance().query(sql, args);
            while (cursor.moveToNext()) {
                FaqQuestion question = new FaqQuestion();
                question.setContent(cursor.getString(cursor.getColumnIndex("questionContent")));
                question.setTime(cursor.getString(cursor.getColumnIndex("createTime")));
                question.setTitle(cursor.getString(cursor.getColumnIndex("questionTitle")));
                question.setImagePath(cursor.getString(cursor.getColumnIndex("questionImage")));
                question.setUid(cursor.getString(cursor.getColumnIndex("userID")));
                question.setCategoryID(cursor.getString(cursor.getColumnIndex("categoryID")));
                question.set_id(cursor.getInt(cursor.getColumnIndex("_id")));
                question.setMajorID(cursor.getString(cursor.getColumnIndex("majorID")));
                question.setCourseID(cursor.getString(cursor.getColumnIndex("courseID")));
                question.setId(cursor.getInt(cursor.getColumnIndex("questionID")));
                question.setHasAnswer(cursor.getInt(cursor.getColumnIndex("isAnswer")));
                question.setIsSubmit(cursor.getString(cursor.getColumnIndex("submitStatus")));
                question.setUpdateStatus(cursor.getInt(cursor.getColumnIndex("updateStatus")));
                question.setArmPath(cursor.getString(cursor.getColumnIndex("armImage")));
                question.setcNo(cursor.getString(cursor.getColumnIndex("cNo")));
                question.setqNo(cursor.getString(cursor.getColumnIndex("qNo")));
                question.setqNoName(cursor.getString(cursor.getColumnIndex("qNoName")));
                question.setcNoName(cursor.getString(cursor.getColumnIndex("cNoName")));
                question.setIsTopic(cursor.getString(cursor.getColumnIndex("isTopic")));
                question.setTopicId(cursor.getString(cursor.getColumnIndex("tipicId")));
                question.setEssential(cursor.getString(cursor.getColumnIndex("essential")));
                question.setFaqType(cursor.getString(cursor.getColumnIndex("faqtype")));
                question.setFloorNumber(cursor.getString(cursor.getColumnIndex("floorNumber")));
                question.setSource(cursor.getString(cursor.getColumnIndex("source")));
                question.setBoardName(cursor.getString(cursor.getColumnIndex("boardName")));
                question.setIsRead(cursor.getString(cursor.getColumnIndex("hasRead")));
                // An answer is loaded only when isAnswer is 1, so each answered row costs one
                // extra AnswerDao lookup; any other value leaves the answer null.
                if (question.getHasAnswer() == 1) {
                    question.setAnswer(AnswerDao.loadAnswer(question.getId()));
                } else {
                    question.setAnswer(null);
                }
                questions.add(question);
            }
        } catch (Exception e) {
            // An exception stops the loop, and the rows read before it are still returned; the
            // finally block closes the cursor in both cases.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return questions;
    }

    public static void insertQuestion(FaqQuestion question, String uid) {
        String sql = "insert into faq_question(questionID,isAnswer,questionTitle,createTime "
                + ",questionContent,parentID,categoryID,userID,submitStatus,majorID,courseID,questionImage,updateStatus,"
                + "armImage,qNo,cNo,qNoName,cNoName,isTopic,tipicId,essential,faqtype,floorNumber,source,boardName,hasRead) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
        // The values must stay in the same order as the 26 columns listed above. Numeric getters
        // are turned into strings by concatenation, so an id of 42 is bound as "42".
        String[] args = new String[] { question.getId() + "",
                question.getHasAnswer() + "", question.getTitle(),
                question.getTime(), question.getContent(),
                question.getParentID() + "", question.getCategoryID() + "",
                question.getUid(), question.getIsSubmit(),
                question.getMajorID() + "", question.getCourseID() + "",
                question.getImagePath(), question.getUpdateStatus() + "",
                question.getArmPath(), question.getqNo(), question.getcNo(),
                question.getqNoName(), question.getcNoName(),
                question.getIsTopic(), question.getTopicId(),
                question.getEssential(), question.getFaqType(),
                question.getFloorNumber(), question.getSource(),
                question.getBoardName(), question.getIsRead() };
        // The cast passes the array itself as the bind arguments, not as a single element of a
        // varargs array.
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        // The uid string is what notifyQuestionChanged tests, so the notification fires only when
        // that string equals "2" or "3".
        notifyQuestionChanged(uid);
    }

    public static void deleteQuestion(FaqQuestion question) {
        // Removes the row for this question and user without sending any change notification.
        String sql = "delete from faq_question where questionID=? and userID =?";
        String[] args = new String[] { question.getId() + "",
                question.getUid() };
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
    }

    /** 是否有版块 */
    public static String checkBoardName(FaqQuestion question) {
        // Starting from "" means that a missing row or a failed query is reported as no board,
        // just like a stored null, an empty value or the text "null".
        String boardName = "";
        String[] args = new String[] { question.getId() + "", question.getUid() };
        String sql = "select boardName from faq_question where questionID=? and userID =?";
        try {
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                boardName = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (boardName == null || "".equals(boardName) || "null".equals(boardName)) {
            return "2";// 无版块
        } else {
            return "1";// 有版块
        }
    }

    /** 是否有楼层 */
    public static String checkFloorNumber(FaqQuestion question) {
        // A floor of "0" counts as no floor, the same as a missing or empty value: "0" gives "2"
        // while "3" gives "1".
        String floorNumber = "";
        String[] args = new String[] { question.getId() + "", question.getUid() };
        String sql = "select floorNumber from faq_question where questionID=? and userID =?";
        try {
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                floorNumber = cursor.getString(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (floorNumber == null || "".equals(floorNumber)
                || "null".equals(floorNumber)) {
            return "2";// 无楼层
        } else if ("0".equals(floorNumber)) {
            return "2";// 无楼层
        } else {
            return "1";// 有楼层
        }
    }

    /** 查询某一问题在本地是否有新的回复 */
    public static int queryIsAnswer(FaqQuestion question) {
        // -1 marks "no row or query failed", which differs from the stored 0 and 1, so
        // syncQuestion's checks for 0 and 1 both fail for an unknown question.
        int isAnser = -1;
        String[] args = new String[] { question.getUid(), question.getId() + "" };
        String sql = "select isAnswer from faq_question where userID =? and questionID=?";
        try {
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                isAnser = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isAnser;
    }

    /** 标记问题为有回复 */
    public static void markAnswered(FaqQuestion question, String uid) {
        // The WHERE clause takes the user from the question object; the uid parameter is used only
        // for the notification.
        String sql = "update faq_question set isAnswer =1 where userID =? and questionID =?";
        String[] args = new String[] { question.getUid(), question.getId() + "" };
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        notifyQuestionChanged(uid);
    }

    /** 标记问题为有更新 */
    public static void markUpdated(FaqQuestion question, String uid) {
        // The extra conditions make this a no-op unless the stored row is already submitted
        // (submitStatus 1) and marked answered, which markAnswered ensures in syncQuestion.
        String sql = "update faq_question set updateStatus =1 where userID =? and questionID =? and submitStatus=1 and isAnswer =1";
        String[] args = new String[] { question.getUid(), question.getId() + "" };
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        notifyQuestionChanged(uid);
    }

    /**
     * 删除已保存的服务器下载下来后保存的问题
     */
    public static void deleteQuestionByTime(String uid, String createTime,
            String isSubmit, String tips) {
        // Rows are matched by creation time and submit status, not by question ID, so every row
        // for the user sharing that time and status is removed; tips is used only to decide on
        // notifying.
        String sql = "delete from faq_question where userID =? and createTime = ? and submitStatus=?";
        String[] args = new String[] { uid, createTime, isSubmit };
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        notifyQuestionChanged(tips);
    }

    public static List<FaqQuestion> queryQuestionTimes(String uid) {
        List<FaqQuestion> questions = new ArrayList<FaqQuestion>();
        try {
            // Oldest first, and only the ID and creation time are filled on each returned object.
            String sql = "select questionID,createTime from faq_question where userID=? order by createTime";

            String[] args = new String[] { uid };
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            while (cursor.moveToNext()) {
                FaqQuestion question = new FaqQuestion();
                question.setId(cursor.getInt(cursor.getColumnIndex("questionID")));
                question.setTime(cursor.getString(cursor.getColumnIndex("createTime")));
                questions.add(question);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return questions;
    }


    /**
     * Returns null when no detail row exists or any query fails; otherwise the options are
     * attached in sequence order.
     */
    public static DetailQuestion queryDetailQuestion(String id) {
        DetailQuestion question = null;
        try {
            String sql = "select questionID,content, quesTypeID, parentId, correctRate,"
                    + " quesViewType, score, answer, viewTypeName, analysis, questionIDCnt"
                    + " from FAQ_DETAIL_QUESTION"
                    + " where questionID=?";
            String[] args = new String[] { id };
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                question = new DetailQuestion();
                question.setQuestionID(cursor.getString(0));
                question.setContent(cursor.getString(1));
                question.setQuesTypeID(cursor.getString(2));
                question.setParentId(cursor.getString(3));
                question.setCorrectRate(cursor.getString(4));
                question.setQuesViewType(cursor.getString(5));
                question.setScore(cursor.getString(6));
                question.setAnswer(cursor.getString(7));
                question.setViewTypeName(cursor.getString(8));
                question.setAnalysis(cursor.getString(9));
                question.setQuestionIDCnt(cursor.getString(10));

                List<DetialQuesOption> options = new ArrayList<DetialQuesOption>();
                String sqlOption = "select questionID, quesOption, quesValue, sequence"
                        + " from FAQ_QUESTION_OPTION"
                        + " where questionID = ?"
                        + " order by sequence";
                // Reuses args, since the option query binds the same single questionID.
                Cursor cursorOption = DatabaseHelper.getInstance().query(sqlOption, args);
                while (cursorOption.moveToNext()) {
                    DetialQuesOption option = new DetialQuesOption();
                    option.setQuestionID(cursorOption.getString(0));
                    option.setQuesOption(cursorOption.getString(1));
                    option.setQuesValue(cursorOption.getString(2));
                    option.setSequence(cursorOption.getString(3));
                    options.add(option);
                }
                cursorOption.close();
                question.setOptions(options);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return question;
    }



    /**
     * True only if at least one detail row has this questionID; a query error gives false.
     */
    public static boolean hasDetailQuestion(String id) {
        boolean flag = false;
        try {
            String sql = "select questionID from FAQ_DETAIL_QUESTION where questionID=?";
            String[] args = new String[] { id };
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * All four fields must match a stored row, so an option that differs only in value or sequence
     * counts as absent and would be inserted again.
     */
    public static boolean hasQuestionOption(String id, DetialQuesOption option) {
        boolean flag = false;
        try {
            String sql = "select questionID from FAQ_QUESTION_OPTION where questionID=? and quesOption=? and quesValue = ? and sequence = ?";
            String[] args = new String[] { id, option.getQuesOption(),
                    option.getQuesValue(), option.getSequence() };
            Cursor cursor = DatabaseHelper.getInstance().query(sql, args);
            if (cursor.moveToNext()) {
                flag = true;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }

    /**
     * Errors are printed and swallowed, and no change notification is sent for detail rows.
     */
    public static void insertDetailQuestion(DetailQuestion question) {
        try {
            String sql = "insert into FAQ_DETAIL_QUESTION (questionID,content, quesTypeID,"
                    +
                    " parentId, correctRate, quesViewType, score,"
                    + " answer, viewTypeName, analysis, questionIDCnt)"
                    + " values(?,?,?,?,?,?,?,?,?,?,?)";
            String[] args = new String[] { question.getQuestionID(),
                    question.getContent(), question.getQuesTypeID(),
                    question.getParentId(), question.getCorrectRate(),
                    question.getQuesViewType(), question.getScore(),
                    question.getAnswer(), question.getViewTypeName(),
                    question.getAnalysis(), question.getQuestionIDCnt() };
            DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void markRead(String questionID) {
        // Not filtered by user, so every faq_question row with this questionID is marked read, and
        // no notification is sent.
        String sql = "update faq_question set hasRead = 1 where questionID = ?";
        String[] args = new String[] { questionID };
        DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
    }

    /**
     * Inserts without a duplicate check; callers use hasQuestionOption first if they need to avoid
     * repeats.
     */
    public static void insertQuestionOption(DetialQuesOption option) {
        try {
            String sql = "insert into FAQ_QUESTION_OPTION (questionID,"
                    + " quesOption, quesValue, sequence) values(?,?,?,?)";
            String[] args = new String[] { option.getQuestionID(),
                    option.getQuesOption(), option.getQuesValue(),
                    option.getSequence() };
            DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
	public static void saveCourse(Course course) {
		// The column must exist before the statements below, since both refer to userID.
		ensureCourseUserColumn();
		String sql = "delete from faq_course where userID =? and courseID = ?";
		String sql2 = "insert into faq_course(userID,courseID,courseName,majorID) values(?,?,?,?)";
		String[] args = new String[] { course.getUid(), course.getId() + "" };
		String[] args2 = new String[] { course.getUid(), course.getId() + "",
				course.getName(), course.getMajorID() + "" };
		// Delete then insert replaces any earlier row for the same user and course.
		DatabaseHelper.getInstance().execSQL(sql, (Object[]) args);
		DatabaseHelper.getInstance().execSQL(sql2, (Object[]) args2);
	}

	/** 旧版课程表缺少 userID 列时补上 */
	private static void ensureCourseUserColumn() {
		// Reads the stored CREATE statement of the course table from sqlite_master, with the name
		// matched in either case.
		String sql = "SELECT  sql FROM sqlite_master where tbl_name='FAQ_COURSE' or tbl_name='faq_course'";
		Cursor cursor = DatabaseHelper.getInstance().query(sql, null);
		if (cursor.moveToFirst()) {
			String createSql = cursor.getString(0);
			// Case-insensitive substring check on the CREATE text; if the table is not found,
			// nothing is altered.
			if (!createSql.toLowerCase().contains("userid")) {
				DatabaseHelper.getInstance().execSQL(
						"ALTER TABLE faq_course add column userID INTEGER");
			}
		}
		cursor.close();
	}
}
