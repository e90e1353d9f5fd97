/*
 * Volley GET request that, on a new thread, first gives the body and paperId to
 * PaperParser.parseQuestionTypeJson. It then builds the paper with parsePaper and sends it to the
 * handler as message 14, with the map in obj. parsePaper checks the JSON envelope. A code other
 * than "1" sends message 10000 with the server msg and returns null, so no 14 follows. Otherwise
 * it fills a ChapterTask from the top-level fields, stores entrySubjectList through
 * ExamPaperUtils, and turns questionList into sorted HomeworkQuestion objects with their options.
 * The Volley result is always false.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.obdera.school.exam.parse.PaperParser;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.util.AppLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PaperParseRequest extends Request<Boolean> {
	private Handler handler;
	private String paperId;

	@Override
	protected void deliverResponse(Boolean object) {
		onResult(object);
	}

	public PaperParseRequest(Handler handler, Context context, String url,

	Response.ErrorListener listener, String paperId) {
		super(Method.GET, url, listener);
		this.handler = handler;
		this.paperId = paperId;
	}

	@Override
	protected Response<Boolean> parseNetworkResponse(NetworkResponse response) {
		try {
			final String json = new String(response.data,
					HttpHeaderParser.parseCharset(response.headers));
			new Thread() {
				@Override
				public void run() {
					AppLog.logDebug(">]paperId1=" + paperId);
					PaperParser.parseQuestionTypeJson(json,
							paperId);
					// The handler passed in here is the same one that gets message 14, so a 10000
					// message from parsePaper also reaches it.
					HashMap map = parsePaper(json, handler);
					if (map != null) {
						Message msg = new Message();
						msg.what = 14;
						msg.obj = map;
						handler.sendMessage(msg);
					}

				}
			}.start();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return Response.success(false, HttpHeaderParser.parseCacheHeaders(response));
	}

	protected void onResult(Boolean response) {
		// 默认不处理结果
	}

	/**
	 * Returns a raw map with the keys msg (String), taskQuestion (ChapterTask) and questions
	 * (sorted ArrayList of HomeworkQuestion), or null when code is not "1". Exceptions are printed
	 * and swallowed. All three puts come after the question loop, so a failure during parsing
	 * returns a map that lacks some or all of these keys.
	 */
	protected HashMap parsePaper(String json, Handler handler) {
		HashMap map = new HashMap();
		ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
		ChapterTask taskQuestion = new ChapterTask();
		try {
			JSONObject obj = new JSONObject(json);
			String code = obj.optString("code");
			String msg = obj.optString("msg");
			if (!"1".equals(code)) {
				Message message = new Message();
				message.what = 10000;
				message.obj = msg;
				handler.sendMessage(message);
				return null;
			}
			try {
				// The body is parsed a second time here. The outer object supplies only code and
				// msg.
				JSONObject jsonObject = new JSONObject(json);
				taskQuestion.setCacheKey(jsonObject.optString("cacheKey"));
				taskQuestion.setSiteCourseId(jsonObject.optString("siteCourseID"));
				taskQuestion.setCourseId(jsonObject.optString("courseID"));
				taskQuestion.setChapterId(jsonObject.optString("chapterID"));
				taskQuestion.setChapterName(jsonObject.optString("chapterName"));
				taskQuestion.setOutChapterId(jsonObject.optString("outChapterID"));

				JSONArray subj = jsonObject.optJSONArray("entrySubjectList");
				ExamPaperUtils.saveExamPreference(subj);

				JSONArray questionList = jsonObject.optJSONArray("questionList");
				// When questionList is absent, optJSONArray returns null and the length call
				// throws. The catch below swallows that exception.
				for (int i = 0, size = questionList.length(); i < size; i++) {
					HomeworkQuestion question = new HomeworkQuestion();
					JSONObject obQuestionObject = questionList.getJSONObject(i);
					question.setQuestionId(obQuestionObject.optString("questionID"));
					question.setParentId(obQuestionObject.optString("parentID"));
					question.setQuesType(obQuestionObject.optInt("quesType"));
					question.setQuesViewType(obQuestionObject.optString("quesViewType"));
					question.setContent(obQuestionObject.optString("content"));
					question.setRightAnswer(obQuestionObject.optString("rightAnswer"));
					question.setAnalysis(obQuestionObject.optString("analysis"));
					question.setQuesCount(obQuestionObject.optString("quesCount"));
					question.setQuesRight(obQuestionObject.optString("quesRight"));
					question
							.setQuesTypeName(obQuestionObject.optString("typeTitle"));
					try {
						question.setLimitMinute(obQuestionObject.optString("limitMinute"));
					} catch (Exception e) {
						e.printStackTrace();
					}
					// optString gives "" for a missing key, and Float.valueOf("") throws
					// NumberFormatException, so the score setter is never called. For example,
					// "2.5" sets 2.5f. Score and splitScore share this block, so a bad score also
					// skips splitScore, but the question is still added.
					try {
						question.setScore(Float.valueOf(
								obQuestionObject.optString("score"))
								.floatValue());
						question.setSplitScore(Float.valueOf(obQuestionObject.optString(
								"splitScore")).floatValue());
					} catch (Exception e) {
						e.printStackTrace();
					}
					ArrayList<QuestionOption2> optionList = new ArrayList<QuestionOption2>();
					JSONArray options = obQuestionObject
							.optJSONArray("optionList");
					// Each question must have an optionList. If it is absent, the length call
					// throws and parsing of every later question stops in the catch.
					for (int j = 0, len = options.length(); j < len; j++) {
						QuestionOption2 option = new QuestionOption2();
						JSONObject option_o = options.optJSONObject(j);
						option.setQuestionId(option_o.optInt("questionID"));
						option.setQuesOption(option_o.optString("quesOption"));
						option.setSequence(option_o.optInt("sequence"));
						option.setQuesValue(option_o.optString("quesValue"));
						optionList.add(option);
					}
					question.setOptions(optionList);
					questions.add(question);
				}
				map.put("msg", msg);
				map.put("taskQuestion", taskQuestion);
				// Sorting uses the natural order of HomeworkQuestion, so the resulting list order
				// can differ from the server order.
				if (questions != null) {
					Collections.sort(questions);
				}
				map.put("questions", questions);
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;

	}
}
