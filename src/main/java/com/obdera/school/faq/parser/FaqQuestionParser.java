/*
 * Reads a "queList" JSON array into FaqQuestion objects, each carrying an Answer built from the
 * answer fields on the same entry. Each parsed question is handed to AnswerDao.saveQuestionAnswer,
 * which stores its answer under the question id unless one is already cached.
 */
package com.obdera.school.faq.parser;

import com.obdera.school.faq.dao.AnswerDao;
import com.obdera.school.faq.entity.Answer;
import com.obdera.school.faq.entity.FaqQuestion;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FaqQuestionParser extends Parser<List<FaqQuestion>> {

	/**
	 * 解析知识库
	 * 
	 * @param result
	 */
	public List<FaqQuestion> parseQuestions(String result) {
		List<FaqQuestion> list = new ArrayList<FaqQuestion>();
		try {
			JSONObject jObject = new JSONObject(result);
			JSONArray jArray = jObject.optJSONArray("queList");
			// A missing "queList" returns null rather than an empty list, so callers must handle
			// both cases.
			if(jArray == null){
				return null;
			}
			for (int i = 0; i < jArray.length(); i++) {
				FaqQuestion question = new FaqQuestion(); // 问题
				Answer answer = new Answer(); // 答案
				JSONObject object = jArray.optJSONObject(i);
				// The getInt and getString calls throw on a missing key. The catch then returns
				// the questions parsed so far, and those have already been saved.
				question.setHasAnswer(object.getInt("isAnswer")); // 是否回答
				question.setId(object.getInt("faqID")); // 问题id
				question.setCourseID(object.getString("boardID")); // 版块id
				question.setUid(object.getString("uid")); // 用户id
				question.setTitle(object.getString("title")); // 问题主题
				question.setTime(object.getString("createTime")); // 时间
				question.setMajorID(object.getString("majorID")); // 专业ID
				question.setContent(object.getString("content")); // 内容
				question.setTopicId(object.getString("topicID")); // 主题id
				question.setCategoryID(object.getString("categoryID")); // 分类id
				question.setEssential(object.optString("essential")); // 是否精华
				question.setUserName(object.getString("userName")); // user name
				question.setIconUrl(object.getString("iconUrl")); // 头像url
				// optString gives an empty string for an absent answer field, so every question
				// carries an Answer object even when isAnswer says it is unanswered.
				answer.setAnswerContent(object.optString("answer")); // 回答内容

				answer.setAnswerTime(object.optString("answerTime")); // 回答时间

				answer.setTeacherId(object.optString("answererName")); // 回答者
				question.setAnswer(answer);
				list.add(question);
				// The answer's own questionId is never set; the DAO takes the id from the
				// question.
				AnswerDao.saveQuestionAnswer(question);
			}
		} catch (Exception e) {
			// A null element at index i also ends the loop here, through a NullPointerException.
			e.printStackTrace();
		}
		return list;
	}

}
