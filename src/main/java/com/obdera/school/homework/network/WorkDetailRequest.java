/*
 * Fetches one homework's details, whose payload arrives as a Base64-encoded JSON string inside the
 * response, and hands the parsed task and questions to a Handler from a background thread.
 * parseNetworkResponse logs and decodes the body, then starts a thread running parseWorkDetails.
 * On any failure, parseWorkDetails itself sends 10000 with a message text and returns null. A
 * non-null map is then sent as 200. The Volley result is a false placeholder passed to the empty
 * deliverResult hook.
 */
package com.obdera.school.homework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.simplelib.log.Logger2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WorkDetailRequest extends Request {

	private Handler handler;
	private Context context;

	@Override
	protected void deliverResponse(Object response) {
		deliverResult((Boolean) response);
	}

	public WorkDetailRequest(Handler handler, Context context, String url,
			Response.ErrorListener listener) {
		super(Request.Method.GET, url, listener);
		this.handler = handler;
		this.context = context;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String body = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			Logger2.log(WorkDetailRequest.class.getSimpleName(), body);
			new Thread() {
				public void run() {
					HashMap questions = parseWorkDetails(body, handler);
					// A null map means parseWorkDetails has already sent 10000, so nothing more is
					// sent here.
					if (questions != null) {
						Message msg = new Message();
						msg.what = 200;
						msg.obj = questions;
						handler.sendMessage(msg);
					}
				};
			}.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(Boolean.valueOf(false),
				HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void deliverResult(Boolean response) {
	}

	protected HashMap parseWorkDetails(String jsonString, Handler handler) {
		HashMap map = new HashMap();
		ArrayList<HomeworkQuestion> questions = null;
		ChapterTask taskQuestion = new ChapterTask();
		try {
			JSONObject task = new JSONObject(jsonString);
			// optString returns an empty string for a missing code, which fails the "1" check and
			// is reported as 10000 with the server's msg text.
			String code = task.optString("code");
			String msgString = task.optString("msg");
			if (!"1".equals(code)) {
				Message msg = new Message();
				msg.what = 10000;
				msg.obj = msgString; 
				 handler.sendMessage(msg);
				return null;
			}
			// 解析base64加密的字符串 再解析成json
			String paramValue = task.optString("paramValue");
			// The decoded text is the JSON carrying every field below; a decode or parse failure
			// falls into the catch blocks and becomes 10000.
			paramValue = Base64Util.decode(paramValue);		
			JSONObject paramTask = new JSONObject(paramValue);
			
			taskQuestion.setCacheKey(paramTask.optString("cacheKey"));
			taskQuestion.setSiteCourseId(paramTask.optString("siteCourseID"));
			taskQuestion.setCourseId(paramTask.optString("courseID"));
			taskQuestion.setChapterId(paramTask.optString("chapterID"));
			taskQuestion.setChapterName(paramTask.optString("chapterName"));
			taskQuestion.setOutChapterId(paramTask.optString("outChapterID"));
			JSONArray subjects = paramTask.optJSONArray("entrySubjectList");
			ExamPaperUtils.saveExamPreference(subjects);
			
			questions = new ArrayList<HomeworkQuestion>();
			JSONArray questionList = paramTask.optJSONArray("workQuesList");
			// workQuesList is read with optJSONArray, so when it is absent questionList is null,
			// length() throws NullPointerException and the generic catch reports 10000 with that
			// exception's text.
			int length = questionList.length();
			for (int i = 0; i < length; i++) {
				HomeworkQuestion question = new HomeworkQuestion();
				JSONObject obj = questionList.getJSONObject(i);
				
				question.setQuestionId(obj.optString("questionID"));
				question.setParentId(obj.optString("parentID"));
				// Keys differ from the question-list response: quesType, parentID, and rightAnswer
				// feeding setAnswer. Every read here is opt-style, so missing keys give empty
				// strings or 0 instead of failing.
				question.setQuesTypeId(obj.optInt("quesType"));//题目类型
				question.setQuesViewType(obj.optString("quesViewType"));//题目类型值
				question.setContent(obj.optString("content"));//题干
				question.setAnswer(obj.optString("rightAnswer"));
				question.setAnalysis(obj.optString("analysis"));//解析
				question.setQuesCount(obj.optString("quesCount"));
				question.setRightAnswer(obj.optString("quesRight"));
				question.setViewTypeName(obj.optString("viewTypeName"));//题目类型名称
				try {
						question.setLimitMinute(obj.optString("limitMinute"));// 答题限制时间
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A missing score gives an empty string, and Float.valueOf("") throws
				// NumberFormatException, leaving the score unset; "3" becomes 3.0f.
				try {
				    String scoreStr = obj.optString("score");
                    float score = Float.valueOf(scoreStr);
                    question.setScore(score);
                } catch (Exception e) {
                    e.printStackTrace();
                }
				// splitScore is parsed in its own try, so a failure here does not affect score and
				// vice versa.
				try {
				    String splitScoreStr = obj.optString("splitScore");
				    float splitScore = Float.valueOf(splitScoreStr);
				    question.setSplitScore(splitScore);
                } catch (Exception e) {
                    e.printStackTrace();
                }

				
				ArrayList<QuestionOption2> options = new ArrayList<QuestionOption2>();

				JSONArray optionList = obj.optJSONArray("optionList");
				// A missing optionList gives the question an empty options list rather than an
				// error.
				int optionLength = optionList == null ? 0 : optionList.length();
				for (int index = 0; index < optionLength; index++) {// 选项
					QuestionOption2 option = new QuestionOption2();

					JSONObject optionObj = optionList.optJSONObject(index);
					option.setQuestionId(optionObj.optInt("questionID"));
					option.setQuesOption(optionObj.optString("quesOption"));
					option.setSequence(optionObj.optInt("sequence"));
					option.setQuesValue(optionObj.optString("quesValue"));

					options.add(option);
				}
				question.setOptions(options);

				questions.add(question);
			}

			// Besides the task and questions, the map carries the server's msg text under "msg".
			map.put("msg", msgString);
			map.put("taskQuestion", taskQuestion);

			if (questions != null) {
				// Sorted by HomeworkQuestion's natural ordering, replacing the server's order.
				Collections.sort(questions);// 题目排序
			}

			map.put("questions", questions);
		} catch (JSONException e) {
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = e.toString();
			handler.sendMessage(msg);
			return null;
		} catch (Exception e) {
			// Any other exception, such as a failed Base64 decode or a null array, is reported the
			// same way as a JSON error.
			e.printStackTrace();
			Message msg = new Message();
			msg.what = 10000;
			msg.obj = e.toString();
			handler.sendMessage(msg);
			return null;
		}
		return map;
	}
}
