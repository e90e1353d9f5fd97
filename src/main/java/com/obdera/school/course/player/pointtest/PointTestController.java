/*
 * Loads and submits in-video point tests for one courseware and syncs study history and study
 * records with the course API. loadPointTestTimes fills pointTests and testTimes, two lists kept
 * in the same order with one entry per checkpoint, from the server when the network is up and from
 * the local video store otherwise. Both fields stay null until a load yields at least one
 * checkpoint, and a later load replaces them only under the same condition. submitPointTestResult
 * sends answers, often built by toQuestionsJson, and on success saves the record, results and
 * options locally on a background thread. Every request signs its parameters with an MD5 pkey
 * built from chosen fields, the configured key and the session token.
 */
package com.obdera.school.course.player.pointtest;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.net.PostRequest;
import com.obdera.frame.net.RequestCallback;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.course.data.CourseDao;
import com.obdera.school.course.data.CourseVideoDao;
import com.obdera.school.course.player.service.StudyActionDao;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.record.bean.RecordBean;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 打点客户端控制器
 * 
 */
public class PointTestController {

	/**
	 * Used for the network check, the app version and the study time lookup; it is not otherwise
	 * touched.
	 */
	private Activity activity;

	public String lastVideoId;

	private String courseWareId;

	/**
	 * Written as the count of the record saved after a successful submission.
	 */
	private int studyIndex;

	public PointTestListener listener;

	/**
	 * Checkpoints in server or stored order; index i here matches index i in testTimes.
	 */
	public ArrayList<PointTestInfo> pointTests;

	/**
	 * Start time of each checkpoint, in the same order as pointTests.
	 */
	public ArrayList<Integer> testTimes;

	public int currentPosition;

	public KaoQinContract callback;

	/***
	 * 视频检查点构造函数
	 * 
	 * @param activity
	 *            Activity实例
	 * @param courseWareId
	 *            课程ID
	 */
	public PointTestController(Activity activity, String courseWareId) {
		// The stored id is the one that submissions send and that loaded checkpoints carry as
		// cwId.
		this.activity = activity;
		this.courseWareId = courseWareId;
	}

	/***
	 * 请求视频检查点时间
	 * 
	 * @param courseWareId
	 *            课程ID
	 * @param videoId
	 *            视频ID
	 */
	public void loadPointTestTimes(String courseWareId, String videoId) {
		// 如果网络是可用的
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// The same formatted time goes into the signature and into the time parameter, so the
			// server can rebuild the hash from the query.
			String sysTime = DateUtils.format(new Date());
			// Signed string order is courseWareId, videoId, platform "1", version, time,
			// configured key, token; changing the order or any value breaks the match with the
			// server.
			String pkey = Md5Utils.md5(courseWareId + videoId + "1" + AppInfo.getVersion(activity) + sysTime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
					+ PageExtra.getToken());
			// The query uses the courseWareId argument, while each parsed checkpoint takes the
			// controller's own field, so the two can differ.
			Map<String, String> map = new HashMap<String, String>();
			map.put("cwareID", courseWareId);
			map.put("videoID", videoId);
			map.put("pkey", pkey);
			map.put("time", sysTime);
			map.put("version", AppInfo.getVersion(activity));
			map.put("platformSource", "1");
			map.put("random", String.valueOf(new Random().nextLong()));
			map.put("ltime", AppPreferences.getInstance().getLongTime());
			String reqUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/cware/getPointTestStartTime.shtm", map);
			DebugLog.verbose("url", reqUrl);
			StringRequest request = new StringRequest(reqUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						// Only code 1 with a non-empty pointTestTimeList replaces the lists; any
						// other code or an empty list keeps the previous checkpoints.
						if (obj.optInt("code") == 1) {
							if (obj.has("pointTestTimeList")) {
								JSONArray array = obj.optJSONArray("pointTestTimeList");
								int length = array.length();
								if (length > 0) {
									// Fresh lists are assigned before parsing, so the old video's
									// checkpoints are dropped as soon as a non-empty list arrives.
									pointTests = new ArrayList<PointTestInfo>();
									testTimes = new ArrayList<Integer>();
									for (int i = 0; i < length; i++) {
										JSONObject pointJson = array.getJSONObject(i);
										PointTestInfo info = new PointTestInfo();
										info.setPointName(pointJson.optString("pointName"));
										info.setTestId(pointJson.optString("testID"));
										info.setPointOpenType(pointJson.optString("pointOpenType"));
										// optInt yields 0 when pointTestStartTime is missing, and
										// that 0 is also what goes into testTimes.
										info.setPointTestStartTime(pointJson.optInt("pointTestStartTime"));
										info.setBackTime(pointJson.optInt("backTime"));
										info.setCwId(PointTestController.this.courseWareId); // the answer screen sends these two with the result, as submitPointTestResult does
										info.setSiteCourseId(CourseDao.getSiteCourseId(PointTestController.this.courseWareId));
										testTimes.add(pointJson.optInt("pointTestStartTime"));
										pointTests.add(info);
									}
								}
							}
						}
					} catch (JSONException e) {
						// If item i is malformed, the lists are already replaced and hold only the
						// first i checkpoints.
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					try {
						// Network errors are only logged; the lists keep whatever an earlier load
						// left.
						DebugLog.verbose("url", error.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		} else {// 本地数据
			// Offline data comes from the local store for the same courseware and video; a null or
			// empty result leaves the lists as they were.
			ArrayList<PointTestInfo> local = CourseVideoDao.getPointTests(courseWareId, videoId);
			if (local != null && local.size() > 0) {
				pointTests = new ArrayList<PointTestInfo>();
				testTimes = new ArrayList<Integer>();
				for (int i = 0; i < local.size(); i++) {
					// Copies are made rather than reusing the stored objects; they carry pointId
					// and pointTestType, which the online parse leaves unset, but no cwId or
					// siteCourseId.
					PointTestInfo info = new PointTestInfo();
					info.setPointId(local.get(i).getPointId());
					info.setTestId(local.get(i).getTestId());
					info.setPointName(local.get(i).getPointName());
					info.setPointOpenType(local.get(i).getPointOpenType());
					info.setPointTestStartTime(local.get(i).getPointTestStartTime() - 1);
					// The back time is shifted down by one like the start time, so a stored
					// backTime of 30 becomes 29.
					info.setBackTime(local.get(i).getBackTime() - 1);
					info.setPointTestType(local.get(i).getPointTestType());
					try {
						// As online, the testTimes entry is the same start time stored in info,
						// so stored start 120 gives a testTimes entry of 119.
						testTimes.add(info.getPointTestStartTime());
					} catch (Exception e) {
						e.printStackTrace();
					}
					pointTests.add(info);
				}
			}
		}
	}

	/***
	 * 检查点结果提交
	 */

	public void submitPointTestResult(final PointTestInfo pointInfo, final String questionsJson,
			final ArrayList<RecordResult> results, final HashMap<String, QuestionGroup> groups) {
		// 如果网络是可用的
		if (NetworkUtil.isNetworkAvailable(activity)) {
			// Kept final because the success callback reuses it as the record's creation time.
			final String sysTime = DateUtils.format(new Date());
			AppPreferences.getInstance().getLongTime();
			// Signed string order is testId, platform "1", version, time, configured key, token.
			String pkey = Md5Utils.md5(pointInfo.getTestId() + "1" + AppInfo.getVersion(activity) + sysTime
					+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
			DebugLog.info("PointTestExam", pointInfo.getTestId() + "---" + "1" + "---" + AppInfo.getVersion(activity) + "---" + sysTime);
			Map<String, String> map = new HashMap<String, String>();
			map.put("userID", PageExtra.getUid());
			map.put("cwID", courseWareId);
			map.put("testID", pointInfo.getTestId());
			map.put("pointOpenType", pointInfo.getPointOpenType());
			map.put("siteCourseID", CourseDao.getSiteCourseId(courseWareId));
			// Expected in the shape built by toQuestionsJson, an object with a questions array.
			map.put("questionsInfo", questionsJson);
			map.put("pkey", pkey);
			map.put("time", sysTime);
			map.put("version", AppInfo.getVersion(activity));
			map.put("platformSource", "1");
			map.put("random", String.valueOf(new Random().nextLong()));
			map.put("ltime", AppPreferences.getInstance().getLongTime());
			String reqUrl = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + "/mobile/qzexam/record/savePointTestQzResult.shtm",
					map);
			DebugLog.verbose("url", reqUrl);
			StringRequest request = new StringRequest(reqUrl, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {
						JSONObject obj = new JSONObject(response);
						DebugLog.verbose("url", response);
						// Success is read as an integer, but the retry case below compares the
						// code as a string; a non-numeric code gives 0 here.
						if (obj.optInt("code") == 1) {// 成功
							// The local record stores testId as its id, pointName as its paper
							// view, the server's pointFlag and record type "1".
							final RecordBean record = new RecordBean();
							record.setRecordIdValue(pointInfo.getTestId());
							record.setPaperViewIdValue(pointInfo.getPointName());
							record.setCount(studyIndex + "");
							record.setPointFlag(obj.optString("pointFlag"));
							record.setCreateTime(sysTime);
							record.setRecordType(1 + "");

							// Database writes run off the callback thread in a fixed order: the
							// record, then each result, then every group's answers as options.
							new Thread() {
								@Override
								public void run() {
									RecordDao.saveRecord(PageExtra.getUid(), record);
									// results must not be null, since it is iterated without a
									// check; groups may be null or empty.
									for (RecordResult result : results) {
										ExamQuestionDao.saveRecordResult(result, "", "", "pointTestID", "");
									}
									if (groups != null && groups.size() > 0) {
										Iterator iter = groups.entrySet().iterator();
										while (iter.hasNext()) {
											Map.Entry entry = (Map.Entry) iter.next();
											Object group = entry.getValue();
											ArrayList<QuestionAnswer> answers = ((QuestionGroup) group).getAnswers();
											for (QuestionAnswer answer : answers) {
												QuestionOption option = new QuestionOption();
												option.setQuesOption(answer.getQuesOption());
												option.setQuestionId(answer.getQuestionId() + "");
												option.setQuesValue(answer.getQuesValue());
												option.setSequence(answer.getSequence() + "");
												ExamQuestionDao.saveQuestionOption(option);
											}
										}
									}
								}
							}.start();
						} else if ("101".equals(obj.optString("code"))) {// 重新获取token后重试
							// On code 101 a new token is requested and the same arguments are
							// submitted again; the rerun builds a new time and pkey.
							TokenManager manager = new TokenManager();
							manager.setCallback(new TokenManager.TokenCallback() {

								@Override
								public void onSuccess() {
									submitPointTestResult(pointInfo, questionsJson, results, groups);
								}

								// A failed token request ends the attempt, and the answers are not
								// saved locally.
								@Override
								public void onFailure() {

								}
							});
							manager.requestToken();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Transport errors are only logged; there is no retry.
					try {
						DebugLog.verbose("url", error.getMessage());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		}

	}

	/***
	 * 集合转成成要提交的JSON
	 * 
	 * @param questionResultList
	 *            answerList集合列表
	 * @return JSONString 提交的字符串
	 */
	public static String toQuestionsJson(ArrayList<QuestionResult> questionResultList) {
		// With two results the output is {"questions":[{...},{...}]}; an empty list gives
		// {"questions":[]}.
		JSONObject questionResult = new JSONObject();
		JSONArray questions = new JSONArray();
		try {
			for (QuestionResult result : questionResultList) {
				JSONObject question = new JSONObject();
				question.put("questionID", result.getQuestionId());
				question.put("userAnswer", result.getUserAnswer());
				question.put("rightAnswer", result.getRightAnswer());
				question.put("userScore", result.getUserScore());
				question.put("score", result.getScore());
				question.put("splitScore", result.getSplitScore());
				question.put("quesType", result.getQuesType());
				questions.put(question);
			}
			// If any put fails, or the list is null, this line is skipped and the method returns
			// "{}".
			questionResult.put("questions", questions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return questionResult.toString();
	}

	public void setListener(PointTestListener listener) {
		this.listener = listener;
	}

	/***
	 * 请求视频学习历史记录
	 * 
	 * @param courseId
	 *            课程ID
	 * @param videoId
	 *            视频ID
	 */
	public void loadVideoStudyHistory(final String courseId, final String videoId, final Handler handler) {
		// Without network nothing is requested and the handler gets no message.
		if (NetworkUtil.isNetworkAvailable(activity)) {
			String userID = PageExtra.getUid();
			String time = DateUtils.format(new Date());
			String version = AppInfo.getVersion(activity);
			// Signed string order is userID, time, courseId, videoId, configured key, token.
			String signStr = userID + time + courseId + videoId + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken();
			String pkey = Md5Utils.md5(signStr);
			Map<String, String> map = new HashMap<String, String>();
			map.put("pkey", pkey);
			map.put("time", time);
			map.put("platformSource", "1");
			map.put("version", version);
			map.put("cwareID", courseId);
			map.put("videoID", videoId);
			map.put("userID", userID);
			map.put("ltime", AppPreferences.getInstance().getLongTime());
			map.put("random", String.valueOf(new Random().nextLong()));
			String url = StringUtil.buildUrl(BaseConfig.getInstance().getConfig().getProperty("courseapi") + BaseConfig.getInstance().getConfig().getProperty("GET_VIDEO_STUDY_INFO"),
					map);

			StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					try {

						JSONObject obj = new JSONObject(response);
						if (obj.optInt("code") == 1) {
							// A missing history array throws inside the try and is swallowed, so
							// the handler hears nothing.
							JSONArray array = obj.optJSONArray("history");
							for (int i = 0; i < array.length(); i++) {
								JSONObject item = array.getJSONObject(i);
								// 解析事件列表
								String timebaseTrack = item.optString("timebaseTrack", "");
								System.out.println("------->" + timebaseTrack);

								// 通知历史记录已获取
								Message message = new Message();
								// One message is sent per history entry, so three entries give
								// three 4101 messages, each carrying that entry's timebaseTrack or
								// "" when absent.
								message.what = 4101;
								message.obj = timebaseTrack;
								handler.sendMessage(message);

							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// Failures produce no message to the handler.
					System.out.println("------->");
				}
			});
			BaseApplication.getInstance().addToRequestQueue(request);
		}

	}

	/**
	 * 上传学习记录
	 * 
	 * @param online
	 *            是否在线
	 * @param handler
	 *            接收上传结果的Handler
	 */
	public void uploadStudyRecords(final boolean online, final Handler handler) {
		try {
			final Properties prop = BaseConfig.getInstance().getConfig();
			String userID = PageExtra.getUid();
			String studyTime = AppInfo.getStudyTime(activity);
			// The JSON is built from the locally stored study actions for this user and study
			// time.
			String jsonString = StudyActionDao.buildVideoStudyJson(userID, studyTime);
			DebugLog.debug("PointTestExam", "save cware kcjy time\n");
			// An empty JSON means nothing is sent and the handler is not notified.
			if (StringUtil.isEmpty(jsonString)) {
				DebugLog.warn("PointTestExam", PageExtra.getUid() + "的听课记录为空");
			} else {
				final String sysTime = DateUtils.format(new Date());
				String key = prop.getProperty("PERSONAL_KEY3");
				// Signed string order is userID, time, the full study JSON, configured key, token;
				// the JSON is also sent as studyVideoJson so the server can recheck it.
				String md5 = PageExtra.getUid() + sysTime + jsonString + key + PageExtra.getToken();
				String pkey = Md5Utils.md5(md5);
				final Map<String, String> params = new HashMap<String, String>();
				params.put("time", sysTime);
				params.put("pkey", pkey);
				params.put("userID", PageExtra.getUid());
				params.put("studyVideoJson", jsonString);
				params.put("version", AppInfo.getVersion(activity));
				params.put("online", online ? "1" : "0");
				params.put("platformSource", "1");
				params.put("ltime", AppPreferences.getInstance().getLongTime());
				params.put("token", PageExtra.getToken());
				params.put("random", String.valueOf(new Random().nextLong()));
				String url = prop.getProperty("courseapi") + prop.getProperty("COURSE_STUDY_ACTION_STATISTICS_NEW");
				// Sent as a POST whose form body is the params map returned by getParams.
				PostRequest request = new PostRequest(url) {
					@Override
					public Map<String, String> getParams() {
						return params;
					}

				};
				request.setCallback(new RequestCallback() {
					@Override
					public void onSuccess(String response) {
						DebugLog.debug("PointTestExam", "save cware kcjy time\n");
						if (response != null) {
							try {
								JSONObject e = new JSONObject(response);
								// getString throws when code is absent; that exception is caught
								// below and nothing is deleted.
								String code = e.getString("code");
								if (code != null && code.equalsIgnoreCase("1")) {
									// Local actions are deleted only after the server confirms
									// with code 1, so a failed upload keeps them for the next
									// call.
									StudyActionDao.deleteOldStudyActionNew(PageExtra.getUid());
									DebugLog.info("PointTestExam", "code:" + code + " 删除用户的学习记录" + PageExtra.getUid());
									DebugLog.info("PointTestExam", "同步完成学习行为数据");
									if (handler != null) {
										// 通知上传成功
										handler.sendEmptyMessage(4099);
									}
								} else if (code.equalsIgnoreCase("101")) {
									// Only a new token is requested; the upload is not repeated
									// here, and the stored actions wait for the next call.
									TokenManager.getInstance().requestToken();
								}

							} catch (JSONException ex) {
								ex.printStackTrace();
								DebugLog.error("PointTestExam", ex.toString());
							}
						}
					}

					@Override
					public void onFailure(String error) {
						DebugLog.error("PointTestExam", "提交用户学习记录错误" + error);
						if (handler != null) {
							// 通知上传失败
							handler.sendEmptyMessage(4100);
						}
					}
				});
				// The tag groups this request in the shared queue under the same name used in the
				// logs.
				BaseApplication.getInstance().addToRequestQueue(request, "PointTestExam");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * @return the courseWareId
	 */
	public String getCourseWareId() {
		// Returns the id fixed at construction.
		return courseWareId;
	}

}
