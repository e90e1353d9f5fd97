/*
 * Keeps downloaded exam papers as raw JSON in the "shiJuan" SharedPreferences file, one entry per
 * paper key, and flattens each paper into an in-memory list of per-question rows held by key.
 * loadPaper does the flattening once per key, and the lookup methods call it before they scan, so
 * any paper already stored in preferences can be queried directly. openPaperThenStart makes sure a
 * paper is stored, fetching it from the exam API when it is absent, and then starts the given
 * Intent. The static paperId must be set before that call, because the request takes its paper id
 * from there.
 */
package com.obdera.school.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ResponseCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 试卷缓存单例
 *
 */
public class ExamPaperCache {
	private static ExamPaperCache instance;
	private static String prefsName = "shiJuan";
	private SharedPreferences prefs;
	public static String paperId;
	/**
	 * Set to true once openPaperThenStart finishes, whether the paper came from the cache, loaded
	 * from the network or failed to load. This class never resets it.
	 */
	public static boolean hasLoadedPaper = false;
	/**
	 * currentPaperKey changes on every loadPaper call, but these JSON fields change only when a
	 * paper is not yet cached and has to be parsed.
	 */
	JSONObject paperJson;// 一份试卷对应的整个json
	JSONObject quesTypeMapJson;
	JSONArray quesTypeListJson;
	JSONObject paperInfoJson;
	JSONArray questionListJson;
	JSONArray quesShowListJson;
	String currentPaperKey = "";// 当前正在使用的试卷key
	private List<Map<String, String>> questionRows;
	/**
	 * Maps a paper key to its flattened question rows. Only loadPaper fills it, and it is never
	 * emptied, not even by clearPrefs.
	 */
	private Map<String, List<Map<String, String>>> questionCache;

	/**
	 * The instance is created on first use, so BaseApplication.context must be set before the
	 * first call.
	 */
	public static ExamPaperCache getInstance() {
		if (instance == null) {
			instance = new ExamPaperCache();
			instance.prefs = BaseApplication.context.getSharedPreferences(prefsName,
					Context.MODE_PRIVATE);
			instance.questionRows = new ArrayList<Map<String, String>>();
			instance.questionCache = new HashMap<String, List<Map<String, String>>>();
		}
		return instance;
	}

	public void savePref(String key, String value) {
		// commit applies the change before returning, so a getPref right after it sees the new
		// value.
		prefs.edit().putString(key, value).commit();
	}

	public String getPref(String key) {
		// A missing key yields an empty string, which openPaperThenStart treats as not cached.
		return prefs.getString(key, "");
	}

	public void clearPrefs() {
		// Only the stored JSON is removed; papers already parsed stay in questionCache until the
		// process ends.
		prefs.edit().clear().commit();
	}

	/**
	 *  查找试题
	 */
	public Map<String, String> findQuestion(String paperKey, String questionId) {
		// Any failure is caught and reported as null, the same result as an id that is not found.
		// One such failure is a paper that could not be parsed and so has no cached list.
		try {
			loadPaper(paperKey);
			List<Map<String, String>> questionRows = questionCache.get(paperKey);
			for (int i = 0; i < questionRows.size(); i++) {
				Map<String, String> row = questionRows.get(i);
				if (questionId.equals(row.get("questionID"))) {
					return row;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public String getTotalScore(String paperKey) {
		// Unlike the other lookups, this one does not call loadPaper, so it returns null until the
		// paper has been loaded. Every row carries the same paper-level totalScore, so the first
		// row is enough.
		List<Map<String, String>> questionRows = questionCache.get(paperKey);
		if (questionRows != null && questionRows.size() > 0) {
			return questionRows.get(0).get("totalScore");
		}
		return null;
	}

	public Map<String, String> findQuesTypeGroup(String paperKey,
												 String quesTypeId, String quesTypeName) {
		Map<String, String> row = null;
		if (paperKey == null) {
			return row;
		}
		try {
			loadPaper(paperKey);
			List<Map<String, String>> questionRows = questionCache.get(paperKey);
			for (int i = 0; i < questionRows.size(); i++) {
				row = questionRows.get(i);
				// A non-empty quesTypeId takes precedence; the type name is matched only when the
				// id is empty or null. The first row of the matching type is returned.
				if (!TextUtils.isEmpty(quesTypeId)) {
					if (quesTypeId.equals(row.get("parent_quesTypeID"))) {
						return row;
					}
				} else {
					if (quesTypeName.equals(row.get("parent_quesTypeName"))) {
						return row;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public HashMap<String, QuestionPosition> fillQuesTypes(
			HashMap<String, QuestionPosition> map, String paperKey) {
		// A null or empty map is returned as given.
		if (map == null || map.size() == 0) {
			return map;
		}
		try {
			Map<String, String> row = null;
			loadPaper(paperKey);
			// The keys are question ids. Each matching QuestionPosition is updated in place, and
			// the same map is returned.
			Set<String> keySet = map.keySet();
			for (String key : keySet) {
				row = findQuestion(paperKey, key);
				if (row != null) {
					map.get(key).setPartName(row.get("parent_quesTypeName"));
					// Only NumberFormatException is caught, for example from a null or non-numeric
					// parent type id. It ends the loop, so the remaining entries keep their old
					// values.
					map.get(key).setParentTypeId(
							Integer.parseInt(row.get("parent_quesTypeID")));
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return map;
	}

	public void loadPaper(String paperKey) {
		try {
			currentPaperKey = paperKey;
			// A cached key returns at once, so each paper is parsed at most once per process. If a
			// parse fails, nothing is cached and the next call tries again.
			if (questionCache.get(paperKey) == null) {
				questionRows = new ArrayList<Map<String, String>>();
				paperJson = JSONObject.parseObject(getPref(currentPaperKey));
				quesTypeMapJson = paperJson.getJSONObject("quesTypeMap");
				quesTypeListJson = quesTypeMapJson.getJSONArray("quesTypeList");
				paperInfoJson = paperJson.getJSONObject("paperInfo");
				questionListJson = paperJson.getJSONArray("questionList");
				quesShowListJson = paperJson.getJSONArray("quesShowList");
			}else{
				return;
			}
			for (int i = 0; i < questionListJson.size(); i++) {
				JSONObject json_question = questionListJson.getJSONObject(i);
				Map<String, String> row = new HashMap<String, String>();
				// Paper-level values are copied into every row, so any single row can answer
				// paper-wide questions such as the total score.
				String totalScore = paperInfoJson.getString("totalScore");
				String paperName = paperInfoJson.getString("paperName");
				String totalNum = quesTypeMapJson.getString("totalNum");
				String questionID = json_question.getString("questionID");
				String parentID = json_question.getString("parentID");

				row.put("totalScore", totalScore);
				row.put("paperName", paperName);
				row.put("totalNum", totalNum);
				row.put("questionID", questionID);
				row.put("parentID", parentID);

				Map<String, String> quesShowListMap;
				// A parentID of "0" marks a top-level question, which is looked up in quesShowList
				// by its own id. A sub-question is looked up by its parent's id, so it inherits
				// the group's type. For example, question "12" with parentID "0" and question "13"
				// with parentID "12" both use the quesShowList entry of "12".
				if ("0".equals(parentID))// 根据题组的questionID去quesShowList里匹配
				{
					quesShowListMap = findQuesShow(quesShowListJson, questionID);
				} else// 根据题组的parentID去quesShowList里匹配
				{
					quesShowListMap = findQuesShow(quesShowListJson, parentID);
				}
				AppLog.logDebug(">]toolExam  quesShowListMap="+quesShowListMap);
				// When no quesShowList entry matched, quesShowListMap is null and this throws. The
				// catch then abandons the whole paper, and nothing is cached for it.
				row.put("childQuesIDs", quesShowListMap.get("childQuesIDs"));

				// 根据quesShowListMap里匹配到的quesTypeID再去quesTypeList里匹配题类信息
				Map<String, String> parent_quesType = findTypeInfo(
						quesTypeListJson, quesShowListMap.get("quesTypeID"));
				AppLog.logDebug(">]toolExam  parent_quesType="+parent_quesType);
				row.put("parent_quesTypeID", parent_quesType.get("parent_quesTypeID"));
				row.put("parent_quesTypeName", parent_quesType.get("parent_quesTypeName"));
				row.put("parent_quesTypeScore", parent_quesType.get("parent_quesTypeScore"));
				row.put("parent_quesNum", parent_quesType.get("parent_quesNum"));
				row.put("showSerialNum", parent_quesType.get("showSerialNum"));
				row.put("quesTypeIndex", parent_quesType.get("quesTypeIndex"));// 当前试题属于第几类题型

				row.put("content", json_question.getString("content"));// 题目内容
				row.put("quesType", json_question.getString("quesType"));
				row.put("score", json_question.getString("score"));
				row.put("typeTitle", json_question.getString("typeTitle"));
				row.put("optionList", json_question.getString("optionList"));
				AppLog.logDebug(">] shitilei="
						+CommonUtils.formatForLog(row) );
				questionRows.add(row);
			}
			// The row list is stored under the key only after every question has been converted.
			questionCache.put(currentPaperKey, questionRows);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private Map<String, String> findQuesShow(JSONArray quesShowListJson,
											 String quesitonID) {
		Map<String, String> res = null;
		try {
			AppLog.logDebug(">]get_quesShowList="+quesShowListJson);
			AppLog.logDebug(">]get_quesShowList quesTypeID="+quesitonID);
			for (int i = 0; i < quesShowListJson.size(); i++) {
				JSONObject jsonQuesShow = quesShowListJson.getJSONObject(i);
				// The JSON key is spelled "quesitonID" here, and the lookup only works if the
				// stored paper uses exactly that field name.
				String tempQuesitonID = jsonQuesShow.getString("quesitonID");
				if (quesitonID.equals(tempQuesitonID)) {
					res = new HashMap<String, String>();
					res.put("quesTypeID", jsonQuesShow.getString("quesTypeID"));
					res.put("childQuesIDs", jsonQuesShow.getString("childQuesIDs"));// 小题id
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	private Map<String, String> findTypeInfo(JSONArray quesTypeListJson,
											 String quesTypeID) {
		Map<String, String> res = null;
		try {
			for (int i = 0; i < quesTypeListJson.size(); i++) {
				JSONObject jsonQuesType = quesTypeListJson.getJSONObject(i);
				// Each type is tagged with its zero-based position as a string, so the third entry
				// gets "2". This writes into the parsed paper JSON and is repeated on every call.
				jsonQuesType.put("quesTypeIndex", "" + i);
			}
			AppLog.logDebug(">] json_quesTypeList="+quesTypeListJson);
			AppLog.logDebug(">] json_quesTypeList quesTypeID="+quesTypeID);

			// The map is created before the search, so an unmatched id yields an empty map rather
			// than null, and the row's type fields end up null.
			res = new HashMap<String, String>();
			for (int i = 0; i < quesTypeListJson.size(); i++) {
				JSONObject jsonQuesType = quesTypeListJson.getJSONObject(i);
				String tempQuesTypeID = jsonQuesType.getString("quesTypeID");
				if (quesTypeID.equals(tempQuesTypeID)) {
					res.put("parent_quesTypeID", jsonQuesType.getString("quesTypeID"));
					res.put("parent_quesTypeName", jsonQuesType.getString("viewTypeName"));
					res.put("parent_quesTypeScore", jsonQuesType.getString("queTypeScore"));
					res.put("parent_quesNum", jsonQuesType.getString("quesNum"));
					res.put("showSerialNum", jsonQuesType.getString("showSerialNum"));
					res.put("quesTypeIndex", jsonQuesType.getString("quesTypeIndex"));
					return res;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return res;
	}

	public void openPaperThenStart(final Context context,
								   final Intent intent, final String paperKey, final String cwId) {
		String preString = getPref(paperKey);// 从缓存取数据
		// When a paper is already stored, it is parsed and the Intent started at once, without a
		// network request.
		if (!TextUtils.isEmpty(preString))// 缓存有数据
		{
			loadPaper(paperKey);// 加载缓存
			ExamPaperCache.hasLoadedPaper = true;
			context.startActivity(intent);
		} else// 缓存无数据
		{
			Map<String, String> postPrams = new HashMap<String, String>();
			new SimpleDateFormat("yyyy-MM-dd");
			String time = DateUtils.format(new Date());
			// pkey is an MD5 over, in order: the user id, the literal "1", the app version, the
			// formatted time, a configured key and the stored private key. The same time value is
			// also sent as the time parameter.
			postPrams.put("pkey", Md5Utils.md5(PageExtra.getUid() + "1"
					+ AppInfo.getVersionName(context)
					+ time
					+ BaseConfig.getInstance().getConfig()
					.getProperty("PERSONAL_KEY3")
					+ AppPreferences.getInstance().getPrivateKey()));

			postPrams.put("ltime", AppPreferences.getInstance().getLongTime());

			postPrams.put("platformSource", "1");

			postPrams.put("time", time);

			postPrams.put("version", AppInfo.getVersionName(context));

			postPrams.put("userID", PageExtra.getUid());

			// paperID comes from the static paperId, not from paperKey, so the two must refer to
			// the same paper for the response to be stored under the right key.
			postPrams.put("paperID", paperId);
			postPrams.put("cwID", cwId);
			postPrams.put("cwareID", null);
			postPrams.put("isSet", "2");

			String url = StringUtil.buildUrl(BaseConfig.getInstance().getConfig()
					.getProperty("examapi")
					+ BaseConfig.getInstance().getConfig()
					.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW"),
					postPrams);
			ApiClient.getInstance().executeRequest(url,
					new ResponseCallback() {
						@Override
						public void onSuccess(String result) {
							super.onSuccess(result);
							// The raw response is stored under paperKey before it is parsed. A
							// response that does not parse therefore stays stored but yields no
							// rows, and the next call takes the cached branch.
							ExamPaperCache.this.savePref(paperKey,
									result);// 缓存数据
							ExamPaperCache.this.loadPaper(paperKey);
							ExamPaperCache.hasLoadedPaper = true;
							context.startActivity(intent);
						}

						@Override
						public void onFailure(String msg) {
							super.onFailure(msg);
							// The target screen starts even on failure, with nothing stored for
							// paperKey, so that screen has to cope with a paper it cannot find.
							ExamPaperCache.hasLoadedPaper = true;
							context.startActivity(intent);
						}
					});
		}

	}
}
