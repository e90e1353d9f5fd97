/*
 * Helpers for exam screens. They turn flat question lists into numbered positions and answer-card
 * sections. They open the Q&A screens for a paper or a single question. They persist an
 * in-progress exam record as a serialized file in app storage, with a copy on external storage.
 * They also send signed network requests for paper, error-book and stored questions. Position maps
 * from buildQuestionInfoMap or buildQuestionMapFromCards feed buildQuestionArrays, which sorts and
 * groups them through buildAnswerCardArrays. Save, load, check and delete all work on the two
 * paths from getLocalCachePath and getSdCachePath. Network results and failures reach the caller
 * only through the passed Handler.
 */
package com.obdera.school.exam.submit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.school.exam.parse.ErrorQuestionParser;
import com.obdera.school.exam.request.AnswerCheckRequest;
import com.obdera.school.exam.request.ExamParamRequest;
import com.obdera.school.exam.request.PaperSaveRequest;
import com.obdera.school.faq.entity.FaqQuestion;
import com.obdera.school.faq.ui.FaqAskLandscapeNewActivity;
import com.obdera.school.faq.util.FaqParamsBuilder;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.FaqPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.store.api.StoreUrlBuilder;
import com.obdera.school.store.net.CollectSyncRequest;
import com.obdera.school.util.AppLog;
import com.obdera.school.net.ApiClient;
import com.obdera.school.net.ApiPaths;
import com.obdera.school.net.ResponseCallback;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExamPaperUtils {

	/**
	 * 跟试卷展示相关的
	 */
	// 去除题目的重复id
	public static ArrayList<String> distinctQuestionIds(ArrayList<HomeworkQuestion> hQuestions) {
		// Uses List.contains for each id, so the first-seen order is kept and a repeated id,
		// including null, is added only once.
		ArrayList<String> quesIds = new ArrayList<String>();
		for (HomeworkQuestion hQues : hQuestions) {
			if (!quesIds.contains(hQues.getQuestionId())) {
				quesIds.add(hQues.getQuestionId());
			}
		}
		return quesIds;
	}

	/*
	 * 构建题目信息
	 */
	public static HashMap<String, QuestionPosition> buildQuestionInfoMap(ArrayList<HomeworkQuestion> hQues) {
		HashMap<String, QuestionPosition> questionMap = new HashMap<String, QuestionPosition>();
		String oldGroupName = null;
		int allIndex = 0;
		int groupIndex = 0;

		// Only questions whose parentId is "0" drive the numbering; children of a type-5 question
		// are found by scanning the full hQues list, not tmpQuestions.
		ArrayList<HomeworkQuestion> tmpQues = getTopLevelQuestions(hQues);

		for (int i = 0; i < tmpQues.size(); i++) {
			// groupIndex grows by one per top-level question and is reset to 1 whenever a new part
			// starts, so it is the question's number within its part.
			groupIndex++;
			HomeworkQuestion homeworkQuestion = tmpQues.get(i);
			String groupName = homeworkQuestion.getGroupName();
			String questionID = homeworkQuestion.getQuestionId();

			// A type-5 question gets no entry of its own; each of its children gets one keyed by
			// the child id, all sharing the parent's groupIndex, with childIndex counting 1, 2, …
			// For groups A, A(type 5 with two children), B the entries are (part 1, index 1),
			// (part 1, index 2, child 1), (part 1, index 2, child 2) and (part 2, index 1).
			if (homeworkQuestion.getQuesType() == 5) {
				// 题型为5的题目含有子题
				int childIndex = 0;
				for (HomeworkQuestion cQuestion : hQues) {
					if (questionID.equals(cQuestion.getParentId())) {
						// The empty branch keeps counting in the current part. A null group name
						// never matches, because oldGroupName becomes null again, so consecutive
						// ungrouped questions each open their own part.
						if (oldGroupName != null && (oldGroupName).equals(groupName)) {
						} else {
							allIndex++;
							groupIndex = 1;
							oldGroupName = groupName;
						}
						childIndex++;
						QuestionPosition tmpQuestionInfo = new QuestionPosition();
						tmpQuestionInfo.setQuestionId(cQuestion.getQuestionId());
						tmpQuestionInfo.setPartName(oldGroupName);
						tmpQuestionInfo.setPartIndex(allIndex);
						tmpQuestionInfo.setIndex(groupIndex);
						tmpQuestionInfo.setChildIndex(childIndex);
						// Keys are question ids, so a repeated id overwrites its earlier position.
						questionMap.put(cQuestion.getQuestionId(), tmpQuestionInfo);
					}
				}
			} else {
				if (oldGroupName != null && (oldGroupName).equals(groupName)) {
				} else {
					allIndex++;
					groupIndex = 1;
					oldGroupName = groupName;
				}
				QuestionPosition tmpQuestionInfo = new QuestionPosition();
				tmpQuestionInfo.setQuestionId(questionID);
				tmpQuestionInfo.setPartName(oldGroupName);
				tmpQuestionInfo.setChildIndex(0);
				tmpQuestionInfo.setPartIndex(allIndex);
				tmpQuestionInfo.setIndex(groupIndex);
				questionMap.put(questionID, tmpQuestionInfo);
			}
		}
		return questionMap;
	}

	public static QuesPart[] buildQuestionArrays(HashMap<String, QuestionPosition> questionMap, HashMap<String, HomeworkQuestion> hmQues) {

		// The map is copied into a list because a HashMap has no order; the sort below restores
		// part order.
		ArrayList<QuestionPosition> questionList = new ArrayList<QuestionPosition>();
		if (questionMap.entrySet() != null) {
			for (Map.Entry<String, QuestionPosition> entry : questionMap.entrySet()) {
				QuestionPosition questionInfo = entry.getValue();
				questionList.add(questionInfo);
			}
		}

		/*
		 * 把 HashMap 转成 list 后进行排序
		 */
		Collections.sort(questionList, new Comparator() {

			@Override
			public int compare(Object lhs, Object rhs) {
				QuestionPosition q1 = (QuestionPosition) lhs;
				QuestionPosition q2 = (QuestionPosition) rhs;
				// Compares partIndex only, so entries inside one part keep the map's iteration
				// order; buildAnswerCardArrays only counts them, so their order there does not
				// change the result.
				return q1.getPartIndex() - q2.getPartIndex();
			}
		});

		return buildAnswerCardArrays(questionList, hmQues);
	}

	public static QuesPart[] buildAnswerCardArrays(ArrayList<QuestionPosition> questionInfoList, HashMap<String, HomeworkQuestion> hmQues) {
		AppLog.logDebug(">] 设置答题卡分数 allQuestionArrays");
		AppLog.logDebug(">] 设置答题卡分数 hmQues");
		ArrayList<QuesPart> questionPartArrayList = new ArrayList<QuesPart>();
		// i is the position of the current QuesPart in the result list and idx the running
		// question count inside it; -1 means no part has been opened yet.
		int i = -1;
		int idx = 0;
		int lastPartIndex = -1;
		for (QuestionPosition qp : questionInfoList) {
			// Expects the input grouped by partIndex, as buildQuestionArrays' sort provides; each
			// change of partIndex opens a new QuesPart. Positions with partIndex 1, 1, 2 give two
			// parts with counts 2 and 1.
			if (qp.getPartIndex() != lastPartIndex) {
				lastPartIndex = qp.getPartIndex();
				i++;
				idx = 1;

				// The part's score comes from its first question only, either from the passed map
				// or, when hmQues is null, from ExamDataAccess by id; a map without that id throws
				// a NullPointerException here.
				float quScore = hmQues == null ? ExamDataAccess.getQuestionScore(qp.getQuestionId()) : hmQues.get(qp.getQuestionId()).getScore();
				QuesPart quesPart = new QuesPart();
				quesPart.setName(qp.getPartName());
				quesPart.setScore(quScore);
				quesPart.setQuestionCount(1);

				// 将小题类型顺序添加到QuestionPartList中，
				questionPartArrayList.add(quesPart);
			} else {
				idx += 1;
				// The count is overwritten with the running total rather than incremented on the
				// object.
				questionPartArrayList.get(i).setQuestionCount(idx);
			}
		}
		return questionPartArrayList.toArray(new QuesPart[questionPartArrayList.size()]);
	}

	// 取出题目中的父题目
	public static ArrayList<HomeworkQuestion> getTopLevelQuestions(ArrayList<HomeworkQuestion> questionList) {
		ArrayList<HomeworkQuestion> result = new ArrayList<HomeworkQuestion>();
		try {
			for (HomeworkQuestion q : questionList) {
				// Comparing from the literal tolerates a null parentId. The catch turns a null
				// list into an empty result, and a null element ends the scan with what was
				// collected so far.
				if ("0".equals(q.getParentId())) {
					result.add(q);
				}
			}
		} catch (Exception e) {
			DebugLog.error("getQuestionUnContainChild", e.getMessage());
		}
		return result;
	}

	// 将有子题的题目进行展开
	public static ArrayList<HomeworkQuestion> expandChildQuestions(ArrayList<HomeworkQuestion> hQuestions) {
		ArrayList<HomeworkQuestion> allQuestionList = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion hQuestion : hQuestions) {
			// parentId must be a numeric string here; parseInt throws NumberFormatException for
			// null or other text, and nothing in this method catches it. Both "0" and "00" count
			// as top level.
			if (Integer.parseInt(hQuestion.getParentId()) == 0) {
				if (hQuestion.getQuesType() == 5) {
					for (HomeworkQuestion childQuestion : hQuestions) {
						if (childQuestion.getParentId().equals(hQuestion.getQuestionId())) {
							// Changes the child objects in the caller's list so that children show
							// under their parent's group and question-number name. They take the
							// parent's place in the result, in their own list order, and the
							// parent itself is left out.
							childQuestion.setGroupName(hQuestion.getGroupName());
							childQuestion.setQNoName(hQuestion.getQNoName());
							allQuestionList.add(childQuestion);
						}
					}
				} else {
					allQuestionList.add(hQuestion);
				}
			}
		}
		return allQuestionList;
	}

	/**
	 * 跟提问相关的
	 */
	public static void openFaqForPaper(Context context, RecordBean recordBean, String siteCourseId, String qNo, Paper hPaper, String qNoName) {

		// 优先取课程ID
		siteCourseId = null != recordBean && TextUtils.isEmpty(siteCourseId) ? recordBean.getSiteCourseIdValue() : siteCourseId;
		// The record's course id is used only when a record exists and no id was passed; with no
		// course id at all, nothing is opened.
		if (!TextUtils.isEmpty(siteCourseId)) {

			Intent intent = new Intent();
			intent.putExtra("siteCourseID", siteCourseId);
			intent.putExtra("QNo", qNo);
			intent.putExtra("QNoName", qNoName);
			// The paper's view name wins; the record's paper view id is used only when no paper is
			// given.
			if (hPaper != null) {
				intent.putExtra("QNoPaperName", hPaper.getPaperViewName());
			} else if (recordBean != null) {
				intent.putExtra("QNoPaperName", recordBean.getPaperViewIdValue());
			}
			intent.putExtra("type", 1);

			// The prepared intent is handed to a FaqPluger, which starts the screen with the given
			// context.
			FaqPluger pluger = new FaqPluger("相关答疑", "");
			pluger.setType(2);
			pluger.setIntent(intent);
			pluger.start(context);
		}
	}

	public static void openFaqForQuestion(Context context, HomeworkQuestion question, PointTestInfo ptiInfo) {
		// ptiInfo must be non-null; an empty course id silently does nothing.
		if (StringUtil.isNotEmpty(ptiInfo.getCourseId())) {
			Intent intent = new Intent(context, FaqAskLandscapeNewActivity.class);

			intent.putExtra("qNoName", question.getQNoName());

			FaqQuestion faqQ = new FaqQuestion();
			faqQ.setCategoryID("16");
			faqQ.setCourseID(ptiInfo.getCourseId());
			faqQ.setFaqType("0");
			intent.putExtra("question", faqQ);
			// The question id is concatenated with "", so a null id is sent as the text "null".
			intent.putExtra("maps",
					new FaqParamsBuilder().build(PageExtra.getUid(), PageExtra.getUserName(), faqQ, 20, question.getQuestionId() + "", ""));
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}

	}

	/**
	 * 跟考试保存相关的
	 */

	public static void saveExamData(Context context, String courseId, RecordHistoryBean record) {
		// A record whose command is 1 is not written at all, leaving any earlier saved file in
		// place.
		if (record.getRecordCmd() != 1) {
			try {
				File localPath = new File(getLocalCachePath(context, courseId));
				// 删除原文件
				if (localPath.exists()) {
					// The old file is removed and recreated so that the new serialized record
					// starts from an empty file.
					localPath.delete();
				}
				FileUtils.createFolder(localPath.getParent());
				localPath.createNewFile();
				FileOutputStream fos = new FileOutputStream(localPath);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				// RecordHistoryBean and everything it references must be Serializable;
				// loadExamData reads this exact object graph back.
				oos.writeObject(record);
				// Closing the object stream flushes its buffered data into the file before the
				// external copy is made.
				oos.close();
				fos.close();

				// 保存到sd卡//判断sd卡是否可用
				if (NetworkUtils.isSdCardAvailable()) {
					File sdCard = new File(getSdCachePath(courseId));
					if (sdCard.exists()) {
						sdCard.delete();
					}
					FileUtils.createFolder(sdCard.getParent());
					sdCard.createNewFile();
					copyFile(localPath, sdCard);
				}
			} catch (Exception e) {
				// Any failure is only printed. The caller gets no signal, and the internal file
				// may be missing or incomplete.
				e.printStackTrace();
			}
		}
	}

	public static RecordHistoryBean loadExamData(Context context, String courseId) {
		RecordHistoryBean examQuestionsModel = null;
		File data = null;
		try {
			File localPath = new File(getLocalCachePath(context, courseId));
			File sdCard = null;
			if (NetworkUtils.isSdCardAvailable()) {
				sdCard = new File(getSdCachePath(courseId));
			}
			// The internal file takes priority; the external copy is read only when the internal
			// one is missing and external storage is available.
			if (localPath.exists()) {
				data = localPath;
			} else if (sdCard != null && sdCard.exists()) {
				data = sdCard;
			}
			if (data != null && data.exists()) {
				FileInputStream fis = new FileInputStream(data);
				try {
					// Every class named in the stream is checked with isExamDataClass before it is
					// resolved. Any other class raises InvalidClassException, which the outer
					// catch turns into a null result.
					ObjectInputStream oin = new ObjectInputStream(fis) {
						@Override
						protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
							if (!isExamDataClass(desc.getName())) {
								throw new InvalidClassException(desc.getName(), "unexpected class in exam data");
							}
							return super.resolveClass(desc);
						}
					};
					// If the root object is another allowed type, the cast fails and the caught
					// ClassCastException also yields null.
					examQuestionsModel = (RecordHistoryBean) oin.readObject();
					oin.close();
				} finally {
					fis.close();
				}
			} else {
				examQuestionsModel = null;
			}
		} catch (Exception e) {
			// Every read or parse failure returns null, just as when no file exists.
			e.printStackTrace();
		}
		return examQuestionsModel;
	}

	private static boolean isExamDataClass(String name) {
		String n = name;
		boolean isArray = false;
		// Strips the array dimensions from the JVM class name, so "[[Ljava.lang.String;" becomes
		// "Ljava.lang.String;" and then, below, "java.lang.String".
		while (n.startsWith("[")) {
			n = n.substring(1);
			isArray = true;
		}
		if (isArray) {
			if (n.startsWith("L") && n.endsWith(";")) {
				n = n.substring(1, n.length() - 1);
			} else {
				// Primitive arrays such as "[I" leave a one-letter type code and are accepted; any
				// other non-object element form is rejected.
				return n.length() == 1;
			}
		}
		// Plain classes and array element classes pass only under these package prefixes.
		return n.startsWith("java.lang.") || n.startsWith("java.util.") || n.startsWith("java.math.")
				|| n.startsWith("com.obdera.");
	}

	public static boolean hasExamData(Context context, String courseId) {
		File data = null;
		boolean result = false;
		try {
			File localPath = new File(getLocalCachePath(context, courseId));
			File sdCard = null;
			if (NetworkUtils.isSdCardAvailable()) {
				sdCard = new File(getSdCachePath(courseId));
			}
			// Picks the file the same way loadExamData does, but only checks that it exists; an
			// unreadable or corrupt file still gives true.
			if (localPath.exists()) {
				data = localPath;
			} else if (sdCard != null && sdCard.exists()) {
				data = sdCard;
			}
			if (data != null && data.exists()) {
				result = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void deleteExamData(Context context, String courseId) {
		try {
			File localPath = new File(getLocalCachePath(context, courseId));
			File sdCard = null;
			if (NetworkUtils.isSdCardAvailable()) {
				sdCard = new File(getSdCachePath(courseId));
			}
			// Unlike loading, both copies are removed when present. The external one goes through
			// FileUtils.deleteFolder with its path.
			if (localPath.exists()) {
				localPath.delete();
			}
			if (sdCard != null && sdCard.exists()) {
				FileUtils.deleteFolder(sdCard.getAbsolutePath());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 获取缓存的路径,也就是保存的路径
	public static String getLocalCachePath(Context context, String courseId) {

		// The course id is appended without a separator: a files dir of "/x/files" and course "42"
		// give "/x/files42", a file beside the files dir, not inside it.
		return context.getFilesDir().getAbsolutePath() + courseId;
	}

	public static String getSdCachePath(String courseId) {
		String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/";
		// With a download path "dl" and course "42", the result is "<external>/dl/exam_temp42"; as
		// above, the id joins the name directly.
		path += BaseConfig.getInstance().getConfig().getProperty("downloadpath") + "/exam_temp";
		return path + courseId;
	}

	/**
	 * 拷贝一个文件
	 */
	@SuppressWarnings("resource")
	public static boolean copyFile(File from, File to) {
		InputStream in = null;
		FileOutputStream out = null;
		try {

			in = new FileInputStream(from);
			out = new FileOutputStream(to);
			int len;
			// Copies in 7 KB chunks until read reports end of stream.
			byte[] buf = new byte[7 * 1024];
			while ((len = in.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			// Closing explicitly inside the try makes a failed final write or close return false.
			// The finally closes again quietly, which does nothing to streams that are already
			// closed.
			out.close();
			in.close();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			closeQuietly(out);
			closeQuietly(in);
		}
		return false;
	}

	/**
	 * Swallows close errors so cleanup in a finally block never hides the original outcome.
	 */
	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 网络请求相关的
	 */
	public static void requestPaperQuestions(final Context context, final Handler handler, final Paper hPaper) {
		Map<String, String> maps = new HashMap<String, String>();
		// 获取系统时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// The local date as yyyy-MM-dd is hashed into pkey and also sent as time, so both carry
		// the same value.
		String time = simpleDateFormat.format(new Date());
		// 获取加密字段
		String key = Md5Utils.getMd5(hPaper.getPaperViewID() + "1" + time+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey());
		maps.put("pkey", key);
		maps.put("time", time);
		maps.put("paperViewID", hPaper.getPaperViewID());
		maps.put("userID", PageExtra.getUid());
		maps.put("classID", PageExtra.getClassId());
		maps.put("courseID", hPaper.getCourseID());
		maps.put("platformSource", "1");
		// A fresh random long is added to every request, so two otherwise identical URLs differ.
		maps.put("random", String.valueOf(new Random().nextLong()));
		maps.put("ltime",AppPreferences.getInstance().getLongTime());
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE");
		url = StringUtil.buildUrl(url, maps);
		// AnswerCheckRequest handles the reply through the handler. On a Volley error the user
		// sees a toast and the handler gets an empty message with what 12.
		BaseApplication.getInstance().addRequest(
				new AnswerCheckRequest(handler, context, url, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context, "出现一个未知错误，请重试下");
						handler.sendEmptyMessage(12);

					}
				}, hPaper.getPaperViewID()));

	}

	public static void requestPaperQuestionsNew(final Context context, final Handler handler, final Paper hPaper, String cwareid) {
		AppLog.logDebug(">] 网络请求获取试卷的题目新版 学生用 getPaperQuestionDataFromNetNew");
		Map<String, String> maps = new HashMap<String, String>();
		// 获取系统时间
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
		// time comes from DateUtils.formatDate, and the same string is hashed into pkey below.
		String time = DateUtils.formatDate(new Date());
		// 获取加密字段
		String key = Md5Utils
				.getMd5(PageExtra.getUid() + "1" + AppInfo.getVersionName(BaseApplication.appContext) + time
						+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
						+ AppPreferences.getInstance().getPrivateKey());
		maps.put("pkey", key);
		maps.put("ltime", AppPreferences.getInstance().getLongTime());
		maps.put("platformSource", "1");
		maps.put("time", time);
		maps.put("version", AppInfo.getVersionName(BaseApplication.appContext));
		maps.put("userID", PageExtra.getUid());
		maps.put("paperID", hPaper.getPaperID());
		maps.put("cwID", hPaper.getCwID());
		maps.put("cwareID", cwareid);
		maps.put("isSet", "2");

		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance()
						.getConfig()
						.getProperty(
								"EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW");
		url = StringUtil.buildUrl(url, maps);
		AppLog.logDebug(">] 考试请求题url=" + url);
		// Same flow as requestPaperQuestions, but the reply goes to PaperSaveRequest and the
		// signature covers the user id and app version instead of the paper view id.
		BaseApplication.getInstance().addRequest(
				new PaperSaveRequest(handler, context, url, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						ToastUtil.showToast(context, "出现一个未知错误，请重试下");
						handler.sendEmptyMessage(12);

					}
				}, hPaper.getPaperViewID()));
	}

	public static void requestErrorQuestions(final Context context, final String cwareID, String count, final Handler handler) {
		// A null context returns without sending anything to the handler, so the caller gets no
		// reply at all.
		if (context == null) {
			return;
		}
		Map<String, String> maps = new HashMap<String, String>();
		// The signature covers the user id, course id, start row, the configured key and the
		// session token, in that order.
		String pKey = Md5Utils.getMd5(PageExtra.getUid() + cwareID + count + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + PageExtra.getToken());
		maps.put("userID", PageExtra.getUid());
		maps.put("platformSource", "1");
		maps.put("version", AppInfo.getVersionName(context));
		maps.put("time", DateUtils.formatDate(new Date()));
		maps.put("ltime", PageExtra.getLongTime());
		maps.put("courseID", cwareID);
		maps.put("startRow", count);
		maps.put("pkey", pKey);

		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")// 请求地址
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_ERROR_QUESTION");
		// This URL is built with Base64Util.buildUrl, while the paper requests use
		// StringUtil.buildUrl.
		url = Base64Util.buildUrl(url, maps);// 构建请求地址
		BaseApplication.getInstance().addRequest(
				new ExamParamRequest(handler, context, url, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						DebugLog.warn("get Error Question", "net error");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("arraylenth", 0);
						b.putInt("endRow", -1);
						msg.setData(b);
						msg.what = 933;
						handler.sendMessage(msg);
					}
				}));
	}

	public static void requestPointQuestions(final Context context, String courseId, String startRow, String pointId, String kpointId, final Handler handler) {
		if (context == null) {
			return;
		}

		Map<String, Object> maps = new HashMap<>();
		maps.put("courseID", courseId);
		maps.put("startRow", startRow);
		maps.put("pointID", pointId);
		// The chapter id parameter takes kpointId, while pointId goes in as pointID.
		maps.put("chapterID", kpointId);
		maps.put("time", DateUtils.formatDate(new Date()));
		String pKey = Md5Utils.getMd5(PageExtra.getUid() + courseId + startRow + ApiClient.personalKey + ApiClient.getInstance().getToken());
		maps.put("pkey", pKey);
		ApiClient.getInstance().requestWithParams(ApiPaths.userErrorQuestionGB, maps, new ResponseCallback() {
			@Override
			public void onSuccess(String decryData) {
				super.onSuccess(decryData);
				try {
					JSONObject object = new JSONObject(decryData);
					// Only code "1" counts as success. paramValue is Base64-decoded and parsed on
					// a new background thread, and ErrorQuestionParser reports to the handler
					// itself.
					if (object.getString("code").equals("1")) {
						final String paramValue = Base64Util.decode(object.getString("paramValue"));
						new Thread() {
							@Override
							public void run() {
								ErrorQuestionParser mErrorQuestionParser = new ErrorQuestionParser(handler);
								mErrorQuestionParser.parse(paramValue);
							}
						}.start();
					} else {
						// Any other code is reported as the same empty-page message as a network
						// failure.
						String serverMsg = object.getString("msg");
						Message msg = new Message();
						Bundle b = new Bundle();
						b.putInt("arraylenth", 0);
						b.putInt("endRow", -1);
						msg.setData(b);
						msg.what = 933;
						handler.sendMessage(msg);

					}
				} catch (Exception e) {
					// Invalid JSON or a missing code, msg or paramValue field lands here and is
					// also reported as an empty page.
					e.printStackTrace();
					Message msg = new Message();
					Bundle b = new Bundle();
					b.putInt("arraylenth", 0);
					b.putInt("endRow", -1);
					msg.setData(b);
					msg.what = 933;
					handler.sendMessage(msg);
				}

			}

			@Override
			public void onFailure(String error) {
				super.onFailure(error);
				DebugLog.warn("get Error Question", "net error");
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("arraylenth", 0);
				b.putInt("endRow", -1);
				msg.setData(b);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});
	}

	public static void requestStoreQuestions(final Context context, String startRow, final String courseId, final Handler handler) {
		if (context == null) {
			return;
		}
		// The store list URL, parameters and signing all come from StoreUrlBuilder;
		// CollectSyncRequest delivers the reply to the handler.
		String url = new StoreUrlBuilder(context).buildQuestionListUrl(startRow, courseId);
		CollectSyncRequest request = new CollectSyncRequest(handler, context, url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("arraylenth", 0);
				b.putInt("endRow", -1);
				msg.setData(b);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});
		BaseApplication.getInstance().addRequest(request);

	}

	public static void requestStoreQuestionsByChapter(final Context context, String kpointId, final String pointId, String courseId, final String startRow, final Handler handler) {
		if (context == null) {
			return;
		}
		// The builder takes courseId, startRow, pointId, kpointId in that order, which differs
		// from this method's parameter order.
		String url = new StoreUrlBuilder(context).buildChapterQuestionUrl(courseId, startRow, pointId, kpointId);
		CollectSyncRequest request = new CollectSyncRequest(handler, context, url, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// 获取数据失败的话
				Message msg = new Message();
				Bundle b = new Bundle();
				b.putInt("arraylenth", 0);
				b.putInt("endRow", -1);
				msg.setData(b);
				msg.what = 933;
				handler.sendMessage(msg);
			}
		});
		BaseApplication.getInstance().addRequest(request);
	}

	public static HashMap<String, QuestionPosition> buildQuestionMapFromCards(ArrayList<SimpleQuestion> cards) {
		// 初始化各map数据
		HashMap<String, QuestionPosition> questionMap = new HashMap<String, QuestionPosition>();
		// A null or empty list gives an empty map rather than an exception.
		if (cards == null || cards.size() == 0) {
			return questionMap;
		}
		String oldGroupName = null;
		int allIndex = 0;
		int groupIndex = 0;
		for (int i = 0; i < cards.size(); i++) {
			groupIndex++;
			// Same numbering as buildQuestionInfoMap, but parts follow the question type name and
			// there are no children. Types single, single, multi give (part 1, index 1), (part 1,
			// index 2) and (part 2, index 1).
			String groupName = cards.get(i).getQuesTypeName();
			String questionID = cards.get(i).getQuestionId();

			if (oldGroupName != null && (oldGroupName).equals(groupName)) {
			} else {
				allIndex++;
				groupIndex = 1;
				oldGroupName = groupName;
			}

			QuestionPosition tmpQuestionInfo = new QuestionPosition();
			tmpQuestionInfo.setQuestionId(questionID);
			tmpQuestionInfo.setPartName(oldGroupName);
			tmpQuestionInfo.setChildIndex(0);
			tmpQuestionInfo.setPartIndex(allIndex);
			tmpQuestionInfo.setIndex(groupIndex);

			// Keys are question ids, so a repeated id keeps only its last position.
			questionMap.put(questionID, tmpQuestionInfo);

		}

		return questionMap;
	}

	// 去除题目的重复id
	public static ArrayList<String> distinctCardQuestionIds(ArrayList<SimpleQuestion> cards) {
		ArrayList<String> quesIds = new ArrayList<String>();
		for (SimpleQuestion sQues : cards) {
			if (!quesIds.contains(sQues.getQuestionId())) {
				quesIds.add(sQues.getQuestionId());
			}
		}
		return quesIds;
	}

	public static HashMap<String, ErrorQuestion> buildErrorQuestionMap(ArrayList<ErrorQuestion> errorQuestionList) {
		HashMap<String, ErrorQuestion> hmEQuestions = new HashMap<String, ErrorQuestion>();

		for (ErrorQuestion eques : errorQuestionList) {
			String QN = eques.getQuestionID();
			// If an id repeats, the later error question replaces the earlier one.
			hmEQuestions.put(QN, eques);
		}

		return hmEQuestions;
	}

	public static void saveExamPreference(JSONArray quesJsonArray) {
		// A null or empty array leaves the previously stored value unchanged.
		if (quesJsonArray != null && quesJsonArray.length() > 0) {
			AppPreferences.getInstance().setFenluQuesInfo(quesJsonArray.toString());

		}

	}

	public static String getExamPreference() {

		// Returns exactly the string that saveExamPreference last stored.
		return AppPreferences.getInstance().getFenluQuesInfo();
	}
}
