/*
 * Turns a JSON reply of wrong questions into local rows: for each entry it stores the options,
 * then the question, then the wrong-answer record, all through the static DAOs. After the loop it
 * posts message 933 to the handler with the entry count and endRow, so the receiver learns how
 * many entries arrived.
 */
package com.obdera.school.exam.parse;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obdera.frame.log.DebugLog;
import com.obdera.school.exam.dao.ErrorQuestionDao;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.phone.entity.PageExtra;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 错题解析类
 */
public class ErrorQuestionParser {

	/**
	 * parse posts to it on both the success and failure paths, so it must not be null.
	 */
	private Handler handler;

	public ErrorQuestionParser(Handler handler) {
		this.handler = handler;
	}

	/**
	 * Saves each error question, its options and the error record to the local database, then
	 * notifies the handler. A JSONException ends the whole parse: rows saved up to that point
	 * stay, and the handler gets 933 with no rows.
	 */
	@SuppressLint("NewApi")
	public void parse(String json) {

		try {
			DebugLog.debug("request", json);
			JSONObject jsonObject = new JSONObject(json);
			// endRow and courseID default to 0 and an empty string when absent, and courseID
			// applies to every record in the reply.
			int endRow = jsonObject.optInt("endRow");
			String courseID = jsonObject.optString("courseID");
			JSONArray locationDescList = new JSONArray();
			// Unlike the optional fields, a missing errorQursList throws and takes the failure
			// path.
			JSONArray errorQursList = jsonObject.getJSONArray("errorQursList");
		
			for (int i = 0; i < errorQursList.length(); i++) {
				ErrorQuestion errorQuestion = new ErrorQuestion();
				HomeworkQuestion question = new HomeworkQuestion();
				JSONObject objectError = errorQursList.getJSONObject(i);
				String locationDesc = objectError.optString("locationDesc");
				String questionID = objectError.optString("questionID");
				String userAnswer = objectError.optString("userAnswer");
				errorQuestion.setLocationDesc(locationDesc);
				errorQuestion.setUserAnswer(userAnswer);
				errorQuestion.setCourseID(courseID);
				// Records are stored under the current user, not a user named in the reply.
				errorQuestion.setUserID(PageExtra.getUid());

				// Float.valueOf throws on the empty string optString returns for a missing score,
				// so the catch skips both score and splitScore while limitMinute is already set.
				try {
					question.setLimitMinute(objectError.optString("limitMinute"));
					question.setScore(Float.valueOf(objectError
							.optString("score")));
					// optInt truncates, so a splitScore of 2.5 is stored as 2.0.
					question.setSplitScore(Float.valueOf(objectError
							.optInt("splitScore")));
				} catch (Exception e) {
				}

				question.setQuesCount(objectError.optString("quesCount"));
				question.setQuestionId(objectError.optString("questionID"));
				question.setId(objectError.optString("questionID")); // saveQuestion keys the row by getId()
				errorQuestion.setQuestionID(objectError
						.optString("questionID"));
				question.setAnalysis(objectError.optString("analysis"));
				question.setViewTypeName(objectError.optString("viewTypeName"));
				question.setContent(objectError.optString("content"));
				question.setParentId(objectError.optString("parentID"));
				question.setQuesViewType(objectError.optString("quesViewType"));
				question.setRightAnswer(objectError.optString("rightAnswer"));
				question.setQuesType(objectError.optInt("quesType"));
				// 获取问题选项
				JSONArray optionArray = objectError.getJSONArray("optionList");
				for (int j = 0; j < optionArray.length(); j++) {
					JSONObject option = optionArray.getJSONObject(j);
					QuestionOption questionOption = new QuestionOption();
					questionOption.setQuesValue(option.optString("quesValue"));
					questionOption
							.setQuesOption(option.optString("quesOption"));
					questionOption.setSequence(option.optString("sequence"));
					questionOption.setQuestionId(option
							.optString("questionID"));
					// 存入数据库
					ExamQuestionDao.saveQuestionOption(questionOption);
				}
				
                // 存入数据库
                ExamQuestionDao.saveQuestion(question);

                // 存入数据库
                ErrorQuestionDao.save(errorQuestion);

            }
            
            Message message = new Message();
            Bundle data = new Bundle();
            // The key is spelled arraylenth; readers must use that exact name.
            data.putInt("arraylenth", errorQursList.length());
			data.putInt("endRow", endRow);
			message.setData(data);
			message.what = 933;
			handler.sendMessage(message);

		} catch (JSONException e) {
			DebugLog.error("ErrorQuestionParser", "ErrorQuestionParser error");
			e.printStackTrace();
			Message message = new Message();
			Bundle bundle = new Bundle();
			bundle.putInt("arraylenth", 0);
			// The failure message uses the same what and keys as success, with count 0 and endRow
			// -1.
			bundle.putInt("endRow", -1);
			message.setData(bundle);
			message.what = 933;
			handler.sendMessage(message);
		}

	}
}
