/*
 * Downloads the questions of one point test through a signed Volley StringRequest and copies them
 * into StuCommonQuestion objects for storage. loadQuestions builds the URL from the courseapi
 * config base and the query parameters, including an MD5 pkey built from the current time. The
 * response listener stores the question list and then signals the handler. A code other than 1, a
 * parse failure or a Volley error ends in 12. Without a network, loadQuestions returns before
 * building any request, and the handler gets nothing.
 */
package com.obdera.school.exam.request;

import android.content.Context;
import android.os.Handler;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.bean.StuCommonQuestion;
import com.obdera.school.question.bean.StuVideoPointTest;
import com.obdera.school.question.cache.CacheKeys;
import com.obdera.school.util.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 下载知识点检测问题
 */
public class PointTestQuestionLoader {

	private Context context;
	private Handler handler;

	/**
	 * Loads point-test questions, caches them as JSON under CacheKeys.QUESTION_LIST_KEY, and
	 * signals the handler with 14 or 12.
	 */
	public PointTestQuestionLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	public void loadQuestions(final PointTestInfo videoPointTest) {
		if (!NetworkUtil.isNetworkAvailable(context)) {
			return;
		}
		String time = DateUtils.format(new Date());
		String version = AppInfo.getVersionName(context);
		// pkey is the MD5 of these values joined in this order: testId, "1", app version,
		// formatted current time, the PERSONAL_KEY3 config value, and the session token. For
		// example, testId "T1", version "2.0" and time t give "T112.0" + t, followed by the config
		// value and the token. The same time and version strings are also sent as their own
		// parameters.
		String key = videoPointTest.getTestId() + "1" + version + time
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken();
		String pkey = Md5Utils.md5(key);
		Map<String, String> map = new HashMap<String, String>();
		map.put("testID", videoPointTest.getTestId());
		map.put("pointOpenType", videoPointTest.getPointOpenType());
		map.put("pkey", pkey);
		map.put("time", time);
		map.put("version", version);
		map.put("platformSource", "1");
		// random is a new signed long on each call, so it can be negative. It is sent only as its
		// own parameter and does not go into pkey.
		String random = String.valueOf(new Random().nextLong());
		map.put("random", String.valueOf(random));
		map.put("ltime", PageExtra.getLongTime());
		String paperUrl = BaseConfig.getInstance().getConfig()
				.getProperty("courseapi")
				+ "/mobile/qzexam/question/getQuestionByPointTestID.shtm";
		// 知识点检测url
		paperUrl = StringUtil.appendParams(paperUrl, map);
		StringRequest request = new StringRequest(paperUrl, new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				try {
					JSONObject ob = new JSONObject(s);
					int code = ob.optInt("code");
					if (code == 1) {
						JSONArray subj = ob.optJSONArray("entrySubjectList");
						ExamPaperUtils.saveExamPreference(subj);

						Gson parser = new Gson();
						StuVideoPointTest pointTest = parser.fromJson(s,
								StuVideoPointTest.class);
						List<StuCommonQuestion> questions = new ArrayList<StuCommonQuestion>();
						// The sort reorders pointTest.questionsList in place, and the loop below
						// reads that same sorted list.
						List<StuVideoPointTest.Question> questionsList = pointTest.questionsList;
						if (questionsList != null) {
							Collections.sort(questionsList);
						}
						// A null questionsList skips the sort guard but throws at size(). The
						// catch then sends 12.
						for (int i = 0; i < questionsList.size(); i++) {
							StuVideoPointTest.Question qes = pointTest.questionsList
									.get(i);

							StuCommonQuestion q = new StuCommonQuestion();
							// Fields are copied one by one. rightAnswer fills both rightAnswer and
							// answer, and score fills both userScore and score.
							q.parentID = qes.parentID;
							q.questionID = qes.questionID;
							q.viewTypeName = qes.viewTypeName;
							q.userAnswer = qes.userAnswer;
							q.userScore = qes.score;
							q.rightAnswer = qes.rightAnswer;
							q.ansResult = qes.ansResult;
							q.quesTypeID = qes.quesType;
							q.content = qes.content;
							q.answer = qes.rightAnswer;
							q.analysis = qes.analysis;
							q.quesViewType = qes.quesViewType;
							q.splitScore = qes.splitScore;
							q.score = qes.score;
							List<StuCommonQuestion.QuestionOption> questionOptionList = new ArrayList<StuCommonQuestion.QuestionOption>();
							// Each question needs a non-null optionList. Otherwise the exception
							// stops the whole load and results in message 12.
							for (int j = 0; j < qes.optionList.size(); j++) {

								StuVideoPointTest.Question.Option qo = qes.optionList.get(j);
								StuCommonQuestion.QuestionOption qOption = new StuCommonQuestion.QuestionOption();
								qOption.questionID = qo.questionID;
								qOption.quesOption = qo.quesOption;
								qOption.sequence = qo.sequence;
								qOption.quesValue = qo.quesValue;
								questionOptionList.add(qOption);
							}
							q.questionOptionList = questionOptionList;
							questions.add(q);
						}
						// The whole list is stored as one fastjson string under QUESTION_LIST_KEY,
						// replacing any earlier value. Message 14 is sent only after this write
						// call returns.
						AppPreferences.getInstance().writeString(
								CacheKeys.QUESTION_LIST_KEY,
								com.alibaba.fastjson.JSON.toJSONString(questions));
						handler.sendEmptyMessage(14);

					} else {
						handler.sendEmptyMessage(12);
					}
				} catch (Exception e) {
					// An exception thrown before the write leaves the stored list as it was, and
					// the handler gets 12.
					e.printStackTrace();
					handler.sendEmptyMessage(12);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				handler.sendEmptyMessage(12);
			}
		});

		BaseApplication.getInstance().addToRequestQueue(request);

	}

}
