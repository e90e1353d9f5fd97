/*
 * Builds the question-list screen of QuestionListActivity as one title and grid of question cells
 * per paper part. It serves two kinds of screen: a paper still in progress, with done/undone
 * counts and a submit bar, or a finished record, with score, right/wrong counts, accuracy and
 * graded grids. The constructor reads the intent and collects the questions and PaperPart list
 * from ErrorQuestionDao, a serialized question list or PaperScoreDao, then builds
 * questionStatusMap (question id to part and position). initData then picks one setup method by
 * cmd. For result screens the record comes from the intent, the local DAO, or an asynchronous
 * Volley fetch whose parsed bundle is posted through handler to showResult. Grid cells and the two
 * buttons start or return to ExamActivity.
 */
package com.obdera.school.exam.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseApplication;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.FileDownloader;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.dao.ErrorQuestionDao;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.dao.PaperScoreDao;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.PaperPart;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.parse.PaperParser;
import com.obdera.school.homework.adapter.QuestionListAdapter;
import com.obdera.school.homework.adapter.QuestionListAdapter2;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.homework.view.MyGridView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.record.bean.RecordBean;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Suppresses the lint warning raised by inflating home_score_view with a null parent in
 * setupPointTestView and setupScoreView.
 */
@SuppressLint("InflateParams")
public class QuestionListHelper implements View.OnClickListener {

	/**
	 * Host screen; every view lookup, intent read, finish and startActivity in this helper goes
	 * through it.
	 */
	private QuestionListActivity activity;
	public ArrayList<HomeworkQuestion> questionList;// 考试题目列表
	/**
	 * Every grid added by addGridView. Each setup path assigns a new list before drawing parts,
	 * because addGridView appends to it.
	 */
	private ArrayList<GridView> gridViews;
	/**
	 * Ids graded right; set in showResult from the record bundle or PaperScoreDao, and read by
	 * addHomeworkPart when cmd is 1.
	 */
	private ArrayList<String> rightQuestionIds;
	/**
	 * Ids graded wrong; the mistake button reads it to choose which questions to reopen in
	 * ExamActivity.
	 */
	private ArrayList<String> errorQuestionIds;
	/**
	 * Ids of the whole paper in display order; may arrive null, in which case showResult takes
	 * them from the record bundle.
	 */
	private ArrayList<String> questionIds;
	public HashMap<String, ArrayList<Integer>> optionIndexMap;// 选择题答案的index,顺序
	public HashMap<String, String> optionAnswerMap;// 选择题答案的ABCD
	private ArrayList<HomeworkQuestion> examQuestions; // 作业试卷的题目

	private LinearLayout questionListLayout; // 视图区域
	private RelativeLayout bottomSubmitLayout; // 底部提交布局
	private RelativeLayout doUndoLayout; // 已做未做数量布局
	private TextView doCountView; // 已做数量
	private TextView undoCountView; // 未做数量
	private HomeworkApi requestBuilder; // 请求构造器

	private int cmdRecord; // 传入的cmd_record功能号
	/**
	 * Mode number from the caller: 1, 3 and 5 each get their own setup method in initData, and
	 * every other value uses setupExamView.
	 */
	private int cmd;
	/**
	 * Paper id; loadPartsByQuestion overwrites it with the paper found for a question id.
	 */
	private int paperId;
	private ArrayList<PaperPart> paperParts; // 试卷部分
	private ArrayList<String> doneQuestionIds = new ArrayList<String>(); // 已做的题的id
	private String examType;
	/**
	 * Score text from the record bundle, parsed as a float in showResult or reloaded from
	 * PaperScoreDao in setupScoreView.
	 */
	private String totalScore;
	/**
	 * Read from the intent only when there is no record type; it is the key for the PaperScoreDao
	 * fallbacks.
	 */
	private int paperScoreId;
	private String requestUrl; // 获取记录的请求地址
	private String oneDayKey; // sharedpreferenced存值的key
	private String locationDesc; // 试卷位置描述

	private String recordType; // 记录的类型
	private String cwId; // 记录的cwId
	private Bundle recordBundle; // 需要传到做题页的recordBundle
	private RecordBean recordBean; // 对应的recordBean
	/**
	 * Static, so the value read by the last constructor that took the non-3/5 branch stays visible
	 * to later instances; compared with "homework" in several places.
	 */
	private static String fromSource = null;
	public static int counter = 0;
	/**
	 * Question id to QuestionPosition, handed to every grid adapter; built by buildStatusMap,
	 * buildSortedStatusMap or ExamDataAccess depending on where the questions came from.
	 */
	private HashMap<String, QuestionPosition> questionStatusMap;
	private ArrayList<HomeworkQuestion> groupedQuestions; // 分类后的题目列表

	public QuestionListHelper(QuestionListActivity activity, int cmd, int paperId, String examType,
			ArrayList<String> questionIds) {
		super();
		this.activity = activity;
		this.cmd = cmd;
		this.paperId = paperId;
		this.examType = examType;
		this.questionIds = questionIds;
		this.questionList = new ArrayList<HomeworkQuestion>();
		optionIndexMap = (HashMap<String, ArrayList<Integer>>) activity.getIntent().getSerializableExtra(
				"optionSelectAnswerMap");
		optionAnswerMap = (HashMap<String, String>) activity.getIntent().getSerializableExtra("optionSelectAnswerMap");
		recordType = activity.getIntent().getStringExtra("recordType");
		// paperScoreID is read only when there is no record type; record screens take their ids
		// from recordBean instead.
		if (null == recordType) {
			paperScoreId = activity.getIntent().getIntExtra("paperScoreID", -1);
		}
		doneQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
		// Initial positions from the database whenever a paper id is given; the branches below may
		// replace this map.
		if (paperId != 0) {
			questionStatusMap = ExamDataAccess.getQuestionPositionMap(paperId);
		}
		// cmd 3 and 5 load each question by id, so questionList first follows the order of
		// questionIds. Parts are derived from those questions.
		if (cmd == 3 || cmd == 5) {
			paperParts = new ArrayList<PaperPart>();
			for (int i = 0; i < questionIds.size(); i++) {
				String questionId = questionIds.get(i);
				HomeworkQuestion question = new HomeworkQuestion();
				question = ErrorQuestionDao.loadQuestion(questionId);
				questionList.add(question);
				PaperPart part = new PaperPart();
				part.setPartName(question.getViewTypeName());
				part.setQuesViewType(question.getQuesViewType());
				part.setSequence(question.getSequence());
				// One PaperPart per distinct quesViewType, compared as integers, in first-seen
				// order; types 1, 1, 2, 1 give two parts. A non-numeric type throws
				// NumberFormatException out of the constructor.
				if (paperParts.size() == 0) {
					paperParts.add(part);
				} else {
					boolean exists = false;
					for (int j = 0; j < paperParts.size(); j++) {
						int code1 = Integer.valueOf(question.getQuesViewType());
						int code2 = Integer.valueOf(paperParts.get(j).getQuesViewType());
						if (code1 == code2) {
							exists = true;
						}
					}
					if (!exists) {
						paperParts.add(part);
					}
				}
			}
			// Sorts questionList in place and numbers it. This must run before initData so
			// setupHomeworkView and setupScoreView draw their grids from the sorted list.
			buildSortedStatusMap();
		} else {
			fromSource = activity.getIntent().getStringExtra("from");
			// Homework mode uses the serialized question list from the intent: the grouped list
			// feeds the grids and parts, while the raw list feeds the position numbering.
			if (ExamActivity.isHomeworkMode(cmd, fromSource)) {
				examQuestions = (ArrayList<HomeworkQuestion>) activity.getIntent().getSerializableExtra("questions");
				groupedQuestions = ExamActivity.buildCompositeList(examQuestions);
				buildStatusMap(examQuestions);
				paperParts = buildPaperParts(groupedQuestions);
			} else {
				// Exam papers read parts and positions from the local database by paper id.
				paperParts = PaperScoreDao.getPaperParts(paperId + "");
				questionStatusMap = ExamDataAccess.getQuestionPositionMap(paperId);
			}
		}
		// initData draws the views, so paperParts and questionStatusMap must be set first. The
		// retry listener reads requestUrl only when clicked, after loadRecordBundle may have set
		// it.
		initData();
		setRetryListener();
	}

	/***
	 * 初始化对象
	 */
	private void initData() {
		// Created first because loadRecordBundle, reached from setupPointTestView, builds
		// requestUrl with it.
		requestBuilder = new HomeworkApi(activity); // 请求的构造器
		initHook();
		// recordBean exists only when a record type is given. Each type copies a different id
		// extra into recordIdValue; an unknown type leaves the bean empty.
		if (!StringUtil.isEmpty(recordType)) {
			cwId = activity.getIntent().getStringExtra("cwID");
			locationDesc = activity.getIntent().getStringExtra("locationDesc");
			recordBean = new RecordBean();
			switch (recordType) {
			case "1":
				recordBean.setRecordIdValue(activity.getIntent().getStringExtra("pointTestID"));
				recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
				recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
				recordBean.setPointFlag(activity.getIntent().getStringExtra("pointFlag"));
				break;
			case "2":
				recordBean.setRecordIdValue(activity.getIntent().getStringExtra("paperScoreID"));
				recordBean.setPaperViewIdValue(activity.getIntent().getStringExtra("paperViewID"));
				recordBean.setScore(activity.getIntent().getStringExtra("score"));
				recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
				recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
				recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
				break;
			case "3":
				recordBean.setRecordIdValue(activity.getIntent().getStringExtra("workCurveID"));
				recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
				recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
				recordBean.setSpendTime(activity.getIntent().getStringExtra("spendTime"));
				recordBean.setAccuracy(activity.getIntent().getStringExtra("accuracy"));
				break;
			case "4":
				recordBean.setTitleName(activity.getIntent().getStringExtra("teacherName"));
				recordBean.setRecordIdValue(activity.getIntent().getStringExtra("SceneTeachUserID"));
				recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
				recordBean.setCwId(activity.getIntent().getStringExtra("cwID"));
				break;
			default:
				break;
			}
		}

		// 每日一练 考试 作业
		if (!StringUtil.isEmpty(recordType)) {
			switch (recordType) {
			case "1":
				oneDayKey = "is_one_day_point_" + recordBean.getRecordIdValue();
				break;
			case "2":
				oneDayKey = "is_one_day_exam_" + recordBean.getRecordIdValue();
				break;
			case "3":
				oneDayKey = "is_one_day_work_" + recordBean.getRecordIdValue();
				break;
			case "4":
				oneDayKey = "is_one_day_classroom_" + recordBean.getRecordIdValue();
				break;
			default:
				break;
			}
		}
		// Views must be bound before any setup method touches bottomSubmitLayout, doUndoLayout or
		// questionListLayout.
		bindViews(activity);

		// Exactly one setup method runs; 1025 and any other value not listed fall to
		// setupExamView.
		if (cmd == 1) {
			setupPointTestView();
		} else if (cmd == 3) {
			setupHomeworkView();
		} else if (cmd == 5) {
			setupScoreView();
		} else {
			setupExamView();
		}
	}

	/**
	 * 过滤出父级题目
	 * 
	 */
	private ArrayList<HomeworkQuestion> filterRootQuestions(ArrayList<HomeworkQuestion> questions) {
		// Keeps questions whose parentId is exactly "0", in input order, so composite children are
		// dropped.
		ArrayList<HomeworkQuestion> rootQuestions = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion quiz : questions)
			if ("0".equals(quiz.getParentId()))
				rootQuestions.add(quiz);
		return rootQuestions;
	}

	/**
	 * 创建一个题目id到quesStatusMap的映射
	 * 
	 */
	private void buildStatusMap(ArrayList<HomeworkQuestion> questions) {
		// Numbers root questions in list order. A change of viewTypeName starts a new part:
		// partIndex goes up by 1 and index resets to 1. Non-composite roots are stored with
		// childIndex 0. For a composite root (quesType 5), only its children are stored, each
		// sharing the root's index with childIndex 1, 2 and so on.
		questionStatusMap = new HashMap<String, QuestionPosition>();
		String lastQuestionName = null;
		ArrayList<HomeworkQuestion> rootQuestions = filterRootQuestions(questions);
		int currentPartSn = 0;
		int currentSn = 0;
		for (int i = 0; i < rootQuestions.size(); i++) {
			// Incremented before the part check, so a new part can reset it to 1 for its first
			// question.
			currentSn++;
			HomeworkQuestion quiz = rootQuestions.get(i);
			String questionName = quiz.getViewTypeName();
			String questionId = quiz.getQuestionId();
			// Roots A and B in part "X", then composite C in part "Y" with children c1 and c2,
			// give: A at part 1 index 1, B at part 1 index 2, and c1 and c2 at part 2 index 1 with
			// childIndex 1 and 2. C itself gets no entry.
			if (quiz.getQuesType() == 5) { // 组合题 游标往前后移动
				int rootSn = 0;
				// Scans the full list for children of this root. The part check uses the root's
				// name, so only the first child can start a part. A composite with no children
				// adds nothing but still advances currentSn.
				for (HomeworkQuestion question : questions) {
					if (questionId.equals(question.getParentId())) {
						if (lastQuestionName == null || !lastQuestionName.equals(questionName)) {
							currentPartSn++;
							currentSn = 1;
							lastQuestionName = questionName;
						}
						rootSn++;
						QuestionPosition position = new QuestionPosition();
						position.setQuestionId(question.getQuestionId());
						position.setPartName(lastQuestionName);
						position.setChildIndex(rootSn);
						position.setPartIndex(currentPartSn);
						position.setIndex(currentSn);
						questionStatusMap.put(question.getQuestionId(), position);
					}
				}
			} else {
				if (lastQuestionName == null || !lastQuestionName.equals(questionName)) {
					currentPartSn++;
					currentSn = 1;
					lastQuestionName = questionName;
				}
				QuestionPosition position = new QuestionPosition();
				position.setQuestionId(questionId);
				position.setPartName(lastQuestionName);
				position.setChildIndex(0);
				position.setPartIndex(currentPartSn);
				position.setIndex(currentSn);
				questionStatusMap.put(questionId, position);
			}
		}
	}

	/**
	 * 构造试卷部分
	 * 
	 */
	private ArrayList<PaperPart> buildPaperParts(ArrayList<HomeworkQuestion> questions) {
		// Returns null for null or empty input; otherwise one part per distinct PaperPart, in
		// first-seen order.
		ArrayList<PaperPart> parts = null;
		if (questions != null && questions.size() > 0) {
			parts = new ArrayList<PaperPart>();
			for (HomeworkQuestion quiz : questions) {
				addPaperPart(parts, quiz);
			}
		}
		return parts;
	}

	/**
	 * 添加试卷部分
	 * 
	 */
	private void addPaperPart(ArrayList<PaperPart> partList, HomeworkQuestion question) {
		PaperPart part = new PaperPart();
		part.setPartName(question.getViewTypeName());
		part.setQuesViewType(question.getQuesViewType());
		part.setSequence(question.getSequence());
		// contains uses PaperPart.equals, so which questions share a part depends on how that
		// class compares name, view type and sequence.
		if (!partList.contains(part))
			partList.add(part);
	}

	/**
	 * 设置重试监听
	 */
	private void setRetryListener() {
		// The retry button repeats the last record request; until loadRecordBundle has built
		// requestUrl it does nothing.
		activity.loadErrLayout.setRetryListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!StringUtil.isEmpty(requestUrl)) {
					fetchRecordFromServer(requestUrl);
				}
			}
		});
	}

	/***
	 * 显示智能测试
	 */
	private void setupPointTestView() {
		// Result layout: the submit bar and the done/undone counts are hidden, and the mistake and
		// all-record buttons route to onClick.
		bottomSubmitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		View mistake = activity.findViewById(R.id.btnMistake);
		View replay = activity.findViewById(R.id.btnAllRecord);
		mistake.setOnClickListener(this);
		replay.setOnClickListener(this);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View view = inflater.inflate(R.layout.home_score_view, null);
		questionListLayout.addView(view);

		// A non-null bundle (intent extras or a local record) is drawn at once. With none, and
		// when the key's last fetch was not on a new day, types other than "1" refetch if online,
		// or show a toast and close when offline. Type "1" does neither here, because
		// loadRecordBundle has already fetched it. A pending fetch draws later through handler.
		Bundle bundle = loadRecordBundle();
		if (null != bundle) {
			showResult(bundle);
		} else if (recordType != null && !StringUtil.isEmpty(oneDayKey)
				&& !DateUtils.isNewDay(AppPreferences.getInstance().getLong(oneDayKey))) {
			// 如果没有联网 提示并关闭
			if (NetworkUtil.isNetworkAvailable(activity) && !recordType.equals("1")) {
				fetchRecordFromServer(requestUrl);
			} else if (!recordType.equals("1")) {
				ToastUtil.showText(activity, "请连接网络");
				activity.finish();
			}
		}

	}

	/**
	 * 更新按钮是否可见
	 * 
	 */
	private void updateButtonVisibility(Button actionButton) {
		// Without a record type the button keeps its current visibility. With one, it shows for
		// type "2" or cmd 0 and is hidden otherwise.
		if (!StringUtil.isEmpty(recordType)) {
			if (recordType.equals("2") || cmd == 0) {
				actionButton.setVisibility(View.VISIBLE);
			} else {
				actionButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 显示结果界面
	 */
	private void showResult(Bundle recordBundle) {
		// Draws a finished record from a bundle: score header and counts, then one title and grid
		// per part, then the accuracy. Called directly from setupPointTestView, or later from
		// handler after a fetch.
		updateButtonVisibility(activity.actionButton);

		activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		rightQuestionIds = recordBundle.getStringArrayList("rightQuestionIds");
		errorQuestionIds = recordBundle.getStringArrayList("errorQuestionIds");
		// doneQuestionIds from the intent win; the bundle's list is used only when the intent has
		// none.
		doneQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
		ArrayList<HomeworkQuestion> mQuestions = (ArrayList<HomeworkQuestion>) recordBundle.getSerializable("questions");

		if (!StringUtil.isEmpty(recordType)) {
			if (recordType.equals("2")) {
				activity.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
			} else {
				activity.findViewById(R.id.scoreLayout).setVisibility(View.GONE);
			}
		}

		if (doneQuestionIds == null) {
			doneQuestionIds = recordBundle.getStringArrayList("doneQuestionIds");
		}

		if (questionIds == null) {
			questionIds = recordBundle.getStringArrayList("questionIds");
		}
		// Type "2" records take parts and positions from the paper that holds the first question,
		// so questionIds must be non-empty. loadPartsByQuestion sets paperId as a side effect, so
		// it must run before the position map is loaded.
		if (recordType != null && recordType.equals("2")) {
			paperParts = loadPartsByQuestion(questionIds.get(0));
			questionStatusMap = ExamDataAccess.getQuestionPositionMap(paperId);
		} else {
			// Other records number the bundle's own questions; without any, questionStatusMap
			// keeps its earlier value.
			if (mQuestions != null && mQuestions.size() > 0) {
				buildStatusMap(mQuestions);
			}
		}
		// A bundle with no right list is a local result: right, wrong and half-right ids come from
		// PaperScoreDao by paperScoreId, and the half-right list replaces doneQuestionIds.
		if (rightQuestionIds == null) {
			// 从本地数据库读取对题 错题
			rightQuestionIds = PaperScoreDao.getRightQuestionIds(paperScoreId);
			errorQuestionIds = PaperScoreDao.getWrongQuestionIds(paperScoreId);
			doneQuestionIds = PaperScoreDao.getHalfRightQuestionIds(paperScoreId);
		}
		// A missing useTime falls back to recordBean's spendTime. Non-numeric text gives 0, which
		// later shows as "--".
		int usedTime = recordBundle.getInt("useTime", -1);
		if (usedTime == -1 && recordBean != null) {
			try {
				usedTime = Integer.parseInt(recordBean.getSpendTime());
			} catch (NumberFormatException e) {
				usedTime = 0;
			}
		}
		totalScore = recordBundle.getString("totalScore");
		int doneNums = recordBundle.getInt("doneNums", -1);
		if (doneNums == -1 && doneQuestionIds != null) {
			doneNums = doneQuestionIds.size();
		}
		int errQuesCount = errorQuestionIds.size();
		int rightQuesCount = rightQuestionIds.size();

		TextView tv_correctRatio = (TextView) activity.findViewById(R.id.usedTimeTextView);
		TextView tv_score = (TextView) activity.findViewById(R.id.tv_score);
		TextView tv_exam_discribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
		ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);

		try {
			float score1 = Float.parseFloat(totalScore);
			// score / 0.5 % 2 equals 1 only for an odd number of halves. 7.5 gives 15 % 2 = 1 and
			// shows "7.5分"; 8 gives 16 % 2 = 0 and shows "8分".
			if ( (score1 / 0.5 % 2)  == 1)
				tv_score.setText(score1 + "分");
			else
				tv_score.setText((int)score1 + "分");
			// Four bands, each with its own icon and message: up to 55, above 55 to 70, above 70
			// to 85, and above 85.
			if (score1 <= 55) {
				iv_img.setImageResource(R.drawable.result_icon4);
				tv_exam_discribe.setText("路漫漫其修远兮，契而不舍金石可镂！");
			} else if (score1 <= 70 && score1 > 55) {
				iv_img.setImageResource(R.drawable.result_icon3);
				tv_exam_discribe.setText("革命尚未成功，同志仍需努力");
			} else if (score1 > 70 && score1 <= 85) {
				iv_img.setImageResource(R.drawable.result_icon2);
				tv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
			} else {
				iv_img.setImageResource(R.drawable.result_icon1);
				tv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
			}
		} catch (NumberFormatException e) {
			// Non-numeric score text skips the score, icon and message; the rest of the screen is
			// still drawn.
			e.printStackTrace();
		}

		TextView tv_wrong = (TextView) activity.findViewById(R.id.rightTextView);
		TextView wrongTextView = (TextView) activity.findViewById(R.id.wrongTextView);
		TextView tv_score_text = (TextView) activity.findViewById(R.id.rightRateTextView);

		// usedTime divided by 60, with at most one decimal: 150 shows 2.5, and 0 shows "--".
		if (usedTime != 0) {
			NumberFormat formatter = NumberFormat.getNumberInstance();
			formatter.setMaximumFractionDigits(1);
			tv_correctRatio.setText(formatter.format(usedTime / 60.0d));
		} else {
			tv_correctRatio.setText("--");
		}
		tv_wrong.setText(Html.fromHtml(rightQuesCount + HomeworkTimeUtils.wrapWhiteHtml("题")));
		wrongTextView.setText(Html.fromHtml(errQuesCount + HomeworkTimeUtils.wrapWhiteHtml("题")));

		gridViews = new ArrayList<GridView>();

		// partNames exist only in fetched bundles. The part count comes from paperParts when it
		// has entries, otherwise from the number of names.
		ArrayList<String> partsNames = recordBundle.getStringArrayList("partNames");
		int partNum = 0;
		if (null != paperParts && 0 != paperParts.size())
			partNum = paperParts.size();
		else
			partNum = partsNames.size();

		int counter = 0;
		for (int i = 0; i < partNum; i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			// Records other than type "2" take the bundle's questions whose viewTypeName equals
			// the part name at the same index.
			if (recordType != null && !recordType.equals("2")){
				if (mQuestions != null && mQuestions.size() > 0) {
					for (HomeworkQuestion question : mQuestions) {
						if (question.getViewTypeName().equals(partsNames.get(i))) {
							questionIds.add(question.getQuestionId());
						}
					}
				}
			}else {
				// Type "2" or no record type: homework results are drawn whole by addHomeworkPart,
				// and papers keep the ids the database places in the part's partId.
				if ("homework".equals(fromSource)) {
					addHomeworkPart(groupedQuestions,i);
					counter++;
					continue;
				} else {
					for (String questionId : this.questionIds) {
						if (PaperScoreDao.isQuestionInPart(paperParts.get(i).getPartId(), questionId)) {
							questionIds.add(questionId);
						}
					}
				}
			}
			
			if(counter  == partNum){
				return;
			}
			// A part with no matching questions gets no title or grid.
			if (questionIds == null || questionIds.isEmpty()) {
				continue;
			}
			// 设置部分试题布局
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
			TextView textview = addPartTitleView(titleParams);
			GridView gridView = addGridView(params);

			int questionCount = questionIds.size();
			float currentScore = 0;
			float totalScore = 0;
			// This totalScore shadows the field and sums every question's score in the part;
			// currentScore is the last question's score.
			for (String id : questionIds) {
				totalScore += PaperScoreDao.getQuestionScore(id);
			}
			currentScore = PaperScoreDao
					.getQuestionScore(questionIds.get(questionIds.size() - 1));

			// 给部分标题拼数据
			String children = null;
			// Title prefix: a single part shows only its name, while several parts get a numeral,
			// so the second of three becomes "二、" followed by its name.
			if (paperParts != null && paperParts.size() > 0) {
				if (paperParts.size() == 1) {
					children = paperParts.get(i).getPartName();
				} else {
					children = toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName();
				}
			} else if (partsNames != null && partsNames.size() > 0) {
				if (partsNames.size() == 1) {
					children = partsNames.get(i);
				} else {
					children = toChineseNumeral(i + 1) + "、" + partsNames.get(i);
				}
			} else {
				children = "";
			}

			// If the first question is a root, the title shows the per-question score: whole
			// numbers as int, others with one decimal, so 2.5 shows "每题2.5分". Composite children
			// show the part total truncated to int.
			if ("0".equals(ExamDataAccess.getQuestionDetail(questionIds.get(0)).getParentId())) {
				if ((currentScore / 0.5 % 2) == 0) {
					textview.setText(children + "(" + questionCount + "题，每题" + (int) currentScore
							+ "分)");
				} else {
					textview.setText(children + "(" + questionCount + "题，每题"
							+ String.format("%.1f", currentScore) + "分" + ")");
				}
			} else {
				textview.setText(children + "(" + questionCount + "题，" + (int) totalScore + "分"
						+ ")");
			}
			// Result grids get the right, wrong and done lists, unlike the in-progress adapter.
			gridView.setAdapter(new QuestionListAdapter2(questionIds, activity, rightQuestionIds,
					errorQuestionIds, doneQuestionIds, questionStatusMap));

		}

		// Type "3" shows the server's accuracy text as is. Others compute right / (right + wrong)
		// rounded to two decimals: 2 right of 3 graded gives 66.67%, and none graded gives 0.0%.
		if (recordType != null && recordType.equals("3")) {
			if (recordBean != null) {
				tv_score_text.setText(recordBean.getAccuracy());
			}
		} else {
			double percent = rightQuesCount + errQuesCount > 0 ? (100.0 * rightQuesCount) / (rightQuesCount + errQuesCount) : 0.0;
			tv_score_text.setText(Html.fromHtml((double) (Math.round(percent * 100)) / 100
					+ HomeworkTimeUtils.wrapWhiteHtml("%")));
		}

	}

	private ArrayList<PaperPart> loadPartsByQuestion(String questionID) {
		ArrayList<PaperPart> paperParts = null;
		// Finds the paper that contains the question. With no row, paperId keeps its current value
		// and that paper's parts are returned.
		String sql = "select paperID from qz_paper_question where questionID = ?";
		Cursor cursor = ExamDbMigrator.getInstance().rawQuery(sql, new String[] { questionID });
		if (cursor.moveToNext()) {
			paperId = cursor.getInt(0);
		}
		cursor.close();
		paperParts = PaperScoreDao.getPaperParts(paperId + "");

		return paperParts;
	}

	/**
	 * 加载bundle
	 */
	private Bundle loadRecordBundle() {
		// With a record type, requestUrl is built first so that retries and later fetches can
		// reuse it.
		if (!StringUtil.isEmpty(recordType)) {
			requestUrl = requestBuilder.buildRecordUrl(recordBean, recordType);
			// 每日一练 考试 作业
			if (!StringUtil.isEmpty(oneDayKey)) {

				// On a new day since the stored fetch time, an online device refetches and an
				// offline one falls back to the local copy. Otherwise types other than "1" use the
				// local copy, and type "1" always refetches.
				if (DateUtils.isNewDay(AppPreferences.getInstance().getLong(oneDayKey))) {
					// 如果有网络
					if (NetworkUtil.isNetworkAvailable(activity)) {
						// The fetch is asynchronous, so this call returns the previous
						// recordBundle (null the first time); the result arrives through handler.
						fetchRecordFromServer(requestUrl);
					} else {
						recordBundle = ExamQuestionDao.buildRecordBundle(recordBean, recordType);
					}
				} else {
					if (recordType != null && !recordType.equals("1")) {
						recordBundle = ExamQuestionDao.buildRecordBundle(recordBean, recordType);
					} else {
						fetchRecordFromServer(requestUrl);
					}
				}
			}
		} else {
			// With no record type, the intent extras are the record itself, and the score layout
			// shows unless the source is homework.
			if (!"homework".equals(fromSource)) {
				activity.findViewById(R.id.scoreLayout).setVisibility(View.VISIBLE);
			}
			recordBundle = this.activity.getIntent().getExtras();
		}

		return recordBundle;
	}

	/**
	 * 从服务器获取结果
	 */
	private void fetchRecordFromServer(final String url) {
		// Loading is shown and the error view hidden before the request. Both callbacks hide
		// loading, and a network failure or any parse exception shows the error view, so retry can
		// run it again.
		activity.showLoading();
		activity.loadErrLayout.setErrorVisible(false);
		StringRequest request = new StringRequest(url,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						activity.hideLoading();
						try {
							JSONObject result = new JSONObject(response);
							// Type "2" responses go to PaperParser together with handler and
							// recordBean; no bundle is built here for that type.
							if ("2".equals(recordType)) {
								PaperParser.fetchPaperRecord(response, handler,recordBean,recordType); // 根据返回的id获取该试券或者进行考试信息
							} else {
								String code = result.optString("code");
								// Code "1" carries data and stores the current time under
								// oneDayKey, so loadRecordBundle prefers the local copy until
								// isNewDay reports a new day. "101" triggers a token refresh. Any
								// other code is ignored, with loading already hidden.
								if ("1".equals(code)) {
									// 保存本次获取记录的时间
									AppPreferences.getInstance().saveLong(new Date().getTime(),
											oneDayKey);

									ArrayList<String> rightQuesIds = new ArrayList<String>();
									ArrayList<String> errorQuesIds = new ArrayList<String>();
									ArrayList<String> doneQuesIds = new ArrayList<String>();
									ArrayList<String> questionIds = new ArrayList<String>();
									ArrayList<HomeworkQuestion> questions = new ArrayList<HomeworkQuestion>();
									ArrayList<QuestionResult> quesResults = new ArrayList<QuestionResult>();
									ArrayList<String> partNames = new ArrayList<String>();

									// paramValue is Base64 text that decodes to a JSON object
									// holding quesList.
									String encodeStr = result.optString("paramValue");
									String decodeStr = Base64Util.decode(encodeStr);

									JSONObject json = new JSONObject(decodeStr);

									JSONArray quesList = json.getJSONArray("quesList");

									// Image directory on external storage, taken from the
									// imagepath config property and passed to extractImages for
									// option images.
									String imgRoot = Environment.getExternalStorageDirectory()
											.getPath()
											+ File.separator
											+ BaseConfig.getInstance().getConfig().getProperty("imagepath");
									// Integer sum of the scores of questions whose answer matched.
									int totalScore = 0;
									if (quesList != null) {
										for (int i = 0; i < quesList.length(); i++) {
											HomeworkQuestion question = new HomeworkQuestion();
											JSONObject quesObj = quesList.getJSONObject(i);
											// getString and getInt throw on a missing key; that
											// aborts the whole parse into the catch block, which
											// shows the error view.
											question.setAnalysis(quesObj.getString("analysis"));
											question.setContent(quesObj.getString("content"));
											question.setLimitMinute(quesObj.getString("limitMinute"));
											question.setParentId(quesObj.getString("parentID"));
											question.setQuesCount(quesObj.getString("quesCount"));
											question.setRightAnswer(quesObj.getString("quesRight"));
											question.setQuesViewType(quesObj.getString("quesViewType"));
											question.setQuesType(quesObj.getInt("quesType"));
											question.setRightAnswer(quesObj.getString("rightAnswer"));
											question.setScore(quesObj.getInt("score"));
											question.setSplitScore((float) quesObj.getInt("splitScore"));
											question.setViewTypeName(quesObj.getString("viewTypeName"));
											question.setQuestionId(quesObj.getString("questionID"));
											questions.add(question);

											// Only questions with a non-empty userAnswer other
											// than the text "null" count as done and are graded.
											if (!StringUtil.isEmpty(quesObj.getString("userAnswer"))
													&& !"null".equals(quesObj
															.getString("userAnswer"))) {
												RecordResult recordResult = new RecordResult();
												QuestionResult quesResult = new QuestionResult();
												recordResult.setQuestionID(quesObj
														.getString("questionID"));
												recordResult.setUserAnswer(quesObj
														.getString("userAnswer"));
												recordResult.setUserID(PageExtra.getUid());
												quesResult.setRightAnswer(quesObj.getString("rightAnswer"));
												quesResult.setUserAnswer(quesObj.getString("userAnswer"));
												quesResult.setQuestionId(quesObj.getString("questionID"));
												quesResult.setQuesType(quesObj.getInt("quesType"));
												quesResult.setScore((float) quesObj.getInt("score"));
												quesResult.setSplitScore((float) quesObj.getInt("splitScore"));
												// This local cwId shadows the field and holds
												// recordBean's record id, or an empty string when
												// there is no bean.
												String cwId = recordBean != null ? recordBean
														.getRecordIdValue() : "";
												quesResult.setRecordId(cwId);

												// The record id goes into a different argument of
												// saveRecordResult for each type; type "4" and
												// others are graded and counted but not saved.
												switch (recordType) {
												case "1":
													recordResult.setPointTestID(cwId);
													ExamQuestionDao.saveRecordResult(recordResult, "", "",
															cwId, "");
													break;
												case "2":
													recordResult.setPaperScoreID(cwId);
													ExamQuestionDao.saveRecordResult(recordResult, "",
															cwId, "", "");
													break;
												case "3":
													recordResult.setWorkCurveID(cwId);
													ExamQuestionDao.saveRecordResult(recordResult, cwId,
															"", "", "");
													break;
												default:
													break;
												}

												quesResults.add(quesResult);
												doneQuesIds.add(question.getQuestionId());
												// Grading is exact string equality with rightAnswer,
												// so "AB" and "BA" do not match.
												if (question.getRightAnswer().equals(
														quesObj.getString("userAnswer"))) {
													quesResult.setResult(1);
													rightQuesIds.add(question.getQuestionId());
													totalScore += question.getScore();
												} else {
													quesResult.setResult(0);
													errorQuesIds.add(question.getQuestionId());
												}
											}
											// Each question and its options are written through
											// ExamQuestionDao whether answered or not.
											ExamQuestionDao.saveQuestion(question);
											JSONArray optionLiveArray = quesObj
													.getJSONArray("optionList");
											int liveLen = optionLiveArray.length();
											for (int j = 0; j < liveLen; j++) {
												QuestionOption optionLive = new QuestionOption();
												JSONObject optionLiveObj = optionLiveArray
														.getJSONObject(j);
												optionLive.setQuestionId(optionLiveObj
														.getString("questionID"));
												String quesOption = optionLiveObj
														.getString("quesOption");
												HashMap<String, Object> imageMap = PaperParser
														.extractImages(quesOption, imgRoot);
												optionLive.setQuesOption(optionLiveObj
														.getString("quesOption"));
												// Each entry of the image map extracted from the
												// option HTML is passed to FileDownloader.download
												// before the option is saved.
												for (Map.Entry<String, String> entry : ((HashMap<String, String>) imageMap
														.get("map")).entrySet()) {
													FileDownloader.download(entry.getKey(),
															entry.getValue());
												}
												optionLive.setSequence(optionLiveObj
														.getString("sequence"));
												optionLive.setQuesValue(optionLiveObj
														.getString("quesValue"));
												ExamQuestionDao.saveQuestionOption(optionLive);
											}
										}

										// Message 1417 is sent when there are question ids to show
										// and 1418 otherwise; handler acts only on 1417.
										Message msg = Message.obtain();
										Bundle bundle = new Bundle();
										bundle.putStringArrayList("rightQuestionIds", rightQuesIds);
										bundle.putStringArrayList("errorQuestionIds", errorQuesIds);
										bundle.putStringArrayList("doneQuestionIds", doneQuesIds);
										bundle.putString("totalScore", totalScore + "");
										bundle.putStringArrayList("partNames", partNames);
										bundle.putSerializable("questions", questions);
										// Questions are sorted before the part names and the
										// fallback id list are taken from them, so both follow the
										// sorted order.
										Collections.sort(questions);
										// 获取的id在卷子里 则根据id获取试卷
										String paperViewId = "";
										String paperId = "";
										if (recordBean != null
												&& !StringUtil.isEmpty((paperViewId = recordBean
														.getPaperViewIdValue()))) {

											paperId = ExamDataAccess.getPaperIdByViewId(paperViewId);
										}
										// Without a paper id, every fetched question id is listed.
										// Part names are collected in first-seen order without
										// duplicates.
										for (HomeworkQuestion question : questions) {
											if (StringUtil.isEmpty(paperId))
												questionIds.add(question.getQuestionId());
											if (partNames.size() == 0) {
												partNames.add(question.getViewTypeName());
											} else {
												if (!partNames.contains(question.getViewTypeName()))
													partNames.add(question.getViewTypeName());
											}
										}

										// 根据返回的id获取该试券
										if (!StringUtil.isEmpty(paperId)) {
											// When the record's paperViewID maps to a local paper,
											// that paper's full id list from the database replaces
											// the empty list.
											bundle.putString("paperID", paperId);
											questionIds = ExamDataAccess
													.getQuestionIds(paperId);
										}
										bundle.putStringArrayList("questionIds", questionIds);
										bundle.putSerializable("questionResults", quesResults);
										bundle.putString("recordType", recordType);
										msg.obj = bundle;
										if (questionIds.size() > 0) {
											msg.what = 1417;
										} else {
											msg.what = 1418;
										}
										handler.sendMessage(msg);
									}
								} else if ("101".equals(code)) {
									// The token is refreshed and the same url is fetched again on
									// success; on failure nothing more happens.
									TokenManager tokenManager = new TokenManager();
									tokenManager.setCallback(new TokenManager.TokenCallback() {
										@Override
										public void onSuccess() {
											fetchRecordFromServer(url);
										}

										@Override
										public void onFailure() {

										}
									});
									tokenManager.requestToken();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
							activity.loadErrLayout.setErrorVisible(true);
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						activity.hideLoading();
						activity.loadErrLayout.setErrorVisible(true);

					}
				});
		// Volley delivers both callbacks on the main thread, so they can touch views directly.
		BaseApplication.getRequestQueue().add(request);

	}

	/**
	 * 绑定父视图中的各个视图
	 * 
	 */
	private void bindViews(Activity parentActivity) {
		questionListLayout = (LinearLayout) parentActivity.findViewById(R.id.questionListLayout);
		bottomSubmitLayout = (RelativeLayout) parentActivity.findViewById(R.id.rl_bottom_submit);
		doUndoLayout = (RelativeLayout) parentActivity.findViewById(R.id.rl_do_undo);
		doCountView = (TextView) parentActivity.findViewById(R.id.tv_do_count);
		undoCountView = (TextView) parentActivity.findViewById(R.id.tv_undo_count);

		// cmd_record comes from the extras, falling back to cmd when there are no extras or the
		// value is negative (-1 when absent).
		Bundle bundle = this.activity.getIntent().getExtras();
		if (null != bundle) {
			cmdRecord = bundle.getInt("cmd_record", -1);
		} else {
			cmdRecord = cmd;
		}
		if (cmdRecord < 0)
			cmdRecord = cmd;
	}

	/**
	 * 设置gridview属性
	 * 
	 */
	public GridView addGridView(LinearLayout.LayoutParams params) {
		// Four stretched columns with a transparent selector, and every cell goes to
		// itemClickListener. The 200 px height is set by callers. The grid is appended to
		// gridViews, so that list must exist first, and a 2 px spacer view is added below it.
		GridView gridView = new MyGridView(activity);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setNumColumns(4);
		gridView.setHorizontalSpacing(8);
		gridView.setVerticalSpacing(10);
		gridView.setSelector(android.R.color.transparent);
		gridView.setOnItemClickListener(itemClickListener);
		params.bottomMargin = 2;
		params.leftMargin = 30;
		params.rightMargin = 30;
		questionListLayout.addView(gridView, params);
		gridViews.add(gridView);
		View view = new View(activity);
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 2);
		params.bottomMargin = 5;
		questionListLayout.addView(view, params);
		return gridView;
	}

	/**
	 * 添加部分标题
	 * 
	 */
	public TextView addPartTitleView(LinearLayout.LayoutParams params) {
		// Adds an empty black title above the grid that follows; callers set its text after the
		// grid is built.
		TextView partsTitleView = new TextView(activity);
		partsTitleView.setTextColor(Color.BLACK);
		partsTitleView.setTextAppearance(activity, R.style.exam_normal_text);
		params.topMargin = 20;
		params.bottomMargin = 20;
		params.leftMargin = 20;
		questionListLayout.addView(partsTitleView, params);
		return partsTitleView;
	}

	/**
	 * 设置考试试题视图
	 * 
	 */
	private void setupExamView() {
		// In-progress layout: done and undone counts, with the submit bar wired to
		// submitClickListener. Needs doneQuestionIds from the intent.
		bottomSubmitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText(doneQuestionIds.size() + "");
		int totalCount = 0;
		// cmd 1025 counts the grouped questions (0 when the serialized list is empty); other
		// commands count questionIds. 10 ids with 4 done show 4 and 6.
		if (cmd == 1025) {
			if (examQuestions != null && examQuestions.size() > 0) {
				totalCount = groupedQuestions.size();
			}
		} else {
			totalCount = questionIds.size();
		}
		undoCountView.setText((totalCount - doneQuestionIds.size()) + "");
		bottomSubmitLayout.setOnClickListener(submitClickListener);

		gridViews = new ArrayList<GridView>();
		// One title and grid per part; the per-part id list starts empty and addExamPart fills it.
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			if (ExamActivity.isHomeworkMode(cmd, fromSource)) {
				addHomeworkPart(groupedQuestions,i);
			} else {
				addExamPart(questionIds, i);
			}
		}

	}

	

	private void addHomeworkPart(ArrayList<HomeworkQuestion> questions,int index) {
		// Draws one part from a grouped list, matching questions by viewTypeName against the part
		// name; a part with no match adds nothing.
		PaperPart paperPart = paperParts.get(index);
        ArrayList<HomeworkQuestion> tempList = new ArrayList<HomeworkQuestion>();
        for (HomeworkQuestion groupedQuestion : questions) {
            if (groupedQuestion.getViewTypeName().equals(paperPart.getPartName())) {
                tempList.add(groupedQuestion);
            }
        }
        if (tempList.size() > 0) { // 设置部分试题布局
            LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

            TextView partsTitleView = addPartTitleView(titleParams); // 部分标题
            GridView partsView = addGridView(params); // 部分布局
            int questionCount = tempList.size();
            float currentScore = 0;
            float totalScore = 0;
            ArrayList<String> ids = new ArrayList<String>();

            // Scores come from the question objects, not the database; currentScore ends as the
            // last question's score.
            for (HomeworkQuestion question : tempList) {
                currentScore = question.getScore();
                totalScore += currentScore;
                ids.add(question.getQuestionId());
            }
            String children;
            if (paperParts.size() == 1) { // 部分数目
                children = paperParts.get(index).getPartName();
            } else {
                children = toChineseNumeral(index + 1) + "、" + paperParts.get(index).getPartName();
            }

            if ("0".equals(tempList.get(0).getParentId())) {
                if ((currentScore / 0.5 % 2) == 0) {
                    partsTitleView.setText(children + "(" + questionCount + "题，每题" + (int) currentScore + "分)");
                } else {
                    partsTitleView.setText(children + "(" + questionCount + "题，每题" + String.format("%.1f", currentScore) + "分" + ")");
                }
            } else {
                partsTitleView.setText(children + "(" + questionCount + "题，" + (int) totalScore + "分" + ")");
            }

            // cmd 1 shows a result grid and rewrites the accuracy text each time a part is drawn,
            // with the same whole-record value. Other commands show the in-progress grid.
            if (cmd == 1) {
                partsView.setAdapter(new QuestionListAdapter2(ids, activity, rightQuestionIds, errorQuestionIds, doneQuestionIds, questionStatusMap));
                int errQuesCount = errorQuestionIds.size();
                int rightQuesCount = rightQuestionIds.size();

                TextView tv_score_text = (TextView) activity.findViewById(R.id.rightRateTextView);

                double percent = rightQuesCount + errQuesCount > 0 ? (100.0 * rightQuesCount) / (rightQuesCount + errQuesCount) : 0.0;
                tv_score_text.setText(Html.fromHtml((double) (Math.round(percent * 100)) / 100 + HomeworkTimeUtils.wrapWhiteHtml("%")));
            } else {
                partsView.setAdapter(new QuestionListAdapter(ids, activity, doneQuestionIds, questionStatusMap));
            }

        }
		
	}

	private void addExamPart(ArrayList<String> questionIds, int i) {
		// Fills the caller's list with the ids from this.questionIds that PaperScoreDao places in
		// the part, keeping paper order. Scores are also read from PaperScoreDao.
		for (String questionId : this.questionIds) {
			if (PaperScoreDao.isQuestionInPart(paperParts.get(i).getPartId(), questionId)) {
				questionIds.add(questionId);
			}
		}
		if (questionIds != null && questionIds.size() > 0) {
			// 设置部分试题布局
			LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

			TextView partsTitleView = addPartTitleView(titleParams); // 部分标题
			GridView partsView = addGridView(params); // 部分布局
			int questionCount = questionIds.size();
			float currentScore = 0;
			float totalScore = 0;
			for (String id : questionIds) {
				totalScore += PaperScoreDao.getQuestionScore(id);
			}
			currentScore = PaperScoreDao
					.getQuestionScore(questionIds.get(questionIds.size() - 1));
			String children;
			if (paperParts.size() == 1) { // 部分数目
				children = paperParts.get(i).getPartName();
			} else {
				children = toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName();
			}

			if ("0".equals(ExamDataAccess.getQuestionDetail(questionIds.get(0)).getParentId())) {
				if ((currentScore / 0.5 % 2) == 0) {
					partsTitleView.setText(children + "(" + questionCount + "题，每题" + (int) currentScore + "分)");
				} else {
					partsTitleView.setText(children + "(" + questionCount + "题，每题" + String.format("%.1f", currentScore) + "分" + ")");
				}
			} else {
				partsTitleView.setText(children + "(" + questionCount + "题，" + (int) totalScore + "分" + ")");
			}
			partsView.setAdapter(new QuestionListAdapter(questionIds, activity, doneQuestionIds, questionStatusMap));
		}
	}

	/***
	 * 显示试卷
	 */
	private void setupScoreView() {
		// Result screen for cmd 5, built from the intent extras and the questionList loaded in the
		// constructor.
		bottomSubmitLayout.setVisibility(View.GONE);
		doUndoLayout.setVisibility(View.GONE);
		activity.findViewById(R.id.bottomLayout).setVisibility(View.VISIBLE);
		View mistake = activity.findViewById(R.id.btnMistake);
		View replay = activity.findViewById(R.id.btnAllRecord);
		mistake.setOnClickListener(this);
		replay.setOnClickListener(this);

		LayoutInflater inflater = LayoutInflater.from(activity);
		View mView = inflater.inflate(R.layout.home_score_view, null);
		questionListLayout.addView(mView);

		Bundle bundle = activity.getIntent().getExtras();
		// This local rightQuestionIds shadows the field, which stays unset here. The intent's
		// doneQuestionIds are passed to the adapter as the half-right list.
		ArrayList<String> rightQuestionIds = bundle.getStringArrayList("rightQuestionIds");
		errorQuestionIds = bundle.getStringArrayList("errorQuestionIds");
		ArrayList<String> halfQuestionIds = activity.getIntent().getStringArrayListExtra("doneQuestionIds");
		int spendTime = bundle.getInt("useTime", -1);
		totalScore = bundle.getString("totalScore");
		int doneNums = bundle.getInt("doneNums", -1);
		int errQuesCount = errorQuestionIds.size();
		int rightQuesCount = rightQuestionIds.size();

		TextView tv_exam_discribe = (TextView) activity.findViewById(R.id.tv_exam_discribe);
		ImageView iv_img = (ImageView) activity.findViewById(R.id.iv_img);

		// If any of spend time, done count or total score is missing, all three are reloaded from
		// PaperScoreDao by paperScoreId.
		if (spendTime == -1 || doneNums == -1 || totalScore == null) {
			spendTime = PaperScoreDao.getPaperSpendTime(paperScoreId);
			totalScore = PaperScoreDao.getPaperTotalScore(paperScoreId);
			doneNums = PaperScoreDao.getPaperQuestionCount(paperScoreId);
		}

		RelativeLayout scoreLayout = (RelativeLayout) activity.findViewById(R.id.scoreLayout);
		TextView tv_correctRatio = (TextView) activity.findViewById(R.id.usedTimeTextView);
		TextView tv_wrong = (TextView) activity.findViewById(R.id.rightTextView);
		TextView wrongTextView = (TextView) activity.findViewById(R.id.wrongTextView);
		TextView tv_score_text = (TextView) activity.findViewById(R.id.rightRateTextView);
		TextView tv_score = (TextView) activity.findViewById(R.id.tv_score);

		tv_correctRatio.setText(Html.fromHtml(HomeworkTimeUtils.formatChineseDuration(spendTime)));
		tv_wrong.setText(Html.fromHtml(rightQuesCount + HomeworkTimeUtils.wrapWhiteHtml("题")));
		wrongTextView.setText(Html.fromHtml(errQuesCount + HomeworkTimeUtils.wrapWhiteHtml("题")));

		gridViews = new ArrayList<GridView>();
		int total1 = 0;
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();
			for (int j = 0; j < questionList.size(); j++) {
				HomeworkQuestion question = questionList.get(j);
				if (question.getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
					questionIds.add(question.getQuestionId());
				}

				// total1 counts the questions PaperScoreDao does not mark as composite, only
				// during the first part's pass, so each question is counted once.
				if (i == 0) {
					if (!PaperScoreDao.isCompositeQuestion(question.getQuestionId())) {
						total1++;
					}
				}
			}
			if (questionIds != null && questionIds.size() > 0) {
				// 设置部分试题布局
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);
				TextView partsTitleView = addPartTitleView(titleParams); // 部分标题
				GridView partsView = addGridView(params); // 部分布局
				int questionCount = questionIds.size();
				float currentScore = 0;
				float totalScore1 = 0;
				float totalScore2 = 0;
				// totalScore1 sums the scores of right questions in this part; totalScore2 is the
				// part's full score.
				for (String id : rightQuestionIds) {
					if (questionIds.contains(id)) {
						totalScore1 += PaperScoreDao.getQuestionScore(id);
					}
				}
				for (String id : questionIds) {
					totalScore2 += PaperScoreDao.getQuestionScore(id);
				}
				currentScore = PaperScoreDao.getQuestionScore(questionIds.get(questionIds.size() - 1));
				// 给部分标题拼数据
				String children;
				if (paperParts.size() == 1) { // 部分数目
					children = paperParts.get(i).getPartName();
				} else {
					children = toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName();
				}

				if ("0".equals(ExamDataAccess.getQuestionDetail(questionIds.get(0)).getParentId())) {
					if ((currentScore / 0.5 % 2) == 0) {
						partsTitleView.setText(children + "(" + questionCount + "题，每题" + (int) currentScore + "分)");
					} else {
						partsTitleView.setText(children + "(" + questionCount + "题，每题" + String.format("%.1f", currentScore) + "分" + ")");
					}

				} else {
					partsTitleView.setText(children + "(" + questionCount + "题，" + (int) totalScore2 + "分" + ")");
				}

				// The score line shows the right share of this part's score as a whole percent: 30
				// of 40 gives 0.75, so "75分" in the third band. It is set per part, so the last
				// part drawn decides what stays.
				float rate = totalScore1 / totalScore2;
				int currentScore2 = (int) (rate * 100);
				try {
					tv_score.setText(String.valueOf(Integer.valueOf(currentScore2).intValue()) + "分");
					if (rate <= 0.55F) {
						iv_img.setImageResource(R.drawable.result_icon4);
						tv_exam_discribe.setText("路漫漫其修远兮，锲而不舍金石可镂");
					} else if (rate <= 0.70F && rate > 0.55F) {
						iv_img.setImageResource(R.drawable.result_icon3);
						tv_exam_discribe.setText("革命尚未成功，同志仍需努力");
					} else if (rate > 0.70F && rate <= 0.85F) {
						iv_img.setImageResource(R.drawable.result_icon2);
						tv_exam_discribe.setText("come on! 鱼跃龙门指日可待！");
					} else {
						iv_img.setImageResource(R.drawable.result_icon1);
						tv_exam_discribe.setText("这么厉害，难道是文曲星下凡么！");
					}
				} catch (NumberFormatException e) {
					e.printStackTrace();
				}

				partsView.setAdapter(new QuestionListAdapter2(questionIds, activity, rightQuestionIds, errorQuestionIds, halfQuestionIds,
						questionStatusMap));
			}
		}

		// Accuracy uses total1 as the denominator: 6 right with 8 non-composite questions gives
		// 75.0%.
		double rightPercent = rightQuesCount + errQuesCount > 0 ? (100.0 * rightQuesCount) / total1 : 0.0;
		tv_score_text.setText(Html.fromHtml((double) (Math.round(rightPercent * 100)) / 100 + HomeworkTimeUtils.wrapWhiteHtml("%")));
	}

	/**
	 * 设置作业视图
	 * 
	 */
	private void setupHomeworkView() {
		// In-progress screen for cmd 3: counts come from doneQuestionIds and questionIds, and
		// grids group the sorted questionList by quesViewType.
		bottomSubmitLayout.setVisibility(View.VISIBLE);
		doUndoLayout.setVisibility(View.VISIBLE);
		doCountView.setText(doneQuestionIds.size() + "");
		undoCountView.setText((questionIds.size() - doneQuestionIds.size()) + "");
		bottomSubmitLayout.setOnClickListener(submitClickListener);

		gridViews = new ArrayList<GridView>();
		for (int i = 0; i < paperParts.size(); i++) {
			ArrayList<String> questionIds = new ArrayList<String>();

			for (int j = 0; j < questionList.size(); j++) {
				HomeworkQuestion question = questionList.get(j);
				if (question.getQuesViewType().equals(paperParts.get(i).getQuesViewType())) {
					questionIds.add(question.getQuestionId());
				}
			}

			if (questionIds != null && questionIds.size() > 0) {
				// 设置部分试题布局
				LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 200);

				TextView partsTitleView = addPartTitleView(titleParams); // 部分标题
				GridView partsView = addGridView(params); // 部分布局

				int questionCount = questionIds.size();
				float currentScore = 0;
				float totalScore1 = 0;
				HomeworkQuestion firstQuestion = null;
				// The first matching question decides the title format; currentScore ends as the
				// last match's score, and totalScore1 sums all matches.
				for (HomeworkQuestion question : questionList) {
					if (questionIds.contains(question.getQuestionId())) {
						totalScore1 += question.getScore();
						currentScore = question.getScore();
						if (firstQuestion == null) {
							firstQuestion = question;
						}
					}
				}
				// 给部分标题拼数据
				String children;
				if (paperParts.size() == 1) { // 部分数目
					children = paperParts.get(i).getPartName();
				} else {
					children = toChineseNumeral(i + 1) + "、" + paperParts.get(i).getPartName();
				}
				// 非组合题显示每题分数
				if ("0".equals(firstQuestion.getParentId())) {
					if ((currentScore / 0.5 % 2) == 0) {
						partsTitleView.setText(children + "(" + questionCount + "题，每题" + (int) currentScore + "分)");
					} else {
						partsTitleView.setText(children + "(" + questionCount + "题，每题" + String.format("%.1f", currentScore) + "分" + ")");
					}
				} else {
					partsTitleView.setText(children + "(" + questionCount + "题，" + (int) totalScore1 + "分" + ")");
				}
				partsView.setAdapter(new QuestionListAdapter(questionIds, activity, doneQuestionIds, questionStatusMap));
			}
		}
	}

	private void initHook() {
	}

	/**
	 * 数字转中文
	 */
	public static String toChineseNumeral(int number) {
		// Values 0 to 12 map to the table; anything else, negatives included, comes back as
		// decimal digits, so 13 gives "13".
		String[] chineseArr = { "零", "一", "二", "三", "四", "五", "六", "七", "八", "九", "十", "十一",
				"十二" };
		if (number >= 0 && number < chineseArr.length) {
			return chineseArr[number];
		} else {
			return number + "";
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnMistake:
			// Opens ExamActivity with only the wrong questions, in grouped order for homework or
			// paper order otherwise; shows a toast when there are none.
			if (errorQuestionIds != null && !errorQuestionIds.isEmpty()) {
				ArrayList<String> examIds = new ArrayList<String>();
				Intent intent = new Intent(activity, ExamActivity.class);
				if (ExamActivity.isHomeworkMode(cmd, fromSource)) {
					for (HomeworkQuestion question : groupedQuestions) {
						if (errorQuestionIds.contains(question.getQuestionId())) {
							examIds.add(question.getQuestionId());
						}
					}
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				} else {
					for (String id : questionIds) {
						if (errorQuestionIds.contains(id)) {
							examIds.add(id);
						}
					}
				}
				// Record screens pass recordBundle and recordBean; others forward this activity's
				// extras. The puts after this overwrite keys of the same name, such as questionIds
				// and cmd.
				if (recordType != null) {
					intent.putExtras(recordBundle);
					intent.putExtra("recordBean", recordBean);
				} else
					intent.putExtras(this.activity.getIntent().getExtras());
				// cmd 5 reads the course id from the "siteCourseId" extra and passes it on as
				// "siteCourseID".
				if (cmd == 5) {
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
				}
				intent.putStringArrayListExtra("questionIds", examIds);
				intent.putExtra("cwID", cwId);
				intent.putExtra("locationDesc", locationDesc);
				intent.putExtra("cmd", cmd);
				activity.startActivity(intent);
			} else {
				ToastUtil.showText(activity, "没有错题");
			}
			break;
		case R.id.btnAllRecord:
			// If an ExamActivity is already in HomeworkTimeUtils.activities, this screen closes to
			// return to it instead of opening another.
			boolean examActivityOpen = false;
			for (Activity openActivity : HomeworkTimeUtils.activities) {
				if (openActivity.getClass().equals(ExamActivity.class)) {
					examActivityOpen = true;
					break;
				}
			}
			if (!examActivityOpen) {
				Intent intent = new Intent(activity, ExamActivity.class);
				if (recordType != null) {
					intent.putExtras(recordBundle);
					intent.putExtra("recordBean", recordBean);
				} else
					intent.putExtras(this.activity.getIntent().getExtras());
				if (cmd == 5) {
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
				}
				if (ExamActivity.isHomeworkMode(cmd, fromSource)) {
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				}

				intent.putExtra("cmd", cmd);
				intent.putExtra("cwID", cwId);
				intent.putExtra("locationDesc", locationDesc);
				activity.startActivity(intent);
			} else {
				activity.finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 排序题目并创建题目id到位置的映射
	 */
	private void buildSortedStatusMap() {
		// Same numbering as buildStatusMap but with no composite handling, so every question gets
		// childIndex 0. Sorting questionList in place also fixes the order of the grids drawn
		// later.
		questionStatusMap = new HashMap<String, QuestionPosition>();
		String lastQuestionName = null;
		Collections.sort(questionList);
		int currentPartSn = 0;
		int currentSn = 0;
		for (int i = 0; i < questionList.size(); i++) {
			currentSn++;
			HomeworkQuestion quiz = questionList.get(i);
			String questionName = quiz.getViewTypeName();
			String questionId = quiz.getQuestionId();
			// The part changes whenever viewTypeName differs from the previous question's, so a
			// name that reappears after another gets a new part number.
			if (lastQuestionName != null && lastQuestionName.equals(questionName)) {
				questionName = lastQuestionName;
			} else {
				currentPartSn++;
				currentSn = 1;
				lastQuestionName = questionName;
			}
			QuestionPosition position = new QuestionPosition();
			position.setQuestionId(questionId);
			position.setPartName(lastQuestionName);
			position.setChildIndex(0);
			position.setPartIndex(currentPartSn);
			position.setIndex(currentSn);
			questionStatusMap.put(questionId, position);
		}
	}

	/**
	 * 提交点击监听
	 */
	private View.OnClickListener submitClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			ModelApplication app = (ModelApplication) activity.getApplicationContext();
			// With either answer map missing from the intent nothing happens; with both empty, the
			// not-answered toast is shown.
			if (null == optionIndexMap || null == optionAnswerMap) {
				return;
			}
			if (optionIndexMap.size() <= 0 && optionAnswerMap.size() <= 0) { // 如果一题都没做，提示未作答
				ToastUtil.showTextRes(activity, R.string.exam_not_do_question);
			} else {
				// This screen closes and submitExam is called on the application's current
				// activity, which must be an ExamActivity for the cast to succeed.
				activity.finish();
				if (NetworkUtil.isNetworkAvailable(activity)) { // 检查网络可用
					((ExamActivity) app.getCurrentActivity()).submitExam(app.getCurrentActivity());
				} else {
					((ExamActivity) app.getCurrentActivity()).submitExam(app.getCurrentActivity());
				}
			}

		}
	};

	/***
	 * 题目点击监听
	 */
	private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter item at the clicked position is turned into the question id string.
			String questionId = "" + parent.getAdapter().getItem(position);

			boolean examActivityOpen = false;
			for (Activity openActivity : HomeworkTimeUtils.activities) {
				if (openActivity.getClass().equals(ExamActivity.class)) {
					examActivityOpen = true;
					break;
				}
			}
			// With no ExamActivity open, one is started at this question with the record or intent
			// extras; homework mode also passes the source and the raw question list.
			if (!examActivityOpen) {
				Intent intent = new Intent(activity, ExamActivity.class);
				if (recordType != null) {
					intent.putExtras(recordBundle);
					intent.putExtra("recordBean", recordBean);
				} else
					intent.putExtras(activity.getIntent().getExtras());
				intent.putExtra("cmd", cmd);
				intent.putExtra("questionId", questionId);
				// 如果是作业模式 则传入题目列表
				if (ExamActivity.isHomeworkMode(cmd, fromSource)) {
					intent.putExtra("from", fromSource);
					intent.putExtra("questions", examQuestions);
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseID"));
				}
				if (cmd == 5) {
					intent.putExtra("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
				}
				intent.putExtra("cwID", cwId);
				intent.putExtra("locationDesc", locationDesc);
				activity.startActivity(intent);
			} else {
				// With an ExamActivity open, the question id (plus 1036 under unclicksubmit) is
				// set as this activity's RESULT_OK result, and the screen closes.
				Intent intent = new Intent();
				Bundle bundle = new Bundle();
				bundle.putString("questionId", questionId);
				if (cmd == 5) {
					bundle.putString("siteCourseID", activity.getIntent().getStringExtra("siteCourseId"));
				}
				bundle.putInt("unclicksubmit", 1036);
				intent.putExtras(bundle);
				activity.setResult(Activity.RESULT_OK, intent);
				activity.finish();

			}
		}
	};

	/**
	 * Created with the looper of the constructing thread, so messages posted from the fetch
	 * callback are handled on that thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1417:
				// Keeps the fetched bundle in recordBundle so later clicks forward it, then draws
				// it. Code 1418 and all others are ignored.
				recordBundle = (Bundle) msg.obj;
				showResult(recordBundle);
				break;
			default:
				break;
			}
		}
	};
}
