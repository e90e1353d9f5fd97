/*
 * Builds signed URLs and parameter maps for the exam API, and uploads wrong-answer lists through
 * the application's Volley queue. Most builders reload token and longTime from AppPreferences,
 * then pass a concatenation of request fields, PERSONAL_KEY3 and the token to SignUtil; the result
 * is sent as pkey. The URL is the "examapi" config value plus an endpoint property, with the map
 * appended by StringUtil.buildUrl or ParamEncoder.encodeUrl. The time and random values fixed in
 * the constructor are shared by every call on one instance. Most builders also draw a fresh random
 * for each call.
 */
package com.obdera.school.homework.util;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.ParamEncoder;
import com.obdera.frame.crypto.SignUtil;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.Logger;
import com.obdera.frame.util.AppUtil;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.request.RemoveQuestionRequest;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.ts.lesson.PrepareIdStore;
import com.google.gson.Gson;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 布置作业url
 * 
 */
public class HomeworkApi {

	/**
	 * Passed to the error-question request and used for the failure toast.
	 */
	private Context context;

	/**
	 * Read once from config; it is the last part before the token in every signature input.
	 */
	private String PERSONAL_KEY3;
	/**
	 * Base address read once from config; it is prefixed to most endpoint properties.
	 */
	private String EXAMAPI;

	// 全局信息
	private String time;
	/**
	 * Overwritten from AppPreferences by most builders just before signing, so it holds whatever
	 * the latest call loaded.
	 */
	private String token;
	/**
	 * Fixed at construction; only buildCwareUrl sends it, while the other builders draw a new
	 * random number per call.
	 */
	private String random;
	/**
	 * Reloaded together with token and sent as ltime.
	 */
	private String longTime;
	/**
	 * Sent as platformSource in every request and part of several signatures.
	 */
	private String platformSource = "1";
	private String version;

	/**
	 * Time is formatted once here, so every URL built by one instance carries the same time value,
	 * both in the query and inside pkey.
	 */
	public HomeworkApi(Context context) {
		super();
		this.PERSONAL_KEY3 = BaseConfig.getInstance().getBaseConfig()
				.getProperty("PERSONAL_KEY3");
		this.EXAMAPI = BaseConfig.getInstance().getBaseConfig()
				.getProperty("examapi");
		this.time = DateUtil.format(new Date());
		this.random = String.valueOf(new Random().nextLong());

		this.version = AppUtil.getVersionName(context);
		this.context = context;
	}

	/**
	 * 获取cwareUrl
	 */
	public String buildCwareUrl(String userID) {
		// Signs userID, time, key and token, and sends the instance-wide random instead of a fresh
		// one.
		Map<String, String> cwareMap = new HashMap<String, String>();
		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		cwareMap.put("userID", userID);
		cwareMap.put("pkey", SignUtil.sign(userID + time + PERSONAL_KEY3 + token));
		cwareMap.put("time", time);
		cwareMap.put("platformSource", platformSource);
		cwareMap.put("random", random); // 随机数
		cwareMap.put("ltime", longTime); // 学校时间
		// The endpoint comes from the HOMEWORK_GET_WORK_CWARE property appended to EXAMAPI.
		String url = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("HOMEWORK_GET_WORK_CWARE");
		return StringUtil.buildUrl(url, cwareMap);
	}

	/**
	 * 获取videoUrl
	 */
	public String buildVideoUrl(String cwareID) {
		// Takes uid, user name, token and longTime from PageExtra rather than AppPreferences, so
		// the token and longTime fields are not changed. The signature uses signVideo over uid,
		// user name, cwareID, time, key and token.
		Map<String, String> videoLookMap = new HashMap<String, String>();
		String videoLookKey = SignUtil
				.signVideo(PageExtra.getUid() + PageExtra.getUserName() + cwareID
						+ (time) + PERSONAL_KEY3 + PageExtra.getToken());
		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("username", PageExtra.getUserName());
		videoLookMap.put("cwareID", cwareID);
		videoLookMap.put("version", version);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("time", time);
		videoLookMap.put("userID", PageExtra.getUid());
		videoLookMap.put("ltime", PageExtra.getLongTime());
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong())); // 随机数据

		// Reads the examapi property again instead of using the EXAMAPI field.
		String videoUrl = BaseConfig.getInstance().getBaseConfig()
				.getProperty("examapi")
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("COURSE_MYVIDEO_INTERFACE");
		videoUrl = StringUtil.buildUrl(videoUrl, videoLookMap);
		return videoUrl;
	}

	/**
	 * 获取 课前、课中、课后题 url
	 * 
	 * @param smallListID
	 * @param innerCwareID
	 * @param cwID
	 */
	public String buildTaskExamUrl(String smallListID, String innerCwareID,
			String cwID) {
		Map<String, String> videoLookMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		// Only smallListID, innerCwareID, platformSource, version and time are signed. cwID,
		// userID and classID travel in the query but are outside pkey.
		String videoLookKey = SignUtil.sign(smallListID + innerCwareID
				+ platformSource + version + time + PERSONAL_KEY3 + token);

		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("time", time);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("version", version);
		videoLookMap.put("smallListID", smallListID);
		videoLookMap.put("innerCwareID", innerCwareID);
		videoLookMap.put("cwID", cwID);
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong()));
		videoLookMap.put("ltime", longTime);
		videoLookMap.put("userID", PageExtra.getUid());
		videoLookMap.put("classID", PageExtra.getClassId());

		String videoUrl = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("TASK_EXAM");
		videoUrl = StringUtil.buildUrl(videoUrl, videoLookMap);
		return videoUrl;
	}

	/**
	 * 获取 推送题
	 * 
	 * @param classID
	 * @param sceneTeachID
	 */
	public String buildPushQuestionsUrl(String classID, String sceneTeachID) {
		Map<String, String> videoLookMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		// The signature covers classID, sceneTeachID, platformSource, version and time. userID and
		// ltime are sent unsigned.
		String videoLookKey = SignUtil.sign(classID + sceneTeachID
				+ platformSource + version + time + PERSONAL_KEY3 + token);

		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("time", time);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("version", version);
		videoLookMap.put("sceneTeachID", sceneTeachID);
		videoLookMap.put("classID", classID);
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong()));
		videoLookMap.put("ltime", longTime);
		videoLookMap.put("userID", PageExtra.getUid());
		String videoUrl = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("GET_PUSH_QUESTIONS");
		videoUrl = StringUtil.buildUrl(videoUrl, videoLookMap);
		return videoUrl;
	}

	/**
	 * Adds the pair only when StringUtil.isNotEmpty accepts the value, so a blank id leaves the
	 * key out instead of sending it empty; the same map is returned for chaining.
	 */
	private Map<String, String> putIfNotEmpty(Map<String, String> map,
			String key, String value) {
		if (StringUtil.isNotEmpty(value)) {
			map.put(key, value);
		}
		return map;
	}

	/**
	 * 获取 课后题 请求参数
	 * 
	 * @param classID
	 * @param sceneTeachID
	 * @param questionInfo
	 */
	public Map<String, String> buildPrepareParams(String classID,
			String sceneTeachID, String questionInfo) {
		// Returns parameters rather than a URL for a caller that sends them itself. The signature
		// covers uid, questionInfo, time, key and token.
		Map<String, String> videoLookMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();
		String videoLookKey = SignUtil.sign(PageExtra.getUid() + questionInfo
				+ time + PERSONAL_KEY3 + token);

		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("uid", PageExtra.getUid());
		videoLookMap.put("time", time);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("version", version);
		videoLookMap.put("sceneTeachID", sceneTeachID);
		videoLookMap.put("questionInfo", questionInfo);
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong()));
		videoLookMap.put("ltime", longTime);
		// prepareID is read from the static field on GBDoQuestionActivity at the moment of the
		// call, and is added only when non-empty.
		String prepareID = GBDoQuestionActivity.prepareId;

		putIfNotEmpty(videoLookMap, "prepareID", prepareID);

		return videoLookMap;
	}

	/**
	 * Builds the same fields and signature as buildPrepareParams. The optional extra is the
	 * dailyTaskID argument instead of a prepareID, and it is left out when empty.
	 */
	public Map<String, String> buildDailyTaskParams(String classID,
			String sceneTeachID, String questionInfo, String dailyTaskID) {
		Map<String, String> videoLookMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		String videoLookKey = SignUtil.sign(PageExtra.getUid() + questionInfo
				+ time + PERSONAL_KEY3 + token);

		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("uid", PageExtra.getUid());
		videoLookMap.put("time", time);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("version", version);
		videoLookMap.put("sceneTeachID", sceneTeachID);
		videoLookMap.put("questionInfo", questionInfo);
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong()));
		videoLookMap.put("ltime", longTime);
		putIfNotEmpty(videoLookMap, "dailyTaskID", dailyTaskID);

		return videoLookMap;
	}

	/**
	 * 获取 课后题答案 url
	 * 
	 * @param classID
	 * @param sceneTeachID
	 * @param questionInfo
	 */
	public String buildSaveAnswersUrl(String classID, String sceneTeachID,
			String questionInfo) {
		// Signs and fills the same fields as buildPrepareParams, with no optional id, and turns
		// them into a SAVE_ANSWERS query URL.
		Map<String, String> videoLookMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		String videoLookKey = SignUtil.sign(PageExtra.getUid() + questionInfo
				+ time + PERSONAL_KEY3 + token);

		videoLookMap.put("pkey", videoLookKey);
		videoLookMap.put("uid", PageExtra.getUid());
		videoLookMap.put("time", time);
		videoLookMap.put("platformSource", platformSource);
		videoLookMap.put("version", version);
		videoLookMap.put("sceneTeachID", sceneTeachID);
		videoLookMap.put("questionInfo", questionInfo);
		videoLookMap
				.put("random", String.valueOf(new Random().nextLong()));
		videoLookMap.put("ltime", longTime);
		String videoUrl = EXAMAPI
				+ BaseConfig
						.getInstance()
						.getBaseConfig()
						.getProperty("SAVE_ANSWERS");
		videoUrl = StringUtil.buildUrl(videoUrl, videoLookMap);
		return videoUrl;
	}

	/**
	 * 获取recordUrl
	 * 
	 * @param type
	 *            1 随堂练 2模拟考 3作业 4课后题
	 * @param rBean
	 */
	public String buildRecordUrl(RecordBean rBean, String type) {
		// type must be non-null; it selects the endpoint property, the id parameter name and the
		// signature. The id is the bean's record id, or an empty string when rBean is null.
		Map<String, String> recordMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		String pkey = "";
		String rUrl = "";
		String id = "";
		if (rBean != null) {
			id = rBean.getRecordIdValue();
		}
		// Default signature: type "3" signs uid, id, platformSource, version and time; any other
		// type signs id, uid, key and token. Types "2" with a bean and "4" replace it below.
		if (type.equals("3")) {
			pkey = SignUtil.sign(PageExtra.getUid() + id
					+ platformSource + version + time + PERSONAL_KEY3 + token);
		} else {
			pkey = SignUtil.sign(id + PageExtra.getUid()
					+ PERSONAL_KEY3 + token);
		}
		// flag starts at "0"; only type "2" overwrites it with "2".
		recordMap.put("flag", "0");
		switch (type) {
		case "1":
			rUrl = "GET_USER_POINT_QUESTION";
			recordMap.put("pointTestID", id);
			if (rBean != null) {
				recordMap.put("pointFlag", rBean.getPointFlag());
			}
			break;
		case "2":
			rUrl = "GET_PAPER_USERANSWER";
			recordMap.put("paperScoreID", id);
			recordMap.put("flag", "2");
			// With a bean, pkey is re-signed over uid, id, paperViewID and time. Without one, the
			// default signature stays and no paperViewID is sent.
			if (rBean != null) {
				recordMap.put("paperViewID", rBean.getPaperViewIdValue());
				pkey = SignUtil.sign(PageExtra.getUid() + id
						+ rBean.getPaperViewIdValue() + time + PERSONAL_KEY3
						+ token);
				rUrl = "GET_PAPER_USERANSWER";
			}
			break;
		case "3":
			rUrl = "EXAM_GET_USER_WORK_QUESTION";
			recordMap.put("workID", id);
			break;
		case "4":
			// sceneTeachID is the record id, which is empty when the branch below picks a
			// prepareID.
			recordMap.put("sceneTeachID", id);
			String strLast = "";
			// Type 4 dereferences rBean here, so it needs a non-null bean. When the record id is
			// empty, prepareID comes from PrepareIdStore if examUrl is "shangke" and from studentName
			// otherwise. That same value is appended to the signature as strLast.
			if (TextUtils.isEmpty(rBean.getRecordIdValue())) {
				String role = null;
				if ("shangke".equals(ModelApplication.examUrl)) {
					role = PrepareIdStore.getPrepareId();
					strLast = role;
				} else {
					role = ModelApplication.studentName;
					strLast = role;
				}
				recordMap.put("prepareID", role);
			} else {
				recordMap.put("dailyTaskID", rBean.getRecordIdValue());
			}
			rUrl = "LESSON_GET_LESSONTEST_STU_EXAM_RECORD";
			// When the record id is set, strLast stays empty, so the signature is id, uid, key and
			// token, the same inputs as the default in a different order.
			pkey = SignUtil.sign(id + strLast
					+ PageExtra.getUid() + PERSONAL_KEY3 + token);
			
			break;
		default:
			break;
		}

		recordMap.put("pkey", pkey);
		recordMap.put("userID", PageExtra.getUid());
		recordMap.put("time", time);
		recordMap.put("platformSource", platformSource);
		recordMap.put("version", version);
		recordMap.put("random", String.valueOf(new Random().nextLong()));
		recordMap.put("ltime", longTime);
		String recordUrl = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty(rUrl);
		// Types "3" and "4" get a plain query string; all other types go through
		// ParamEncoder.encodeUrl.
		if (!type.equals("3") && !type.equals("4")) {
			recordUrl = ParamEncoder.encodeUrl(recordUrl, recordMap);
		} else {
			recordUrl = StringUtil.buildUrl(recordUrl, recordMap);
		}
		return recordUrl;
	}

	/**
	 * 获取自主组卷recordUrl
	 * 
	 * @param paperID
	 */
	public String buildMakedPaperRecordUrl(String paperID) {
		Map<String, String> recordMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		// paperID is sent but not part of the signature, which covers uid, platformSource, version
		// and time.
		String pkey = SignUtil.sign(PageExtra.getUid()
				+ platformSource + version + time + PERSONAL_KEY3 + token);
		recordMap.put("flag", "0");
		recordMap.put("pkey", pkey);
		recordMap.put("userID", PageExtra.getUid());
		recordMap.put("paperID", paperID);
		recordMap.put("time", time);
		recordMap.put("platformSource", platformSource);
		recordMap.put("version", version);
		recordMap.put("random", String.valueOf(new Random().nextLong()));
		recordMap.put("ltime", longTime);
		String recordUrl = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("MAKED_PAPER_GET_RECORD_QUESTION");
		recordUrl = StringUtil.buildUrl(recordUrl, recordMap);
		return recordUrl;
	}

	/**
	 * 获取userAnswerUrl
	 * 
	 * @param type
	 *            1 随堂练 2模拟考 3作业
	 * @param rBean
	 * @param isDoQuestion
	 *            是否是做题
	 */
	public String buildUserAnswerUrl(RecordBean rBean, String type,
			boolean isDoQuestion) {
		// Mirrors buildRecordUrl, but isDoQuestion changes type "3" and the parameter names
		// differ: workCurveID instead of workID, and sceneTeachUserID for type "4".
		Map<String, String> recordMap = new HashMap<String, String>();

		token = AppPreferences.getInstance().getPrivateKey();
		longTime = AppPreferences.getInstance().getLongTime();

		String pkey = "";
		String rUrl = "";
		String id = "";
		if (rBean != null) {
			id = rBean.getRecordIdValue();
		}
		// The long signature applies only when viewing a type "3" result; doing the questions uses
		// id, uid, key and token.
		if (type.equals("3") && !isDoQuestion) {
			pkey = SignUtil.sign(PageExtra.getUid() + id
					+ platformSource + version + time + PERSONAL_KEY3 + token);
		} else {
			pkey = SignUtil.sign(id + PageExtra.getUid()
					+ PERSONAL_KEY3 + token);
		}
		recordMap.put("flag", "0");
		switch (type) {
		case "1":
			rUrl = "GET_USER_POINT_QUESTION";
			recordMap.put("pointTestID", id);
			if (rBean != null) {
				recordMap.put("pointFlag", rBean.getPointFlag());
			}
			break;
		case "2":
			rUrl = "GET_PAPER_USERANSWER";
			recordMap.put("paperScoreID", id);
			recordMap.put("flag", "2");
			if (rBean != null) {
				recordMap.put("paperViewID", rBean.getPaperViewIdValue());
				pkey = SignUtil.sign(PageExtra.getUid() + id
						+ rBean.getPaperViewIdValue() + time + PERSONAL_KEY3
						+ token);
				rUrl = "GET_PAPER_USERANSWER";
			}
			break;
		case "3":
			// Doing the questions targets GET_USER_WORK_QUESTION and viewing targets
			// EXAM_GET_USER_WORK_QUESTION; both send the same workCurveID.
			if (isDoQuestion) {
				rUrl = "GET_USER_WORK_QUESTION";
			} else {
				rUrl = "EXAM_GET_USER_WORK_QUESTION";
			}
			recordMap.put("workCurveID", id);
			break;
		case "4":
			// Type "4" keeps the default short signature.
			rUrl = "GET_USER_SCENE_QUES";
			recordMap.put("sceneTeachUserID", id);
			break;
		default:
			break;
		}

		recordMap.put("pkey", pkey);
		recordMap.put("userID", PageExtra.getUid());
		recordMap.put("time", time);
		recordMap.put("platformSource", platformSource);
		recordMap.put("version", version);
		recordMap.put("random", String.valueOf(new Random().nextLong()));
		recordMap.put("ltime", longTime);
		String recordUrl = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty(rUrl);
		// The encoding is the reverse of buildRecordUrl: only a type "3" view gets a plain query,
		// and every other case is encoded.
		if (type.equals("3") && !isDoQuestion) {
			recordUrl = StringUtil.buildUrl(recordUrl, recordMap);
		} else {
			recordUrl = ParamEncoder.encodeUrl(recordUrl, recordMap);
		}
		return recordUrl;
	}

	/**
	 * Returns at once for a null or empty list. Otherwise it turns each question's locationDesc,
	 * questionID and userAnswer into a JSON array and queues a RemoveQuestionRequest tagged
	 * "submit_error"; its form parameters are built only when Volley calls getParams.
	 */
	public void submitErrorQuestions2(
			final List<ErrorQuestion> errorQuestions, final String cwID) {
		Logger.info(">] 随堂考 上传错题数据 进入 submitErrorQuestions() 1 data=",
				new Gson().toJson(errorQuestions));
		if (errorQuestions == null || errorQuestions.size() == 0) {
			return;
		}

		Logger.info(">] 随堂考 上传错题数据 submitErrorQuestions() 2",
				"submitErrorQuestions()");

		final JSONArray jsonArray = new JSONArray();
		try {
			for (final ErrorQuestion errorQuestion : errorQuestions) {
				final JSONObject jsonObject = new JSONObject();
				jsonObject.put("locationDesc",
						errorQuestion.getLocationDesc());
				jsonObject.put("questionID",
						errorQuestion.getQuestionID());
				jsonObject.put("userAnswer",
						errorQuestion.getUserAnswer());
				jsonArray.put(jsonObject);
			}
		} catch (JSONException e) {
			// A JSONException ends the loop early; the array keeps the items added so far and is
			// still sent.
			e.printStackTrace();
		}

		// The array is fixed here. Later changes to the list's items do not alter what is sent,
		// but the list's size is checked again in getParams.
		final String url = EXAMAPI
				+ BaseConfig.getInstance().getBaseConfig()
						.getProperty("SAVE_USER_ERRORQUES");

		BaseApplication
				.getInstance()
				.addToRequestQueue(new RemoveQuestionRequest(cwID, errorQuestions,
						context, url,
						new Response.Listener<Boolean>() {
							@Override
							public void onResponse(Boolean result) {
								Logger.info(
										">] 随堂考 上传错题数据 回调成功onResponse() url=",
										url);
								Logger.info(
										">] 随堂考 上传错题数据 回调成功onResponse() ",
										"submitErrorQuestions()");
								// Clears the caller's list object on success, so a caller holding
								// it sees it empty afterwards.
								errorQuestions.clear();
							}
						}, new Response.ErrorListener() {
							@Override
							public void onErrorResponse(VolleyError error) {
								Logger.info(
										">] 随堂考 上传错题数据 回调失败onErrorResponse() url=",
										url);
								Logger.info(
										">] 随堂考 上传错题数据 回调失败onErrorResponse() error=",
										new Gson().toJson(error));
								// On failure the list is left unchanged and a toast is shown
								// through the application context.
								ToastUtil.show(
										HomeworkApi.this.context
												.getApplicationContext(),
										"提交错题失败");
							}
						}, "submit_error") {

					@Override
					protected Map<String, String> getParams()
							throws AuthFailureError {
						final Map<String, String> map = new HashMap<String, String>();

						// getParams runs when the request is sent, so token and longTime are
						// reloaded at that moment and written back to the shared fields.
						token = AppPreferences.getInstance().getPrivateKey();
						longTime = AppPreferences.getInstance().getLongTime();

						// If the list was emptied before sending, jsonStr stays empty:
						// errorQuesInfo is sent as "[]", while the signature includes an empty
						// string in its place.
						String jsonStr = "";
						if (errorQuestions.size() > 0) {
							jsonStr = jsonArray.toString();
						}
						Logger.debug("submitErrorQuestions", jsonStr);
						// The signature order is jsonStr, uid, cwID, key, token.
						String pkey = SignUtil
								.sign(jsonStr + PageExtra.getUid()
										+ cwID + PERSONAL_KEY3 + token);

						map.put("userID", PageExtra.getUid());
						map.put("platformSource", platformSource);
						map.put("version", version);
						map.put("time", time);
						map.put("ltime", longTime);
						if (!StringUtil.isEmpty(jsonStr)) {
							map.put("errorQuesInfo", jsonStr);
						} else {
							map.put("errorQuesInfo", "[]");
						}
						map.put("cwID", cwID);
						map.put("pkey", pkey);

						// All fields are packed by ParamEncoder.encode into one paramValue entry,
						// and that is the only key in the returned map.
						Map<String, String> mapParams = new HashMap<String, String>();
						mapParams.put("paramValue", ParamEncoder.encode(map));
						Logger.info(
								">] 随堂考 上传错题数据 参数 map",
								new Gson().toJson(mapParams));
						return mapParams;
					}
				});
	}
}
