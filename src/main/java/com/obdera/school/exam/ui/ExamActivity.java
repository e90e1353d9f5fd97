/*
 * Runs the question-answering screen as a ViewPager whose behaviour is chosen by the integer cmd
 * from the intent: 0 for a timed mock paper, 1 for viewing a graded paper or homework, 3 for
 * wrong-question practice, 5 for wrong-question analysis, and 1025 for chapter homework. loadData
 * fetches question ids, positions and results on a worker thread, from the local database, the
 * intent or the server. It then hands UI work to the main thread through the resultHandler,
 * stateHandler and submitHandler messages. Answers gather in the public optionAnswers,
 * shortAnswers and scoreMap maps, which the pager adapter can reach through this activity.
 * submitExam grades them, writes local rows, uploads them and opens QuestionListActivity with the
 * results. onPause saves an unfinished paper or homework as a serialized draft, restoreState reads
 * it back, and countdownTask and elapsedTask keep the clocks.
 */
package com.obdera.school.exam.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Base64Util;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.extra.FramePreference;
import com.obdera.frame.extra.RefreshChecker;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ProgressDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.adapter.ViewPagerAdapter;
import com.obdera.school.exam.dao.ErrorQuestionDao;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.dao.PaperDao;
import com.obdera.school.exam.db.ExamDbMigrator;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordQuestion;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.request.AnswerCheckRequest;
import com.obdera.school.exam.request.ExamParamRequest;
import com.obdera.school.exam.submit.ExamSubmitHelper;
import com.obdera.school.exam.helper.ExamJsonHelper;
import com.obdera.school.exam.request.ResultListener;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.widget.DeleteSuccessDialog;
import com.obdera.school.exam.widget.ErrorModeDialog;
import com.obdera.school.exam.widget.ExamPreferences;
import com.obdera.school.exam.widget.HomeworkErrorPopup;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.network.WorkDetailRequest;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.phone.entity.FaqPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.request2.TokenManager;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.LoginActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.sign.view.NetErrorView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The handlers below are anonymous inner classes, so each one holds a reference to this activity
 * for as long as it has messages or callbacks queued.
 */
@SuppressLint("HandlerLeak")
@TargetApi(9)
public class ExamActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Static, so every instance shares it and the most recently started screen wins;
	 * isHomeworkMode compares it with "homework", and it is written again in initData, in
	 * initPaperType for 1025 and when results are loaded for cmd 1.
	 */
	public static String sourceFrom;
	/**
	 * 每页数目
	 */
	public static int pageSize = 20;

	/**
	 * 课程id
	 */
	private String courseId;

	/**
	 * Forced non-null at the end of initPaperType; it is used in the homework draft path, favorite
	 * calls, error-question upload and homework submission.
	 */
	private String cwId;

	/**
	 * Location code passed to favorites: "4" or "5" for papers depending on whether the paper use
	 * is "6", and "2" for homework.
	 */
	private String locationDesc;
	private TextView titleView;
	private TextView countView;
	private TextView rightBarText;

	private ViewPager pager;

	/**
	 * Rebuilt each time a question list is loaded; the tag on its current view is the page index
	 * that the page listener and pageAdvanceHandler read.
	 */
	ViewPagerAdapter adapter;
	/**
	 * 选择题答案
	 */
	public HashMap<String, ArrayList<Integer>> optionAnswers = new HashMap<String, ArrayList<Integer>>();

	/**
	 * 简答题答案
	 */
	public HashMap<String, String> shortAnswers = new HashMap<String, String>();
	/**
	 * 每道简答题的分数
	 */
	public HashMap<String, Float> scoreMap = new HashMap<String, Float>();

	/**
	 * 上一次的选择
	 */
	public int lastSelectedPosition = -1;

	/**
	 * Maps a question id to its QuestionPosition (part name, part number, index within the part,
	 * child index); it comes from ExamDataAccess or from mapSortedQuestions or buildQuestionMaps,
	 * and its emptiness gates the card, delete and mode buttons.
	 */
	public HashMap<String, QuestionPosition> answerInfoMap;

	private LinearLayout noQuestionLayout, menuLayout;
	private RelativeLayout partNameLayout, askLayout, modLayout, deleteLayout,
			answerCardLayout, errorAnswerCardLayout, favLayout;
	private TextView deleteButton, modButton, mistakeCardButton, calcButton,
			askButton, favButton;
	private TextView partNameTextView;

	/**
	 * Self reference used inside anonymous listeners and worker threads, where this would mean the
	 * inner object.
	 */
	private ExamActivity activity;

	private LoadingLayout loadingLayout;

	/**
	 * Helper built in initData; it supplies the homework and delete URLs.
	 */
	private ExamNetworkCheck networkCheck;
	/**
	 * 待提交的错题
	 */
	private List<ErrorQuestion> errorQuestionsToSave = new ArrayList<ErrorQuestion>();

	/**
	 * Created by the submit and time-out dialogs before submitExam runs, then cancelled by
	 * openResultPage or by resultHandler message 914, so it must exist before either of those
	 * runs.
	 */
	public ProgressDialog progressDialog;

	/**
	 * 题库的ID
	 */
	private ArrayList<String> questionIdList;
	/**
	 * 成绩id
	 */
	private int paperScoreId;
	/**
	 * 当前题目索引
	 */
	private int currentIndex;
	/**
	 * 当前试题id
	 */
	private String currentQuestionId;
	/**
	 * 标识，试卷类型，从哪个列表点击进去的
	 */
	public int cmd;
	/**
	 * 界面是否处于前台，计时只在前台进行
	 */
	private boolean resumed;
	/**
	 * Allows showQuestions to ask the server once when a paper has no local questions before it
	 * gives up and finishes.
	 */
	private boolean firstLoad = true;
	/**
	 * 是否正在考试标识
	 */
	public boolean examing;
	/**
	 * 试卷
	 */
	public Paper paper;
	// request的index
	public int startPage = 1;
	/**
	 * Score, right and wrong ids and per-question records are filled by submitExam on its worker
	 * thread, then read again when message 913 opens the result page for homework.
	 */
	private float totalScore;
	private ArrayList<String> rightIds;
	private ArrayList<String> wrongIds;
	private ArrayList<RecordResult> recordResults;

	/**
	 * Created lazily on the main thread in showQuestions, so it stays null until questions are
	 * shown, which is why the lifecycle methods check it before use.
	 */
	private Handler timerHandler;
	/**
	 * 剩余考试时间秒计数
	 */
	private int remainingSeconds;

	/**
	 * Non-null when the screen is opened from a saved record; "2" marks a paper score record whose
	 * first question id is really the old score id.
	 */
	private String recordType;

	private String eduSubjectName;
	private boolean isCache;
	private String siteCourseId;
	/**
	 * Set by openResultPage right before finish so the following onPause does not write a draft
	 * for a paper that was just submitted.
	 */
	private boolean finishing = false;
	/**
	 * Set when the answer card is opened; the cancel buttons of the submit dialogs then clear it
	 * instead of restarting the countdown.
	 */
	private boolean exitPending = false;

	/**
	 * Lists shared with the pager adapter and the answer card: the wrong-question list in mode 3,
	 * the graded results, and the ids counted as done.
	 */
	public ArrayList<HomeworkQuestion> questionList;
	public ArrayList<QuestionResult> questionResults;
	public ArrayList<String> doneIds;

	//章节名称
	private String chapterName;

	public ArrayList<ErrorQuestion> errorList;
	/**
	 * Static and filled by buildCompositeList with every composite parent it meets, across calls
	 * and instances; findAnswerStatus reads it.
	 */
	private static ArrayList<HomeworkQuestion> compositeParents = new ArrayList<HomeworkQuestion>();

	private String siteCwName;
	private String workId;
	private String partName;
	private String cwName;
	private String partId;
	private FavoriteHelper favoriteHelper;
	private String cwareId;
	private String quesFlag;
	private ArrayList<HomeworkQuestion> questions;
	private ChapterTask taskQuestion;
	/**
	 * Homework page list in which each composite parent is replaced by its children; in homework
	 * mode, pager positions index this list and not questionIdList.
	 */
	private ArrayList<HomeworkQuestion> flatQuestions; // 打散composites的列表

	/**
	 * Keeps the screen on while answering and sets the layout. On API levels above 9 it relaxes
	 * the StrictMode thread policy with permitAll so disk and network work on the main thread is
	 * not flagged. It also registers the activity in HomeworkTimeUtils.activities, which
	 * openQuestionList scans and onDestroy cleans up.
	 */
	@SuppressLint("NewApi")
	@TargetApi(9)
	@Override
	protected void initWindow() {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); //屏幕不锁屏
		setContentView(R.layout.homework_chapter_exam_activity);
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy
					.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		HomeworkTimeUtils.activities.add(this);
	}

	/**
	 * Reads the launch extras that initViews and loadData depend on. For modes 3 and 5 there is no
	 * paper; for the others a serialized Paper is read and its site course id replaces the one
	 * from the extra.
	 */
	@Override
	protected void initData() {
		activity = this;
		eduSubjectName = getIntent().getStringExtra("eduSubjectName");
		courseId = getIntent().getStringExtra("courseID");
		isCache = getIntent().getBooleanExtra("isCache", false);
		siteCourseId = getIntent().getStringExtra("siteCourseID");
		cmd = getIntent().getIntExtra("cmd", 0);
		if (cmd == 3) {
			courseId = getIntent().getStringExtra("courseID");
		} else if (cmd == 5) {
		} else {
			paper = (Paper) getIntent().getSerializableExtra("paper");
			if (paper != null) {
				siteCourseId = paper.getSiteCourseID();
			}
		}
		recordType = getIntent().getStringExtra("recordType");
		// 从哪个界面进入
		sourceFrom = getIntent().getStringExtra("from");
		networkCheck = new ExamNetworkCheck(this);
		favoriteHelper = new FavoriteHelper(this);
		quesFlag = getIntent().getStringExtra("quesFlag");
		initPaperType();

	}

	/**
	 * Fills mode-specific ids. Mode 0 derives locationDesc and cwId from the paper; mode 1025
	 * reads the homework ids, the cache flag and the source from the extras bundle, which it
	 * expects to be present.
	 */
	private void initPaperType() {
		switch (cmd) {
		case 0:
			if (paper != null) {
				if ("6".equals(paper.getPaperUse())) {
					locationDesc = "4";
				} else {
					locationDesc = "5";
				}
			}
			if (paper != null) {
				cwId = paper.getCwID();
			}
			break;
		case 1025:
			locationDesc = "2";
			Bundle extras = activity.getIntent().getExtras();
			cwId = extras.getString("");
			cwareId = extras.getString("cwareID");
			partName = extras.getString("partName");
			cwName = extras.getString("cwName");
			partId = extras.getString("partID");
			workId = extras.getString("workID");
			quesFlag = extras.getString("");
			isCache = extras.getBoolean("isCache", false);
			sourceFrom = extras.getString("from");
			break;
		default:
			break;
		}
		// Guarantees cwId is non-null so the later string concatenations and request parameters
		// never see null.
		if (StringUtil.isEmpty(cwId)) {
			cwId = "";
		}
	}

	/**
	 * Finds the views and chooses the title: the record's paper view id when recordType is set,
	 * otherwise the paper name, siteCwName for mode 3, or a blank title for mode 5. The submit
	 * text on the right starts invisible and showQuestions reveals it.
	 */
	@Override
	protected void initViews() {
		loadingLayout = (LoadingLayout) findViewById(R.id.loading);
		partNameLayout = (RelativeLayout) findViewById(R.id.recordPaperPartNameLayout);
		pager = (ViewPager) findViewById(R.id.viewpager);
		noQuestionLayout = (LinearLayout) findViewById(R.id.no_question_layout);
		menuLayout = (LinearLayout) findViewById(R.id.menu_layout);
		errorAnswerCardLayout = (RelativeLayout) findViewById(R.id.rl_error_answer_card);
		favLayout = (RelativeLayout) findViewById(R.id.rl_fav);
		countView = (TextView) findViewById(R.id.countTextView);
		titleView = (TextView) findViewById(R.id.bar_title);
		// A record launch also overrides cwId and locationDesc from the intent extras.
		if (recordType != null) {
			RecordBean r = (RecordBean) getIntent().getSerializableExtra(
					"recordBean");
			cwId = getIntent().getStringExtra("");
			locationDesc = getIntent().getStringExtra("locationDesc");
			titleView.setText(r.getPaperViewIdValue());
		} else {
			if (cmd != 3 && cmd != 5) {
				if (paper != null) {// 可能空指针
					titleView.setText(paper.getPaperViewName());
				}
			} else {
				if (cmd == 3) {
					siteCwName = getIntent().getStringExtra("siteCwName");
					titleView.setText(siteCwName);
				} else if (cmd == 5) {
					titleView.setText("");
				}
			}
		}
		rightBarText = (TextView) findViewById(R.id.bar_right);
		rightBarText.setText("");
		rightBarText.setBackgroundColor(Color.TRANSPARENT);
		rightBarText.setVisibility(View.INVISIBLE);

		askButton = (TextView) findViewById(R.id.Button_ask);

		deleteButton = (TextView) findViewById(R.id.Button_delete);
		modButton = (TextView) findViewById(R.id.Button_mod);
		mistakeCardButton = (TextView) findViewById(R.id.Button_mistack_card);
		favButton = (TextView) findViewById(R.id.tv_fav);
		// Wrong-question practice and analysis have no favorite button.
		if (cmd == 3 || cmd == 5) {
			favLayout.setVisibility(View.GONE);
		}

		// Enlarges the tap area around the small ask button.
		DensityUtil.expandTouchArea(askButton, 10, 10, 10, 10);

		calcButton = (TextView) findViewById(R.id.Button_calc);
		askLayout = (RelativeLayout) findViewById(R.id.rl_ask_layout);
		answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);
		modLayout = (RelativeLayout) findViewById(R.id.rl_moddle_layout);
		deleteLayout = (RelativeLayout) findViewById(R.id.rl_delete_layout);
	}

	/**
	 * Routes every button to onClick and installs the page listener that keeps currentIndex and
	 * currentQuestionId in step with the pager.
	 */
	@Override
	protected void initListeners() {

		rightBarText.setOnClickListener(this);

		askButton.setOnClickListener(this);
		calcButton.setOnClickListener(this);
		modButton.setOnClickListener(this);

		deleteButton.setOnClickListener(this);
		favButton.setOnClickListener(this);

		mistakeCardButton.setOnClickListener(this);
		titleView.setOnClickListener(this);

		View left = findViewById(R.id.bar_left);
		DensityUtil.expandTouchArea(left, 20, 20, 80, 80);
		left.setVisibility(View.VISIBLE);
		left.setOnClickListener(this);
		TextView card = (TextView) findViewById(R.id.Button_card);
		card.setText("");
		card.setVisibility(View.VISIBLE);
		card.setOnClickListener(this);
		((ImageView) findViewById(R.id.helpExamImageView)).setOnClickListener(this);
		partNameTextView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
		pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Homework pages come from flatQuestions and all others from questionIdList, so
				// both lists must be loaded before the first swipe.
				currentIndex = position;
				if (isHomeworkMode(cmd, sourceFrom)) {
					currentQuestionId = flatQuestions.get(position).getQuestionId();
				} else {
					currentQuestionId = questionIdList.get(position);
				}
				// Forget the option picked on the previous page so it is not applied to the new
				// one.
				lastSelectedPosition = -1;
				// 检查该习题是否收藏
				if (!ExamDataAccess.isQuestionStored(currentQuestionId, PageExtra.getUid())) {
					favButton
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.exam_fav_unselect_normal),
									null, null, null);
					favButton.setText(R.string.exam_do_favorite);
				} else {
					favButton
							.setCompoundDrawablesWithIntrinsicBounds(
									getResources()
											.getDrawable(
													R.drawable.exam_fav_select_normal),
									null, null, null);
					favButton.setText(R.string.exam_cancel_favorite);
				}
				if (adapter != null) {
					if (adapter.getCurrentView() != null) {
						String answer = ((EditText) adapter.getCurrentView()
								.findViewById(R.id.inputAnswerEditText))
								.getText().toString();
						// On a swipe the current view is still the page left, so its text is saved
						// under that page's id, read through the view's index tag.
						int shown = (Integer) adapter.getCurrentView().getTag();
						// saveAnswer keys by the currentQuestionId field, so the field is briefly
						// pointed at the page being left and then restored. For example, swiping
						// from page 2 to page 3 saves the text under page 2's id, and
						// currentQuestionId ends as page 3's id.
						String selectedId = currentQuestionId;
						currentQuestionId = isHomeworkMode(cmd, sourceFrom) ? flatQuestions.get(shown).getQuestionId() : questionIdList.get(shown);
						saveAnswer(answer);
						currentQuestionId = selectedId;
					}
				}

				// Hides the soft keyboard left open by a short-answer field; any failure is only
				// printed.
				try {

					if (getCurrentFocus() != null) {
						InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
						inputmanger.hideSoftInputFromWindow(
								getCurrentFocus().getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
				updateCounter();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				// During a drag this reports the leftmost visible page, so currentIndex can lag
				// until onPageSelected runs.
				currentIndex = position;
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * True only for cmd 1025 or 1 opened from "homework"; for example, cmd 1 from any other source
	 * is false and uses questionIdList instead of flatQuestions.
	 */
	public static boolean isHomeworkMode(int cmd, String from) {
		return (cmd == 1025 || cmd == 1) && "homework".equals(from);
	}

	/**
	 * Runs on a new thread. It first builds answerInfoMap (from a record, a stored score or the
	 * paper), then loads data for the mode and finishes by posting a message or starting a
	 * request; view work from here must go through the handlers or runOnUiThread.
	 */
	@Override
	protected void loadData() {
		new Thread() {
			@SuppressWarnings("unchecked")
			@Override
			public void run() {
				if (recordType != null) {
					List<HomeworkQuestion> intentQuestions = (List<HomeworkQuestion>) activity
							.getIntent().getSerializableExtra("questions");
					if (recordType.equals("2")) {// 此时传入的是试卷成绩记录，存在该试卷则不需要再请求数据
						String oldPaperScoreId = ""
								+ getIntent()
										.getStringArrayListExtra("questionIds")
										.get(0);
						// The first question id is looked up as an old score id; a matching stored
						// row (id not 0) gives positions from the database, otherwise they are
						// built from the intent questions.
						int id = 0;
						Cursor c = ExamDbMigrator
								.getInstance()
								.queryPaperScore(
										oldPaperScoreId,
										null);
						if (c.moveToNext()) {
							id = c.getInt(0);
						}
						if (id != 0) {
							answerInfoMap = ExamDataAccess.getQuestionPositionMap(id);
						} else {
							mapSortedQuestions(intentQuestions);
						}
					} else {
						mapSortedQuestions(intentQuestions);
					}
				} else {
					// Paper modes read positions by paper id here; modes 3, 5 and homework build
					// them later from question lists.
					if (cmd != 3 && cmd != 5 && !isHomeworkMode(cmd, sourceFrom)) {
						answerInfoMap = ExamDataAccess.getQuestionPositionMap(Integer
								.parseInt(paper.getPaperID()));
					}
				}
				switch (cmd) {
				case 0:

					// 模拟考试
					examing = true;
					stateHandler.sendEmptyMessage(1955);
					new ExamPreferences(activity).saveString(
							"lastExam-"
									+ PageExtra.getUid()
									+ "-"
									+ paper.getEduSubjectID(),
							siteCourseId
									+ "-"
									+ paper.getPaperViewID()
									+ "-"
									+ DateUtils
											.format(new Date()));
					questionIdList = ExamDataAccess.getQuestionIds(paper
							.getPaperID());
					// Server refresh happens only when online and the RefreshChecker entry for
					// this paper's interface key is due; otherwise message 0 shows the local
					// questions.
					if (NetworkUtil.isConnected(activity)
							&& RefreshChecker
									.needsRefresh(
											1,
											BaseConfig.getInstance().getConfig()
													.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
													+ paper.getPaperViewID())) {
						requestPaperQuestions();
					} else {
						resultHandler.sendEmptyMessage(cmd);
					}
					break;
				case 1:// 分数结果查看习题
					// Result viewing: message 1956 swaps the answer card for the ask button, and
					// flatQuestions is built from the intent questions before any homework
					// positions are computed.
					stateHandler.sendEmptyMessage(1956);
					questionIdList = getIntent()
							.getStringArrayListExtra("questionIds");
					questions = (ArrayList<HomeworkQuestion>) getIntent().getSerializableExtra("questions");
					flatQuestions = buildCompositeList(questions);
					sourceFrom = getIntent().getStringExtra("from");
					if (isHomeworkMode(cmd, sourceFrom)) {
						buildQuestionMaps();
					}
					doneIds = getIntent().getStringArrayListExtra(
							"doneQuestionIds");

					if (recordType != null) {
						questionResults = (ArrayList<QuestionResult>) getIntent()
								.getSerializableExtra("questionResults");
					} else {
						questionResults = (ArrayList<QuestionResult>) getIntent()
								.getSerializableExtra("questionResults");
					}

					// For a non-homework result launched without ids, the ids, done ids and graded
					// results are read from the database through the paper's score id.
					if (!("homework".equals(sourceFrom)) && questionIdList == null) {
						// 通过成绩id获取成绩题库
						paperScoreId = paper.getPaperScoreID();
						questionIdList = ExamDataAccess.getQuestionIds(paper
								.getPaperID());// 获取题库的习题ID
						doneIds = ExamDataAccess.getMemberPaperQuestionIds(paperScoreId);
						questionResults = ExamDataAccess.getMemberPaperResults(paperScoreId);
					}

					// Record views always use local data; live results refresh from the server
					// only under the same online and refresh-due test as mode 0.
					if (recordType == null) {
						// 如果本地有题库，并且可以判重，则取本地数据不用联网
						if (NetworkUtil
								.isConnected(activity)
								&& !isHomeworkMode(cmd, sourceFrom)
								&& RefreshChecker
										.needsRefresh(
												1,
												BaseConfig.getInstance().getConfig()
														.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
														+ paper.getPaperViewID())) {
							// 重新请求获取试题
							requestPaperQuestions();
						} else {
							resultHandler.sendEmptyMessage(cmd);
						}
					} else {
						resultHandler.sendEmptyMessage(cmd);
					}
					break;
				case 3:
					// 错题练习
					examing = AppPreferences.getInstance()
							.isExaming();
					stateHandler.sendEmptyMessage(1957);
					requestErrorQuestions(courseId, "0");
					break;
				case 5:// 错题解析页面
					// Analysis data comes from the intent; message 199677 makes submitHandler run
					// refreshQuestionList on the main thread, since this worker cannot touch
					// views.
					questionIdList = getIntent()
							.getStringArrayListExtra("questionIds");
					doneIds = getIntent().getStringArrayListExtra(
							"doneQuestionIds");
					questionResults = (ArrayList<QuestionResult>) getIntent()
							.getSerializableExtra("questionResults");
					stateHandler.sendEmptyMessage(5);
					submitHandler.sendEmptyMessage(199677);
					break;
				case 1025:
					// Homework needs the network unless a cached draft exists; otherwise a toast
					// is shown and the screen closes.
					if (!NetworkUtil.isConnected(activity) && !isCache) {
						ToastUtil.showRes(activity,
								R.string.global_no_internet);
						finish();
						break;
					}
					stateHandler.sendEmptyMessage(1955);
					examing = true;
					// A cached draft can restore both questions and taskQuestion; when both exist
					// they are shown at once on the UI thread, otherwise the paper is fetched from
					// the server.
					if (isCache) {
						restoreState();
					}
					if (questions != null && questions.size() > 0
							&& taskQuestion != null) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								showQuestions();
								rightBarText.setVisibility(View.VISIBLE);
							}
						});
					} else {
						loadPaperFromServer(); // 从服务器获取试题
					}
					break;
				default:
					break;
				}
			}
		}.start();
	}

	/**
	 * Builds the homework URL from workId, quesFlag and cwareId and queues a WorkDetailRequest
	 * that is given resultHandler for its result; its error listener does nothing.
	 */
	public void loadPaperFromServer() {
		String requestUrl = networkCheck.getHomeworkUrl(workId,
				quesFlag, cwareId);

		BaseApplication
				.getInstance()
				.addToRequestQueue(
						new WorkDetailRequest(resultHandler, activity, requestUrl,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
									}
								}));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// resumed gates countdownTask; a tick that runs while it is false drops the timer chain.
		resumed = true;
	}

	@Override
	protected void onRestart() {
		// Starts a new tick chain after the activity comes back from stop; onStop removes the old
		// one first, so only one chain runs.
		if (timerHandler != null && examing) {
			timerHandler.postDelayed(countdownTask, 1000L);
		}
		super.onRestart();
	}

	@Override
	protected void onStop() {
		if (timerHandler != null && examing) {
			timerHandler.removeCallbacks(countdownTask);
		}
		super.onStop();
	}

	/**
	 * Every pause writes a draft unless openResultPage already marked the screen as finishing.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		resumed = false;
		if (!finishing) {
			saveState();
		}
	}

	@Override
	protected void onDestroy() {
		// Keeps the static activity list from holding this screen after it is destroyed.
		HomeworkTimeUtils.activities.remove(this);
		super.onDestroy();
	}

	public void hideLoading() {
		loadingLayout.hide();
		loadingLayout.setVisibility(View.GONE);
	}

	/**
	 * Shows the 1-based position over the page count, for example index 0 of 12 gives "1/12";
	 * homework counts flatQuestions and the other modes count questionIdList.
	 */
	public void updateCounter() {
		if (isHomeworkMode(cmd, sourceFrom)) {
			if (flatQuestions != null) {
				countView.setText(currentIndex + 1 + "/" + flatQuestions.size());
			}
		} else {
			countView.setText(currentIndex + 1 + "/" + questionIdList.size());
		}
	}

	/**
	 * Flattens a homework list into pager pages, keeping only top-level items (parent id parsing
	 * to 0) in list order and replacing each composite (type 5) with its children, which take the
	 * parent's part name. For example [A, B (composite), b1, b2] gives [A, b1, b2]. A parent id
	 * that is not a number throws NumberFormatException.
	 */
	public static ArrayList<HomeworkQuestion> buildCompositeList(ArrayList<HomeworkQuestion> list) {
		ArrayList<HomeworkQuestion> results = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion q : list) {
			if (Integer.parseInt(q.getParentId()) == 0) { // 父题
				if (q.getQuesType() == 5) { // 判断父题是不是综合题
					compositeParents.add(q);
					for (HomeworkQuestion o : list) { // 过滤子题
						if (o.getParentId().equals(q.getQuestionId())) {
							o.setPartName(q.getPartName());
							results.add(o);
						}
					}
				} else {
					results.add(q);
				}
			}
		}
		return results;
	}

	/**
	 * Keeps items whose parent id is exactly the string "0"; this is a string comparison, unlike
	 * the numeric test in buildCompositeList.
	 */
	private ArrayList<HomeworkQuestion> filterTopLevel(ArrayList<HomeworkQuestion> list) {
		ArrayList<HomeworkQuestion> results = new ArrayList<HomeworkQuestion>();
		for (HomeworkQuestion q : list) {
			if ("0".equals(q.getParentId())) {
				results.add(q);
			}
		}
		return results;
	}

	/**
	 * Returns a composite parent's content by id from the static list, or an empty string when
	 * none matches, so buildCompositeList must have seen that parent first.
	 */
	public String findAnswerStatus(String qId) {
		for (HomeworkQuestion p : compositeParents) {
			if (qId.equals(p.getQuestionId())) {
				return p.getContent();
			}
		}
		return "";
	}

	/**
	 * 重新加载试卷，本地获取
	 */
	public void reloadPaper() {
		new Thread() {
			public void run() {
				answerInfoMap = ExamDataAccess.getQuestionPositionMap(Integer
						.parseInt(paper.getPaperID()));
				if (cmd == 1) {
					paperScoreId = paper.getPaperScoreID();
					questionIdList = ExamDataAccess.getQuestionIds(paper.getPaperID());
					doneIds = ExamDataAccess.getMemberPaperQuestionIds(paperScoreId);
					questionResults = ExamDataAccess.getMemberPaperResults(paperScoreId);
					if (questionIdList != null && !questionIdList.isEmpty()) {
						String key = BaseConfig.getInstance().getConfig()
								.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
								+ paper.getPaperViewID();
						RefreshChecker.markRefreshed(key);
					}
					resultHandler.sendEmptyMessage(cmd);
				} else {
					if (cmd == 0) {
						questionIdList = ExamDataAccess.getQuestionIds(paper.getPaperID());
					}
					if (questionIdList != null && !questionIdList.isEmpty()) {
						String key = BaseConfig.getInstance().getConfig()
								.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
								+ paper.getPaperViewID();
						RefreshChecker.markRefreshed(key);
					}
					resultHandler.sendEmptyMessage(cmd);
				}
			}
		}.start();
	}

	/**
	 * 请求试卷习题数据
	 */
	@SuppressLint("SimpleDateFormat")
	public void requestPaperQuestions() {
		Map<String, String> param = new HashMap<String, String>();
		String time = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		String pKey = paper.getPaperViewID()
				+ "1"
				+ time
				+ BaseConfig.getInstance().getConfig()
						.getProperty("PERSONAL_KEY3")
				+ AppPreferences.getInstance()
						.getPrivateKey();
		pKey = Md5Utils.md5(pKey);
		param.put("pkey", pKey);
		param.put("time", time);
		param.put("userID", PageExtra
				.getUid());
		param.put("classID", PageExtra
				.getClassId());
		param.put("courseID", paper.getCourseID());
		param.put("paperViewID", paper.getPaperViewID());
		param.put("platformSource", "1");
		param.put("random", String.valueOf(new Random().nextLong()));
		param.put("ltime", AppPreferences.getInstance()
				.getLongTime());
		String url = StringUtil.appendParams(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE"), param);
		// 还是用这个请求，不过把json中的数据转成了Question对象
		BaseApplication
				.getInstance()
				.addToRequestQueue(
						new AnswerCheckRequest(resultHandler, activity,
								url, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										// 联网请求失败
										ToastUtil.show(getApplicationContext(), "\u5406，出现一个未知错误，请重试下");
										resultHandler.sendEmptyMessage(9);
									}
								}, paper.getPaperViewID()));
	}

	// 获取错题列表并显示习题
	private void loadErrorQuestions(String courseId) {
		questionList = new ArrayList<HomeworkQuestion>();
		errorList = new ArrayList<ErrorQuestion>();
		questionIdList = new ArrayList<String>();
		doneIds = new ArrayList<String>();
		errorList = ErrorQuestionDao.loadByCourse(courseId);
		questionList = ErrorQuestionDao.loadWrongQuestionsByCourse(courseId);

		if (errorList.isEmpty()) {
			showNoQuestion();
		} else {
			mapSortedQuestions(questionList);
			// 获取题库的习题
			for (int i = 0; i < questionList.size(); i++) {
				HomeworkQuestion homeworkQuestion = questionList.get(i);
				String questionID = homeworkQuestion.getQuestionId();
				questionIdList.add(questionID);
			}
			examing = AppPreferences.getInstance()
					.isExaming();
			// In review mode each error is paired with questionList by position to build the done
			// ids and results, so both lists must hold the same questions in the same order; an
			// empty user answer adds an empty placeholder id.
			if (!examing) {
				questionResults = new ArrayList<QuestionResult>();
				for (int i = 0; i < errorList.size(); i++) {
					ErrorQuestion error = errorList.get(i);
					HomeworkQuestion homeworkQuestion = questionList.get(i);
					if (!error.getUserAnswer().equals("")) {
						doneIds.add(error.getQuestionID());
					} else {
						doneIds.add("");
					}
					QuestionResult question = new QuestionResult();
					question.setRightAnswer(homeworkQuestion.getRightAnswer());
					question.setQuestionId(error.getQuestionID());
					question.setQuesType(homeworkQuestion.getQuesType());
					question.setParentID(homeworkQuestion.getParentId());
					question.setUserAnswer(error.getUserAnswer());
					questionResults.add(question);
				}
				questionList = ErrorQuestionDao.loadWrongQuestionsByCourse(courseId);
			}
			// Practice mode shows submit and counts elapsed time up from zero through elapsedTask.
			if (examing) {
				rightBarText.setText("");
				rightBarText.setVisibility(View.VISIBLE);
				// 开始计时
				elapsedSeconds = 0;
				elapsedHandler.postDelayed(elapsedTask, 1000L);
			} else {
				rightBarText.setVisibility(View.GONE);
			}
			partNameLayout.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			noQuestionLayout.setVisibility(View.GONE);
			adapter = new ViewPagerAdapter(questionIdList, activity, answerInfoMap, "", "", resultHandler, questions);
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentIndex);
			updateCounter();
		}
		hideLoading();
	}

	/**
	 * Builds the analysis pager from ids. It loads each question, trims doneIds and
	 * questionResults when they hold more entries than ids, and appends an unanswered result when
	 * the index passes their size.
	 */
	private void refreshQuestionList(ArrayList<String> ids) {
		questionList = new ArrayList<HomeworkQuestion>();
		for (int i = 0; i < ids.size(); i++) {
			String id = ids.get(i);
			HomeworkQuestion question = ErrorQuestionDao.loadQuestion(id);
			questionList.add(question);
			if (doneIds.size() > ids.size()) {
				for (int j = 0; j < doneIds.size(); j++) {
					if (!doneIds.get(j).equals(id)) {
						doneIds.remove(j);
					}
					if (!questionResults.get(j).getQuestionId().equals(id)) {
						questionResults.remove(j);
					}
				}
			} else if (i > doneIds.size()) {
				doneIds.add(id);
				QuestionResult result = new QuestionResult();
				result.setRightAnswer(question.getRightAnswer());
				result.setQuestionId(id);
				result.setQuesType(question.getQuesType());
				result.setParentID(question.getParentId());
				result.setUserAnswer("");
				questionResults.add(result);
			}
		}
		// The start page is the intent's questionId when it is in the list (0 otherwise); without
		// one, the current index picks the id.
		currentQuestionId = getIntent().getStringExtra("questionId");
		if (currentQuestionId != null) {
			currentIndex = ids.indexOf(currentQuestionId);
			if (currentIndex < 0) {
				currentIndex = 0;
			}
		} else {
			currentQuestionId = ids.get(currentIndex);
		}
		mapSortedQuestions(questionList);
		// Analysis is read-only, so the screen leaves the answering state; adapter setup errors
		// still hide the loading view.
		examing = false;
		try {
			updateCounter();
			adapter = new ViewPagerAdapter(ids, activity, answerInfoMap, "", "", resultHandler, questions);
			pager.setAdapter(adapter);
			pager.setCurrentItem(currentIndex);
			hideLoading();
		} catch (Exception e) {
			hideLoading();
		}
	}

	/**
	 * Requests one page of server wrong questions from startIndex, signed with the MD5 of uid,
	 * course, start row, a configured key and the token. resultHandler message 933 then either
	 * asks for the next page or loads the local list; a network error goes straight to the local
	 * list.
	 */
	private void requestErrorQuestions(final String courseId,
			final String startIndex) {
		Map<String, String> params = new HashMap<String, String>();
		String key = PageExtra.getUid()
				+ courseId
				+ startIndex
				+ BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3")
				+ PageExtra.getToken();
		key = Md5Utils.md5(key);
		params.put("userID", PageExtra.getUid());
		params.put("platformSource", "1");
		params.put("version", AppInfo.getVersionName(activity));
		params.put("time", DateUtils.format(new Date()));
		params.put("ltime", AppPreferences.getInstance()
				.getLongTime());
		params.put("courseID", courseId);
		params.put("startRow", startIndex);
		params.put("pkey", key);
		String url = Base64Util.encodeUrl(BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_ERROR_QUESTION"), params);
		BaseApplication
				.getInstance()
				.addToRequestQueue(
						new ExamParamRequest(resultHandler, activity, url,
								new Response.ErrorListener() {
									@Override
									public void onErrorResponse(VolleyError error) {
										DebugLog
												.error("get Error Question", "net error");
										loadErrorQuestions(courseId);
									}

								}));
	}

	@Override
	public void onClick(View v) {
		// 防止重复点击
		if (ExamNetworkCheck.isFastClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.helpExamImageView: {
			break;
		}
		case R.id.bar_left:
			/**
			 * 如果是结果、错题解析、错题练习，直接返回
			 */
			if (cmd == 1 || cmd == 5 || cmd == 3) {
				finish();
			} else {
				confirmPause();
			}
			break;
		case R.id.Button_card:
			// The answer card is for all modes but 3, which uses the mistake card instead.
			if (cmd != 3) {// 错题版不可以进入答题卡
				openQuestionList();
			}
			break;
		case R.id.Button_mistack_card:
			if (cmd == 3) {
				openQuestionList();
			}
			break;
		case R.id.Button_ask:
			// Asking a question needs a logged-in user id.
			if (!StringUtil.isEmpty(PageExtra.getUid())) {
				askQuestion();
			}
			break;
		case R.id.bar_right: {
			// 判断试卷是否答过题，若不为空，则进入，否者不执行操作
			if (optionAnswers.size() <= 0 && shortAnswers.size() <= 0) {
				ToastUtil.showRes(activity, R.string.exam_not_do_question);
			} else {
				// The countdown stops while the submit dialog is open, and its cancel button may
				// restart it. Homework offline gets a dialog that cannot submit; paper modes
				// always confirm, with hasNet choosing the message.
				if (cmd != 3) {
					if (timerHandler != null) {
						timerHandler.removeCallbacks(countdownTask);
					}
				}
				boolean isOnline = NetworkUtil.isConnected(this);
				if (isOnline) {
					if (isHomeworkMode(cmd, sourceFrom)) {
						showSubmitDialog(this);
					} else {
						showSubmitConfirm(this, true);
					}
				} else {
					if (isHomeworkMode(cmd, sourceFrom)) {
						showNoNetworkDialog(this);
					} else {
						showSubmitConfirm(this, false);
					}
				}
			}
			break;
		}
		case R.id.Button_calc:
			Intent toCalc = new Intent(this, CalcActivity.class);
			toCalc.putExtra("sourse", "exam");
			startActivity(toCalc);
			break;
		case R.id.Button_delete:
			// Deleting needs a loaded wrong-question list and a connection, because removal goes
			// through the server first.
			if (cmd == 3) {
				if (answerInfoMap.isEmpty()) {
					ToastUtil.showCenter(activity, "没有错题喔，赶紧去做题吧！");
				} else {
					if (NetworkUtil.isConnected(activity)) {
						confirmDelete(currentIndex);
					} else {
						ToastUtil.showCenter(activity, "");
					}
				}
			}
			break;
		case R.id.Button_mod:
			if (cmd == 3) {
				if (answerInfoMap.isEmpty()) {
					ToastUtil.showCenter(activity, "没有错题喔，赶紧去做题吧！");
				} else {
					showMistakeMenu();
				}
			}
			break;
		case R.id.bar_title:
			if (cmd == 3) {
				// 弹出下拉列表，用户选择具体的考试
				showTitleDropDown();
			}
			break;
		case R.id.tv_fav:
			// Online favorites need a login and toggle through the helper; offline, the local
			// stored state decides whether to add or remove, without a login check.
			if (NetworkUtil.isConnected(activity)) {
				if (PageExtra.isLogin()) {
					favoriteHelper.toggleFavorite(currentQuestionId, cwId,
							locationDesc, favButton);
				} else {
					Intent toLogin = new Intent(this, LoginActivity.class);
					startActivity(toLogin);
				}
			} else {
				if (!ExamDataAccess.isQuestionStored(currentQuestionId, PageExtra.getUid())) {
					favoriteHelper.addFavorite("1",
							cwId, currentQuestionId, favButton);
				} else {
					favoriteHelper.removeFavorite(currentQuestionId, favButton);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Opens the question-asking plugin for the current question. It needs a site course id, taken
	 * from the recordBean when the field is empty, and it labels the paper from the Paper or the
	 * record.
	 */
	private void askQuestion() {
		RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
		// siteCourseId为空时从intent的recordBean中获取
		if (TextUtils.isEmpty(siteCourseId) && recordBean != null) {
			siteCourseId = recordBean.getSiteCourseIdValue();
		}
		if (!TextUtils.isEmpty(siteCourseId)) {
			Intent intent = new Intent();
			intent.putExtra("siteCourseID", siteCourseId);
			intent.putExtra("", currentQuestionId);
			intent.putExtra("", ExamDataAccess.getQuestionAttributes(currentQuestionId).getContent());
			if (paper != null) {
				intent.putExtra("QNoPaperName", paper.getPaperViewName());
			} else if (recordBean != null) {
				intent.putExtra("QNoPaperName", recordBean.getPaperViewIdValue());
			}
			intent.putExtra("type", 1);
			FaqPluger pluger = new FaqPluger("", "");
			pluger.setType(2);
			pluger.setIntent(intent);
			pluger.start(this);
		}
	}

	/**
	 * 从答题界面切到答题卡界面
	 */
	private void openQuestionList() {
		// Ignored while the loading overlay is showing; it also needs a position map, and in mode
		// 3 it needs practice mode.
		if (!loadingLayout.isShown()) {
			if (answerInfoMap.isEmpty()) {
				ToastUtil.showCenter(activity, "没有错题喔，赶紧去做题吧！");
			} else {
				if (cmd == 3 && !examing) {
					ToastUtil.showCenter(activity, "请切换到做题模式");
				} else {
					exitPending = true;
					Intent intent = new Intent(activity,
							QuestionListActivity.class);
					// For results, when a QuestionListActivity is already open, this screen just
					// finishes to return to it; otherwise the original extras are forwarded with
					// the results.
					if (cmd == 1) {
						for (Activity opened : HomeworkTimeUtils.activities) {
							if (opened.getClass()
									.equals(QuestionListActivity.class)) {
								finish();
								return;
							}
						}
						Bundle bundle = getIntent().getExtras();
						if (bundle != null) {
							intent.putExtras(bundle);
						}
						intent.putExtra("questionResults", questionResults);
					} else {
						// The done ids are the answered option ids followed by the short-answer
						// ids, sent with both answer maps so the card can mark them.
						doneIds = new ArrayList<String>();
						// 把做过的题的id上传到答题卡界面刷新答题卡
						Set<String> optionIds = optionAnswers.keySet();
						if (optionIds != null) {
							doneIds.addAll(optionIds);
						}
						Set<String> writeIds = shortAnswers.keySet();
						if (writeIds != null) {
							doneIds.addAll(writeIds);
						}
						intent.putExtra("optionSelectAnswerMap", optionAnswers);
						intent.putExtra("shortAnswerMap", shortAnswers);
						((ModelApplication) getApplicationContext())
								.setCurrentActivity(this);// 保留当前activity上下文
					}
					if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
						intent.putExtra("paper", paper);
						intent.putExtra("siteCourseId", siteCourseId);
						intent.putExtra("paperViewId", paper.getPaperViewID());
						intent.putExtra("paperId", paper.getPaperID());
						intent.putExtra("paperScoreID", paperScoreId);
						intent.putExtra("paperName", paper.getPaperViewName());
					}
					intent.putStringArrayListExtra("questionIds", questionIdList);
					intent.putStringArrayListExtra("doneQuestionIds", doneIds);
					intent.putExtra("cmd", cmd);
					intent.putExtra("isFinished", false);
					intent.putExtra("useTime", elapsedSeconds);
					if (isHomeworkMode(cmd, sourceFrom)) {
						intent.putExtra("questions", questions);
						intent.putExtra("from", sourceFrom);
					}
					// 当前activity等待QuestionListActivity返回
					startActivityForResult(intent, 1);
				}
			}
		}
	}

	/**
	 * Offline homework exit prompt: confirm closes the screen, and cancel restarts the countdown
	 * unless the answer card set exitPending, which it then clears. The back key cannot dismiss
	 * it.
	 */
	public void showNoNetworkDialog(final Activity activity) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog
				.getViews();
		views.messageView.setText("请连接网络,否则无法提交作业，退出不会保存做题记录");
		views.hintView.setText("");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!exitPending) {
					timerHandler.postDelayed(countdownTask, 1000L);
				} else {
					exitPending = false;
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	/**
	 * Homework submit prompt: confirm shows the progress dialog that later steps cancel and starts
	 * submitExam; cancel restores the countdown as in showNoNetworkDialog.
	 */
	public void showSubmitDialog(final Activity activity) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog
				.getViews();
		views.messageView.setText("请确认是否交卷");
		views.hintView.setText("");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialogUtil.create(
						activity,
						"正在生成考试结果...");
				progressDialog.show();
				submitExam(activity);
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!exitPending) {
					timerHandler.postDelayed(countdownTask, 1000L);
				} else {
					exitPending = false;
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	public void showSubmitConfirm(final Activity activity, boolean hasNet) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(this);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog
				.getViews();
		String message = "请确认是否交卷";
		if (hasNet) {
			message = "请确认是否交卷";
		} else {
			// Offline papers show the allowed attempt count from the paper.
			message = "本试题只允许做" + paper.getContestTimes()
					+ "次，交卷之后不允许重复作答，网络原因或者关机会自动保存。";
		}
		views.messageView.setText(message);
		views.hintView.setText("");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				progressDialog = ProgressDialogUtil.create(
						activity,
						"正在生成考试结果...");
				progressDialog.show();
				submitExam(activity);
				dialog.dismiss();
			}
		});
		dialog.setCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 错题练习和作业不恢复计时
				if (cmd != 3
						&& !isHomeworkMode(cmd, sourceFrom)) {
					if (!exitPending) {
						timerHandler.postDelayed(countdownTask, 1000L);
					} else {
						exitPending = false;
					}
				}
				dialog.dismiss();
			}
		});
		dialog.setCancelable(false);
	}

	/**
	 * Shown by stateHandler message 1833 when the countdown reaches zero. Online, the positive
	 * button submits; offline, both buttons save a draft and close the screen.
	 */
	private void showTimeOutDialog(final Activity activity,
			final boolean goSubmit) {
		AlertDialog.Builder d = new AlertDialog.Builder(activity);

		int message;
		String confirm = "";
		String cancel = "";
		if (goSubmit) {
			message = R.string.exam_time_out_hasnet;
		} else {
			message = R.string.exam_time_out_nonet;
			cancel = null;
		}

		d.setMessage(message)
				.setCancelable(false)
				.setPositiveButton(confirm,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								if (goSubmit) {
									// 考试提交
									progressDialog = ProgressDialogUtil
											.create(
													activity,
													getString(R.string.exam_result_loading));
									progressDialog.show();
									submitExam(activity);
									dialog.cancel();
								} else {
									saveState();
									activity.finish();
								}
							}
						})

				.setNegativeButton(cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
								saveState();
								activity.finish();
							}
						});
		AlertDialog alert = d.create();
		alert.show();

	}

	/**
	 * 把答题结果转成json，包含splitScore和quesType
	 * 
	 * @param answers
	 * @return
	 */
	public static String answersToJson(ArrayList<QuestionResult> answers) {
		JSONObject answersJson = new JSONObject();
		JSONArray qa = new JSONArray();

		try {
			for (QuestionResult answer : answers) {
				JSONObject question = new JSONObject();
				question.put("questionID", answer.getQuestionId());

				question.put("userAnswer", answer.getUserAnswer());

				question.put("rightAnswer", answer.getRightAnswer());

				question.put("score", answer.getUserScore());

				question.put("splitScore", answer.getSplitScore());

				question.put("quesType", answer.getQuesType());

				qa.put(question);

			}
			answersJson.put("answers", qa);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return answersJson.toString();
	}

	/**
	 * 提交已完成作业的答题卡
	 */

	public void submitHomework(final String answersJson,
			final String accuracy, final ArrayList<RecordResult> results) {
		if (!NetworkUtil.isConnected(activity)) {
			return;
		}
		final String date = DateUtils.format(new Date());
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ "/mobile/qzexam/homework/version23/saveHomeWorkQuestion.shtm";
		DebugLog.info("url", url);
		Request<String> request = new StringRequest(
				Request.Method.POST, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							JSONObject jo = new JSONObject(json);
							DebugLog.info("url", json);
							int code = jo.optInt("code");
							// Code 1 sends message 913 to open results, then stores a type "3"
							// record and, on another thread, each result, every question's
							// options, empty results for unanswered questions and the questions
							// themselves.
							if (code == 1) {// 提交成功
								resultHandler.sendEmptyMessage(913);
								final String workCurveID = jo.optString("workCurveID");
								final String workCurveName = jo.optString("workCurveName");
								final RecordBean bean = new RecordBean();
								bean.setRecordIdValue(workCurveID);
								bean.setRecordType("3");
								bean.setCreateTime(date);
								bean.setAccuracy(accuracy);
								bean.setTitleName(cwName
										+ workCurveName);
								new Thread() {
									public void run() {
										RecordDao.saveRecord(PageExtra.getUid(), bean);
										List<String> resultids = new ArrayList<String>();
										for (RecordResult result : results) {
											ExamQuestionDao.saveRecordResult(result, workCurveID, "", "", "");
											resultids.add(result.getQuestionID());
										}
										if (questions != null && questions.size() > 0) {
											for (HomeworkQuestion question : questions) {
												List<QuestionOption2> optionList = question.getOptions();
												for (QuestionOption2 qo : optionList) {
													QuestionOption saveQuesOption = new QuestionOption();
													saveQuesOption.setQuesOption(qo.getQuesOption());
													saveQuesOption.setQuestionId("" + qo.getQuestionId());
													saveQuesOption.setQuesValue(qo.getQuesValue());
													saveQuesOption.setSequence("" + qo.getSequence());
													ExamQuestionDao.saveQuestionOption(saveQuesOption);
												}
												if (!resultids.contains(question.getQuestionId())) {
													RecordResult result = new RecordResult();
													result.setUserID(PageExtra.getUid());
													result.setQuestionID(question.getQuestionId());
													ExamQuestionDao.saveRecordResult(result, workCurveID, "", "", "");
												}
												ExamQuestionDao.saveQuestion(question);
											}
										}
									}
								}.start();
							} else if ("101".equals(jo.optString("code"))) {
								// token为空，需要重新获取Token并提交
								TokenManager tokenManager = new TokenManager();
								tokenManager.setCallback(new TokenManager.TokenCallback() {
									@Override
									public void onSuccess() {
										submitHomework(answersToJson(questionResults), "" + accuracy, results);
									}

									@Override
									public void onFailure() {
									}
								});
								tokenManager.requestToken();
							} else {
								resultHandler.sendEmptyMessage(914);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 提交失败
						try {
							DebugLog.info("url", error.getStackTrace().toString());
							resultHandler.sendEmptyMessage(914);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}) {

			// Volley calls this when sending, so taskQuestion must be set by then. The date is
			// fixed once outside, so time and the pkey hash (uid, work, chapter, "1", version,
			// date, configured key, private key) match.
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				String pKey = AppPreferences.getInstance()
						.getPrivateKey();
				String ltime = AppPreferences.getInstance()
						.getLongTime();
				pKey = Md5Utils
						.md5(PageExtra
								.getUid()
								+ workId
								+ taskQuestion.getChapterId()
								+ "1"
								+ AppInfo
										.getVersionName(activity)
								+ date
								+ BaseConfig.getInstance().getConfig()
										.getProperty("PERSONAL_KEY3")
								+ pKey);
				Map<String, String> params = new HashMap<String, String>();
				params.put("pkey", pKey);
				params.put("time", date);
				params.put("platformSource", "1");
				params.put("version", AppInfo
						.getVersionName(activity));
				params.put("userID", PageExtra
						.getUid());
				params.put("courseID", taskQuestion
						.getCourseId());
				params.put("", cwId);
				params.put("siteCourseID", taskQuestion
						.getSiteCourseId());// 网校课程id
				params.put("chapterID", taskQuestion
						.getChapterId());
				params.put("chapterName", taskQuestion
						.getChapterName());// 按章节做作业的名称
				params.put("cacheKey", taskQuestion
						.getCacheKey());
				params.put("spendTime", "" + elapsedSeconds);
				params.put("ltime", ltime);
				params.put("workID", workId);// 习题id
				params.put("quesInfos", answersJson);// 题目答案
				params.put("random", String.valueOf(new Random().nextLong()));
				return params;
			}
		};
		BaseApplication
				.getInstance()
				.addToRequestQueue(request);
	}

	/**
	 * Gives the percentage of graded option answers that were right, rounded to two places; 7
	 * right and 2 wrong gives 77.777… and then 77.78, and none graded gives 0.0. Short answers are
	 * not in either list.
	 */
	private double calcAccuracy() {
		int wrongCount = wrongIds.size();
		int rightCount = rightIds.size();
		double accuracy = (wrongCount + rightCount > 0) ? rightCount * 100.0 / (wrongCount + rightCount) : 0.0;
		return (int) Math.round(accuracy * 100.0) / 100.0;
	}

	/**
	 * Grades and records on a worker thread. Option answers are graded first, then paper modes
	 * open a transaction and mode 0 inserts the score row. Next come per-question right and wrong
	 * handling and short answers, then the commit, uploads and error-question submission.
	 * Non-homework modes open the result page from here; homework waits for message 913.
	 */
	public void submitExam(final Activity activity) {
		new Thread() {
			@Override
			public void run() {
				questionResults = new ArrayList<QuestionResult>();
				doneIds = new ArrayList<String>();
				wrongIds = new ArrayList<String>();
				rightIds = new ArrayList<String>();
				recordResults = new ArrayList<RecordResult>();
				ArrayList<JSONObject> paper_scores = new ArrayList<JSONObject>();
				ArrayList<RecordQuestion> questions = new ArrayList<RecordQuestion>();
				totalScore = 0f;
				for (Map.Entry<String, ArrayList<Integer>> entry : optionAnswers
						.entrySet()) {
					ArrayList<Integer> positions = entry.getValue();
					if (!positions.isEmpty()) {
						String questionId = entry.getKey();
						StringBuffer questionOption = new StringBuffer();
						// Sorting changes the stored list in place; the option value at each
						// selected position is appended, so picks [2, 0] become the values at 0
						// then 2.
						Collections.sort(positions);
						for (Integer position : positions) {
							String option = ExamDataAccess
									.getQuestionOptionValue(questionId,
											position.intValue());
							questionOption.append(option);
						}
						String finalAnswer = questionOption.toString();

						// 作业模式从questions中查找试题
						HomeworkQuestion question;
						if (isHomeworkMode(cmd, sourceFrom)) {
							question = findQuestion(questionId);
						} else {
							question = ExamDataAccess.getQuestionDetail(questionId);
						}
						RecordResult recordResult = new RecordResult();
						QuestionResult questionResult = ExamDataAccess.gradeAnswer(
								questionId, finalAnswer);
						questionResult.setQuestionId(questionId);
						questionResult.setUserAnswer(finalAnswer);
						if (question != null) {
							questionResult.setParentID(question.getParentId());
							questionResult.setQuesViewType(question.getQuesViewType());
							questionResult.setRightAnswer(question.getRightAnswer());
						}
						recordResult.setQuestionID(questionId);
						recordResult.setUserAnswer(finalAnswer);
						recordResult.setUserScore(questionResult.getUserScore());
						recordResult.setUserID(PageExtra.getUid());
						recordResults.add(recordResult);
						try {
							// A score that does not parse is printed and left out of the total.
							totalScore += Float.parseFloat(questionResult.getUserScore());
						} catch (Exception e) {
							e.printStackTrace();
						}
						questionResults.add(questionResult);
						doneIds.add(questionId);
					}
				}

				if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
					int allScore = ExamDataAccess.getPaperTotalScore(Integer
							.parseInt(paper.getPaperID()));
					// Begin and end use the same mode test, so only paper modes use the
					// transaction.
					ExamDbMigrator.getInstance().beginTransaction();

					if (cmd == 0) {
						// 取得分数
						paperScoreId = ExamDataAccess.insertPaperScore(
								paper.getSiteCourseID(), allScore,
								paper.getPaperViewID(), PageExtra.getUid(),
								totalScore, ((paper.getContestTimeLimit() * 60) - remainingSeconds),
								paper.getCwID(), paper.getPaperID());
					}
				}

				for (int i = 0; i < questionResults.size(); i++) {
					// 构建上传json对象
					QuestionResult result = questionResults.get(i);
					RecordQuestion question = new RecordQuestion();
					question.setParentID(result.getParentID());
					question.setQuestionID(result.getQuestionId());
					question.setQuesType("" + result.getQuesType());
					question.setQuesViewType(result.getQuesViewType());
					question.setRightAnswer(result.getRightAnswer());
					question.setScore("" + result.getScore());
					question.setSplitScore("" + result.getSplitScore());
					question.setUserAnswer(result.getUserAnswer());
					questions.add(question);
					questionResults.get(i).setPaperScoreID(
							paperScoreId);
					if (cmd == 0) {
						ExamDataAccess.insertMemberPaperQuestion(questionResults.get(i));
					}
					// 答案是否正确
					if (questionResults.get(i).getResult() > 0) {
						rightIds.add(result.getQuestionId());
					} else {
						// 判断是否添加到错题
						if (cmd == 0
								|| cmd == 3
								|| cmd == 1025) {
							ErrorQuestion errorQuestion = new ErrorQuestion();
							errorQuestion.setQuestionID(result.getQuestionId());
							errorQuestion.setUserAnswer(result.getUserAnswer());
							if (paper != null
									&& !StringUtil.isEmpty(paper
											.getPaperUse())) {
								if ("6".equals(paper.getPaperUse())) {
									errorQuestion.setLocationDesc("4");
								} else {
									errorQuestion.setLocationDesc("5");
								}
							} else if (isHomeworkMode(cmd, sourceFrom)) {
								errorQuestion.setLocationDesc("2");
							}
							errorQuestionsToSave.add(errorQuestion);
						}

						if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
							ExamDataAccess.insertQuestionError(siteCourseId,
									0,
									paper.getPaperViewID(),
									result.getQuestionId(), result.getUserAnswer(),
									PageExtra.getUid());
						}
						wrongIds.add(result.getQuestionId());
					}
					if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
						ExamDataAccess.saveDoneQuestion(paper.getPaperViewID(), PageExtra.getUid(),
								result.getQuestionId(), result.getResult());
					}
				}

				// 简答题
				for (Map.Entry<String, String> entry : shortAnswers.entrySet()) {
					QuestionResult qr = new QuestionResult();
					qr.setQuestionId(entry.getKey());
					// Short answers are type 2 and scored from scoreMap, with 0 when there is no
					// entry; they are counted as done but not as right or wrong.
					qr.setQuesType(2);
					Float score = scoreMap.get(entry.getKey());
					if (score == null) {
						score = 0.0F;
					}
					qr.setUserScore("" + score);
					qr.setUserAnswer(entry.getValue());
					// 成绩id
					qr.setPaperScoreID(paperScoreId);
					if (cmd == 0) {
						ExamDataAccess.insertMemberPaperQuestion(qr);
					}
					questionResults.add(qr);
					doneIds.add(entry.getKey());
					if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
						ExamDataAccess.saveDoneQuestion(paper.getPaperViewID(), PageExtra.getUid(),
								qr.getQuestionId(), qr.getResult());
					}
				}

				if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
					ExamDbMigrator.getInstance().setTransactionSuccessful();
					ExamDbMigrator.getInstance().endTransaction();
				}
				if (cmd == 0) {
					// 模拟考试则上传交卷的数据
					try {
						JSONObject paper_score = new JSONObject();
						paper_score.put("paperViewID", paper.getPaperViewID());
						paper_score.put("spendTime", paper.getContestTimeLimit() * 60 - remainingSeconds);
						paper_score.put("paperID", paper.getPaperID());
						paper_score.put("", paper.getCwID());
						paper_score.put("question", ExamJsonHelper.toQuestionArray(questions));
						paper_scores.add(paper_score);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					submitPaperScore(paper_scores, recordResults, totalScore);
					// The stored submit count goes up by one, starting at "1".
					int submitTime = PaperDao.getPaperSubmitTimes(paper.getPaperID());
					if (submitTime != 0) {
						PaperDao.updatePaperSubmitTimes(paper.getPaperID(), "" + (submitTime + 1));
					} else {
						PaperDao.updatePaperSubmitTimes(paper.getPaperID(), "1");
					}
				} else if (cmd == 1025) {
					submitHomework(answersToJson(questionResults), "" + calcAccuracy(), recordResults);
				}
				// Sends any collected error questions for every mode; for modes that collect none
				// the list is empty.
				new HomeworkApi(ExamActivity.this.activity)
						.submitErrorQuestions2(errorQuestionsToSave, cwId);
				// Gives this worker thread a Looper for the result-page work that follows; loop
				// then blocks this thread, running its message queue until the looper quits.
				Looper.prepare();
				// 非作业模式直接打开结果页
				if (!isHomeworkMode(cmd, sourceFrom)) {
					openResultPage(activity, questionResults, doneIds,
							wrongIds, rightIds, totalScore);
				}
				Looper.loop();
			}
		}.start();
	}

	/**
	 * Searches the raw homework list, which still holds composite children, and returns null
	 * outside homework mode or when nothing matches.
	 */
	protected HomeworkQuestion findQuestion(String questionId) {
		if (!isHomeworkMode(cmd, sourceFrom) || questions == null) {
			return null;
		}
		for (HomeworkQuestion question : questions) {
			if (questionId.equals(question.getQuestionId())) {
				return question;
			}
		}
		return null;
	}

	/**
	 * 跳转到结果页
	 * 
	 * @param activity
	 * @param questionResults
	 * @param doneIds
	 * @param wrongIds
	 * @param rightIds
	 * @param totalScore
	 */
	private void openResultPage(Activity activity,
			ArrayList<QuestionResult> questionResults, ArrayList<String> doneIds,
			ArrayList<String> wrongIds, ArrayList<String> rightIds,
			float totalScore) {
		Intent resultIntent = new Intent(this.activity,
				QuestionListActivity.class);
		if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
			resultIntent.putExtra("siteCourseId", siteCourseId);
			resultIntent.putExtra("paperViewId", paper.getPaperViewID());
			resultIntent.putExtra("paperId", paper.getPaperID());
			resultIntent.putExtra("paper", paper);
			resultIntent.putExtra("paperScoreID", paperScoreId);
			resultIntent.putExtra("cmd", 1);
			resultIntent.putExtra("paperName", paper.getPaperViewName());
		} else if (cmd == 3) {
			resultIntent.putExtra("cmd", 5);
			resultIntent
					.putExtra("siteCourseId", siteCourseId);
		} else {
			if (cmd == 1025) {
				resultIntent.putExtra("from", sourceFrom);
			}
			resultIntent.putExtra("cmd", 1);
		}
		resultIntent.putStringArrayListExtra("questionIds", questionIdList);
		resultIntent.putExtra("questions", questions);
		resultIntent.putStringArrayListExtra("doneQuestionIds", doneIds);
		// 传递questionResults
		Bundle b = new Bundle();
		b.putSerializable("questionResults", questionResults);
		b.putStringArrayList("errorQuestionIds", wrongIds);
		b.putStringArrayList("rightQuestionIds", rightIds);
		b.putString("totalScore", "" + totalScore);
		if (cmd != 3 && !isHomeworkMode(cmd, sourceFrom)) {
			b.putInt("useTime", ((paper.getContestTimeLimit()) * 60) - remainingSeconds);
			b.putInt("allscore", ExamDataAccess.getPaperScoreSum(paper.getPaperID()));
		} else {
			b.putInt("useTime", elapsedSeconds);
		}
		if (cmd == 1025) {
			resultIntent.putExtra("from", "homework");
			resultIntent.putExtra("siteCourseID", taskQuestion.getSiteCourseId());
		}
		b.putInt("doneNums", doneIds.size());
		b.putInt("cmd_record", cmd);
		resultIntent.putExtras(b);
		startActivity(resultIntent);
		// The progress dialog must exist here. finishing is set before finish so onPause skips the
		// draft, and a calling answer card is closed too.
		progressDialog.cancel();
		finishing = true;
		finish();
		if (activity instanceof QuestionListActivity) {
			activity.finish();
		}
	}

	/**
	 * 试卷练习提交成绩
	 */
	@SuppressLint("SimpleDateFormat")
	protected void submitPaperScore(
			final ArrayList<JSONObject> paperScores,
			final ArrayList<RecordResult> recordResults, final float totalScore) {
		final SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String url = BaseConfig.getInstance().getConfig().getProperty("examapi")
				+ BaseConfig.getInstance().getConfig()
						.getProperty(
								"EXAM_QZ_PAPERSCORESUBMIT_INTERFACE");
		Response.Listener<String> listener = new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				try {
					JSONArray jsonResult = new JSONArray(response);
					JSONObject json = jsonResult.getJSONObject(0);
					if ("1".equals(json.getString("code"))) {
						final String paperScoreId = json.getString("paperScoreID");
						final String paperViewID = json.getString("paperViewID");
						final RecordBean bean = new RecordBean();
						bean.setPaperViewIdValue(paperViewID);
						bean.setCreateTime(sf.format(new Date()));
						bean.setRecordIdValue(paperScoreId);
						bean.setScore("" + totalScore);
						bean.setSpendTime("" + ((paper.getContestTimeLimit() * 60) - remainingSeconds));
						bean.setRecordType("2");
						bean.setTitleName(eduSubjectName
								+ paper.getPaperViewName());
						new Thread() {
							@Override
							public void run() {
								ExamSubmitHelper.savePaperScoreIds(paperScoreId, paperViewID);
								RecordDao.saveRecord(PageExtra
										.getUid(), bean);
								List<String> resultids = new ArrayList<String>();
								for (RecordResult result : recordResults) {
									ExamQuestionDao.saveRecordResult(result, "", paperScoreId, "", "");
									resultids.add(result.getQuestionID());
								}
								if (questionIdList != null) {
									for (String questionId : questionIdList) {
										if (!resultids.contains(questionId)) {
											RecordResult result = new RecordResult();
											result.setUserID(PageExtra.getUid());
											result.setQuestionID(questionId);
											ExamQuestionDao.saveRecordResult(result, "", paperScoreId, "", "");
										}
									}
								}
							}
						}.start();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		};
		StringRequest paperScoreRequest = new StringRequest(
				Request.Method.POST, url, listener, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				}) {
			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				HashMap<String, String> params = new HashMap<String, String>();
				SimpleDateFormat dateFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				String time = dateFormat.format(new Date());
				String pkeyStr = AppPreferences.getInstance()
						.getPrivateKey();
				String ltime = AppPreferences.getInstance()
						.getLongTime();
				params.put("userID", PageExtra.getUid());
				params.put("time", time);
				params.put("platformSource", "1");
				params.put("ltime", ltime);
				params.put("paperScores", ExamJsonHelper.toPaperScoresJson(paperScores));
				params.put("pkey", Md5Utils
						.md5(PageExtra
								.getUid()
								+ ExamJsonHelper.toPaperScoresJson(paperScores)
								+ "1"
								+ time
								+ BaseConfig.getInstance().getConfig()
										.getProperty("PERSONAL_KEY3")
								+ pkeyStr));
				return params;
			}
		};
		BaseApplication
				.getInstance()
				.addToRequestQueue(paperScoreRequest);
	}

	/**
	 * On OK, the pager moves to the question the card returned; missing extras give "-1", which
	 * matches nothing. Homework searches flatQuestions. A result or extra of 1036 clears
	 * exitPending.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			String questionId;
			try {
				questionId = data.getExtras().getString("questionId");
			} catch (Exception e) {
				e.printStackTrace();
				questionId = "-1";
			}
			if (isHomeworkMode(cmd, sourceFrom)) {
				boolean found = false;
				int i = 0;
				for (HomeworkQuestion question : flatQuestions) {
					if (question.getQuestionId().equals(questionId)) {
						found = true;
						break;
					}
					i++;
				}
				if (found) {
					currentIndex = i;
					pager.setCurrentItem(currentIndex);
				}
			} else if (questionIdList.indexOf(questionId) > -1) {
				currentQuestionId = questionId;
				currentIndex = questionIdList.indexOf(currentQuestionId);
				pager.setCurrentItem(currentIndex);
			}

			int unclicksubmit = data.getExtras().getInt("unclicksubmit");
			if (unclicksubmit == 1036) {
				exitPending = false;
			}
		} else if (resultCode == 1036) {
			exitPending = false;
		}
	}

	/**
	 * 保存简答题答案
	 * 
	 * @param answer
	 */
	public void saveAnswer(String answer) {
		if (answer.trim().equals("")) {
			// 答案为空，从答案中移除
			shortAnswers.remove(currentQuestionId);
			DebugLog.info(tag, "remove:"
					+ currentQuestionId);
		} else {
			// 加入答案
			shortAnswers.put(currentQuestionId, answer);
			DebugLog.info(tag, "put:"
					+ currentQuestionId + ":" + answer);
		}
	}

	/**
	 * Elapsed seconds, counted by elapsedTask in practice mode and by countdownTask in homework;
	 * saved in homework drafts and reported as used or spent time.
	 */
	int elapsedSeconds = 0; // 线程计时
	private Handler elapsedHandler = new Handler();
	/**
	 * Unlike countdownTask it does not check resumed and onStop does not remove it, so it keeps
	 * counting while the screen is hidden.
	 */
	private Runnable elapsedTask = new Runnable() {

		@Override
		public void run() {
			elapsedSeconds = elapsedSeconds + 1;
			elapsedHandler.postDelayed(elapsedTask, 1000L);
		}
	};

	/**
	 * 做题界面存储保存的方法
	 */
	public void saveState() {
		try {
			if (cmd == 0 || cmd == 1025) {
				File file;
				if (cmd == 1025) {
					file = new File(getFilesDir().getAbsolutePath() + "/" + partId
							+ "/" + cwId + "-" + workId);
				} else {
					file = new File(getFilesDir().getAbsolutePath() + "/"
							+ siteCourseId + "/" + paper.getPaperID() + "-"
							+ paper.getPaperViewID());
				}
				FileUtils.deleteDir(file.getParent());
				FileUtils.mkdirs(file.getParent());
				file.createNewFile();
				FileOutputStream fos = new FileOutputStream(file);
				ObjectOutputStream oos = new ObjectOutputStream(fos);
				oos.writeObject(optionAnswers);
				oos.writeObject(shortAnswers);
				oos.writeObject(currentIndex);
				if (cmd == 1025) {
					oos.writeObject(elapsedSeconds);
					oos.writeObject(questions);
					oos.writeObject(taskQuestion);
				} else {
					oos.writeObject(remainingSeconds);
				}
				oos.writeObject(scoreMap);
				oos.close();
				fos.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 恢复做题界面
	 */
	@SuppressWarnings("unchecked")
	public void restoreState() {
		try {
			if (cmd == 0 || cmd == 1025) {
				File file, file1 = null;
				if (cmd == 1025) {
					file = new File(getFilesDir().getAbsolutePath() + "/" + partId
							+ "/" + cwId + "-" + workId);
				} else {
					file = new File(getFilesDir().getAbsolutePath() + "/"
							+ siteCourseId + "/" + paper.getPaperID() + "-"
							+ paper.getPaperViewID());
				}
				if (file.exists()) {
					file1 = file;
				}
				if (file1 != null) {
					if (file1.exists()) {
						ObjectInputStream ois = new ObjectInputStream(
								new FileInputStream(file1));
						optionAnswers = (HashMap<String, ArrayList<Integer>>) ois.readObject();
						shortAnswers = (HashMap<String, String>) ois.readObject();
						currentIndex = (Integer) ois.readObject();
						if (cmd == 1025) {
							elapsedSeconds = (Integer) ois.readObject();
							questions = (ArrayList<HomeworkQuestion>) ois.readObject();
							taskQuestion = (ChapterTask) ois.readObject();
						} else {
							remainingSeconds = (Integer) ois.readObject();
						}
						// A failure reading scoreMap keeps the current map and everything already
						// restored.
						try {
							scoreMap = (HashMap<String, Float>) ois.readObject();
							if (scoreMap == null) {
								scoreMap = new HashMap<String, Float>();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ois.close();
					}
				}
				// 及时删除旧的草稿箱
				if (file.exists()) {
					FileUtils.deleteDir(file.getParent());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 处理试题加载和提交结果
	 */
	Handler resultHandler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			HashMap<String, Object> map;

			switch (msg.what) {
			case 0:
			case 2:
			case 4:
				showQuestions();
				rightBarText.setVisibility(View.VISIBLE);
				break;
			case 1:// 试卷结果页显示习题
				examing = false;
				currentIndex = 0;
				if (recordType != null) {
					RecordBean r = (RecordBean) getIntent()
							.getSerializableExtra("recordBean");
					titleView.setText(r.getPaperViewIdValue());
				} else {
					if (!isHomeworkMode(cmd, sourceFrom)) {
						titleView.setText(paper.getPaperViewName());
					}
				}
				countView.setVisibility(View.INVISIBLE);
				rightBarText.setVisibility(View.GONE);

				// An empty paper id list, or empty homework questions, closes the screen with a
				// toast.
				if (!isHomeworkMode(cmd, sourceFrom)) {
					if (questionIdList.isEmpty()) {
						ToastUtil.showRes(activity,
								R.string.exam_no_question_information);
						finish();
						break;
					}
				} else {
					if (questions == null || questions.size() == 0) {
						ToastUtil.showRes(activity,
								R.string.exam_no_question_information);
						finish();
						break;
					}
				}
				// The start page comes from the intent's questionId, falling back to 0 when it is
				// not found.
				currentQuestionId = getIntent().getStringExtra("questionId");
				if (currentQuestionId != null) {
					if (isHomeworkMode(cmd, sourceFrom)) {
						currentIndex = indexOfQuestion(currentQuestionId);
					} else {
						currentIndex = questionIdList.indexOf(currentQuestionId);
					}
					if (currentIndex < 0) {
						currentIndex = 0;
					}
				}
				int newPosition = currentIndex;
				if (isHomeworkMode(cmd, sourceFrom)) {
					currentQuestionId = flatQuestions.get(currentIndex).getQuestionId();
				} else {
					currentQuestionId = questionIdList.get(currentIndex);
				}
				hideLoading();

				// Record views page over questionIdList with the raw questions; others pass the
				// paper id as test id, while homework takes siteCourseID from the intent and pages
				// over flatQuestions.
				if (recordType != null) {
					adapter = new ViewPagerAdapter(questionIdList,
							activity, answerInfoMap, "", "", resultHandler, questions);
				} else {
					String testId = "";
					if (!isHomeworkMode(cmd, sourceFrom)) {
						testId = paper.getPaperID();
					} else {
						siteCourseId = getIntent().getStringExtra(
								"siteCourseID");
					}
					adapter = new ViewPagerAdapter(questionIdList,
							activity, answerInfoMap, siteCourseId, testId, resultHandler, flatQuestions);
				}
				pager.setAdapter(adapter);
				pager.setCurrentItem(newPosition);
				break;
			case 8:
			case 9:
				reloadPaper();
				break;
			case 932:
				// msg.obj must be a String.
				partNameTextView.setText((String) msg.obj);
				break;
			case 933: {
				Bundle b = msg.getData();
				int endRow = b.getInt("endRow");
				if (b.getInt("arraylenth") >= pageSize) {
					requestErrorQuestions(courseId, String.valueOf(endRow));
				} else {
					loadErrorQuestions(courseId);
				}
				break;
			}
			case 1346:
				// msg.obj must be a map holding "questions" and "taskQuestion"; the task's site
				// course id replaces the current one.
				map = (HashMap<String, Object>) msg.obj;
				questions = (ArrayList<HomeworkQuestion>) map.get("questions");
				taskQuestion = (ChapterTask) map.get("taskQuestion");
				if (taskQuestion != null) {
					siteCourseId = taskQuestion.getSiteCourseId();
				}
				if (questions != null && questions.size() > 0) {
					showQuestions();
					rightBarText.setVisibility(View.VISIBLE);
				}
				break;
			case 913:
				openResultPage(ExamActivity.this, questionResults,
						doneIds, wrongIds, rightIds, totalScore);
				break;
			case 914:
				ToastUtil.show(ExamActivity.this,
						"");
				progressDialog.cancel();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Index in flatQuestions for an id; 0 when not found or when questions is empty, so it never
	 * returns a negative index.
	 */
	protected int indexOfQuestion(String questionId) {
		if (questions != null && questions.size() > 0) {
			for (HomeworkQuestion q : flatQuestions) {
				if (questionId.equals(q.getQuestionId())) {
					return flatQuestions.indexOf(q);
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * ui,进行答题
	 */
	private void showQuestions() {
		if (cmd == 1025) {
			if (questions != null && questions.size() > 0) {
				buildQuestionMaps();
				flatQuestions = buildCompositeList(questions); // 重新生成去掉composites items的新列表
				if (currentIndex >= flatQuestions.size()) {
					currentIndex = 0;
				}
				if (optionAnswers.size() == 0) {
					countView.setText("1/" + flatQuestions.size());
				} else {
					countView.setText(optionAnswers.size() + "/"
							+ flatQuestions.size());
				}
				if (timerHandler == null) {
					timerHandler = new Handler() {
					};
				}
				timerHandler.postDelayed(countdownTask, 1000L);

				currentQuestionId = flatQuestions.get(currentIndex).getQuestionId();
				chapterName = flatQuestions.get(currentIndex).getContent();

				hideLoading();
				adapter = new ViewPagerAdapter(questionIdList, this,
						answerInfoMap, siteCourseId, "",
						resultHandler, flatQuestions);
				pager.setAdapter(adapter);
				pager.setCurrentItem(currentIndex);
			} else {
				if (NetworkUtil.isConnected(activity)) {
					// 加载失败
					ToastUtil.showCenter(activity,
							"");
				} else {
					ToastUtil.showRes(activity,
							R.string.global_no_internet);
				}
				finish();
			}
		} else { // 一般做题（非homework）
			// Papers restart from the first page unless a cached draft restores the index and
			// clock; a fresh paper gets the limit in seconds, for example 90 minutes gives 5400.
			examing = true; // 标识正在考试状态
			currentIndex = 0;
			if (questionIdList != null && questionIdList.size() > 0) {
				if (isCache) {
					restoreState();
				} else {
					remainingSeconds = paper.getContestTimeLimit() * 60;
				}
				((BaseApplication) getApplication()).getAppState().reset();

				if (currentIndex >= questionIdList.size()) {
					currentIndex = 0;
				}

				// Counts option and short answers together as answered.
				if (optionAnswers.size() + shortAnswers.size() == 0) {
					countView.setText("1/" + questionIdList.size());
				} else {
					countView.setText(optionAnswers.size() + shortAnswers.size()
							+ "/" + questionIdList.size());
				}
				if (timerHandler == null) {
					timerHandler = new Handler() {
					};
				}
				timerHandler.postDelayed(countdownTask, 1000L);

				currentQuestionId = questionIdList.get(currentIndex);

				hideLoading();
				adapter = new ViewPagerAdapter(questionIdList, activity,
						answerInfoMap, siteCourseId, "" + paper.getPaperID(),
						resultHandler, questions);
				pager.setAdapter(adapter);
				pager.setCurrentItem(currentIndex);
				// 试题为空
			} else {
				// With no local questions, only modes 0 and 2 try the server, once while firstLoad
				// is set; any other case closes the screen.
				if (cmd != 0 && cmd != 2) {
					ToastUtil.showCenter(activity, "");
				} else if (NetworkUtil.isConnected(activity)) {
					if (firstLoad) {
						requestPaperQuestions();
						firstLoad = false;
					} else {
						ToastUtil.showRes(activity,
								R.string.exam_no_question);
					}
				} else {
					// 没网，而且本地题库没有该试卷的数据
					ToastUtil.showRes(activity,
							R.string.global_no_internet);
				}
				finish();
			}
		}
	}

	/**
	 * Numbers homework positions over top-level questions. The part number goes up when the part
	 * name changes, and the index counts top-level items within the part; composite children share
	 * the parent's index with child numbers from 1. For example A(X), B(X) with b1 and b2, and
	 * C(Y) give A 1/1, b1 and b2 1/2 with children 1 and 2, and C 2/1.
	 */
	private void buildQuestionMaps() {
		answerInfoMap = new HashMap<String, QuestionPosition>();
		int pos = 0;
		int sectionIndex = 0;
		String section = null;
		ArrayList<HomeworkQuestion> tops = filterTopLevel(questions);
		for (int i = 0; i < tops.size(); i++) {
			HomeworkQuestion q = tops.get(i);
			sectionIndex += 1;
			String sec_ = q.getPartName();
			String qId = q.getQuestionId();
			if (q.getQuesType() == 5) {
				int childIndex = 0;
				for (HomeworkQuestion child : questions) {
					if (qId.equals(child.getParentId())) {
						if (section == null || !section.equals(sec_)) {
							pos += 1;
							sectionIndex = 1;
							section = sec_;
						}
						childIndex += 1;
						QuestionPosition addQuestion = new QuestionPosition();
						addQuestion.setQuestionId(child.getQuestionId());
						addQuestion.setPartName(section);
						addQuestion.setChildIndex(childIndex);
						addQuestion.setPartIndex(pos);
						addQuestion.setIndex(sectionIndex);
						answerInfoMap.put(child.getQuestionId(), addQuestion);
					}
				}
			} else {
				if (section == null || !section.equals(sec_)) {
					pos += 1;
					sectionIndex = 1;
					section = sec_;
				}
				QuestionPosition addQuestion = new QuestionPosition();
				addQuestion.setQuestionId(qId);
				addQuestion.setPartName(section);
				addQuestion.setChildIndex(0);
				addQuestion.setPartIndex(pos);
				addQuestion.setIndex(sectionIndex);
				answerInfoMap.put(qId, addQuestion);
			}
		}
	}


	/**
	 * Only result viewing closes directly; every other mode asks first, including 3 and 5.
	 */
	@Override
	public void onBackPressed() {
		if (cmd != 1) {
			confirmPause();
		} else {
			finish();
		}
	}

	/**
	 * Layout switches posted from worker code: 1955 answering, 1956 and 5 viewing, 1833 time-out
	 * dialog, and 1957 wrong-question controls, with a title arrow for the filter drop-down.
	 */
	private Handler stateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1955:
				askLayout.setVisibility(View.GONE);
				answerCardLayout.setVisibility(View.VISIBLE);
				break;
			case 1956:
				askLayout.setVisibility(View.VISIBLE);
				answerCardLayout.setVisibility(View.GONE);
				break;
			case 1833:
				if (NetworkUtil.isConnected(ExamActivity.this)) {
					showTimeOutDialog(ExamActivity.this, true);
				} else {
					showTimeOutDialog(ExamActivity.this, false);
				}
				break;
			case 1957:
				deleteLayout.setVisibility(View.VISIBLE);
				modLayout.setVisibility(View.VISIBLE);
				answerCardLayout.setVisibility(View.GONE);
				errorAnswerCardLayout.setVisibility(View.VISIBLE);
				titleView.setOnClickListener(activity);
				Drawable drawable = getResources().getDrawable(
						R.drawable.phone_exam_mistake_arrow);
				drawable.setBounds(0, 0, drawable.getMinimumWidth(),
						drawable.getMinimumHeight());
				titleView.setCompoundDrawablePadding(DensityUtil.dip2px(3));
				titleView.setCompoundDrawables(null, null, drawable, null);
				break;
			case 5:
				answerCardLayout.setVisibility(View.GONE);
				askLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Lets loadData's worker run refreshQuestionList on the main thread.
	 */
	private Handler submitHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 199677:
				refreshQuestionList(questionIdList);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * Ticks once per second only while resumed. Homework counts up and shows elapsed time in the
	 * title; papers count down, and when remaining reaches 0 no tick is posted and message 1833
	 * opens the time-out dialog.
	 */
	Runnable countdownTask = new Runnable() {
		@Override
		public void run() {
			if (resumed) {
				if (isHomeworkMode(cmd, sourceFrom)) {
					// 作业正向计时
					elapsedSeconds++;
					titleView.setText(HomeworkTimeUtils.formatDuration(elapsedSeconds));
					timerHandler.postDelayed(this, 1000L);
				} else {
					remainingSeconds--;
					titleView.setText(
							HomeworkTimeUtils.formatDuration(remainingSeconds));
					if (remainingSeconds > 0) {
						timerHandler.postDelayed(this, 1000L);
					} else {
						stateHandler.sendEmptyMessage(1833);
					}
				}
			}
		}
	};

	/**
	 * Sorts the list in place by its natural order, then numbers parts by runs of equal part names
	 * with a 1-based index inside each run; parts X, X, Y give (1,1), (1,2), (2,1), while X, Y, X
	 * make three parts.
	 */
	private void mapSortedQuestions(List<HomeworkQuestion> list) {
		Collections.sort(list);
		answerInfoMap = new HashMap<String, QuestionPosition>();
		String section = null;
		int section_num = 0;
		int ax = 0;
		for (int i = 0; i < list.size(); i++) {
			ax += 1;
			String sec = list.get(i).getPartName();
			String qId = list.get(i).getQuestionId();
			if (section != null) {
				if (section.equals(sec)) {
					sec = section;
				} else {
					section_num += 1;
					ax = 1;

				}
			} else {
				section_num += 1;
				ax = 1;

			}
			QuestionPosition addQuestion = new QuestionPosition();
			addQuestion.setQuestionId(qId);
			addQuestion.setPartName(sec);
			addQuestion.setChildIndex(0);
			addQuestion.setPartIndex(section_num);
			addQuestion.setIndex(ax);
			answerInfoMap.put(qId, addQuestion);
			section = sec;
		}
	}

	/**
	 * "0" reloads every wrong question; any other condition loads the matching ones from the
	 * database and shows them from page 0.
	 */
	private void applyFilter(String condition) {
		if (condition.equals("0")) {
			loadErrorQuestions(courseId);
		} else {
			questionList = new ArrayList<HomeworkQuestion>();
			questionIdList = new ArrayList<String>();
			answerInfoMap = new HashMap<String, QuestionPosition>();
			currentIndex = 0;

			questionList = ErrorQuestionDao.loadWrongQuestions(courseId, condition);

			for (int j = 0; j < questionList.size(); j++) {
				HomeworkQuestion question = questionList.get(j);
				questionIdList.add(question.getQuestionId());
			}
			showQuestionPager();
		}
	}

	/**
	 * Sorts questionIdList by string value on its own, apart from questionList's natural order,
	 * then resets to the first page.
	 */
	private void showQuestionPager() {
		if (!questionIdList.isEmpty()) {
			mapSortedQuestions(questionList);
			menuLayout.setVisibility(View.VISIBLE);
			pager.setVisibility(View.VISIBLE);
			noQuestionLayout.setVisibility(View.GONE);
			partNameLayout.setVisibility(View.VISIBLE);
			currentIndex = 0;
			Collections.sort(questionIdList);
			adapter = new ViewPagerAdapter(questionIdList, activity, answerInfoMap, "", "",
					resultHandler, questions);
			pager.setAdapter(adapter);
			updateCounter();
			pager.setCurrentItem(currentIndex);
		} else {
			showNoQuestion();
		}
	}

	/**
	 * Hides the pager and adds a fresh empty-state view to the no-question layout on each call.
	 */
	private void showNoQuestion() {
		pager.setVisibility(View.GONE);
		menuLayout.setVisibility(View.GONE);
		NetErrorView emptyView = new NetErrorView(activity);
		emptyView.getRetryView().setVisibility(View.GONE);
		emptyView.setIconResource(R.drawable.phone_exam_noquestion);
		rightBarText.setVisibility(View.GONE);
		emptyView.setMessage("没有错题喔，赶紧去做题吧！");
		partNameLayout.setVisibility(View.GONE);
		noQuestionLayout.addView(emptyView.getView());
		noQuestionLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 删除错题数据
	 */
	private void removeErrorQuestion(final int position) {
		String removeId = questionIdList.get(position);
		String url = new ExamNetworkCheck(activity).getDeleteErrorQuestionUrl(removeId, courseId);
		Request<String> request = new StringRequest(url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String json) {
						try {
							if (new JSONObject(json).getString("code").equals("1")) {// 删除成功
								String _removeIds = questionIdList
										.get(position);
								showOverlay();
								questionIdList.remove(position);
								questionList.remove(position);
								Collections.sort(questionIdList);
								mapSortedQuestions(questionList);
								ErrorQuestionDao.delete(courseId, _removeIds);
								updateCounter();
								if (questionIdList.isEmpty()) {
									showNoQuestion();
								} else {
									int newPosition = position + 1;
									adapter.notifyDataSetChanged();
									if (newPosition < questionIdList.size()) {
										pager.setCurrentItem(newPosition);
									} else {
										pager.setCurrentItem(0);
									}
								}
							} else {
								ToastUtil.showCenter(activity, "");
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// 提交错题删除错误
						ToastUtil.showCenter(activity, "");
					}
				});
		BaseApplication
				.getInstance()
				.addToRequestQueue(request);
	}

	protected void showOverlay() {
		DeleteSuccessDialog d = new DeleteSuccessDialog(activity);
		d.show();
	}

	/**
	 * 返回确认对话框
	 */
	private void confirmPause() {
		final ConfirmDialog2 dialog = new ConfirmDialog2(activity);
		dialog.show();
		ConfirmDialog2.DialogViews views = dialog.getViews();
		views.messageView.setText("是否暂停做题，所做题目会自动保存，允许继续做题");
		views.hintView.setText("");
		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		dialog.setCancelable(false);
	}

	/**
	 * 确认删除错题
	 * 
	 * @param position
	 */
	private void confirmDelete(final int position) {
		final ConfirmDialog2 dialog = new ConfirmDialog2(activity);
		// 让弹出框显示
		dialog.show();
		// 设置参数
		ConfirmDialog2.DialogViews views = dialog.getViews();
		views.messageView.setText("是否删除错题？");
		views.hintView.setText("");

		dialog.setConfirmListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removeErrorQuestion(position);
				dialog.dismiss();
			}
		});
	}

	/**
	 * Highlights the mode that matches the stored preference. The practice and review buttons
	 * write the preference at once, and confirm restores the title and reloads through
	 * loadErrorQuestions, which reads the preference again.
	 */
	private void showMistakeMenu() {
		final ErrorModeDialog popup = new ErrorModeDialog(activity);
		// 让弹出框显示
		popup.show();
		boolean isExam = !AppPreferences.getInstance()
				.isExaming();
		if (!isExam) {
			popup.setReviewColor(Color.parseColor(""));
			popup.setExamColor(Color.parseColor(""));
			popup.setExamIcon(R.drawable.phone_exam_mistake_examlight);
			popup.setReviewIcon(R.drawable.phone_exam_mistakerem);
		} else {
			popup.setExamColor(Color.parseColor(""));
			popup.setReviewColor(Color.parseColor(""));
			popup.setReviewIcon(R.drawable.phone_exam_mistakerem_light);
			popup.setExamIcon(R.drawable.phone_exam_mistake_exam);
		}
		popup.getExamButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.getInstance()
						.setExaming(true);
				popup.setExamColor(Color.parseColor(""));
				popup.setReviewColor(Color.parseColor(""));
				popup.setExamIcon(R.drawable.phone_exam_mistake_examlight);
				popup.setReviewIcon(R.drawable.phone_exam_mistakerem);
			}
		});

		popup.getReviewButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppPreferences.getInstance()
						.setExaming(false);
				popup.setExamColor(Color.parseColor(""));
				popup.setReviewColor(Color.parseColor(""));
				popup.setReviewIcon(R.drawable.phone_exam_mistakerem_light);
				popup.setExamIcon(R.drawable.phone_exam_mistake_exam);
			}
		});

		popup.getConfirmButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleView.setText(siteCwName);
				loadErrorQuestions(courseId);
				popup.dismiss();
			}
		});
	}

	/**
	 * 弹出下拉选择列表，选择试卷
	 */
	private void showTitleDropDown() {
		HomeworkErrorPopup popup = new HomeworkErrorPopup(activity,
				resultListenerImpl, cmd);
		popup.showAsDropDown(titleView);
	}

	/**
	 * onSuccess sets the title, restoring siteCwName for an empty result; onFailure carries the
	 * chosen filter condition to applyFilter.
	 */
	private ResultListener resultListenerImpl = new ResultListener() {
		@Override
		public void onSuccess(String result) {
			if (result.equals("")) {
				// 标题恢复
				titleView.setText(siteCwName);
			} else {
				titleView.setText(result);
			}
		}

		@Override
		public void onFailure(String ex) {
			// 按选择的条件过滤错题
			applyFilter(ex);
		}
	};


	/**
	 * Advances one page from the current view's index tag; homework checks against the raw
	 * questions size, and ViewPager keeps the index within its page count.
	 */
	public Handler pageAdvanceHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (adapter != null && adapter.getCurrentView() != null) {
				Integer posidx = (Integer) adapter.getCurrentView().getTag();
				if (isHomeworkMode(cmd, sourceFrom)) {
					if (posidx < questions.size()) {
						pager.setCurrentItem(posidx + 1);
					}
				} else if (posidx < questionIdList.size()) {
					pager.setCurrentItem(posidx + 1);
				}
			}
		};
	};

	/**
	 * Writes "0" under calc_exam in FramePreference when the page stops.
	 */
	@Override
	protected void onPageStop() {
		FramePreference.getInstance()
				.putString("calc_exam", "0");
	}
}
