/*
 * Grades a student's answers for homework, exam papers, in-class quizzes and point tests, posts
 * them to the server with Volley, and keeps local records of the outcome. Each entry point turns a
 * map of question id to UserAnswer into a list of QuestionResult, either from a supplied question
 * map or from the local exam database. That list is then reshaped into RecordResult rows,
 * RecordQuestion rows or a JSON string before a POST request is queued. Most entry points wait for
 * TokenManager to fetch a token before posting, while uploadPaperExamResult and uploadPaperRecord
 * post at once. Every outcome is reported through a broadcast with action ACTION_SUBMIT_SUCCESS,
 * which carries a boolean "result" and sometimes a "msg" or a serialized "recordBean". The shared
 * inputs are the static user id and token in PageExtra, the private key and long time in
 * AppPreferences, and the static DoQuestionActivity.prepareID.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.dao.PaperDao;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.helper.ExamJsonHelper;
import com.obdera.school.exam.entity.RecordQuestion;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.ui.DoQuestionActivity;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.submit.ExamSubmitHelper;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.websocket.ActionStateSender;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 提交作业、考试相关的上传结果、解析结果、保存本地记录等等 */
public class ExamSubmitUtil {

	/** 上传作业记录 */
	public static void uploadHomeworkExamResult(final Context context,
			HashMap<String, HomeworkQuestion> questions,
			HashMap<String, UserAnswer> answers, final ChapterTask chapterTask,
			final HomeworkEntity homeworkEntity, final ExamResultBean examResultBean) {
		// Only answers whose id also appears in questions survive, so this list can be shorter
		// than answers and its order follows HashMap iteration.
		final ArrayList<QuestionResult> results = collectQuestionResults(
				questions, answers);// 从记录本地获取
		// The record rows are built here, before the token request, so the callback below works
		// from fixed final lists and not from the live maps.
		final ArrayList<RecordResult> recordResults = toRecordResults(results);
		// Wrong answers are sent with location "2" straight away, before and whatever the token
		// request's outcome, so they are uploaded even when onFailure later reports a failed
		// submit.
		uploadErrorQuestions(context, results, homeworkEntity.getCwId(), "2");
		TokenManager manager = new TokenManager();
		TokenManager.TokenCallback callback = new TokenManager.TokenCallback() {
			// After a token is obtained the answers are serialized and posted. The final broadcast
			// comes from uploadHomeworkRecord's response handlers, not from here.
			@Override
			public void onSuccess() {
				DebugLog.info("uploadHomeworkExamResult", "tokenRequest callBackSuccess...");
				String jsonStr = buildAnswersJson(results);
				uploadHomeworkRecord(context, jsonStr, recordResults, chapterTask,
						homeworkEntity, examResultBean);
			}

			// No request is posted on this path, and listeners get result=false. The error
			// questions already sent above are not withdrawn.
			@Override
			public void onFailure() {
				DebugLog.info(ExamSubmitUtil.class.getSimpleName() + ".uploadHomeworkExamResult", "CallBackFail");
				sendSubmitResult(false);
			}
		};
		manager.setCallback(callback);
		manager.requestToken();
	}

	/** 上传试卷记录 */
	public static void uploadPaperExamResult(final Context context,
			final ArrayList<String> removedIDs,
			HashMap<String, UserAnswer> answers, final Paper paper,
			final ExamResultBean examResultBean, final String paperViewName) {
		// 从记录本地获取
		final ArrayList<QuestionResult> results = collectPointQuestionResults(answers);
		// recordResults and recordQuestions come from the same list, so their entries line up by
		// index and question id.
		final ArrayList<RecordResult> recordResults = toRecordResults(results);
		final ArrayList<RecordQuestion> recordQuestions = toRecordQuestions(results);
		// paperUse "6" gives mode "4", and any other value gives "5". For example, a null paperUse
		// gives "5" because "6".equals(null) is false. The mode becomes the error questions'
		// location description.
		String paperMode = "";
		if ("6".equals(paper.getPaperUse())) {
			paperMode = "4";
		} else {
			paperMode = "5";
		}
		// 上传本地错题
		uploadErrorQuestions(context, results, paper.getCwID(), paperMode);
		// 保存试卷成绩到本地
		saveQuestionResults(paper, examResultBean.getSpendTimeSecond(),
				(int) examResultBean.getExamScore(), results);
		// 上传试卷的成绩
		uploadPaperAnswers(paper, examResultBean.getSpendTimeSecond(),
				(int) examResultBean.getExamScore(), removedIDs, recordResults,
				recordQuestions, paperViewName);
	}

	/**
	 * Wraps the paper into the older payload shape, which is a list holding one JSON object with
	 * paper ids, spend time and a question array. It hands that list to submitPaperScores, or it
	 * reports success when there is nothing to send.
	 */
	private static void uploadPaperAnswers(Paper paper, int spendTimeForService,
			int score, ArrayList<String> removedIDs,
			ArrayList<RecordResult> recordResults,
			ArrayList<RecordQuestion> recordQuestions, String paperViewName) {
		// Holds exactly one object on the normal path. It stays empty if a JSONException is thrown
		// while the object is being filled.
		ArrayList<JSONObject> paperScores = new ArrayList<JSONObject>();
		// If a JSONException is thrown before toQuestionArray returns, this stays null, and the
		// check below treats the paper as having no questions.
		JSONArray questionsJsonArray = null;
		try {
			JSONObject json = new JSONObject();
			json.put("paperViewID", paper.getPaperViewID());
			json.put("spendTime", spendTimeForService);
			json.put("paperID", paper.getPaperID());
			json.put("CwID", paper.getCwID());
			questionsJsonArray = ExamJsonHelper
					.toQuestionArray(recordQuestions);
			json.put("question", questionsJsonArray);
			paperScores.add(json);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With zero questions the caller gets result=true, no request is queued and the submit
		// counter below is left alone.
		if (questionsJsonArray == null || questionsJsonArray.length() == 0) {
			sendSubmitResult(true);
		} else {
			submitPaperScores(paperScores, recordResults, score, paper,
					spendTimeForService, paperViewName, removedIDs);
			// The counter is raised as soon as the request is queued, not when it succeeds, so it
			// counts attempts. For example, a stored 2 is written back as "3".
			int requestTimes = PaperDao.getPaperSubmitTimes(paper.getPaperID());
			PaperDao.updatePaperSubmitTimes(paper.getPaperID(), ""
					+ (requestTimes + 1));
		}
	}

	/**
	 * The variant that uses the newer submit interface. It posts first, then sends error questions
	 * with a fixed location "5", and only then writes the score and question rows to the local
	 * database.
	 */
	public static void uploadPaperRecord(Context context,
			final ArrayList<String> removedIDs,
			HashMap<String, UserAnswer> answers, final Paper paper,
			final ExamResultBean examResultBean, final String paperViewName) {
		// 从记录本地获取
		final ArrayList<QuestionResult> results = collectPointQuestionResults(answers);
		final ArrayList<RecordResult> recordResults = toRecordResults(results);
		final ArrayList<RecordQuestion> recordQuestions = toRecordQuestions(results);
		// 上传试卷的成绩
		uploadQuestionAnswers(paper, examResultBean.getSpendTimeSecond(),
				(int) examResultBean.getExamScore(), removedIDs, recordResults,
				recordQuestions, paperViewName);
		// 上传本地错题
		uploadErrorQuestions(context, results, paper.getCwID(), "5");
		// 保存试卷成绩到本地
		saveQuestionResults(paper, examResultBean.getSpendTimeSecond(),
				 (int) examResultBean.getExamScore(), results);
	}

	/**
	 * Builds flat form parameters instead of a nested paper-scores array. This params map is later
	 * filled with the auth fields inside submitPaperScoresNew's getParams.
	 */
	private static void uploadQuestionAnswers(Paper paper, int spendTimeForService,
			int score, ArrayList<String> removedIDs,
			ArrayList<RecordResult> recordResults,
			ArrayList<RecordQuestion> recordQuestions, String paperViewName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("paperID", paper.getPaperID());
		params.put("spendTime", "" + spendTimeForService);
		params.put("paperID", paper.getPaperID());
		params.put("cwID", paper.getCwID());
		params.put("examStartTime", paper.getStartTime()); //答题开始时间
		
		// Total spend time is shared evenly across all record questions, including any skipped
		// below, and integer division drops the remainder. For example, 125 seconds over 4
		// questions gives 31 each. An empty list gives 0 and avoids dividing by zero.
		int perQuesTime = recordQuestions.isEmpty() ? 0
				: spendTimeForService / recordQuestions.size();//每道题的答题时间
		JSONArray questionsJsonArray = new JSONArray();
		try {
			for (RecordQuestion q : recordQuestions) {
				// A quesType that is not numeric throws NumberFormatException. The catch below
				// absorbs it, and the array keeps only the questions added before it.
				int quesType = Integer.valueOf(q.getQuesType());
				// Questions of types that QuestionTypeUtil does not recognise are left out of the
				// upload. They still count toward the per-question time above.
				if (!QuestionTypeUtil.isKnownType(quesType)) {
					continue;
				}
				JSONObject json = new JSONObject();
				json.put("questionID", q.getQuestionID());
				json.put("userAnswer", q.getUserAnswer());
				json.put("score", q.getScore());
				json.put("splitScore", q.getSplitScore());
				json.put("parentID", q.getParentID());//父题id
				json.put("quesType", q.getQuesType());
				json.put("quesViewType", q.getQuesViewType());
				json.put("rightAnswer", q.getRightAnswer());
				json.put("quesTime", ""+ perQuesTime);
				questionsJsonArray.put(json);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The array is stored as a JSON string under quesInfos. The server receives it as one form
		// field, not as nested JSON.
		params.put("quesInfos", questionsJsonArray.toString());
		// If no question survived the type filter, the caller gets result=true and nothing is
		// posted.
		if (questionsJsonArray.length() == 0) {
			sendSubmitResult(true);
		} else {
			submitPaperScoresNew(params, recordResults, score, paper,
					spendTimeForService, paperViewName, removedIDs);
			// The same attempt counter as in uploadPaperAnswers is raised once the request is
			// queued.
			int requestTimes = PaperDao.getPaperSubmitTimes(paper.getPaperID());
			PaperDao.updatePaperSubmitTimes(paper.getPaperID(), requestTimes
					+ 1 + "");
		}
	}

	/** 保存记录 */
	private static void saveQuestionResults(Paper paper, int timeUsed, int score,
			ArrayList<QuestionResult> results) {
		// The paper id must parse as an int. A NumberFormatException here is thrown before the
		// transaction opens, so no rows are written.
		int totalScore = ExamDataAccess.getPaperTotalScore(Integer.parseInt(paper.getPaperID()));
		// The score row and every question row are written inside one transaction so that they are
		// committed together.
		ExamDbMigrator.getInstance().beginTransaction(); // 开启事务
		// The id returned for the new score row is the foreign key stamped on each question row
		// below.
		int paperScoreID = ExamDataAccess.insertPaperScore(paper.getSiteCourseID(), 
				totalScore, paper.getPaperViewID(), PageExtra.getUid(), score, 
				timeUsed, paper.getCwID(), paper.getPaperID());
		for (int i = 0; i < results.size(); i++) {
			QuestionResult result = results.get(i);
			// This changes the caller's QuestionResult objects in place, and they keep this
			// paperScoreID after the method returns.
			result.setPaperScoreID(paperScoreID);
			ExamDataAccess.insertMemberPaperQuestion(result);
		}
		ExamDbMigrator.getInstance().setTransactionSuccessful(); // 设置事务完成
		ExamDbMigrator.getInstance().endTransaction(); // 结束事务
	}

	/** 上传题目作答记录(question),随堂考提交答案部分 */
	public static void uploadJpushExamResult(final Context context,
			HashMap<String, HomeworkQuestion> questions,
			HashMap<String, UserAnswer> answers,
			final ExamResultBean examResultBean, final String chapterID,
			final String preparePaperID, final String cwID, final String DailyWorkID) {
		// Results are paired with the supplied question map. Answers to questions missing from
		// that map are dropped.
		final ArrayList<QuestionResult> results = collectQuestionResults(questions, answers);// 从记录本地获取
		final ArrayList<RecordResult> recordResults = toRecordResults(results);
		
		TokenManager manager = new TokenManager();
		TokenManager.TokenCallback callback = new TokenManager.TokenCallback() {
			// On a token, the answers are posted with the spend time and wrong answers are sent
			// with location "3". A local action entry is then recorded, and the choice of
			// ActionQueryBuilder call depends on whether DailyWorkID is empty.
			@Override
			public void onSuccess() {
				DebugLog.debug(">] 随堂考", " uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
				if (results != null) {
					DebugLog.debug(">] 随堂考 提交做题量", "size=" + results.size());
				} else {
					DebugLog.debug(">] 随堂考 提交做题量", "size=0");
				}
				// This is null when no answer has a recognised type. uploadJpushAnswers then
				// reports success without posting.
				String jsonStr = buildAnswersJsonWithTime(results, examResultBean.getSpendTimeSecond());
				uploadJpushAnswers(context, jsonStr, recordResults, chapterID,
						preparePaperID, DailyWorkID);
				// 上传本地错误记录
				uploadErrorQuestions(context, results, cwID, "3");
				// 把行为记录存入本地
				if (TextUtils.isEmpty(DailyWorkID)) {
					// An empty or null DailyWorkID records the quiz under the current lesson
					// prepare id only. A non-empty one uses the grouped variant below, which also
					// receives the daily work id.
					DebugLog.debug("cs>]",
							"记录该随堂测活动学生本地进行了交卷 4");
					ActionQueryBuilder.queryPrepare(
							PageExtra.getCurrentLessonPrepareID(),
							preparePaperID, PageExtra.getUid());
				} else {
					DebugLog.debug("cs>]",
							"记录该随堂测活动学生本地进行了交卷 if 5");
					ActionQueryBuilder.queryPrepareWithGroup(
							PageExtra.getCurrentLessonPrepareID(),
							preparePaperID, PageExtra.getUid(), DailyWorkID);
				}
			}

			// Even without a token the answers are still posted and the error questions sent, but
			// the ActionQueryBuilder entry is skipped.
			@Override
			public void onFailure() {
				DebugLog.debug(">] 随堂考", "uploadJpushExamResult-setTokenCallBack-CallBackSuccess");
				String jsonStr = buildAnswersJsonWithTime(results, examResultBean.getSpendTimeSecond());
				uploadJpushAnswers(context, jsonStr, recordResults, chapterID,
						preparePaperID, DailyWorkID);
				// 上传本地错误记录
				uploadErrorQuestions(context, results, cwID, "3");
				// Success is broadcast at once, without waiting for the post queued above.
				// Listeners can therefore also receive a second broadcast from uploadJpushAnswers'
				// response handler.
				sendSubmitResult(true);
			}
		};
		manager.setCallback(callback);
		manager.requestToken();
	}

	/******************** 作业保存记录主表等 ********************/

	private static void uploadHomeworkRecord(final Context mContext,
			final String quesInfos, final ArrayList<RecordResult> recordResults,
			final ChapterTask chapterTask, final HomeworkEntity homeworkEntity,
			final ExamResultBean examResultBean) {
		// An empty or null payload is reported as success with no request.
		if (StringUtil.isEmpty(quesInfos)) {
			sendSubmitResult(true);
			return;
		}
		// When no network is available, no request is queued and no broadcast is sent, so the
		// caller hears nothing back.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			// One timestamp is captured for the local record's createTime and is also the time
			// used in the signed parameters, so the two always match.
			final String time = DateUtils.format(new Date());
			String url = BaseConfig.getInstance().getConfig()
					.getProperty("examapi")
					+ "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";
			// Method 1 is Volley's POST.
			StringRequest request = new StringRequest(1, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							DebugLog.info("uploadHomeworkExamRecord", response);
							try {
								JSONObject json = new JSONObject(response);
								// Only code 1 counts as success. optInt returns 0 when the key is
								// missing, which takes the failure branch.
								if (json.optInt("code") == 1) {
									// 这里获取quesName 即 workCurveID
									String quesName = json
											.optString("workCurveID");
									String workCurveName = json
											.optString("workCurveName");
									// With userAnswerList present, saveAnswerRecords stores the
									// rows and broadcasts success with a RecordBean. Without it, a
									// plain success is broadcast. In both cases the local writes
									// below still follow.
									if (json.has("userAnswerList")) {
										JSONArray jsonArray = json
												.getJSONArray("userAnswerList");
										saveAnswerRecords(jsonArray, "2", quesName);
									} else {
										sendSubmitResult(true);
									}
									// The local history record is typed "3" and stores the right
									// rate as its accuracy string. Its title is the name the
									// server returned.
									RecordBean record = new RecordBean();
									record.setRecordIdValue(quesName);
									record.setRecordType("3");
									record.setCreateTime(time);
									record.setAccuracy(examResultBean
											.getRightRate() + "");
									record.setTitleName(workCurveName);
									RecordDao.saveRecord(PageExtra.getUid(),
											record);
									List<String> questionIDs = new ArrayList<String>();
									// Each answered question is saved against the workCurveID,
									// passed as the second argument of saveRecordResult.
									for (RecordResult recordResult : recordResults) {
										ExamQuestionDao.saveRecordResult(
												recordResult, quesName, "", "", "");
										questionIDs
												.add(recordResult.getQuestionID());
									}
								} else {
									sendSubmitResult(false);
								}
							} catch (JSONException e) {
								// A response that is not a JSON object is reported as a failed
								// submit.
								e.printStackTrace();
								sendSubmitResult(false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DebugLog.info(ExamSubmitUtil.class.getSimpleName()
									+ ".uploadHomeworkExamRecord", "onErrorResponse");
							sendSubmitResult(false);
						}
					}) {
				// Volley calls this when it builds the request body. The signature therefore uses
				// the time captured when the request was created, not the send time.
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {

					// pkey starts as the stored private key, and the concatenation below appends
					// it last.
					String pkey = AppPreferences.getInstance().getPrivateKey();
					String ltime = AppPreferences.getInstance().getLongTime();
					/**
					 * userID+workID+chapterID+platformSource+version
					 * +time+PERSONAL_KEY3+privateKey
					 */

					pkey = PageExtra.getUid()
							+ homeworkEntity.getWorkId()
							+ chapterTask.getChapterId()
							+ "1"
							+ AppInfo.getVersionName(mContext)
							+ time
							+ BaseConfig.getInstance().getConfig()
									.getProperty("PERSONAL_KEY3") + pkey;
					// The MD5 digest covers, in order: user id, work id, chapter id, "1", app
					// version, time, the PERSONAL_KEY3 config value and the private key. Changing
					// any of these sent values without matching the concatenation changes the
					// digest.
					pkey = Md5Utils.encrypt(pkey);
					Map<String, String> map = new HashMap<String, String>();
					map.put("pkey", pkey);
					map.put("time", time);
					map.put("platformSource", "1");
					map.put("version", AppInfo.getVersionName(mContext));
					map.put("userID", PageExtra.getUid());
					map.put("courseID", chapterTask.getCourseId());
					map.put("cwID", homeworkEntity.getCwId());
					map.put("siteCourseID", chapterTask.getSiteCourseId()); 
					map.put("chapterID", chapterTask.getChapterId()); 
					map.put("chapterName", chapterTask.getChapterName()); 
					map.put("cacheKey", chapterTask.getCacheKey()); 
					map.put("spendTime", "" + examResultBean.getSpendTimeSecond());
					map.put("ltime", ltime);
					map.put("workID", "" + homeworkEntity.getWorkId());
					map.put("quesInfos", quesInfos);
					// A fresh random long is added to every request, so two identical submissions
					// still have different bodies.
					map.put("random", String.valueOf((new Random()).nextLong()));
					return map;
				}
			};
			BaseApplication.getInstance().addRequest(request);
		}
	}

	/** 回答题目、答案json */
	private static String buildAnswersJson(ArrayList<QuestionResult> results) {
		// Produces {"answers":[...]} for answers of recognised types only. Unlike the other JSON
		// builders, it returns the object even when the array is empty, for example
		// {"answers":[]}.
		JSONObject json = new JSONObject();
		JSONArray answers = new JSONArray();
		try {
			for (QuestionResult result : results) {
				int quesType = result.getQuesType();
				if(!QuestionTypeUtil.isKnownType(quesType)){
					continue;
				}
				JSONObject answerJson = new JSONObject();
				answerJson.put("questionID", result.getQuestionId());
				answerJson.put("userAnswer", result.getUserAnswer());
				answerJson.put("rightAnswer", result.getRightAnswer());
				// The "score" key carries the user's own score, not the question's full score.
				answerJson.put("score", result.getUserScore());
				answerJson.put("splitScore", result.getSplitScore());
				answerJson.put("quesType", result.getQuesType());
				answers.put(answerJson);
			}
			// If an exception is thrown inside the loop, "answers" is never put and the method
			// returns "{}".
			json.put("answers", answers);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 回答题目、答案json，随堂考专用，带考试时间 */
	private static String buildAnswersJsonWithTime(ArrayList<QuestionResult> results, int timeUsed) {
		JSONObject json = new JSONObject();
		JSONArray answers = new JSONArray();
		try {
			for (QuestionResult result : results) {
				int quesType = result.getQuesType();
				if(!QuestionTypeUtil.isKnownType(quesType)){
					continue;
				}
				JSONObject answerJson = new JSONObject();
				answerJson.put("questionID", result.getQuestionId());
				answerJson.put("userAnswer", result.getUserAnswer());
				answerJson.put("answer", result.getRightAnswer());
				answers.put(answerJson);
			}
			// Returning null rather than an empty object is what lets uploadJpushAnswers' isEmpty
			// check report success without posting.
			if (answers.length() == 0) {
				return null;
			}
			json.put("answers", answers);
			// createTime is the time the JSON is built, which happens after the token request has
			// finished.
			json.put("createTime", DateUtils.format(new Date()));
			json.put("spendTime", timeUsed);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/** 从本地记录获得成绩 */
	private static ArrayList<QuestionResult> collectQuestionResults(
			HashMap<String, HomeworkQuestion> questions,
			HashMap<String, UserAnswer> answers) {
		ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();

		// The loop walks the answers, not the questions, so unanswered questions never appear in
		// the results.
		for (Map.Entry<String, UserAnswer> entry : answers.entrySet()) {
			String qid = entry.getKey();
			UserAnswer userAnswer = entry.getValue();
			if (userAnswer == null) {
				continue;
			}
			HomeworkQuestion question = questions.get(qid);
			// Answers with no matching question are logged and skipped, not graded.
			if (question == null) {
				DebugLog.info("SubmitExamUtil.getAllQuesResult",
						"question is null..., quesId = " + qid);
				continue;
			}
			QuestionResult result;
			// Subjective answers are not graded here. They get result 2 and the score already held
			// on the UserAnswer, converted to a string.
			if (userAnswer.isZhuGuanQues()) {
				result = new QuestionResult(); // 主观题
				result.setResult(2);
				result.setUserScore(userAnswer.getUserScore() + "");
			} else {
				// Objective answers are graded locally against the question by
				// ExamDataAccess.gradeQuestion, which builds the QuestionResult.
				result = ExamDataAccess.gradeQuestion(userAnswer.getUserAnswer(), question);
			}
			result.setParentID(question.getParentId());
			result.setQuesViewType(question.getQuesViewType());
			result.setQuestionId(qid);
			result.setUserAnswer(userAnswer.getUserAnswer());
			// The later setters overwrite the earlier ones. After this block the result holds the
			// question's view type name as quesViewType, and quesType is only set here.
			if (question != null) {
				result.setParentID(question.getParentId());
				result.setQuesViewType(question.getAnswer());
				result.setQuesType(question.getQuesType());
				result.setQuesViewType(question.getViewTypeName());
			}
			results.add(result);
		}

		return results;
	}

	/** 从本地记录获得试卷成绩 */
	private static ArrayList<QuestionResult> collectPointQuestionResults(
			HashMap<String, UserAnswer> answers) {
		// Unlike collectQuestionResults, this looks each question up in the local database. An
		// answer whose question is not found is still kept.
		ArrayList<QuestionResult> results = new ArrayList<QuestionResult>();
		for (Map.Entry<String, UserAnswer> entry : answers.entrySet()) {
			String qid = entry.getKey();
			UserAnswer userAnswer = entry.getValue();
			if (userAnswer == null) {
				continue;
			}
			QuestionResult result;
			// The lookup may return null. Objective results then keep only what gradeAnswer filled
			// in, plus the id and answer set below.
			HomeworkQuestion question = ExamDataAccess.getQuestionDetail(qid);
			if (userAnswer.isZhuGuanQues()) {
				result = new QuestionResult(); // 主观题
				result.setResult(2);
				result.setUserScore(userAnswer.getUserScore() + "");
				if (question != null) {
					result.setParentID(question.getParentId());
					result.setQuesViewType(question.getQuesViewType());
				}
			} else {
				// Objective answers are graded by question id through the database, without a
				// question object.
				result = ExamDataAccess.gradeAnswer(qid, userAnswer.getUserAnswer());
			}
			result.setQuestionId(qid);
			result.setUserAnswer(userAnswer.getUserAnswer());
			// As in collectQuestionResults, the last setQuesViewType wins, so the view type name
			// is what gets stored.
			if (question != null){
				result.setParentID(question.getParentId());
				result.setQuesViewType(question.getAnswer());
				result.setQuesType(question.getQuesType());
				result.setQuesViewType(question.getViewTypeName());
			}
			results.add(result);
		}

		return results;
	}

	/**
	 * Copies the id, answer and user score of each result and stamps the current user id. The
	 * output keeps the input order, one row per result.
	 */
	private static ArrayList<RecordResult> toRecordResults(
			ArrayList<QuestionResult> results) {
		ArrayList<RecordResult> recordResults = new ArrayList<RecordResult>();
		for (QuestionResult result : results) {
			RecordResult r = new RecordResult();
			r.setQuestionID(result.getQuestionId());
			r.setUserAnswer(result.getUserAnswer());
			r.setUserScore(result.getUserScore());
			r.setUserID(PageExtra.getUid());
			recordResults.add(r);
		}
		return recordResults;
	}

	/** 上传本地错题 */
	private static void uploadErrorQuestions(Context context,
			ArrayList<QuestionResult> results, String cwID, String locationDesc) {
		// The full result list is logged as JSON before filtering.
		DebugLog.debug(">] 随堂考 上传错题数据1 uploadAllErrorQues() 错题1",
				new Gson().toJson(results));
		ArrayList<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();
		for (int i = 0; i < results.size(); i++) {
			QuestionResult result = results.get(i);
			// Only results of 0 become error questions. Subjective answers, set to 2, are never
			// included.
			if (results.get(i).getResult() == 0) { // 0是错题
				ErrorQuestion errorQuestion = new ErrorQuestion();
				errorQuestion.setQuestionID(result.getQuestionId());
				errorQuestion.setUserAnswer(result.getUserAnswer());
				errorQuestion.setLocationDesc(locationDesc);
				errorQuestions.add(errorQuestion);
			}
		}
		DebugLog.debug(">] 随堂考 上传错题数据2 for后 uploadAllErrorQues() ",
				new Gson().toJson(errorQuestions));
		// The submit call is made even when the list is empty.
		new HomeworkApi(context).submitErrorQuestions2(errorQuestions, cwID);
	}

	/**
	 * Turns numeric fields into strings for the upload helpers. For example, a score of 5 becomes
	 * "5". Items stay one per result, in the same order.
	 */
	private static ArrayList<RecordQuestion> toRecordQuestions(
			ArrayList<QuestionResult> results) {
		ArrayList<RecordQuestion> recordQuestions = new ArrayList<RecordQuestion>();
		for (int i = 0; i < results.size(); i++) {
			QuestionResult result = results.get(i);
			RecordQuestion recordQuestion = new RecordQuestion();
			recordQuestion.setParentID(result.getParentID());
			recordQuestion.setQuestionID(result.getQuestionId());
			recordQuestion.setQuesType("" + result.getQuesType());
			recordQuestion.setQuesViewType(result.getQuesViewType());
			recordQuestion.setRightAnswer(result.getRightAnswer());
			recordQuestion.setScore("" + result.getScore());
			recordQuestion.setSplitScore("" + result.getSplitScore());
			recordQuestion.setUserAnswer(result.getUserAnswer());
			recordQuestions.add(recordQuestion);
		}
		return recordQuestions;
	}

	/** 上传试卷题目的成绩 */
	/*******************************************************************************************************************/
	protected static void submitPaperScores(final ArrayList<JSONObject> paperScores,
			final ArrayList<RecordResult> recordResults, final float score,
			final Paper paper, final int pppUsedTime,
			final String paperViewName, final ArrayList<String> removedIDs) {
		// This formatter is used only in the response handler, to stamp the local record's
		// createTime.
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		// The endpoint is the examapi base URL followed by the path stored under
		// EXAM_QZ_PAPERSCORESUBMIT_INTERFACE.
		String url = BaseConfig.getInstance().getConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
		StringRequest request = new StringRequest(1, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						DebugLog.info("submitExamRecrod", response);

						try {
							// This interface replies with a JSON array, and only its first element
							// is read. An empty array throws JSONException and ends in a failure
							// broadcast.
							JSONArray responseJsonArray = new JSONArray(response);
							JSONObject responseJson = responseJsonArray
									.getJSONObject(0);
							// getString throws if code, paperScoreID or paperViewID is missing,
							// and that also leads to the failure broadcast.
							if ("1".equals(responseJson.getString("code"))) {
								final String paperScoreID = responseJson
										.getString("paperScoreID");
								final String paperViewId = responseJson
										.getString("paperViewID");
								if (responseJson.has("userAnswerList")) {
									JSONArray jsonArray = responseJson
											.getJSONArray("userAnswerList");
									saveAnswerRecords(jsonArray, "2", paperScoreID);
								} else {
									sendSubmitResult(true);
								}
								// The record is typed "2" and its score is formatted from a float.
								// For example, an int score of 80 passed in becomes "80.0". The
								// title joins the caller's paperViewName and the paper's own view
								// name.
								final RecordBean record = new RecordBean();
								record.setPaperViewIdValue(paperViewId);
								record.setCreateTime(dateFormat.format(new Date()));
								record.setRecordIdValue(paperScoreID);
								record.setScore("" + score);
								record.setSpendTime("" + pppUsedTime);
								record.setRecordType("2");
								record.setTitleName(paperViewName
										+ paper.getPaperViewName());
								// The local database writes run on a new thread so the response
								// callback returns quickly. Nothing is broadcast from this thread,
								// whether it succeeds or fails.
								new Thread() {
									@Override
									public void run() {
										ExamSubmitHelper.savePaperScoreIds(paperScoreID,
												paperViewId);
										RecordDao.saveRecord(PageExtra.getUid(), record);
										// 保存试卷实时记录
										List<String> questionIDs = new ArrayList<String>();
										// Each answered question is saved against paperScoreID,
										// passed as the third argument, and its id is remembered
										// for the removed-question check.
										for (RecordResult recordResult : recordResults) {
											ExamQuestionDao.saveRecordResult(recordResult,
													"", paperScoreID, "", "");
											questionIDs.add(recordResult.getQuestionID());
										}
										// Removed question ids that were not answered still get a
										// row holding only the user id and question id. For
										// example, removed [a, b] with b answered adds a blank row
										// for a only.
										if (removedIDs != null) {
											for (String questionID : removedIDs) {
												if (!questionIDs.contains(questionID)) {
													RecordResult rr = new RecordResult();
													rr.setUserID(PageExtra
															.getUid());
													rr.setQuestionID(questionID);
													ExamQuestionDao.saveRecordResult(rr,
															"", paperScoreID, "", "");
												}
											}
										}
									}
								}.start();
							} else {
								sendSubmitResult(false);
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DebugLog.info(ExamSubmitUtil.class.getSimpleName()
									+ ".submitExamRecrod", "JSONException");
							sendSubmitResult(false);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.info(ExamSubmitUtil.class.getSimpleName()
								+ ".submitExamRecrod", "onErrorResponse");
						sendSubmitResult(false);
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				Map<String, String> map = new HashMap<String, String>();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				// The time is taken when Volley builds the body, and the same string is sent as
				// "time" and used in the signature.
				String date = dateFormat.format(new Date());
				String pkey = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				map.put("userID", PageExtra.getUid());
				map.put("time", date);
				map.put("platformSource", "1");
				map.put("ltime", ltime);
				// The serialized paperScores string is both sent and included in the signature, so
				// the digest depends on the whole payload.
				map.put("paperScores", ExamJsonHelper.toPaperScoresJson(paperScores));
				// The signature order is: user id, paperScores JSON, "1", date, PERSONAL_KEY3,
				// private key.
				pkey = PageExtra.getUid()
						+ ExamJsonHelper.toPaperScoresJson(paperScores)
						+ "1"
						+ date
						+ BaseConfig.getInstance().getConfig()
								.getProperty("PERSONAL_KEY3") + pkey;
				pkey = Md5Utils.encrypt(pkey);
				map.put("pkey", pkey);
				return map;
			}
		};
		BaseApplication.getInstance().addRequest(request);
	}

	/*************************************************
	 ************** 下面使用新接口提交试卷成绩
	 *************************************************/
	/** 上传试卷题目的成绩 */
	protected static void submitPaperScoresNew(final HashMap<String, String> params,
			final ArrayList<RecordResult> recordResults, final float score,
			final Paper paper, final int pppUsedTime, final String paperViewName,
			final ArrayList<String> removedIDs) {
		// The local paper id stands in for the view id later. This path does not read a
		// paperViewID from the response.
		final String paperID = paper.getPaperID();
		final SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");

		String url = BaseConfig.getInstance().getConfig()
				.getProperty("examapi") 
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_QZ_PAPERSCORESUBMIT_INTERFACE_NEW");
		// Unlike submitPaperScores, this interface replies with a single JSON object and returns
		// paperRecordID.
		StringRequest request = new StringRequest(1, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						DebugLog.info("submitExamRecrod", response);

						try {
							JSONObject responseJson = new JSONObject(response);
							AppLog.logDebug(">] 考试onResponse="
									+ CommonUtils.formatForLog((Object) response));
							if ("1".equals(responseJson.getString("code"))) {
								final String paperRecordID = responseJson.getString("paperRecordID");
								if (responseJson.has("userAnswerList")) {
									JSONArray jsonArray = responseJson.getJSONArray("userAnswerList");
									AppLog.logDebug(">] 发送广播parseSubmitExamResponseAnswer");
									saveAnswerRecords(jsonArray, "2", paperRecordID);
								} else {
									AppLog.logDebug(">] 发送广播sendSumitSuccess1");
									// A missing msg makes getString throw, which is caught below
									// and reported as "考试解析json失败".
									sendSubmitResultWithMessage(true, responseJson.getString("msg"));
								}
								final RecordBean record = new RecordBean();
								// Here the record's view id is the paper id, whereas
								// submitPaperScores uses the server's paperViewID.
								record.setPaperViewIdValue(paperID);
								record.setCreateTime(dateFormat.format(new Date()));
								record.setRecordIdValue(paperRecordID);
								record.setScore("" + score);
								record.setSpendTime("" + pppUsedTime);
								record.setRecordType("2");
								record.setTitleName(paperViewName
										+ paper.getPaperViewName());
								// The local writes mirror submitPaperScores but are keyed by
								// paperRecordID, and savePaperScoreIds receives the paper id.
								new Thread() {
									@Override
									public void run() {
										ExamSubmitHelper.savePaperScoreIds(paperRecordID, paperID);
										RecordDao.saveRecord(PageExtra.getUid(), record);
										// 保存试卷实时记录
										List<String> questionIDs = new ArrayList<String>();
										for (RecordResult recordResult : recordResults) {
											ExamQuestionDao.saveRecordResult(recordResult,
													"", paperRecordID, "", "");
											questionIDs.add(recordResult.getQuestionID());
										}
										if (removedIDs != null) {
											for (String questionID : removedIDs) {
												if (!questionIDs.contains(questionID)) {
													RecordResult rr = new RecordResult();
													rr.setUserID(PageExtra.getUid());
													rr.setQuestionID(questionID);
													ExamQuestionDao.saveRecordResult(rr,
															"", paperRecordID, "", "");
												}
											}
										}
									}
								}.start();
							} else {
								AppLog.logDebug(">] 发送广播sendSumitSuccess2");
								// A failure code still passes the server's msg to the listener.
								// getString throws if msg is absent, which falls into the catch.
								sendSubmitResultWithMessage(false, responseJson.getString("msg"));
							}
						} catch (JSONException e) {
							e.printStackTrace();
							DebugLog.info(ExamSubmitUtil.class.getSimpleName()
									+ ".submitExamRecrod", "JSONException");
							AppLog.logDebug(">] 发送广播sendSumitSuccess3");
							sendSubmitResultWithMessage(false, "考试解析json失败");
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.info(ExamSubmitUtil.class.getSimpleName()
								+ ".submitExamRecrod", "onErrorResponse");
						AppLog.logDebug(">] 发送广播sendSumitSuccess4");
						sendSubmitResultWithMessage(false, "考试请求失败");
					}
				}) {
			// This adds the auth fields into the params map built by uploadQuestionAnswers and
			// returns that same map as the request body.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String date = dateFormat.format(new Date());
				String pkey = AppPreferences.getInstance().getPrivateKey();
				String ltime = AppPreferences.getInstance().getLongTime();
				// The version is read from the application-wide context because this method has no
				// caller context.
				String version = AppInfo.getVersionName(BaseApplication.context);
				params.put("userID", PageExtra.getUid());
				params.put("time", date);
				params.put("platformSource", "1");
				params.put("ltime", ltime);
				params.put("version", version);
				/**
				 * userID+platformSource+version+time+PERSONAL_KEY3+privateKey
				 */
				pkey = PageExtra.getUid()
						+ "1" 
						+ version 
						+ date
						+ BaseConfig.getInstance().getConfig()
								.getProperty("PERSONAL_KEY3") + pkey;
				pkey = Md5Utils.encrypt(pkey);
				params.put("pkey", pkey);
				return params;
			}
		};
		BaseApplication.getInstance().addRequest(request);
	}

	/** 上传随堂考答案 */
	private static void uploadJpushAnswers(final Context context,
			final String quesInfos, final ArrayList<RecordResult> recordResults,
			final String chapterID, final String preparePaperID, final String DailyWorkID) {
		DebugLog.debug(">] 随堂考", "上传交卷记录  saveJPushTest() recordResults="
				+ new Gson().toJson(recordResults));
		// A null payload from buildAnswersJsonWithTime ends here with a success broadcast and no
		// request.
		if (StringUtil.isEmpty(quesInfos)) {
			DebugLog.debug(">] 随堂考", "上传交卷记录 saveJPushTest if1");
			sendSubmitResult(true);
			return;
		}
		Map<String, String> map;
		// An empty DailyWorkID selects the in-class prepare parameters. Otherwise the daily-task
		// parameters also receive the DailyWorkID.
		if (TextUtils.isEmpty(DailyWorkID)) {
			DebugLog.debug(">] 随堂考", "上传交卷记录 saveJPushTest 课上活动随堂测做题");
			map = new HomeworkApi(context).buildPrepareParams(chapterID,
					preparePaperID, quesInfos);
		} else {
			map = new HomeworkApi(context).buildDailyTaskParams(chapterID,
					preparePaperID, quesInfos, DailyWorkID);
			DebugLog.debug(">] 随堂考", "上传交卷记录 saveJPushTest 课下任务随堂测做题");
		}
		final String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("SAVE_ANSWERS");
		DebugLog.info(">] 随堂考",
				" 上传交卷记录 saveJPushTest 传递参数map="
						+ new Gson().toJson(map));
		DebugLog.info(">] 随堂考",
				" 上传交卷记录 saveJPushTest url  " + url);
		// A final copy is taken so the anonymous request's getParams can return this map.
		final Map<String, String> finalMap = map;
		StringRequest request = new StringRequest(1, url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// With no DailyWorkID, the static prepareID is cleared on any response,
						// even a failure code or unparseable JSON.
						if (TextUtils.isEmpty(DailyWorkID)) {
							DoQuestionActivity.prepareID = null;
						}
						DebugLog.info(">] 随堂考",
								" 上传交卷记录 请求回调成功 saveJPushTest rul=" + url);
						DebugLog.info(">] 随堂考",
								"上传交卷记录 请求回调成功 saveJPushTest response=" + response);
						String info = null;
						try {
							JSONObject jsonObj = new JSONObject(response);
							info = jsonObj.optString("msg");
							// On code 1 the static prepareID is cleared whatever the DailyWorkID.
							if (jsonObj.optInt("code") == 1) {
								// 重置标记位为空
								DoQuestionActivity.prepareID = null;
								// getString on msg1 throws if the key is missing. Control then
								// jumps to the catch, which shows a toast and broadcasts failure,
								// even though the server reported code 1.
								DebugLog.info(">] 随堂考",
										"上传交卷记录 请求回调成功 saveJPushTest msg1="+ jsonObj.getString("msg1"));
								ToastUtil.show(context, info);
								// The SceneTeachUserID from the response is stored as the fifth
								// argument of each saved answer row. optString gives an empty
								// string when the key is absent.
								String sceneTeachUserID = jsonObj.optString("SceneTeachUserID");
								for (RecordResult recordResult : recordResults) {
									ExamQuestionDao.saveRecordResult(recordResult, "", "","", sceneTeachUserID);
								}
								if (jsonObj.has("userAnswerList")) {
									JSONArray jsonArray = jsonObj.getJSONArray("userAnswerList");
									AppLog.logDebug(">] 随堂考 parseSubmitExamResponseAnswer");
									// Type "4" makes saveJpushAnswerRecords pass sceneTeachUserID
									// in the fifth argument slot. It then broadcasts success with
									// the server msg.
									saveJpushAnswerRecords(jsonArray, "4",sceneTeachUserID, info);
								} else {
									AppLog.logDebug(">] 随堂考 sendSumitSuccess1");
									sendSubmitResultWithMessage(true, info);
								}
								// When the response carries messageBody, it is forwarded over the
								// socket sender as a string.
								if (jsonObj.has("messageBody")) {
									ActionStateSender.sendSocketMessage(jsonObj.get("messageBody").toString(), "学生随堂测交卷");
								}
								// Only a live DoQuestionActivity instance has its submit button
								// cleared. A null instance is skipped.
								if (DoQuestionActivity.getInstance() != null) {
									DoQuestionActivity.getInstance().clearSubmitButton();
								}
								// Returning here keeps the failure broadcast below from following
								// a successful submit.
								return;
							}
							// A non-1 code shows the server message and then falls through to the
							// failure broadcast.
							ToastUtil.show(context, info);
						} catch (JSONException e) {
							e.printStackTrace();
							ToastUtil.show(context, "json解析异常 随堂考");
						}
						// info is still null if the response failed to parse before msg was read,
						// and the broadcast then carries a null msg.
						sendSubmitOutcomeWithMessage(false, info);
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.show(context, "提交失败请检查网络 随堂考");
						sendSubmitResultWithMessage(false, "提交失败请检查网络");
					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				DebugLog.info(">]",
						"随堂考 上传交卷记录 请求参数 saveJPushTest map="
								+ new Gson().toJson(finalMap));
				return finalMap;
			}
		};
		BaseApplication.getInstance().addRequest(request);
	}

	/** 提交测试的结果 */
	public static void uploadPointTestExamResult(final Context context,
			final PointTestInfo pointTestInfo,
			final HashMap<String, HomeworkQuestion> questions,
			final HashMap<String, UserAnswer> answers, final String cwId) {
		TokenManager manager = new TokenManager();
		TokenManager.TokenCallback callback = new TokenManager.TokenCallback() {
			@Override
			public void onSuccess() {
				DebugLog.info("uploadPointTestExamResult", "tokenRequest callBackSuccess...");
				// The upload runs with the application context, not the context passed to this
				// method.
				uploadPointTestData(ModelApplication.getInstance()
						.getApplicationContext(), pointTestInfo, questions,
						answers, cwId);
			}

			@Override
			public void onFailure() {
				DebugLog.info(ExamSubmitUtil.class.getSimpleName()
						+ ".uploadPointTestExamResult", "CallBackFail");
				sendSubmitResult(false);
			}
		};
		manager.setCallback(callback);
		manager.requestToken();
	}

	/**
	 * Runs synchronously inside the token callback. It grades the answers, serializes them, posts
	 * them, and sends wrong answers with location "1".
	 */
	private static void uploadPointTestData(Context context,
			PointTestInfo pointTestInfo,
			HashMap<String, HomeworkQuestion> questions,
			HashMap<String, UserAnswer> answers, String cwId) {
		DebugLog.info("uploadPointTestExamData", "uploadPointTestExamData");
		ArrayList<QuestionResult> results = collectQuestionResults(questions,
				answers);
		String questionJson = buildQuestionsJson(results);
		savePointTestExam(context, pointTestInfo, questionJson);
		uploadErrorQuestions(context, results, cwId, "1");
	}

	/** 保存考试记录到服务器主表 */
	public static void savePointTestExam(final Context mContext,
			final PointTestInfo pointTestInfo, final String quesInfos) {
		// buildQuestionsJson returns null when no answer has a recognised type, which lands here
		// as a success with no request.
		if (StringUtil.isEmpty(quesInfos)) {
			sendSubmitResult(true);
			return;
		}
		// When no network is available, nothing is queued and no broadcast is sent.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			final String time = DateUtils.format(new Date());
			String platformSource = "1";
			// testID+platformSource+version+time+PERSONAL_KEY3+token
			String pkey = pointTestInfo.getTestId() + platformSource
					+ AppInfo.getVersionName(mContext) + time
					+ BaseConfig.getInstance().getConfig()
							.getProperty("PERSONAL_KEY3")
					+ PageExtra.getToken();
			// Unlike the other requests, the digest is computed once here and not in getParams. It
			// ends with the session token instead of the private key: test id, "1", version, time,
			// PERSONAL_KEY3, token.
			pkey = Md5Utils.encrypt(pkey);
			DebugLog.debug("SubmitExam", pointTestInfo.getTestId() + "---"
					+ platformSource + "---" + AppInfo.getVersionName(mContext)
					+ "---" + time);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userID", PageExtra.getUid());
			map.put("cwID", pointTestInfo.getCwId());
			map.put("testID", pointTestInfo.getTestId());
			map.put("pointOpenType", pointTestInfo.getPointOpenType()); 
			map.put("siteCourseID", pointTestInfo.getSiteCourseId()); 
			map.put("questionsInfo", quesInfos);
			map.put("pkey", pkey);
			map.put("time", time);
			map.put("version", AppInfo.getVersionName(mContext));
			map.put("platformSource", "1");
			// A random long makes each request body unique.
			map.put("random", String.valueOf((new Random()).nextLong()));
			map.put("ltime", AppPreferences.getInstance().getLongTime());
			// This endpoint uses the courseapi base URL, not examapi.
			String url = BaseConfig.getInstance().getConfig().getProperty("courseapi")
					+ "/mobile/qzexam/record/savePointTestQzResult.shtm";
			DebugLog.info("savePointTestExam", url);
			final Map<String, String> finalMap = map;
			StringRequest request = new StringRequest(1, url,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String response) {
							DebugLog.info("savePointTestExam", response);
							try {
								JSONObject jsonObj = new JSONObject(response);
								// Only code 1 counts as success. A missing code reads as 0 and is
								// reported as a failure.
								int result = jsonObj.optInt("code");
								if (result == 1) {
									sendSubmitResult(true);
								} else {
									sendSubmitResult(false);
								}
							} catch (Exception e) {
								sendSubmitResult(false);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							DebugLog.info(
									ExamSubmitUtil.class.getSimpleName()
											+ ".savePointTestExam",
									"onErrorResponse");
							sendSubmitResult(false);
						}
					}) {
				@Override
				protected Map<String, String> getParams() throws AuthFailureError {
					return finalMap;
				}
			};
			BaseApplication.getInstance().addRequest(request);
		}
	}

	/**
	 * Builds {"questions":[...]} from answers of recognised types, sending both the user's score
	 * and the question's full score. It returns null when none qualify.
	 */
	public static String buildQuestionsJson(ArrayList<QuestionResult> results) {
		JSONObject json = new JSONObject();
		JSONArray quesInfo = new JSONArray();
		try {
			for (QuestionResult result : results) {
				int quesType = result.getQuesType();
				if(!QuestionTypeUtil.isKnownType(quesType)){
					continue;
				}
				JSONObject quesJson = new JSONObject();
				quesJson.put("questionID", result.getQuestionId());
				quesJson.put("userAnswer", result.getUserAnswer());
				quesJson.put("rightAnswer", result.getRightAnswer());
				quesJson.put("userScore", result.getUserScore());
				quesJson.put("score", result.getScore());
				quesJson.put("splitScore", result.getSplitScore());
				quesJson.put("quesType", result.getQuesType());
				quesInfo.put(quesJson);
			}
			// Returning null here is what lets savePointTestExam report success without posting.
			if (quesInfo.length() == 0) {
				return null;
			}
			json.put("questions", quesInfo);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/************** 保存答案状态记录对象(comm) **************/
	/**
	 * 公用方法，在解析作业成功后保存答案状态记录
	 * @param type
	 *            记录类型
	 */
	private static void saveAnswerRecords(JSONArray jsonArray, String type,
			final String quesName) {
		// A null array leaves the method without saving rows or broadcasting.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				// optInt reads 0 when quesTypeID or ansResult is absent.
				int quesTypeID = jsonObj.optInt("quesTypeID");
				int ansResult = jsonObj.optInt("ansResult");
				// Only questions accepted by isType7OrType9 are stored. All other entries are
				// passed over.
				if (QuestionTypeUtil.isType7OrType9(quesTypeID)) {
					RecordResult rr = new RecordResult();
					rr.setQuestionID(jsonObj.optString("questionID"));
					rr.setUserID(PageExtra.getUid());
					// An ansResult of 1 or -1 is copied to the row. Any other value leaves the
					// RecordResult's default answer result.
					if (ansResult == 1) {
						rr.setAnswerResult(1);
					} else if (ansResult == -1) {
						rr.setAnswerResult(-1);
					}
					// type picks the argument slot for quesName. "2" uses the third, "3" the
					// second, "4" the fifth and "1" the fourth, and any other type saves nothing.
					// For example, the paper paths pass "2" with a score or record id.
					if ("2".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, quesName, null, null);
					} else if ("3".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, quesName, null, null, null);
					} else if ("4".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, null, null, quesName);
					} else if ("1".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, null, quesName, null);
					}
				}
			}
			// Success is broadcast once after the loop, however many rows were saved, with a
			// RecordBean holding just the type and id.
			final RecordBean record = new RecordBean();
			record.setRecordType(type);
			record.setRecordIdValue(quesName);
			sendSubmitResultWithRecord(true, record);
		}
	}

	/** 存储参考答案用到的随堂考方法,加入msg字段 */
	private static void saveJpushAnswerRecords(JSONArray jsonArray,
			String type, final String quesName, String msg) {
		// Same storage rules as saveAnswerRecords. The only difference is that the server msg is
		// added to the final broadcast.
		if (jsonArray != null) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObj = jsonArray.optJSONObject(i);
				int quesTypeID = jsonObj.optInt("quesTypeID");
				int ansResult = jsonObj.optInt("ansResult");
				if (QuestionTypeUtil.isType7OrType9(quesTypeID)) {
					RecordResult rr = new RecordResult();
					rr.setQuestionID(jsonObj.optString("questionID"));
					rr.setUserID(PageExtra.getUid());
					if (ansResult == 1) {
						rr.setAnswerResult(1);
					} else if (ansResult == -1) {
						rr.setAnswerResult(-1);
					}
					if ("2".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, quesName, null, null);
					} else if ("3".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, quesName, null, null, null);
					} else if ("4".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, null, null, quesName);
					} else if ("1".equals(type)) {
						ExamQuestionDao.saveRecordResult(rr, null, null, quesName, null);
					}
				}
			}
			final RecordBean record = new RecordBean();
			record.setRecordType(type);
			record.setRecordIdValue(quesName);
			sendSubmitResultWithRecordMessage(true, record, msg);
		}
	}

	/** 传递提交结果和msg以此到考试上 */
	private static void sendSubmitResultWithMessage(boolean isSuccess,
			String msg) {
		// Every broadcast helper uses the same action for success and failure, so receivers must
		// read the boolean "result" extra to tell them apart.
		Intent intent = new Intent();
		intent.setAction("ACTION_SUBMIT_SUCCESS");
		intent.putExtra("result", isSuccess);
		intent.putExtra("msg", msg);
		// The static application context is used so the broadcast can be sent from callbacks that
		// have no caller context.
		ModelApplication.context.sendBroadcast(intent);
	}

	/** 传递提交结果到考试上 */
	private static void sendSubmitResult(boolean isSuccess) {
		// This carries no msg extra, so receivers get null when they read "msg".
		Intent intent = new Intent();
		intent.setAction("ACTION_SUBMIT_SUCCESS");
		intent.putExtra("result", isSuccess);
		ModelApplication.context.sendBroadcast(intent);
	}

	/** 上传答案的提交结果 */
	private static void sendSubmitOutcomeWithMessage(boolean isSuccess,
			String msg) {
		// Builds the same intent as sendSubmitResultWithMessage: the action, the result flag and
		// msg.
		Intent intent = new Intent();
		intent.setAction("ACTION_SUBMIT_SUCCESS");
		intent.putExtra("result", isSuccess);
		intent.putExtra("msg", msg);
		ModelApplication.context.sendBroadcast(intent);
	}

	/******** 传递记录实例保存Id ********/
	private static void sendSubmitResultWithRecord(boolean isSuccess,
			RecordBean record) {
		// The record goes into a Bundle as a Serializable under "recordBean", which receivers must
		// read back with that key.
		Intent intent = new Intent();
		intent.setAction("ACTION_SUBMIT_SUCCESS");
		intent.putExtra("result", isSuccess);
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordBean", record);
		intent.putExtras(bundle);
		ModelApplication.context.sendBroadcast(intent);
	}

	/******** 传递记录实例保存Id和msg ********/
	private static void sendSubmitResultWithRecordMessage(boolean isSuccess,
			RecordBean record, String msg) {
		// Combines the record bundle with a msg extra, which the quiz path uses to pass on the
		// server message.
		Intent intent = new Intent();
		intent.setAction("ACTION_SUBMIT_SUCCESS");
		intent.putExtra("result", isSuccess);
		intent.putExtra("msg", msg);
		Bundle bundle = new Bundle();
		bundle.putSerializable("recordBean", record);
		intent.putExtras(bundle);
		ModelApplication.context.sendBroadcast(intent);
	}
}
