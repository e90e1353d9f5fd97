/*
 * Parses a homework question list from a GET response and delivers it to the caller's Handler from
 * a background thread, not through Volley's normal delivery. parseNetworkResponse decodes the body
 * and starts a thread running parseQuestions. That thread sends 201 with the map, 1630 when the
 * map is empty, or nothing when parseQuestions returned null after sending 1625. The Volley result
 * itself is a false placeholder passed to the empty deliverResult hook.
 */
package com.obdera.school.homework.network;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QuestionListRequest extends Request {

	private Handler handler;

	@Override
	protected void deliverResponse(Object response) {
		// The value is the false placeholder from parseNetworkResponse, so a subclass overriding
		// deliverResult learns only that the request finished, not the data.
		deliverResult((Boolean) response);
	}

	public QuestionListRequest(Handler handler, Context context, String url,
			Response.ErrorListener listener) {
		super(Request.Method.GET, url, listener);
		this.handler = handler;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String body = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			// Parsing runs off Volley's thread, so this method returns at once and the parsed data
			// arrives only through the handler.
			new Thread() {
				public void run() {
					HashMap questions = parseQuestions(body);
					// The map is empty only when a JSONException escaped before the first put;
					// since taskQuestion is put after the question loop, a failure mid-loop also
					// ends in 1630.
					if (questions != null && !questions.isEmpty()) {
						Message msg = new Message();
						msg.what = 201;
						msg.obj = questions;
						handler.sendMessage(msg);
					} else if (questions != null) {
						handler.sendEmptyMessage(1630);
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

	protected HashMap parseQuestions(String jsonString) {

		HashMap map = new HashMap();

		ArrayList<HomeworkQuestion> questions = null;

		ChapterTask taskQuestion = new ChapterTask();
		try {
			JSONObject task = new JSONObject(jsonString);
			String code = task.getString("code");
			// Only code "1" fills taskQuestion and the list; "-1" sends 1625 and returns null; any
			// other code still yields a map whose questions entry is null, sent as 201.
			if ("1".equals(code)) {
				taskQuestion.setSiteCourseId(task.getString("siteCourseID"));
				taskQuestion.setCwId(task.getString("cwID"));
				taskQuestion.setTeacherName(task.getString("teacherName"));
				// optInt gives 0 when the key is absent or not numeric, so only an explicit 1
				// turns answers on.
				int showAnswer = task.optInt("showAnswer");
				taskQuestion.setShowAnswer(showAnswer == 1 ? true : false);

				questions = new ArrayList<HomeworkQuestion>();
				
				JSONArray subjects = task.optJSONArray("entrySubjectList");
				// The array is null when the key is absent; it is handed over before questionList
				// is read, so the call happens even if later parsing fails.
				ExamPaperUtils.saveExamPreference(subjects);
				
				JSONArray questionList = task.getJSONArray("questionList");
				int length = questionList.length();
				for (int i = 0; i < length; i++) {
					HomeworkQuestion question = new HomeworkQuestion();
					JSONObject obj = questionList.getJSONObject(i);
					// These getString and getInt calls throw on a missing key, which aborts the
					// whole parse rather than skipping one question.
					question.setQuestionId(obj.getString("questionID"));
					question.setParentId(obj.getString("parentId"));
					question.setQuesTypeId(obj.getInt("quesTypeID"));
					question.setQuesViewType(obj.getString("quesViewType"));
					question.setContent(obj.getString("content"));
					question.setAnswer(obj.getString("answer"));
					question.setAnalysis(obj.getString("analysis"));
					question.setQuesCount(obj.getString("quesCount"));
					question.setRightAnswer(obj.getString("quesRight"));
					question.setViewTypeName(obj.getString("viewTypeName"));
					// Score failures stay local: a missing key or text like "2.5a" leaves the
					// score unset, while "2.5" becomes 2.5f.
					try {
						String scoreStr = obj.getString("score");
						float score = Float.valueOf(scoreStr);
						question.setScore(score);
					} catch (Exception e) {
						e.printStackTrace();
					}

					ArrayList<QuestionOption2> options = new ArrayList<QuestionOption2>();

					JSONArray optionList = obj.getJSONArray("optionList");
					int optionLength = optionList.length();
					for (int index = 0; index < optionLength; index++) {
						QuestionOption2 option = new QuestionOption2();

						JSONObject optionObj = optionList.getJSONObject(index);
						option.setQuestionId(optionObj.getInt("questionID"));
						option.setQuesOption(optionObj.getString("quesOption"));
						option.setSequence(optionObj.getInt("sequence"));
						option.setQuesValue(optionObj.getString("quesValue"));

						options.add(option);
					}
					question.setOptions(options);

					questions.add(question);
				}
			} else if ("-1".equals(code)) {
				handler.sendEmptyMessage(1625);
				return null;
			}

			map.put("taskQuestion", taskQuestion);

			if (questions != null) {
				// Uses HomeworkQuestion's natural ordering, so the server's order is not kept.
				Collections.sort(questions);// 题目排序
			}

			map.put("questions", questions);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return map;
	}
}
