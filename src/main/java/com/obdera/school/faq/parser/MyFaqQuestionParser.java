/*
 * Parses the user's own questions from a JSON response. On code "1" it turns each "myQueList"
 * entry into a FaqQuestion, stamped with the PageExtra uid and marked as submitted. Each question
 * is passed to QuestionDao.syncQuestion, and, when answered, its Answer goes to
 * AnswerDao.saveAnswer, which replaces any stored row. On code "101" it requests a new token and
 * returns an empty list. Errors are printed, and the questions gathered so far are returned.
 */
package com.obdera.school.faq.parser;

import android.content.Context;

import com.obdera.school.faq.dao.AnswerDao;
import com.obdera.school.faq.dao.QuestionDao;
import com.obdera.school.faq.entity.Answer;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFaqQuestionParser extends Parser<List<FaqQuestion>> {

	/**
	 * 构造函数
	 * 
	 * @param context
	 *            上下文
	 */
	public MyFaqQuestionParser(Context context) {
	}

	/**
	 * 解析我的问题信息
	 * 
	 * @param result
	 *            需要解析的内容
	 */
	public List<FaqQuestion> parseMyQuestions(String result) {
		List<FaqQuestion> questionList = new ArrayList<FaqQuestion>();
		try {
			// The response is parsed twice, once for the code and once for the array; a missing
			// code gives an empty string and falls through both branches.
			String resultCode = new JSONObject(result).optString("code");
			if ("1".equals(resultCode)) {
				JSONArray quesarray = new JSONObject(result)
						.optJSONArray("myQueList");
				if (quesarray != null) {
					for (int i = 0; i < quesarray.length(); i++) {
						FaqQuestion question = new FaqQuestion();
						JSONObject object = quesarray.optJSONObject(i);
						question.setCourseID(object.optString("boardID")); // 版块ID
						question.setTime(object.optString("createTime")); // 时间
						String essential = object.optString("essential");
						// optString returns an empty string for a missing key and "null" for a
						// JSON null, so all three cases are stored as "0".
						if (essential == null || "".equals(essential)
								|| "null".equals(essential)) {
							question.setEssential("0"); // 是否精华
						} else {
							question.setEssential(object.optString("essential")); // 是否精华
						}
						question.setCategoryID(object.optString("categoryID")); // 分类ID
						String qNo = object.optString("questionID");
						// The same normalisation applies to the question number: an absent, empty
						// or JSON-null questionID becomes "0".
						if (qNo == null || "".equals(qNo) || "null".equals(qNo)) {
							question.setqNo("0"); // 问题序号
						} else {
							question.setqNo(object.optString("questionID")); // 问题序号
						}
						question.setqNoName(object.optString("questionContext")); // 习题的问题名字
						question.setMajorID(object.optString("majorID")); // 专业ID
						// faqID and isAnswer use getInt, so an entry missing either one throws and
						// stops the loop, keeping only the earlier questions.
						question.setId(object.getInt("faqID")); // 问题Id
						question.setContent(object.optString("content")); // 问题内容
						question.setTitle(object.optString("title")); // 问题title
						question.setSource(object.optString("source")); // 问题来源
						question.setTopicId(object.optString("topicID")); // 问答主题id
						question.setBoardName(object.optString("boardName")); // 版块名字
						question.setFaqType(object.optString("faqFlag")); // 问题类型
						question.setHasAnswer(object.getInt("isAnswer")); // 有否回答
																			// 1
																			// 表示有回答
						question.setFloorNumber(object.optString("faqfloor")); // 问题楼层
						question.setIsRead(object.optString("hasRead")); // 是否已读
						Answer answer = null;
						// An Answer is built only when isAnswer is exactly 1; any other value
						// leaves the question without an answer.
						if (question.getHasAnswer() == 1) {
							answer = new Answer();
							// Unlike FaqQuestionParser, this sets the answer's questionId, and
							// saveAnswer needs it to delete and reinsert the right row.
							answer.setQuestionId(object.getInt("faqID")); // 问题ID
							answer.setAnswerTime(object.optString("answerTime")); // 回复时间
							answer.setAnswerContent(object.optString("answer")); // 回复内容
							answer.setTeacherId(object
									.optString("answererName")); // 回答者
							question.setAnswer(answer);
						} else {
							question.setAnswer(null);
						}
						// Every question from this response is marked as submitted, "1".
						question.setIsSubmit("1");
						question.setUid(PageExtra.getUid());
						questionList.add(question);
						// The question is synced before its answer is saved, so an exception in
						// the answer save cannot stop the question from being stored.
						QuestionDao.syncQuestion(question, "1");
						if (answer != null) {
							AnswerDao.saveAnswer(answer);
						}
					}
				}

			} else if ("101".equals(resultCode)) {
				// Code "101" only triggers the token request; this call still returns an empty
				// list.
				TokenManager.getInstance().requestToken();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// On any failure the list holds the entries parsed before the failing one.
		return questionList;
	}
}
