/*
 * Persists exam papers' parts, questions, options and per-user answer records in the local exam
 * database, and reads them back joined together for review screens. Each save method runs an
 * update keyed on the record's identifying columns and inserts only when that update changes no
 * row, so calling a save twice leaves one row. Answer records in QZ_RECORD_RESULT carry one of
 * four record-id columns, and a record type string "1" to "4" selects which one a query filters
 * on. buildRecordBundle and loadQuestionsWithResults join QZ_QUESTION with those answers, grade
 * them, and hand the lists to callers inside a Bundle or a map.
 */
package com.obdera.school.exam.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;

import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.PaperPart;
import com.obdera.school.exam.entity.PaperQuestion;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ExamQuestionDao {
	/**
	 * 将部分信息存入数据库
	 */
	public static void savePaperPart(PaperPart tempPart) {
		DebugLog.debug("AAA", tempPart.toString());
		String sql = "partID= ?";
		String[] selectionArgs = new String[] { tempPart.getPartId() };
		ContentValues cv = new ContentValues();
		cv.put("partID", tempPart.getPartId());
		cv.put("paperID", tempPart.getPaperId());
		cv.put("partName", tempPart.getPartName());
		cv.put("sequence", tempPart.getSequence());
		cv.put("createTime", tempPart.getCreateTime());
		int update = ExamDbMigrator.getInstance().update("qz_paper_part",
				cv, sql, selectionArgs);
		// A result of zero or less is read as "no row with this partID yet", so the same values
		// are inserted.
		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("qz_paper_part", null, cv);
		}
	}

	/**
	 * 保存试卷问题
	 */

	public static void savePaperQuestion(PaperQuestion tempQuestion) {
		// Keyed on questionID only, so a question appears in at most one paper row here; saving it
		// under another paper moves it.
		String sql = "questionID= ?";
		String[] selectionArgs = new String[] { tempQuestion.getQuestionID() };
		ContentValues cv = new ContentValues();
		cv.put("questionID", tempQuestion.getQuestionID());
		cv.put("paperID", tempQuestion.getPaperID());
		cv.put("partID", tempQuestion.getPartID());
		cv.put("sequence", tempQuestion.getSequence());
		cv.put("score", tempQuestion.getScore());
		cv.put("createTime", tempQuestion.getCreateTime());
		cv.put("parentID", tempQuestion.getParentID());
		int update = ExamDbMigrator.getInstance().update(
				"qz_paper_question", cv, sql, selectionArgs);
		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("qz_paper_question", null,
					cv);
		}
	}

	/**
	 * Removes every paper-question link for one paper; the question, option and part rows are left
	 * as they are.
	 */
	public static void deletePaperQuestions(String pid) {
		String sql = "delete from qz_paper_question where paperid = ?";
		String[] selectionArgs = new String[] { pid };

		ExamDbMigrator.getInstance().execSQL(sql, selectionArgs);
	}

	/**
	 * 保存问题选项
	 */

	public static void saveQuestionOption(QuestionOption tempOption) {
		// Options are identified by question plus option value, so two options of one question
		// must have distinct quesValue strings or the second overwrites the first.
		String sql = "questionID= ? and quesValue = ?";
		String[] selectionArgs = new String[] { tempOption.getQuestionId(),
				tempOption.getQuesValue() };

		ContentValues cv = new ContentValues();
		cv.put("questionID", tempOption.getQuestionId());
		cv.put("quesOption", tempOption.getQuesOption());
		cv.put("quesValue", tempOption.getQuesValue());
		cv.put("sequence", tempOption.getSequence());
		cv.put("updateTime", tempOption.getUpdateTime());
		int update = ExamDbMigrator.getInstance().update(
				"qz_question_option", cv, sql, selectionArgs);
		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("qz_question_option",
					null, cv);
		}

	}

	/**
	 * 保存问题
	 */

	public static void saveQuestion(HomeworkQuestion tempQuestion) {
		AppLog.logDebug(">] 数据插入数据库");
		DebugLog.debug("AAA", tempQuestion.toString());
		// The id is turned into a string because selection arguments are strings; the column
		// itself is stored from the raw id.
		String sql = "_id= ?";
		String[] selectionArgs = new String[] { tempQuestion.getId() + "" };

		ContentValues cv = new ContentValues();
		cv.put("_id", tempQuestion.getId());
		cv.put("status", tempQuestion.getStatus());
		cv.put("parentID", tempQuestion.getParentId());
		cv.put("quesTypeID", tempQuestion.getQuesTypeId());
		cv.put("quesViewType", tempQuestion.getQuesViewType());
		cv.put("content", tempQuestion.getContent());
		cv.put("answer", tempQuestion.getAnswer());
		cv.put("analysis", tempQuestion.getAnalysis());
		cv.put("score", tempQuestion.getScore());
		cv.put("createTime", tempQuestion.getCreateTime());
		cv.put("splitScore", tempQuestion.getSplitScore());
		cv.put("viewTypeName", tempQuestion.getViewTypeName());
		// The right answer is stored in a column named quesRight, separate from the answer column
		// filled just above.
		cv.put("quesRight", tempQuestion.getRightAnswer());
		cv.put("quesCount", tempQuestion.getQuesCount());
		int update = ExamDbMigrator.getInstance().update("qz_question",
				cv, sql, selectionArgs);
		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("qz_question", null,
					cv);
		}

	}

	/**
	 * Sets the sequence of the part that contains the given question, found by a subquery on
	 * qz_paper_question.
	 */
	public static void updatePartSequence(String questionID, String sequence) {
		DebugLog.debug("AAA", "questionID:" + questionID);
		DebugLog.debug("AAA", "sequence:" + sequence);
		// If the question is in no paper the subquery yields NULL, partid = NULL matches nothing
		// and no row changes; if it is in several, SQLite uses the first row the subquery returns.
		String sql = "update qz_paper_part set sequence = ? where partid = (select partid from qz_paper_question where questionid = ?)";
		String[] selectionArgs = new String[] { sequence, questionID };

		ExamDbMigrator.getInstance().execSQL(sql, selectionArgs);
	}

	/**
	 * 查询问题答案
	 */
	public static RecordResult queryRecordResult(RecordBean bean,
			String quesID, String userID) {
		String sql = "select userAnswerResult from QZ_RECORD_RESULT where questionID = ? and userID = ?";
		List<String> args = new ArrayList<String>();
		args.add(quesID);
		args.add(userID);
		// A null bean or empty record type keeps only the question and user filters, so answers
		// from any record of that user can match.
		if (bean != null && StringUtil.isNotEmpty(bean.getRecordType())) {
			switch (bean.getRecordType()) {
			// Each known type adds one filter on its own id column, all taking
			// bean.getRecordIdValue(); an unknown type adds none.
			case "4":
				sql += " and sceneTeachUserID = ?";
				args.add(bean.getRecordIdValue());
				break;
			case "2":
				sql += " and paperScoreID = ?";
				args.add(bean.getRecordIdValue());
				break;
			case "3":
				sql += " and workCurveID = ?";
				args.add(bean.getRecordIdValue());
				break;
			case "1":
				sql += " and pointTestID = ?";
				args.add(bean.getRecordIdValue());
				break;
			default:
				break;
			}
		}
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql,
				args.toArray(new String[args.size()]));
		RecordResult tempResult = null;
		// Only userAnswerResult is read into the result; the answer text and ids are not filled
		// in.
		while (cursor.moveToNext()) {
			tempResult = new RecordResult();
			tempResult.setAnswerResult(cursor.getInt(0));
			System.out.println("RecordResultquesId = " + quesID + ", result = "
					+ tempResult.getAnswerResult());
		}
		cursor.close();
		return tempResult;
	}

	/**
	 * 保存考试结果
	 */
	public static void saveRecordResult(RecordResult tempResult, String workID,
			String paperScoreID, String pointTestID, String sceneTeachUserID) {
		ContentValues cv = new ContentValues();
		cv.put("questionID", tempResult.getQuestionID());
		cv.put("userAnswer", tempResult.getUserAnswer());
		cv.put("userID", tempResult.getUserID());
		// A zero result is left out here so an update does not overwrite a stored result with
		// zero; the workID branch below still writes it even when zero.
		if (tempResult.getAnswerResult() != 0) {
			cv.put("userAnswerResult", tempResult.getAnswerResult());
		}
		int update = 0;
		// The branches run in sequence and each adds its own id column to cv, so a later update
		// also writes the ids set by earlier branches, and only the last branch's update count
		// decides the insert.
		if (!StringUtil.isEmpty(workID)) {
			String sql = "workCurveID= ? and questionID= ? and userID= ?";
			String[] selectionArgs = new String[] { workID,
					tempResult.getQuestionID(), tempResult.getUserID() };

			cv.put("workCurveID", workID);
			cv.put("userAnswerResult", tempResult.getAnswerResult());
			update = ExamDbMigrator.getInstance().update(
					"QZ_RECORD_RESULT", cv, sql, selectionArgs);
		}
		if (!StringUtil.isEmpty(paperScoreID)) {
			String sql = "paperScoreID= ? and questionID= ? and userID= ?";
			String[] selectionArgs = new String[] { paperScoreID,
					tempResult.getQuestionID(), tempResult.getUserID() };

			cv.put("paperScoreID", paperScoreID);
			// userScore is written only when a paperScoreID is given.
			cv.put("userScore", tempResult.getUserScore());
			update = ExamDbMigrator.getInstance().update(
					"QZ_RECORD_RESULT", cv, sql, selectionArgs);
		}
		if (!StringUtil.isEmpty(pointTestID)) {
			String sql = "pointTestID= ? and questionID= ? and userID= ?";
			String[] selectionArgs = new String[] { pointTestID,
					tempResult.getQuestionID(), tempResult.getUserID() };

			cv.put("pointTestID", pointTestID);
			update = ExamDbMigrator.getInstance().update(
					"QZ_RECORD_RESULT", cv, sql, selectionArgs);
		}
		if (!StringUtil.isEmpty(sceneTeachUserID)) {
			String sql = "sceneTeachUserID= ? and questionID= ? and userID= ?";
			String[] selectionArgs = new String[] { sceneTeachUserID,
					tempResult.getQuestionID(), tempResult.getUserID() };

			cv.put("sceneTeachUserID", sceneTeachUserID);
			update = ExamDbMigrator.getInstance().update(
					"QZ_RECORD_RESULT", cv, sql, selectionArgs);
		}
		// Reached with update still 0 when all four ids are empty or no matching row exists, in
		// which case a fresh row is inserted with whatever columns cv holds.
		if (update <= 0) {
			ExamDbMigrator.getInstance().insert("QZ_RECORD_RESULT", null,
					cv);
		}
	}

	/**
	 * 获取做题顺序列表
	 */
	public static Bundle buildRecordBundle(RecordBean bean, String mRecordType) {
		Bundle bundle = new Bundle();

		// The default is unprefixed, but an unknown record type would leave it ambiguous in the
		// join below; only types "1" to "4" map to b.-qualified columns.
		String tempType = "paperScoreID";
		ArrayList<String> rightQuestionIds = new ArrayList<String>(); // 做对的题
		ArrayList<String> errorQuestionIds = new ArrayList<String>(); // 错误的题
		ArrayList<String> doneQuestionIds = new ArrayList<String>(); // 做过的题
		ArrayList<String> partNames = new ArrayList<String>(); // 做过的题型
		ArrayList<String> questionIds = new ArrayList<String>(); // 试卷里面的题
		ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
		ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
		String temID = "";
		if (bean != null) {
			temID = bean.getRecordIdValue();
		}
		switch (mRecordType) {
		case "4":
			tempType = "b.sceneTeachUserID";
			break;
		case "2":
			tempType = "b.paperScoreID";
			break;
		case "3":
			tempType = "b.workCurveID";
			break;
		case "1":
			tempType = "b.pointTestID";
			break;
		default:
			break;
		}
		// Joins each question with the current user's answer rows for the selected record id;
		// questions without an answer row are not returned at all.
		String sql = "select a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, a.answer, a.analysis, a.limitMinute, a.score,a.splitScore, b.userAnswer, b.userScore, a.viewTypeName  from QZ_QUESTION as a inner join QZ_RECORD_RESULT as b on a._id=b.questionID where "
				+ tempType
				+ " = ? and b.userID = ?";

		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql,
				new String[] { temID, PageExtra.getUid() });
		int total_score = 0;
		while (cursor.moveToNext()) {
			HomeworkQuestion question = new HomeworkQuestion();
			question.setId(cursor.getString(0));
			question.setParentId(cursor.getString(1));
			question.setQuesTypeId(cursor.getInt(2));
			question.setQuesViewType(cursor.getString(3));
			question.setContent(cursor.getString(4));
			question.setAnswer(cursor.getString(5));
			question.setAnalysis(cursor.getString(6));
			question.setLimitMinute(cursor.getString(7));
			question.setScore(cursor.getInt(8));
			question.setSplitScore(cursor.getFloat(9));
			question.setViewTypeName(cursor.getString(12));

			questions.add(question);
			// A null or the literal text "null" in userAnswer means the question was not answered,
			// so it gets no QuestionResult and is not counted as done.
			if (cursor.getString(10) != null
					&& !"null".equals(cursor.getString(10))) {
				QuestionResult result = new QuestionResult();
				result.setAnswer(cursor.getString(5));
				result.setQuestionId(cursor.getString(0));
				result.setQuesTypeID(cursor.getInt(2));
				result.setScore((float) cursor.getInt(8));
				result.setUserAnswer(cursor.getString(10));
				result.setUserScore(cursor.getString(11));
				result.setSplitScore(cursor.getFloat(9));
				doneQuestionIds.add(question.getId());
				// Grading is an exact string match with the stored answer: "AB" versus "AB" is
				// right, "BA" is wrong, with no partial credit.
				if (question.getAnswer().equals(result.getUserAnswer())) {
					// 判断是否全对，已经得到答案是否正确
					result.setResult(1);
					rightQuestionIds.add(question.getId());
					// Sums integer scores of right answers only; for example right questions worth
					// 2 and 3 with one wrong give a total of 5.
					total_score += question.getScore();
				} else {
					errorQuestionIds.add(question.getId());
					result.setResult(0);
				}
				questionResults.add(result);
			}
		}
		bundle.putStringArrayList("rightQuestionIds", rightQuestionIds);
		bundle.putStringArrayList("errorQuestionIds", errorQuestionIds);

		bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
		// For type "2" with a bean, the record's own score is used in place of the sum computed
		// above.
		if (mRecordType.equals("2") && bean != null) {
			bundle.putString("totalScore", bean.getScore()); // 成绩
		} else {
			bundle.putString("totalScore", total_score + ""); // 成绩
		}

		if (!"2".equals(mRecordType)) {
			bundle.putStringArrayList("partNames", partNames);
		}
		bundle.putSerializable("questions", questions);
		// Sorts the same list object that was just put into the bundle, in the order
		// HomeworkQuestion defines.
		Collections.sort(questions);

		String recodeViewIDTemp;
		String paperIdTemp = "";
		// The assignment inside the condition reads the view id once; a non-empty view id is
		// turned into a paper id used to fetch the full question list.
		if (bean != null
				&& !StringUtil.isEmpty(recodeViewIDTemp = bean.getPaperViewIdValue())) {
			paperIdTemp = ExamDataAccess.getPaperIdByViewId(recodeViewIDTemp);
		}

		for (HomeworkQuestion question : questions) {
			// 获取总试卷问题的id和试卷的名字
			if (StringUtil.isEmpty(paperIdTemp)) {
				questionIds.add(question.getId());
			}
			if (!"2".equals(mRecordType)) {
				// Collects distinct part names in first-seen order of the sorted questions; type
				// "2" keeps the list empty and never puts it in the bundle.
				if (partNames.size() == 0) {
					partNames.add(question.getViewTypeName());
				} else if (!partNames.contains(question.getViewTypeName())) {
					partNames.add(question.getViewTypeName());
				}
			}
		}

		if (!StringUtil.isEmpty(paperIdTemp)) {
			// With a paper id, the paper's full question id list replaces any ids gathered above.
			questionIds = ExamDataAccess.getQuestionIds(paperIdTemp);
		}
		bundle.putStringArrayList("questionIds", questionIds);
		bundle.putSerializable("questionResults", questionResults);
		bundle.putString("recordType", mRecordType);
		cursor.close();
		// An empty question list signals nothing to review, so callers receive null instead of a
		// bundle.
		if (questionIds.size() > 0) {
			return bundle;
		} else {
			return null;
		}
	}

	/**
	 * Loads answers for one paper score record as a map from question id to UserAnswer; the
	 * recordType argument is not used and the filter is always paperScoreID.
	 */
	public static HashMap<String, UserAnswer> loadRecordResults(
			RecordBean record, String recordType) {
		HashMap<String, UserAnswer> results = new HashMap<String, UserAnswer>();
		// DISTINCT applies to the whole selected row, so repeated answers for one question can
		// still come back as several rows; putting them into the map keeps the last one.
		String sql = "SELECT distinct(a.questionID), a.userAnswer, a.userScore, b.answer, a.userAnswerResult FROM QZ_RECORD_RESULT AS a INNER JOIN QZ_QUESTION AS b on a.questionID = b._id  WHERE a.paperScoreID = ?";
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql,
				new String[] { record.getRecordIdValue() });
		while (cursor.moveToNext()) {
			UserAnswer answer = new UserAnswer();
			answer.setQuestionId(cursor.getString(0));
			answer.setUserAnswer(cursor.getString(1));
			String result = cursor.getString(2);
			try {
				// An empty score becomes 0.0, and text that is not a number is logged and leaves
				// the score unset.
				if (StringUtil.isEmpty(result)) {
					answer.setUserScore(0.0F);
				} else {
					answer.setUserScore(Float.valueOf(result));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			answer.setRightAnswer(cursor.getString(3));
			try {
				answer.setAnswerResult(cursor.getInt(4));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 查询该题是否有选项
			String sql1 = "select * from qz_question_option where questionId = ?";
			Cursor cursor2 = ExamDbMigrator.getInstance().rawQuery(sql1,
					new String[] { answer.getQuestionId() });
			if (!cursor2.moveToNext()) {
				answer.setNoOption(true);// 没有选项
			}
			cursor2.close();
			results.put(answer.getQuestionId(), answer);
		}
		cursor.close();
		return results;
	}

	/**
	 * Returns a map whose key "0" holds the sorted answered questions with their options and whose
	 * key "1" maps question id to the user's answer; bean must be non-null.
	 */
	public static HashMap<String, Object> loadQuestionsWithResults(
			RecordBean bean, String mRecordType, String userID) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
		HashMap<String, UserAnswer> userAnswerMap = new HashMap<String, UserAnswer>();
		String tempType = null;
		String temID = bean.getRecordIdValue();
		switch (mRecordType) {
		case "4":
			tempType = "b.sceneTeachUserID";
			break;
		case "2":
			tempType = "b.paperScoreID";
			break;
		case "3":
			tempType = "b.workCurveID";
			break;
		case "1":
			tempType = "b.pointTestID";
			break;
		default:
			break;
		}
		// Same join as buildRecordBundle plus userAnswerResult, but filtered by the userID passed
		// in, not the current user.
		String sql = "select a._id, a.parentID, a.quesTypeID, a.quesViewType, a.content, a.answer, a.analysis, a.limitMinute, a.score,a.splitScore,"
				+ " b.userAnswer, b.userScore, a.viewTypeName, b.userAnswerResult  from QZ_QUESTION as a inner join QZ_RECORD_RESULT as b on a._id=b.questionID where "
				+ tempType + " = ? and b.userID = ?";
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql,
				new String[] { temID, userID });
		while (cursor.moveToNext()) {
			HomeworkQuestion question = new HomeworkQuestion();
			question.setId(cursor.getString(0));
			question.setParentId(cursor.getString(1));
			question.setQuesTypeId(cursor.getInt(2));
			question.setQuesViewType(cursor.getString(3));
			question.setContent(cursor.getString(4));
			question.setAnswer(cursor.getString(5));
			question.setAnalysis(cursor.getString(6));
			question.setLimitMinute(cursor.getString(7));
			question.setScore(cursor.getFloat(8));
			question.setSplitScore(cursor.getFloat(9));
			question.setViewTypeName(cursor.getString(12));

			// Options are loaded in ascending sequence for every returned question, answered or
			// not.
			String sql2 = "select _id,quesOption,quesValue,sequence from qz_question_option where questionId = ? order by sequence Asc";
			// 题目选项表
			Cursor cursor2 = ExamDbMigrator.getInstance()
					.rawQuery(sql2, new String[] { question.getId() });
			List<QuestionOption2> options = new ArrayList<QuestionOption2>();
			while (cursor2.moveToNext()) {
				QuestionOption2 option = new QuestionOption2();
				option.setId(cursor2.getInt(0));
				option.setQuesOption(cursor2.getString(1));
				option.setQuesValue(cursor2.getString(2));
				option.setSequence(cursor2.getInt(3));
				options.add(option);
			}
			cursor2.close();
			question.setOptions(options);
			questions.add(question);

			String userAnser = cursor.getString(10);
			// Questions whose answer is empty or the text "null" get no UserAnswer entry in the
			// map.
			if (StringUtil.isNotEmpty(userAnser) && !"null".equals(userAnser)) {
				UserAnswer answer = new UserAnswer();
				answer.setUserAnswer(userAnser);
				answer.setQuestionId(question.getId());// 此题目ID
				answer.setRightAnswer(question.getAnswer());
				try {
					// A missing or non-numeric score is silently skipped, leaving the default in
					// UserAnswer.
					answer.setUserScore(Float.valueOf(cursor.getString(11)));
				} catch (Exception e) {
				}
				// A question with no option rows is flagged, matching the check loadRecordResults
				// does with a separate query.
				if (question.getOptions() == null || question.getOptions().size() == 0) {
					answer.setNoOption(true);
				}
				try {
					// Looked up by name because userAnswerResult is the fourteenth column; a
					// failure is only logged.
					int index = cursor.getColumnIndex("userAnswerResult");
					answer.setAnswerResult(cursor.getInt(index));
				} catch (Exception e) {
					e.printStackTrace();
				}
				userAnswerMap.put(answer.getQuestionId(), answer);

			}
		}
		cursor.close();
		Collections.sort(questions);
		map.put("0", questions);
		map.put("1", userAnswerMap);
		return map;
	}

}
