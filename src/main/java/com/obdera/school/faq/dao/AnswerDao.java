/*
 * Stores and reads answers in the faq_answer table through the shared DatabaseHelper singleton,
 * keyed by question id. saveAnswer replaces whatever row a question already has, while
 * saveQuestionAnswer writes only when no row exists yet. loadAnswer turns the stored row back into
 * an Answer. The question id is passed as a string to the private helpers and bound as a SQL
 * argument.
 */
package com.obdera.school.faq.dao;

import android.database.Cursor;

import com.obdera.school.faq.db.DatabaseHelper;
import com.obdera.school.faq.entity.Answer;
import com.obdera.school.faq.entity.FaqQuestion;

public class AnswerDao {
	// 保存答案 删除 重新插入
	public static void saveAnswer(Answer item) {
		try {
			// The delete runs first, so each save leaves exactly one row for the question, and the
			// new data always wins.
			deleteAnswer("" + item.getQuestionId());
			Object args[] = { item.getAnswerContent(), "" + item.getQuestionId(),
					item.getAnswerTime(), "" + item.getTeacherId(),
					"" + item.getEvaluationValue(), item.getAnswerImagePath() };
			DatabaseHelper
					.getInstance()
					.execSQL("insert into faq_answer (answerContent,questionID,createTIme,teacherID,evaluationValue,answerImagePath) values(?,?,?,?,?,?)",
							args);
		} catch (Exception e) {
			// Any failure, including one after the delete succeeded, is only printed, so a
			// question can be left with no row.
			e.printStackTrace();
		}
	}

	// 保存答案
	public static void saveQuestionAnswer(FaqQuestion question) {
		try {
			Answer answer = question.getAnswer();
			// A cached answer is never overwritten here; if any row exists for the id, the new
			// answer is dropped.
			if(!hasAnswer(""+question.getId())){
				// The question id comes from the question itself rather than from the answer.
				Object args[] = { answer.getAnswerContent(),
						"" + question.getId(), answer.getAnswerTime(),
						"" + answer.getTeacherId(),
						"" + answer.getEvaluationValue(),
						answer.getAnswerImagePath() };
				DatabaseHelper
						.getInstance()
						.execSQL("insert into faq_answer (answerContent,questionID,createTIme,teacherID,evaluationValue,answerImagePath) values(?,?,?,?,?,?)",
								args);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 加载问题答案
	 * 
	 * @param id
	 *            问题ID
	 * @return 答案
	 */
	public static Answer loadAnswer(int id) {
		Answer item = new Answer();
		// The int id is concatenated straight into the SQL, so 12 gives "where questionID=12".
		String sql = "select * from faq_answer where questionID=" + id;
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(sql, null);
		// If several rows match, the last one's values win; with no rows the loop is skipped and
		// an Answer with default field values is returned.
		while (cursor.moveToNext()) {
			item.setAnswerContent(cursor.getString(cursor
					.getColumnIndex("answerContent")));
			item.setQuestionId(cursor.getInt(cursor
					.getColumnIndex("questionID")));
			item.setAnswerTime(cursor.getString(cursor
					.getColumnIndex("createTIme")));
			item.setTeacherId(cursor.getString(cursor
					.getColumnIndex("teacherID")));
			item.setEvaluationValue(cursor.getInt(cursor
					.getColumnIndex("evaluationValue")));
			item.setAnswerImagePath(cursor.getString(cursor
					.getColumnIndex("answerImagePath")));
		}
		cursor.close();
		return item;
	}

	/**
	 * 查询是否回答
	 * 
	 * @param queID
	 *            问题ID
	 */
	private static boolean hasAnswer(String queID) {
		String args[] = { queID };
		Cursor cursor = DatabaseHelper.getInstance().rawQuery(
				"select * from faq_answer where questionID= ? ", args);
		// Any row count above zero counts as answered, so duplicate rows also return true.
		int num = cursor.getCount();
		cursor.close();
		return num > 0;
	}

	/**
	 * 删除答案
	 * 
	 * @param queID
	 */
	private static void deleteAnswer(String queID) {
		Object args[] = { queID };
		DatabaseHelper.getInstance().execSQL("delete from faq_answer where questionID= ? ",
				args);
	}
}
