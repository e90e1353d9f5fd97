/*
 * Runs one question session on a single screen, and the integer "cmd" intent extra, held in mode,
 * picks how it behaves. initData copies the extras for that mode into fields. loadData then shows
 * a loading overlay and starts loadRunnable on a worker thread, whose loaders report back to
 * messageHandler by message code. The handler fills questionIds, answerMap and questionInfoMap
 * from the static QuestionCache and calls showQuestions, which builds the pager adapter and starts
 * the title-bar clock. Question fragments and the answer and solution cards read and write the
 * same maps through callback objects, and submission runs an ExamSubmitHelper call on another
 * thread whose outcome is handled by a receiver registered for "ACTION_SUBMIT_SUCCESS".
 * answerState switches the screen between answering (256) and analysis (257), and onDestroy
 * empties the QuestionCache collections the fields share.
 */
package com.obdera.school.question;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Filter;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.activity.BaseFragmentActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.LessonTestExamScene;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.request.PointTestQuestionLoader;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.exam.newexam.fragment.SolutionAnswerCardFragment;
import com.obdera.school.exam.newexam.mode.ExamModeUtil;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.view.bar.QuestionTitleBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.exam.widget.DeleteSuccessDialog;
import com.obdera.school.exam.widget.DisplayModeDialog;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.question.cache.ExamSceneLoader;
import com.obdera.school.question.cache.ExamSubmitHelper;
import com.obdera.school.question.cache.HomeWorkDataRequest;
import com.obdera.school.question.cache.PaperQuestionLoader;
import com.obdera.school.question.cache.QuestionCache;
import com.obdera.school.question.cache.QuestionHelper;
import com.obdera.school.question.cache.QuestionRecordLoader;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.sign.view.NetErrorView;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.store.net.StoreCallback;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.ExamPaperCache;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 做题页面
 */
public class GBDoQuestionActivity extends BaseFragmentActivity {
    /**
     * Taken from the "prepareID" extra in initData and overwritten each time a screen of this
     * class is created; it is static, so it can be read without a reference to the screen.
     */
    public static String prepareId;
    /**
     * Set to the newest screen in initData and handed out by getInstance().
     */
    public static GBDoQuestionActivity instance;
    /**
     * 选择的做题模式
     */
    private int mode;
    /**
     * Ordered ids of the questions in the session. loadQuestionIds assigns the
     * QuestionCache.questionIds list itself, not a copy, so removeQuestion and the clear in
     * onDestroy change that same list.
     */
    private ArrayList<String> questionIds;
    /**
     * Keyed by question id. Blank answers are removed rather than stored, so size() is the number
     * of answered questions, which submit, onTimeOver and the answer card compare with
     * questionIds.size(). restoreAnswers and onRecordLoaded replace this map with one owned by the
     * history bean or by QuestionCache.
     */
    private HashMap<String, UserAnswer> answerMap = new HashMap<>(); // 答案集合
    private RelativeLayout rootLayout;
    private QuestionTitleBar titleBar;
    private QuestionInfoBar infoBar;
    private QuestionActionBar actionBar;
    private FilterableViewPager viewPager;
    /**
     * 256：作答，257：解析
     */
    public int answerState = 256;
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Question id mapped to the title-bar clock reading at the moment that question was shown,
     * written by questionFragmentCallback.onQuestionShown.
     */
    private HashMap<String, Integer> clockTimes = new HashMap<>();
    // 选择的筛选条件
    private String filterKeyword;
    /**
     * Overlay added under the title bar when a filter leaves no questions. showEmptyView always
     * removes any earlier one first.
     */
    private NetErrorView emptyView;
    /**
     * Set by handler message 203. Once it is true, showQuestions finishes by switching to analysis
     * and showing the solution card.
     */
    private boolean paused = false;
    /**
     * Read from the intent or from the loaded ChapterTask. When it is false, taps on the solution
     * card do not jump to questions and the card gets no bottom layout.
     */
    private boolean showAnswer = true;

    private Paper paper = null;
    private String pageTitle;

    /**
     * Saved progress read by loadHistory in modes 0, 5 and 9. It supplies the restored answers,
     * the page to resume on and the elapsed seconds for the clock.
     */
    private RecordHistoryBean examCache;
    private String cwareId;
    private String cwId;
    /**
     * Code string chosen per mode in initData, initModeData or initRecordData, and passed on when
     * a question is starred.
     */
    private String locationType;
    private String siteCourseId;
    private String eduSubjectName;
    private String sceneTeachId; // 场景化
    private String beginTime; // 场景化
    private String siteCwName;
    private String courseId;
    public String pointId;
    public String chapterId;
    private HomeworkEntity homeworkBean;
    private ChapterTask taskQuestion;
    private String homeworkTime;
    private boolean isCache;
    /**
     * Holds the loaded ChapterTask under the key "taskQuestion". saveHomeworkHistory stores it, so
     * a later homework session with isCache can reuse it without the network.
     */
    private HashMap<String, Object> cacheMap;
    private RecordBean recordBean;
    private String recordType;
    private PointTestInfo pointTest;
    private String classId;
    /**
     * Defaults to 1 when the extra is missing. When a type-4 record is opened with value 1, the
     * submit button shows as already submitted and the screen opens in answering state.
     */
    private int actionStatus;
    private String taskId; // 任务id
    /**
     * Returned to question fragments through isCompleted(). It is cleared once a mode 2 session
     * without taskId submits, or when a type-4 record opens in answering state.
     */
    private boolean firstLoad = true;
    /**
     * Marks that the answer card should hide its submit action and that back may leave mode 2
     * without the submit prompt.
     */
    private boolean submitted = false;
    private LessonTestExamScene examScene;
    private String paperId;
    private SubmitResultReceiver submitReceiver;
    /**
     * Built from QuestionCache.errorQuestions after message 933 and handed to the pager adapter
     * through questionPagerCallback.
     */
    public HashMap<String, ErrorQuestion> errorQuestionMap;
    /**
     * Same map object as QuestionCache.questionIndexMap, holding each question's part name, index
     * and analysis flag.
     */
    private HashMap<String, QuestionPosition> questionInfoMap;
    /**
     * The card item arrays and part list are built lazily, with one slot per question id, and are
     * reset to null in removeQuestion so that they are rebuilt at the new length.
     */
    private AnswerItemView.ExamAnswerItem[] answerItemViews;
    private QuesPart[] examAnswerCards;
    private AnswerItemView.StatusAnswerItem[] cardItemViews;
    private ExamNetworkCheck examDataHelper;
    private DeleteSuccessDialog deleteSuccessDialog;
    private ConfirmDialog2 exitDialog;
    private LoadingLayout loadingLayout;
    private LoadingLayout cacheLoadingLayout;
    /**
     * 记录退出的时间，重新进入的时候加上这段时间
     */
    private long lastPauseStamp = 0L;


    /**
     * 随堂练习
     */
    public static void openSceneRecord(Context context, String sceneTeachID, String cwId, int actionStatus, String taskId, String siteCourseId) {
        // Starts the screen in mode 2 without a begin time, so showQuestions counts down the full
        // scene duration. siteCourseId travels only inside the RecordBean extra, which
        // onFeedbackClick reads back.
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.putExtra("sceneTeachID", sceneTeachID);
        intent.putExtra("cwID", cwId);
        intent.putExtra("cmd", 2);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("taskId", taskId);

        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue(siteCourseId);
        intent.putExtra("recordBean", recordBean);

        context.startActivity(intent);
    }

    /**
     * 场景化
     */
    public static void openScene(Context context, String sceneTeachID, String cwId, int actionStatus, String beginTime, String prepareId, String siteCourseId) {
        // Same as openSceneRecord but also passes beginTime, which shortens the countdown to the
        // time left, and prepareID, which initData stores in the static prepareId.
        Intent intent = new Intent(context, GBDoQuestionActivity.class);
        intent.putExtra("sceneTeachID", sceneTeachID);
        intent.putExtra("cwID", cwId);
        intent.putExtra("beginTime", beginTime);
        intent.putExtra("cmd", 2);
        intent.putExtra("actionStatus", actionStatus);
        intent.putExtra("prepareID", prepareId);

        RecordBean recordBean = new RecordBean();
        recordBean.setSiteCourseIdValue(siteCourseId);
        intent.putExtra("recordBean", recordBean);

        context.startActivity(intent);
    }

    @Override
    protected void setContentLayout() {
        // The layout must provide question_root, the title, info and action bars, and the view
        // pager that findViews looks up.
        setContentView(R.layout.activity_do_question);
    }

    @Override
    protected void initData() {
        // Published first so that getInstance() and other screens can reach this screen as soon as
        // data setup begins.
        instance = this;
        org.simple.eventbus.EventBus.getDefault().register(this); // the in-class test's questions arrive as an event
        // Global flag set to "T" on entry. It is set to "F" when a mode 2 session without taskId
        // submits and when a submitted type-4 record is opened.
        ModelApplication.studyToken = "T";
        // 初始化成员变量
        mode = getIntent().getIntExtra("cmd", 0);
        prepareId = getIntent().getStringExtra("prepareID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        courseId = getIntent().getStringExtra("courseID");
        pointId = getIntent().getStringExtra("pointID");
        chapterId = getIntent().getStringExtra("chapterID");
        isCache = getIntent().getBooleanExtra("isCache", false);

        switch (mode) {
            case 0:
                paper = (Paper) getIntent().getSerializableExtra("paper");
                cwareId = getIntent().getStringExtra("cwareID");
                if (paper != null) {
                    // The paper's own course id replaces the "siteCourseID" extra read above.
                    siteCourseId = paper.getSiteCourseID();
                    pageTitle = paper.getPaperViewName();
                    eduSubjectName = getIntent().getStringExtra("eduSubjectName");
                }
                break;
            case 1:
                recordType = getIntent().getStringExtra("recordType");
                showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
                recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                if (recordBean != null) {
                    siteCourseId = recordBean.getSiteCourseIdValue();
                }
                // Must run after recordType is read, because it rebuilds recordBean from the
                // individual extras when recordType is present.
                initRecordData();
                break;
            case 2:// 场景化
                // The class id comes from PageExtra, not from the intent, and is sent with the
                // scene answers in submitAnswers.
                classId = PageExtra.getClassId();
                beginTime = getIntent().getStringExtra("beginTime");
                sceneTeachId = getIntent().getStringExtra("sceneTeachID");
                showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
                cwId = getIntent().getStringExtra("CwID");
                locationType = "3";
                // A missing extra defaults to 1.
                actionStatus = getIntent().getIntExtra("actionStatus", 1);
                taskId = getIntent().getStringExtra("taskId");
                break;
            case 3:
                courseId = getIntent().getStringExtra("courseID");
                siteCwName = getIntent().getStringExtra("siteCwName");
                pageTitle = siteCwName;
                break;
            case 4:
                courseId = getIntent().getStringExtra("courseID");
                siteCourseId = getIntent().getStringExtra("siteCourseID");
                siteCwName = getIntent().getStringExtra("siteCwName");
                pageTitle = siteCwName;
                break;
            case 6://考点测试
                pointTest = (PointTestInfo) getIntent().getSerializableExtra("pointTest");
                // 考点测试横屏显示
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                locationType = "1";
                // The point test extra is dereferenced directly, so mode 6 needs it in the intent.
                cwId = pointTest.getCwId();
                siteCourseId = pointTest.getSiteCourseId();
                break;
            case 9:
                // Reads the same extras as mode 0. The difference shows later: a countdown clock
                // from the "lastTime" extra, an offline copy of the questions and a different
                // submit call.
                paper = (Paper) getIntent().getSerializableExtra("paper");
                cwareId = getIntent().getStringExtra("cwareID");
                if (paper != null) {
                    siteCourseId = paper.getSiteCourseID();
                    pageTitle = paper.getPaperViewName();
                    eduSubjectName = getIntent().getStringExtra("eduSubjectName");
                }
                break;
            default:
                break;
        }
        // Builds the homework and scene request URLs used by loadHomework.
        examDataHelper = new ExamNetworkCheck(this);
        // Runs after the per-mode switch because it reads paper and mode to set locationType and
        // cwId.
        initModeData();
        // Registered for the whole life of the screen and unregistered in onDestroy.
        registerSubmitReceiver();
    }

    /**
     * Listens for the "ACTION_SUBMIT_SUCCESS" action, whose "result" and "msg" extras
     * SubmitResultReceiver turns into a toast, a finish or the solution card.
     */
    private void registerSubmitReceiver() {
        submitReceiver = new SubmitResultReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(submitReceiver, filter);
    }

    /**
     * Second pass of mode-specific setup. Modes 0 and 9 derive locationType and cwId from the
     * paper, mode 5 reads the homework bean from the extras bundle, and every mode ends with cwId
     * non-null.
     */
    private void initModeData() {
        switch (mode) {
            case 0:
            case 9:
                if (paper != null) {
                    // A paper whose paperUse is "6" gets locationType "4". Any other paper,
                    // including one with a null paperUse, gets "5".
                    if ("6".equals(paper.getPaperUse())) {
                        locationType = "4";
                    } else {
                        locationType = "5";
                    }
                }
                if (paper != null) {
                    cwId = paper.getCwID();
                }
                break;
            case 5:
                locationType = "2";
                Bundle mBundle = getIntent().getExtras();
                // Mode 5 needs the "homework" extra, which supplies the page title, the time sent
                // in the homework URL, and cwId.
                homeworkBean = (HomeworkEntity) mBundle.getSerializable("homework");
                pageTitle = homeworkBean.getTitle();
                homeworkTime = "" + homeworkBean.getTime();
                cwId = homeworkBean.getCwId();
                // Reads isCache again from the bundle, overriding the value read in initData for
                // homework sessions.
                isCache = mBundle.getBoolean("isCache", false);
                break;
            default:
                break;
        }
        // An empty or null cwId becomes "", so the concatenations in getHistoryPath never write
        // "null" into the path.
        if (StringUtil.isEmpty(cwId)) {
            cwId = "";
        }
    }

    /**
     * Only runs when recordType is present. It then replaces the RecordBean from the intent with a
     * new one filled from plain extras, and the record type picks which extra supplies the record
     * id.
     */
    private void initRecordData() {
        if (StringUtil.isNotEmpty(recordType)) {
            cwId = getIntent().getStringExtra("cwID");
            locationType = getIntent().getStringExtra("locationDesc");
            // siteCourseId was already copied from the intent's RecordBean in initData, so
            // discarding that bean here does not lose it.
            recordBean = new RecordBean();
            recordBean.setRecordType(recordType);
            switch (recordType) {
                case "1":
                    recordBean.setRecordIdValue(getIntent().getStringExtra("pointTestID"));
                    recordBean.setTitleName(getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseIdValue(getIntent().getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(getIntent().getStringExtra("pointFlag"));
                    break;
                case "2":
                    recordBean.setRecordIdValue(getIntent().getStringExtra("paperScoreID"));
                    recordBean.setPaperViewIdValue(getIntent().getStringExtra("paperViewID"));
                    recordBean.setScore(getIntent().getStringExtra("score"));
                    recordBean.setSiteCourseIdValue(getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(getIntent().getStringExtra("spendTime"));
                    break;
                case "3":
                    recordBean.setRecordIdValue(getIntent().getStringExtra("workCurveID"));
                    recordBean.setSiteCourseIdValue(getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(getIntent().getStringExtra("spendTime"));
                    recordBean.setAccuracy(getIntent().getStringExtra("accuracy")); // 正确率
                    break;
                case "4":
                    recordBean.setTitleName(getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordIdValue(getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseIdValue(getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwId(getIntent().getStringExtra("cwID"));
                    actionStatus = getIntent().getIntExtra("actionStatus", 1);
                    taskId = getIntent().getStringExtra("taskId");
                    recordBean.setTaskId(taskId);
                    // For type 4 the record id doubles as the scene id used by later scene
                    // requests.
                    sceneTeachId = recordBean.getRecordIdValue();
                    break;
                case "5":
                    // paperId is kept in a field as well, because loadRecordQuestions uses it to
                    // build the paper-specific record URL for type "5".
                    paperId = getIntent().getStringExtra("paperID");
                    recordBean.setRecordIdValue(paperId);
                    recordBean.setTitleName(getIntent().getStringExtra("title"));
                    recordBean.setPaperViewIdValue(paperId);
                    recordBean.setSiteCourseIdValue(siteCourseId);
                    break;
                default:
                    break;
            }
        }
        // With no recordType, the RecordBean from the intent, if any, still supplies the title.
        if (null != recordBean) {
            pageTitle = recordBean.getTitleName();
        }
    }

    @Override
    protected void loadData() {
        // The overlay is added on the UI thread before the worker starts, and each loader outcome
        // later removes it through hideLoading or hideRecordLoading.
        showLoading();
        startLoadThread();
    }

    private void startLoadThread() {
        // A new thread is started on each call. Handler message 203 also calls this to reload the
        // questions in mode 2.
        Thread thread = new Thread(loadRunnable);
        thread.start();
    }

    /**
     * Runs off the main thread. Each branch starts the loader for its mode, and the loader reports
     * through messageHandler. Where the network is needed and missing, the branch shows a toast
     * and finishes instead.
     */
    Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            switch (mode) {
                case 0:
                    // History is loaded before the questions, so onQuestionsLoaded can restore the
                    // answers and the resume page when the questions arrive.
                    if (examCache == null) {
                        examCache = loadHistory();
                    }
                    if (NetworkUtil.isConnected(getApplicationContext())) {
                        QuestionHelper.fetchVideoPaperQuestions(getApplicationContext(),
                                messageHandler, paper);
                    } else {
                        showNoInternet();
                        finish();
                    }
                    break;
                case 1:
                    if (NetworkUtil.isConnected(context)) {
                        loadRecordQuestions();
                    } else {
                        showNoInternet();
                        finish();
                    }
                    break;
                case 2: // 场景化
                    loadSceneQuestions();
                    break;
                case 3:
                    // Fetches questions with the literal "0" plus the course, point and chapter
                    // ids from the intent.
                    QuestionHelper.fetchMistakeQuestions(context, courseId, "0", pointId, chapterId, messageHandler);
                    break;
                case 4:
                    ExamPaperUtils.requestStoreQuestionsByChapter(context, chapterId, pointId, courseId, "0", messageHandler);
                    break;
                case 5:
                    if (examCache == null) {
                        examCache = loadHistory();
                    }
                    // Key built from "GBHomeWork", the user id and the homework id. When
                    // ExamPaperCache holds a stored response under it, that response is parsed
                    // locally and no network is needed.
                    String mOffLineKey = "GBHomeWork" + PageExtra.getUid() + homeworkBean.getHomeworkId();
                    String mOnLineKey = ExamPaperCache.getInstance().getPref(mOffLineKey);
                    if (!TextUtils.isEmpty(mOnLineKey)) {
                        HomeWorkDataRequest.parseHomeWorkResponse(mOnLineKey, "" + homeworkBean.getHomeworkId(), messageHandler);
                    } else {
                        if (NetworkUtil.isConnected(context)) {
                            loadHomework();
                        } else {
                            showNoInternet();
                            finish();
                        }
                    }
                    break;
                case 6://考点测试
                    // Point test questions are loaded without a connectivity check here.
                    new PointTestQuestionLoader(context, messageHandler).loadQuestions(pointTest);
                    break;
                case 9:
                    if (examCache == null) {
                        examCache = loadHistory();
                    }
                    // Same local-first lookup as homework, keyed by "GBExam", the user id and the
                    // paper id. The network is only used when nothing is stored.
                    String examOfflineKey = "GBExam" + PageExtra.getUid() + paper.getPaperID();
                    String examOnlineKey = ExamPaperCache.getInstance().getPref(examOfflineKey);
                    if (!TextUtils.isEmpty(examOnlineKey)) {
                        PaperQuestionLoader.parsePaperQuestions(messageHandler, paper, examOnlineKey);
                    } else {
                        if (NetworkUtil.isConnected(context)) {
                            PaperQuestionLoader.fetchPaperQuestions(getApplicationContext(),
                                    messageHandler, paper, cwareId);
                        } else {
                            showNoInternet();
                            finish();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Created without a Looper while the screen is being built, so it runs on the main thread.
     * Worker threads and loaders use it to reach UI code.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:
                case 200:
                case 201:
                    // A message 200 on a cached homework session with saved history takes the
                    // ChapterTask from that history. Every other case uses msg.obj and records it
                    // in cacheMap for saveHomeworkHistory.
                    if (msg.what == 200 && isCache && examCache != null) {
                        // 使用缓存数据
                        cacheMap = examCache.getHomeWorkQues();
                        taskQuestion = (ChapterTask) cacheMap.get("taskQuestion");
                    } else {
                        taskQuestion = (ChapterTask) msg.obj;
                        if (cacheMap == null) {
                            cacheMap = new HashMap<>();
                        }
                        cacheMap.put("taskQuestion", taskQuestion);
                    }
                    // Only the history branch can produce an empty map, because the other branch
                    // always puts one entry, even when msg.obj is null.
                    if (cacheMap == null || cacheMap.size() == 0) {
                        showNoQuestionToast(mode);
                        finish();
                    } else {
                        if (taskQuestion != null) {
                            siteCourseId = taskQuestion.getSiteCourseId();
                            showAnswer = taskQuestion.isShowAnswer();
                        }
                        onQuestionsLoaded();
                    }
                    break;
                case 12:
                    refreshPager();
                    break;
                // Sent by the event-bus subscriber once the scene data has been stored, so
                // showQuestions can read its duration.
                case 14:
                    onQuestionsLoaded();
                    break;
                case 202:
                    onRecordLoaded();
                    // A type-4 record with actionStatus 1 and no taskId opens in answering state.
                    // Every other record opens in analysis.
                    if (TextUtils.isEmpty(taskId) && isSceneRecord() && 1 == actionStatus) {
                        answerState = 256;
                        firstLoad = false;
                        setAnswerState(256);
                        updateActionBar(mode, 256);
                    } else {
                        answerState = 257;
                        setAnswerState(257);
                        updateActionBar(mode, 257);
                    }
                    refreshPager();
                    break;
                case 203:
                    // Reloads the questions as a mode 2 session. Because paused is set first,
                    // showQuestions then switches to analysis and shows the solution card.
                    paused = true;
                    mode = 2;
                    startLoadThread();
                    break;
                case 933:
                    // Builds the error map before refreshing, so the adapter can read it through
                    // questionPagerCallback.
                    onErrorQuestionsLoaded();
                    refreshPager();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Fills the cache, takes the ids and restores saved answers, then chooses the resume page. For
     * example, with 10 questions and answers saved for ids at positions 0, 1, 2 and 4, the page is
     * 3. With all 10 answered it is 9, and with none it is 0.
     */
    private void onQuestionsLoaded() {
        QuestionCache.loadQuestions();
        loadQuestionIds();
        restoreAnswers();
        if (examCache != null) {
            if (answerMap.size() == questionIds.size()) {
                examCache.setLeaveIndex(questionIds.size() - 1);
            } else if (answerMap.size() == 0) {
                examCache.setLeaveIndex(0);
            } else {
                // 定位到第一道未作答的题目
                for (int i = 0; i < questionIds.size(); i++) {
                    String questionId = questionIds.get(i);
                    if (!answerMap.containsKey(questionId)) {
                        examCache.setLeaveIndex(i);
                        break;
                    }
                }
            }
        }
        refreshPager();
    }

    private void onErrorQuestionsLoaded() {
        // Must be set before loadQuestions so the cache collects errorQuestions. onDestroy resets
        // it.
        QuestionCache.collectErrors = true;
        QuestionCache.loadQuestions();
        loadQuestionIds();
        errorQuestionMap = ExamPaperUtils.buildErrorQuestionMap(QuestionCache.errorQuestions);
    }

    private void onRecordLoaded() {
        QuestionCache.loadQuestions();
        loadQuestionIds();
        // From here answerMap and QuestionCache.answerMap are the same object, so the clear in
        // onDestroy empties the screen's answers as well.
        answerMap = QuestionCache.answerMap;
    }

    private void loadQuestionIds() {
        // Keeps a list that is already filled, so a reload such as message 203 leaves the current
        // ids, including any removals, in place.
        if (null == questionIds || questionIds.size() == 0) {
            questionIds = QuestionCache.questionIds;
        }
        loadQuestionInfos();
    }

    private void loadQuestionInfos() {
        questionInfoMap = QuestionCache.questionIndexMap;
    }

    private void refreshPager() {
        // Always passes the field, so the empty check in showQuestions also covers a list that
        // removals have emptied.
        showQuestions(questionIds);
    }

    /**
     * With no ids it shows a toast and finishes. On the first call it builds the adapter and
     * starts the clock that fits the mode; on later calls it swaps the ids into the existing
     * adapter and keeps the page. Either way it then updates the bars for the shown page.
     */
    private void showQuestions(ArrayList<String> questionIds) {
        if (questionIds == null || questionIds.size() == 0) {
            if (mode != 0 && mode != 9) {
                if (context != null) {
                    showNoQuestionToast(mode);
                }
            } else if (context != null) {
                ToastUtil.showResMessage(context, R.string.exam_no_question);
            }
            finish();
            return;
        }
        int position = 0;
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds, answerState,
                    questionPagerCallback, mode);
            viewPager.setAdapter(pagerAdapter);
            // Clocks only run in answering state. Analysis sessions open without a timer.
            if (answerState == 256) {
                if (examCache != null) { // 断点
                    if (mode == 0) {
                        // startCountUp takes seconds already spent, and startCountDown takes
                        // seconds left, as the scene branch below shows when it divides
                        // milliseconds by 1000.
                        titleBar.startCountUp(examCache.getLeaveUseTime());
                    } else if (mode == 9) {
                        titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                    } else {
                        titleBar.startCountUp(examCache.getLeaveUseTime());
                    }
                    viewPager.setCurrentItem(examCache.getLeaveIndex());
                    position = examCache.getLeaveIndex();
                } else if (mode == 0) {
                    titleBar.startCountUp(0L);
                } else if (mode == 9) {
                    titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0L));
                } else if (ExamModeUtil.isErrorOrStore(mode)) {
                    setAnswerState(answerState);
                } else if (isSceneRecord()) {
                    // 不计时
                } else if (mode == 2) { // 场景化
                    // Example: a duration of "30" minutes gives an end time 1,800,000 ms after the
                    // parsed begin time. If currentTime is 600,000 ms before that end, the
                    // countdown starts at 600 seconds. Once the end has passed, the screen toasts
                    // and finishes. A begin time that cannot be parsed leaves min at 0.
                    int sceneTeachTime = Integer.parseInt(examScene
                            .getSceneTeachTime());
                    long currentTime = examScene.getCurrentTime();
                    String beginTime = this.beginTime; // 开始时间，格式yyyy-MM-dd HH:mm:ss
                    if (StringUtil.isNotEmpty(this.beginTime)) {
                        SimpleDateFormat sdf = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        long min = 0;
                        try {
                            min = sdf.parse(beginTime).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        long endTime = min + sceneTeachTime * 60 * 1000;
                        if (endTime > currentTime) {
                            long remaintime = (endTime - currentTime) / 1000L;
                            titleBar.startCountDown(remaintime);
                        } else {
                            ToastUtil.showMessage(this, "活动已结束");
                            finish();
                        }
                    } else {
                        // Without a begin time the full duration is counted down, for example 30
                        // minutes gives 1800 seconds.
                        titleBar.startCountDown(sceneTeachTime * 60);
                    }
                    updateActionBar(mode, answerState);
                } else if (ExamModeUtil.isErrorOrStore(mode)) {
                    setAnswerState(answerState);
                } else {
                    titleBar.startCountUp(0L);
                }
            }
            // Removes the normal loading overlay. Record sessions remove theirs on the delayed
            // runnable further down.
            hideLoading();
            if (mode == 1) {
                // A submitted type-4 record shows a disabled "已提交" button and marks the session
                // submitted, so the answer card hides its own submit action.
                if (isSceneRecord() && 1 == actionStatus) {
                    titleBar.getTv_submit().setVisibility(View.VISIBLE);
                    titleBar.getTv_submit().setText("已提交");
                    titleBar.getTv_submit().setEnabled(false);
                    submitted = true;
                    ModelApplication.studyToken = "F";
                } else {
                    titleBar.getTv_submit().setVisibility(View.INVISIBLE);
                }
            } else {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            }
        } else {
            // Keeps the current page across a refresh, clamped to the new size. For example, after
            // a removal shrinks 5 ids to 4 while page 4 was showing, page 3 is used.
            position = viewPager.getCurrentItem();
            if (position >= questionIds.size()) {
                position = questionIds.size() - 1;
            }
            pagerAdapter.updateIds(questionIds);
            pagerAdapter.setPosition(position);
            pagerAdapter.notifyDataSetChanged();
        }
        // Updates the info bar, the star state and the automatic analysis for the page first
        // shown, since no page change fires for it.
        onPageShown(position);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                onPageShown(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Records show the solution card unless they are type-4 records with actionStatus 1. The
        // record overlay is removed one second later through the main-thread handler.
        if (mode == 1) {
            if (!isSceneRecord() || 1 != actionStatus) {
                showSolutionCard();
            }
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideRecordLoading();
                }
            }, 1000L);
        }
        // After a message 203 reload, the screen goes straight to analysis with the solution card
        // showing.
        if (paused) {
            setAnswerState(257);
            updateActionBar(mode, 257);
            showSolutionCard();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideRecordLoading();
                }
            }, 1000L);
        }
    }

    /**
     * Reuses the card fragment found by its class-name tag. The first add has no animation and
     * later shows slide in. Mode 6 never gets the card, and nothing is committed while finishing;
     * commitAllowingStateLoss lets the commit happen even after state has been saved.
     */
    private void showSolutionCard() {
        if (mode != 6) {
            SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                    .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment == null) {
                fragment = new SolutionAnswerCardFragment();
                solutionCardCallback.attach(fragment);
                transaction.add(R.id.question_root, fragment,
                        SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transaction.show(fragment);
            }
            if (!this.isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    private void loadRecordQuestions() {
        // Fetches only while no ids are loaded and the device is online. Type "5" builds its URL
        // from paperId, and other types build theirs from the rebuilt RecordBean.
        if ((questionIds == null || questionIds.size() == 0)
                && NetworkUtil.isConnected(context)) {
            String urlS = "5".equals(recordType) ? new HomeworkApi(context).buildMakedPaperRecordUrl(paperId)
                    : new HomeworkApi(context).buildRecordUrl(recordBean, recordType);
            QuestionRecordLoader.loadRecord(context, urlS, recordBean, recordType, messageHandler);
        }
    }

    /**
     * 是否为类型 4 的做题记录
     */
    private boolean isSceneRecord() {
        return mode == 1 && "4".equals(recordType);
    }

    @Override
    protected void findViews() {
        // updateClockTitle and updateActionBar read mode and answerState, so the bars reflect
        // whatever values those fields hold when this runs.
        rootLayout = (RelativeLayout) findViewById(R.id.question_root);
        titleBar = (QuestionTitleBar) findViewById(R.id.question_title_bar);
        infoBar = (QuestionInfoBar) findViewById(R.id.question_info_bar);
        actionBar = (QuestionActionBar) findViewById(R.id.question_action_bar);
        viewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);
        updateClockTitle(mode);
        updateActionBar(mode, answerState);
    }

    /**
     * 修改标题
     *
     * @param mode
     */
    private void updateClockTitle(int mode) {
        // Only modes 7 and 8 get a fixed clock text here. Every other mode gets its title from
        // setAnswerState.
        switch (mode) {
            case 7:
                titleBar.setClockText("全部错题");
                break;
            case 8:
                titleBar.setClockText("全部收藏题");
                break;
            default:
                break;
        }
    }

    /**
     * Picks the action set from mode and state. For example, mode 3 in analysis hides the exam
     * actions, while modes 5 and 9 always get the read-only set whatever the state.
     */
    private void updateActionBar(int mode, int answerState) {
        if (mode == 3) {
            if (answerState == 256) {
                actionBar.showExamActions();
            } else {
                actionBar.hideExamActions();
            }
        } else if (mode == 4) {
            if (answerState == 256) {
                actionBar.showSceneActions();
            } else {
                actionBar.hideSceneActions();
            }
        } else if (mode == 6) {
            if (answerState == 256) {
                actionBar.showPointActions();
            } else {
                actionBar.hidePointActions();
            }
        } else if (mode == 2) {
            if (answerState == 256) {
                actionBar.showSolutionActions();
            } else {
                actionBar.hideSolutionActions();
            }
        } else if (mode != 5 && mode != 9) {
            if (answerState == 256) {
                if (isSceneRecord()) {
                    actionBar.showSolutionActions();
                } else {
                    actionBar.showDefaultActions();
                }
            } else {
                if (isSceneRecord()) {
                    actionBar.hideSolutionActions();
                } else {
                    actionBar.hideSolutionActions();
                }
            }
        } else {
            actionBar.showReadOnlyActions();
        }
    }

    @Override
    protected void setListeners() {
        titleBar.setQuestionTitleBarCallback(titleBarCallback);
        actionBar.setQuestionActionBarCallback(actionBarCallback);
    }

    /**
     * The adapter pulls live state through these getters, so replacing answerMap or
     * errorQuestionMap later is seen on its next call. getCurrentIndex returns answerState, not a
     * page index.
     */
    public QuestionPagerAdapter.AdapterDataSource questionPagerCallback = new QuestionPagerAdapter.AdapterDataSource() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return questionFragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return answerMap;
        }

        @Override
        public int getCurrentIndex() {
            return answerState;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return errorQuestionMap;
        }

    };

    QuestionTitleBar.TitleBarCallback titleBarCallback = new QuestionTitleBar.TitleBarCallback() {

        @Override
        public void onTimeUp() {
            // Only modes 0, 2 and 9 submit automatically when the countdown ends. Other modes
            // ignore the time-up event.
            if (mode == 0 || mode == 2 || mode == 9) {
                DebugLog.info("AAA", "时间到达，自动交卷2");
                onTimeOver();
            }
        }

        @Override
        public void onSubmitClick() {
            // Offline taps only show a toast, and the session stays open.
            if (NetworkUtil.isConnected(GBDoQuestionActivity.this)) {
                submit();
            } else {
                showNoInternet();
            }
        }

        @Override
        public void onTick(long totalTime) {
            // Only homework sessions check the clock on each tick. Once the current time reaches
            // the homework end time, every tick calls onTimeOver.
            if (mode == 5) {
                long endTime = DateUtils.parseToLong(homeworkBean.getEndTime());
                // 当前时间到达结束时间时自动交卷
                if (DateUtils.nowAsLong("yyyyMMddHHmmss") >= endTime) {
                    onTimeOver();
                }

            }
        }

        @Override
        public void onBackClick() {
            GBDoQuestionActivity.this.onBackPressed();
        }
    };

    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() {
            if (NetworkUtil.isConnected(context)) {
                // In error and store sessions the star button asks for removal instead. Otherwise
                // the icon is flipped from the local stored state first, and then FavoriteHelper
                // sends the change; any exception is printed and swallowed.
                if (ExamModeUtil.isError(mode)) {
                    showRemoveConfirm(context, viewPager.getCurrentItem(), "是否删除错题");
                } else if (ExamModeUtil.isStore(mode)) {
                    showRemoveConfirm(context, viewPager.getCurrentItem(), "是否取消收藏");
                } else {
                    try {

                        actionBar.setCollected(!ExamDataAccess.isQuestionStored(getCurrentQuestionId(), PageExtra.getUid()));
                        new FavoriteHelper(context).toggleFavorite(getCurrentQuestionId(), cwId, locationType, actionBar.getCollectView());

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                showNoInternet();
            }
        }

        @Override
        public void onAnalysisClick() {
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.toggleAnalysis();
            }
        }

        @Override
        public void onFeedbackClick() {
            // Point tests open a landscape feedback screen. Other modes send the intent's
            // RecordBean, the course, the question id, the paper and the question's content.
            if (mode == 6) {
                QuestionHelper.askQuestionLandscape(context, getCurrentQuestion(), pointTest);
            } else {
                RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                String questionID = getCurrentQuestion().getQuestionId();
                QuestionHelper.askQuestionFromRecord(context, recordBean, siteCourseId, questionID,
                        paper, questionFragmentCallback.loadQuestion(questionID).getContent());

            }

        }

        @Override
        public void onAnswerCardClick() {
            // Only available while answering. The current page's answer is saved first, so the
            // card's done and undone counts include it.
            if (answerState == 256) {
                saveCurrentAnswer();
                showAnswerCard();
            }
        }

        @Override
        public void onCalculatorClick() {
            startActivity(new Intent(context, CalcActivity.class));
        }

        @Override
        public void onDisplayModeClick() {
            showDisplayModeDialog(GBDoQuestionActivity.this);
        }

        @Override
        public void onDeleteErrorClick() {
            if (NetworkUtil.isConnected(context)) {
                showRemoveConfirm(context, viewPager.getCurrentItem(), "是否删除错题");
            } else {
                showNoInternet();
            }
        }
    };

    /**
     * Switches between exam and recite display. Tapping either option saves the choice and applies
     * it at once through applyMistakeSetting, which also dismisses the dialog, and the confirm
     * button does the same.
     */
    private void showDisplayModeDialog(Context context) {
        final DisplayModeDialog dialog = new DisplayModeDialog(context);
        dialog.show();
        // The highlighted text colour and icon follow the stored preference when the dialog opens.
        if (AppPreferences.getInstance().isExaming()) {  //判断是否为考试模式
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);// 考试
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);// 背诵
        } else {
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);// 背诵
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);// 考试
        }
        dialog.getExamModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setExaming(true);
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);// 考试
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);// 背诵
                applyMistakeSetting(dialog);
            }
        });
        dialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setExaming(false);
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);// 背诵
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);// 考试
                applyMistakeSetting(dialog);
            }
        });
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    pagerAdapter.setPosition(viewPager.getCurrentItem());
                    if (AppPreferences.getInstance().isExaming()) {
                        pagerAdapter.setCurrentIndex(256);
                        actionBar.showExamMode();
                        titleBar.getTv_submit().setVisibility(View.VISIBLE);
                    } else {
                        pagerAdapter.setCurrentIndex(257);
                        actionBar.showReciteMode();
                        titleBar.getTv_submit().setVisibility(View.GONE);
                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * Keeps the current page, then puts the adapter in state 256 (exam, with submit shown) or 257
     * (recite, with submit gone). Nothing happens, and the dialog stays open, when no adapter
     * exists yet.
     */
    public void applyMistakeSetting(DisplayModeDialog dialog) {
        if (pagerAdapter != null) {
            pagerAdapter.setPosition(viewPager.getCurrentItem());
            if (AppPreferences.getInstance().isExaming()) {
                pagerAdapter.setCurrentIndex(256);
                actionBar.showExamMode();
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            } else {
                pagerAdapter.setCurrentIndex(257);
                actionBar.showReciteMode();
                titleBar.getTv_submit().setVisibility(View.GONE);
            }
            dialog.dismiss();
        }
    }

    // 删除错题或者取消收藏确认框
    private void showRemoveConfirm(Context context, final int position, String text) {
        // The page index is captured when the dialog opens, and the confirm button removes that
        // question in error or store sessions.
        final ConfirmDialog2 confirm = new ConfirmDialog2(context);
        confirm.show();
        ConfirmDialog2.DialogViews views = confirm.getViews();
        views.messageView.setText(text);
        views.confirmButton.setText("确定");
        confirm.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ExamModeUtil.isError(mode)) {
                    removeMistake(position);
                } else if (ExamModeUtil.isStore(mode)) {
                    cancelCollect(position);
                }
                confirm.dismiss();
            }
        });
    }

    // 删除错题
    private void removeMistake(final int position) {
        // Sends a Volley GET for the question at the given page. A response whose "code" is "1"
        // removes the question locally. Any other code shows a failure tip, and JSON without
        // "code" is only printed.
        String questionId = questionIds.get(position);
        ExamNetworkCheck examNetworkCheck = new ExamNetworkCheck(context);
        String url = examNetworkCheck.getDeleteErrorQuestionUrl(questionId, courseId);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (obj.getString("code").equals("1")) {
                                showDeleteSuccess("移除错题成功");
                                removeQuestionAndRefresh(position);
                            } else {
                                ToastUtil.showTip(context, "移除错题失败");
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showTip(GBDoQuestionActivity.this, "网络异常");
            }
        });

        // The request runs on the app-wide Volley queue, and its listeners are called back on the
        // main thread.
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    // 取消收藏
    private void cancelCollect(final int position) {
        // Skipped when there are no ids. On success the question is removed locally, and a failure
        // leaves the list unchanged with no message.
        if (ListUtil.isNotEmpty(questionIds)) {
            String questionId = questionIds.get(position);
            new StoreQuestionLoader(context, messageHandler).removeQuestion(questionId, courseId, position, new StoreCallback<Integer>() {
                @Override
                public void onSuccess(Integer data) {
                    showDeleteSuccess("取消成功");
                    removeQuestionAndRefresh(position);
                }

                @Override
                public void onError() {
                }
            });
        }
    }


    /**
     * 显示错题删除成功或者删除收藏
     *
     * @param text
     */
    protected void showDeleteSuccess(String text) {
        // Kept in a field so that onPause can dismiss it. No dialog is shown once the screen is
        // finishing.
        if (!isFinishing()) {
            deleteSuccessDialog = new DeleteSuccessDialog(context);
            deleteSuccessDialog.setMessage(text);
            deleteSuccessDialog.show();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != deleteSuccessDialog) {
            deleteSuccessDialog.dismiss();
        }
        // Read by onRestart to add the time spent away to the clock.
        lastPauseStamp = System.currentTimeMillis();
    }

    // 删除错题+收藏
    private void removeQuestionAndRefresh(int position) {
        // The id is read before removal, and refreshing afterwards rebuilds the pager. If the list
        // becomes empty, showQuestions shows a toast and finishes the screen.
        String questionId = questionIds.get(position);
        removeQuestion(position, questionId);
        refreshPager();
    }

    /**
     * Drops the question from the error and position maps and from the shared id list. It clears
     * the card caches because they were sized to the old list.
     */
    private void removeQuestion(int position, String questionId) {
        if (null != errorQuestionMap) {
            errorQuestionMap.remove(questionId);
        }
        if (null != questionInfoMap) {
            questionInfoMap.remove(questionId);
        }
        if (null != questionIds && questionIds.size() > position) {
            questionIds.remove(position);
        }
        examAnswerCards = null;
        cardItemViews = null;
        answerItemViews = null;

    }

    /**
     * 保存当前页列表用户答案，主要用于做题时的临时保存
     */
    private void saveCurrentAnswer() {
        // Only fragments that report isNoOptions are read here. A blank answer removes the entry,
        // so answerMap.size() stays equal to the number of answered questions.
        QuestionFragment fragment = getCurrentFragment();
        if (fragment != null && fragment.isNoOptions()) {
            UserAnswer userAnswer = fragment.getUserAnswer();
            if (userAnswer != null) {
                if (QuestionTypeUtil.isBlankAnswer(userAnswer)) {
                    answerMap.remove(userAnswer.getQuestionId());
                } else {
                    answerMap.put(userAnswer.getQuestionId(), userAnswer);
                }
            }
        }
    }

    private void onTimeOver() {
        // Submits straight away without a confirmation dialog when answers exist. With no answers
        // it toasts and finishes, and offline it only toasts and leaves the session open.
        if (NetworkUtil.isConnected(context)) {
            if (answerMap != null && answerMap.size() != 0) {
                doSubmit();
            } else {
                Toast.makeText(this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                finish();
            }
        } else {
            showNoInternet();
        }
    }

    public void submit() {
        // Point tests submit without confirmation and then show every question from the first one.
        if (mode == 6) {
            doSubmit();
            filterQuestions("ALL_QUES", 0);
        } else {
            // With every question answered it goes straight to the final confirmation. Otherwise a
            // warning dialog comes first, and its confirm button leads to the same confirmation.
            if (answerMap.size() == questionIds.size()) {
                confirmSubmit();
            } else {
                final ConfirmDialog2 confirm = new ConfirmDialog2(context);
                confirm.show();
                confirm.getViews().messageView.setText("还有未完成的题目，确定要提交吗");
                confirm.getViews().confirmButton.setText("确定");
                confirm.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirm != null && !isFinishing()) {
                            confirm.dismiss();
                        }
                        confirmSubmit();
                    }
                });
                confirm.setCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirm != null && !isFinishing()) {
                            confirm.dismiss();
                        }
                    }
                });
                confirm.setCancelable(true);
            }
        }
    }

    /**
     * 交卷确认
     */
    private void confirmSubmit() {
        // Both branches label the confirm button "取消", which only dismisses, and the cancel button
        // "提交", which submits. The first branch, for papers whose showAnswer is 0 or 1, also
        // finishes mode 2 sessions after submitting.
        if (paper != null && (paper.getShowAnswer() == 0 || 1 == paper.getShowAnswer())) {
            final ConfirmDialog2 confirm = new ConfirmDialog2(context);
            confirm.show();
            confirm.getViews().messageView.setText("提交后将不能再次作答，确定提交吗");
            confirm.getViews().confirmButton.setText("取消");
            confirm.getViews().cancelButton.setText("提交");
            confirm.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirm != null && !isFinishing()) {
                        confirm.dismiss();
                    }
                }
            });
            confirm.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSubmit();
                    if (confirm != null && !isFinishing()) {
                        confirm.dismiss();
                    }
                    if (mode == 2) {
                        finish();
                    }
                }
            });
            confirm.setCancelable(true);
        } else {
            final ConfirmDialog2 confirm = new ConfirmDialog2(context);
            confirm.show();
            confirm.getViews().messageView.setText("提交后将不能再次作答，确定提交吗");
            confirm.getViews().confirmButton.setText("取消");
            confirm.getViews().cancelButton.setText("提交");
            confirm.setConfirmListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (confirm != null && !isFinishing()) {
                        confirm.dismiss();
                    }
                }
            });
            confirm.setCancelListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    doSubmit();
                    if (confirm != null && !isFinishing()) {
                        confirm.dismiss();
                    }
                }
            });
            confirm.setCancelable(true);
        }
    }

    /**
     * 交卷
     */
    private void doSubmit() {
        // Needs at least one answer. Mode 2 sessions without taskId stay on the current page,
        // refresh it and mark the session submitted, while every other mode switches to analysis
        // and sets its title before sending.
        if (answerMap != null && answerMap.size() != 0) {
            if (mode == 2 && TextUtils.isEmpty(taskId)) {
                firstLoad = false;
                pagerAdapter.setPosition(viewPager.getCurrentItem());
                filterQuestions("REFRESH_QUES", viewPager.getCurrentItem());
                ModelApplication.studyToken = "F";
                submitAnswers();
                submitted = true;
            } else {
                setAnswerState(257);
                updateActionBar(mode, 257);
                if (ExamModeUtil.isErrorOrStore(mode)) {
                    titleBar.setErrorOrStoreTitleWithoutDrawable("答案解析");
                } else if (mode == 6) {
                    titleBar.setErrorOrStoreTitleWithoutDrawable(pointTest.getTitle());
                }
                submitAnswers();
            }
        } else {
            Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
        }
    }

    private void submitAnswers() {
        // Modes 3 and 4 send nothing and only slide in the solution card. Other modes show the
        // submitting dialog and run the mode's submit call on a new thread, with the score built
        // by getExamResult.
        if (mode != 3 && mode != 4) {
            showSubmitting();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    switch (mode) {
                        case 0:
                            ExamSubmitHelper.submitPaperAnswers(context, questionIds, answerMap,
                                    paper, getExamResult(), eduSubjectName);
                            break;
                        case 2:
                            ExamSubmitHelper.submitExamAnswers(context, answerMap, getExamResult(),
                                    classId, sceneTeachId, cwId, taskId);
                            break;
                        case 5:
                            ExamSubmitHelper.submitHomeworkAnswers(context, answerMap, taskQuestion,
                                    homeworkBean, getExamResult());
                            break;
                        case 6:
                            ExamSubmitHelper.submitPointTest(ModelApplication.getInstance()
                                            .getApplicationContext(), pointTest, answerMap,
                                    cwId);
                            break;
                        case 9:
                            ExamSubmitHelper.uploadPaperAnswers(context, questionIds, answerMap,
                                    paper, getExamResult(), eduSubjectName);
                            break;
                        default:
                            break;
                    }
                }
            }).start();
        } else {
            showSolutionCardAnimated();
        }
    }

    private void loadSceneQuestions() {
        // The scene loader posts its result to messageHandler. Offline, this toasts and finishes
        // instead.
        if (NetworkUtil.isConnected(this)) {
            new ExamSceneLoader().loadScene(this, new ExamNetworkCheck(this).getSceneDetailUrl(sceneTeachId), messageHandler);
        } else {
            showNoInternet();
            finish();
        }
    }

    public void loadHomework() {
        AppLog.logDebug(">]获取作业题目");
        // The URL carries the homework id, the homework time and cwareId, and the request reports
        // its result through messageHandler.
        String examUrl = examDataHelper.getHomeworkUrl("" + homeworkBean.getHomeworkId(),
                homeworkTime, cwareId);
        BaseApplication.getInstance().addToRequestQueue(
                new HomeWorkDataRequest(messageHandler, context, examUrl, "" + homeworkBean.getHomeworkId(), null));
    }

    /**
     * 筛选
     */
    private void filterQuestions(String keyword, final int position) {
        if (null != keyword) {
            if (!StringUtil.isEmpty(filterKeyword)
                    && keyword.equals(filterKeyword)) {
                if (position != viewPager.getCurrentItem()) {
                    viewPager.setCurrentItem(position);
                }
            } else {
                if (!TextUtils.isEmpty(keyword)) {
                    if (answerState == 257) {
                        filterKeyword = keyword;
                    }
                    viewPager.filter(keyword, new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            // An empty result shows a toast and the empty view. Otherwise the
                            // empty view is removed and the requested page shown.
                            if (pagerAdapter == null
                                    || pagerAdapter.getDisplayIds() == null
                                    || pagerAdapter.getDisplayIds().size() == 0) {
                                Toast.makeText(context, "没有题目哦", Toast.LENGTH_SHORT)
                                        .show();
                                showEmptyView();
                            } else {
                                hideEmptyView();
                                // Moving to the page that is already current does not select a
                                // page again, so the bars are updated by hand in that case.
                                if (position == viewPager.getCurrentItem()) {
                                    onPageShown(position);
                                }
                                if (viewPager != null) {
                                    viewPager.setCurrentItem(position);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * The clock stops only on the switch from answering to analysis. The title comes from the
     * paper if there is one, then from pageTitle in error and store styling, and otherwise plainly
     * from pageTitle.
     */
    private void setAnswerState(int state) {
        // 做题和解析的切换
        if (answerState == 256
                && state == 257) {
            titleBar.stopClock();
        }
        answerState = state;
        if (paper != null) {
            titleBar.setClockText(paper.getPaperViewName());
        } else if (ExamModeUtil.isErrorOrStore(mode)) {
            titleBar.setErrorOrStoreTitle(pageTitle);
        } else {
            titleBar.setClockText(pageTitle);
        }
        //交卷按钮默认隐藏
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
    }

    /**
     * Same as showSolutionCard, except that the first add also slides in.
     */
    private void showSolutionCardAnimated() {
        // 增加一个fragment来浮动显示答题卡信息
        if (mode != 6) {
            SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                    .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            if (fragment == null) {
                fragment = new SolutionAnswerCardFragment();
                solutionCardCallback.attach(fragment);
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transaction.add(R.id.question_root, fragment,
                        SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                transaction.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                transaction.show(fragment);
            }
            if (!this.isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Host for the solution card. Picking an item closes the card and shows that question through
     * the "ALL_QUES" filter, but only when showAnswer is true. Its back button finishes the whole
     * screen.
     */
    SolutionAnswerCardFragment.AnswerCardHost solutionCardCallback = new SolutionAnswerCardFragment.AnswerCardHost() {

        @Override
        public void refresh() {

        }

        @Override
        public void selectItem(int position) {
            if (showAnswer) {
                closeCard();
                pagerAdapter.setPosition(position);
                filterQuestions("ALL_QUES", position);
            }
        }

        @Override
        public boolean closeCard() {
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int position) {
            return getExamAnswerItem(position);
        }

        @Override
        public QuesPart[] getItems() {
            return GBDoQuestionActivity.this.getQuesParts();
        }

        @Override
        public void openMistakeAnalysis() {
            closeCard();
            filterQuestions("MIS_QUES", 0);
        }

        @Override
        public void openAllAnalysis() {
            closeCard();
            filterQuestions("ALL_QUES", 0);
        }

        @Override
        public boolean isShowTopDesc() {
            // The top summary shows for paper sessions and for records of type "2" or "5".
            return mode == 0
                    || mode == 1 && "2".equals(recordType)
                    || mode == 1 && "5".equals(recordType);
        }

        @Override
        public ExamResultBean getExamResult() {
            return GBDoQuestionActivity.this.getExamResult();
        }

        @Override
        public void onBackPressed() {
            finish();
        }

        @Override
        public boolean hasBottomLayout() {
            return showAnswer;
        }

        @Override
        public boolean canShowAction() {
            // Actions are hidden in scene sessions, that is mode 2 or type-4 records.
            return !isSceneMode();
        }


    };

    /**
     * 获取答题卡状态
     *
     * @return
     */
    private QuesPart[] getQuesParts() {
        // Built once and cached until removeQuestion clears it.
        if (examAnswerCards == null) {
            if (mode != 0 && mode != 3 && mode != 4
                    && (mode != 1 || !"2".equals(recordType))
                    && (mode != 1 || !"5".equals(recordType))) {
                // When the "isExam" preference is true and the user is not a teacher, question
                // types are first filled in through ExamPaperCache, keyed by paperId if a paper is
                // already loaded or by "GBExam", the user id and paperId if not. Otherwise the
                // position map is converted directly.
                if (AppPreferences.getInstance().getBoolean("isExam", false)
                        && !PageExtra.isTeacher()) {
                    if (ExamPaperCache.hasLoadedPaper) {
                        examAnswerCards = QuestionHelper.convertHomeworkMap(
                                ExamPaperCache.getInstance().fillQuesTypes(questionInfoMap,
                                        ExamPaperCache.paperId), null);
                    } else {
                        examAnswerCards = QuestionHelper.convertHomeworkMap(
                                ExamPaperCache.getInstance().fillQuesTypes(questionInfoMap,
                                        "GBExam" + PageExtra.getUid() + ExamPaperCache.paperId), null);
                    }
                } else {
                    examAnswerCards = QuestionHelper.convertHomeworkMap(questionInfoMap, null);
                }
            } else {
                if (AppPreferences.getInstance().getBoolean("isExam", false)
                        && !PageExtra.isTeacher()) {
                    if (ExamPaperCache.hasLoadedPaper) {
                        examAnswerCards = QuestionHelper.convertHomeworkMap(
                                ExamPaperCache.getInstance().fillQuesTypes(questionInfoMap,
                                        ExamPaperCache.paperId), null);
                    } else {
                        examAnswerCards = QuestionHelper.convertHomeworkMap(
                                ExamPaperCache.getInstance().fillQuesTypes(questionInfoMap,
                                        "GBExam" + PageExtra.getUid() + ExamPaperCache.paperId), null);
                    }
                } else {
                    examAnswerCards = QuestionHelper.convertHomeworkMap(questionInfoMap, null);
                }
            }
        }
        return examAnswerCards;
    }

    private AnswerItemView.ExamAnswerItem getExamAnswerItem(int position) {
        if (answerItemViews == null) {
            initExamAnswerItems();
        }
        // Item state 2 is used when there is no answer or its text is empty. For questions of type
        // 4, a stored record result from the database wins over the computed state and is also
        // written back into the answer.
        UserAnswer answer = answerMap.get(questionIds.get(position));
        if (answer == null || StringUtil.isEmpty(answer.getUserAnswer())) {
            // 2：未作答
            answerItemViews[position].setAnswerState(2, answer);
        } else {
            if (QuestionTypeUtil.isType4(questionFragmentCallback.loadQuestion(
                    questionIds.get(position)).getQuesType())) {
                RecordResult result = ExamQuestionDao.queryRecordResult(recordBean,
                        questionIds.get(position), PageExtra.getUid());
                if (result == null) {
                    answerItemViews[position].setAnswerState(
                            answer.computeAnswerState(), answer);
                } else {
                    answerItemViews[position].setAnswerState(
                            result.getAnswerResult(), answer);
                    answer.setAnswerResult(result.getAnswerResult());
                    answerMap.put(questionIds.get(position), answer);
                }
            } else {
                answerItemViews[position].setAnswerState(
                        answer.computeAnswerState(), answer);
            }
        }
        return answerItemViews[position];
    }

    private void initExamAnswerItems() {
        // One item per id, built from each question's position info. The array stays at this
        // length until removeQuestion resets it.
        int size = questionIds.size();
        answerItemViews = new AnswerItemView.ExamAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.ExamAnswerItem item = new AnswerItemView.ExamAnswerItem(
                    questionInfoMap.get(questionIds.get(i)));
            answerItemViews[i] = item;
        }
    }

    private void goNextQuestion() {
        // Moves to the next page through a runnable posted to the pager. On the last page it opens
        // the answer card instead.
        final int next = viewPager.getCurrentItem() + 1;
        if (next < pagerAdapter.getCount()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(next, true);
                }
            });
        } else {
            showAnswerCard();
        }
    }


    private void showAnswerCard() {
        // Mode 6 never gets the card, and an existing card found by its tag is not added twice.
        if (mode != 6 && getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName()) == null) {
            QuestionAnswerCardFragment answerCardFragment = new QuestionAnswerCardFragment();
            answerCardCallback.bindFragment(answerCardFragment);
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction();
            transaction.setCustomAnimations(R.anim.in_from_right,
                    R.anim.out_to_right);
            transaction.add(R.id.question_root, answerCardFragment,
                    QuestionAnswerCardFragment.class.getSimpleName());
            if (!isFinishing()) {
                transaction.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Host for the answer card used while answering. Unlike the solution card, closing removes the
     * fragment rather than hiding it, so the next showAnswerCard builds a fresh one.
     */
    QuestionAnswerCardFragment.QuestionAnswerCardAdapter answerCardCallback = new QuestionAnswerCardFragment.QuestionAnswerCardAdapter() {

        @Override
        public QuesPart[] getEntities() {
            return GBDoQuestionActivity.this.getQuesParts();
        }

        @Override
        public void selectItem(int position) {
            closeCard();
            viewPager.setCurrentItem(position);
        }

        @Override
        public boolean closeCard() {
            removeFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int position) {
            return getStatusAnswerItem(position);
        }

        @Override
        public int getDoCount() {
            return answerMap.size();
        }

        @Override
        public int getUndoCount() {
            // Example: 20 questions with 15 answered gives 5 undone.
            return questionIds.size() - answerMap.size();
        }

        @Override
        public void submit() {
            closeCard();
            GBDoQuestionActivity.this.submit(); // the screen's submit, not this callback's own (it recursed)
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        @Override
        public void refresh() {

        }

        @Override
        public boolean isActionVisible() {
            return !isSceneMode();
        }
    };

    /**
     * Link between question fragments and the screen. Questions come from QuestionCache, answers
     * go into answerMap, and position info comes from questionInfoMap.
     */
    public QuestionFragment.QuestionCallback questionFragmentCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public HomeworkQuestion loadQuestion(String id) {
            return QuestionCache.getQuestion(id);
        }

        @Override
        public UserAnswer loadUserAnswer(String id) {
            return answerMap == null ? null : answerMap.get(id);
        }

        @Override
        public void onQuestionShown(String id) {
            // Stores the clock reading in whole seconds when the question appears.
            clockTimes.put(id, (int) titleBar.getClockNowTime());
        }

        @Override
        public void onQuestionHidden(String id) {
        }

        @Override
        public void onAnswerChanged(UserAnswer userAnswer,
                                    boolean toSubmitImmediately) {
            if (userAnswer != null) {
                if (QuestionTypeUtil.isBlankAnswer(userAnswer)) {
                    answerMap.remove(userAnswer.getQuestionId());
                } else {
                    // In analysis state a changed answer keeps the result computed from the answer
                    // it replaces.
                    if (answerState == 257) {
                        UserAnswer userAnswerTemp = answerMap
                                .get(userAnswer.getQuestionId());
                        if (null != userAnswerTemp) {
                            userAnswer.setAnswerResult(userAnswerTemp.computeAnswerState());
                        }
                    }
                    answerMap.put(userAnswer.getQuestionId(), userAnswer);
                }
                // A fragment that asks for immediate submission moves on to the next question, or
                // to the answer card on the last one.
                if (toSubmitImmediately) {
                    goNextQuestion();
                }
            }
        }

        @Override
        public QuestionPosition loadQuestionInfo(String id) {
            // Returns an empty QuestionPosition when no map is loaded, but null for an id missing
            // from a loaded map.
            return questionInfoMap == null ? new QuestionPosition()
                    : questionInfoMap.get(id);
        }

        @Override
        public boolean isCompleted() {
            return firstLoad;
        }

        @Override
        public void onRefresh() {
            ExamUtils.showScoringTip(context);
        }

    };

    private AnswerItemView.StatusAnswerItem getStatusAnswerItem(int position) {
        if (cardItemViews == null) {
            initStatusAnswerItems();
        }
        // Status 1 marks an answer with text and status 0 marks none.
        UserAnswer answer = answerMap.get(questionIds.get(position));
        if (answer == null || StringUtil.isEmpty(answer.getUserAnswer())) {
            cardItemViews[position].setStatus(0);
        } else {
            cardItemViews[position].setStatus(1);
        }
        return cardItemViews[position];
    }

    private void initStatusAnswerItems() {
        int size = questionIds.size();
        cardItemViews = new AnswerItemView.StatusAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.StatusAnswerItem item = new AnswerItemView.StatusAnswerItem(
                    questionInfoMap.get(questionIds.get(i)));
            cardItemViews[i] = item;
        }
    }

    /**
     * 获取考试结果
     */
    private ExamResultBean getExamResult() {
        // Counts answers whose state is 1 as right and adds their score, and those whose state is
        // -1 as wrong. Example: 10 questions with 7 answered, 5 right, 1 wrong and 1 in neither
        // state gives a done count of 7, a total of 6 and a right rate of round(5 × 100 / 6 × 100)
        // / 100 = 83.33.
        ExamResultBean paperScore = new ExamResultBean();
        float score = 0.0F;
        int wrongCount = 0, rightCount = 0, totalCount = 0;
        for (String questionId : questionIds) {
            UserAnswer answer = answerMap.get(questionId);
            if (answer != null) {
                if (answer.computeAnswerState() == 1) {
                    rightCount++;
                    score += answer.getUserScore();
                    totalCount++;
                } else if (answer.computeAnswerState() == -1) {
                    wrongCount++;
                    totalCount++;
                }
            }
        }
        paperScore.setTotalQuesCount(questionIds.size());
        paperScore.setDoneQuesCount(answerMap.size());
        paperScore.setRightAnswerCount(rightCount);
        paperScore.setWrongAnswerCount(wrongCount);
        paperScore.setExamScore(score);
        if (rightCount + wrongCount > 0) {
            // 正确率保留两位小数
            paperScore.setRightRate((int) Math.round(rightCount * 100.0 / totalCount * 100.0) / 100.0);
        }
        // Records replace the computed rate with the record's accuracy string.
        if (mode == 1 && !TextUtils.isEmpty(recordBean.getAccuracy())) {
            String accuracy = recordBean.getAccuracy();
            paperScore.setRightRate(Double.parseDouble(TextUtils.isEmpty(accuracy) ? "0" : accuracy));
        }
        if (mode == 1) {
            String spentTime = recordBean.getSpendTime();
            // A record spend time of "0" is replaced by the preference stored under the record
            // type, "_" and the record id, and a missing value counts as 0. Other modes take the
            // seconds from the title-bar clock.
            if ("0".equals(recordBean.getSpendTime())) { // 返回的用时为0时，取之前保存的值
                spentTime = AppPreferences.getInstance().getRawString(recordType + "_" + recordBean.getRecordIdValue());
            }
            paperScore.setSpendTimeSecond(Integer.valueOf(TextUtils.isEmpty(spentTime) ? "0" : spentTime).intValue());
        } else {
            paperScore.setSpendTimeSecond((int) titleBar.getSpendTime());
        }

        return paperScore;
    }

    /**
     * Hides the tagged fragment and keeps it for reuse, playing only an exit animation, and
     * nothing is committed while finishing.
     */
    private void hideFragment(Class c) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        transaction.hide(getSupportFragmentManager().findFragmentByTag(
                c.getSimpleName()));
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Same as hideFragment but removes the fragment entirely.
     */
    private void removeFragment(Class c) {
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction();
        transaction.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        transaction.remove(getSupportFragmentManager().findFragmentByTag(
                c.getSimpleName()));
        if (!isFinishing()) {
            transaction.commitAllowingStateLoss();
        }
    }

    private boolean isSceneMode() {
        // && binds tighter than ||, so this means mode 2, or mode 1 with a RecordBean of type "4".
        return mode == 2 || mode == 1
                && "4".equals(recordBean.getRecordType());
    }

    /**
     * 显示空视图
     */
    private void showEmptyView() {
        // Removes any earlier empty view first, so views never stack. The new one fills the space
        // below the title bar and hides the submit button.
        hideEmptyView();
        emptyView = new NetErrorView(context);
        emptyView.getRetryView().setVisibility(View.GONE);
        emptyView.setIconResource(R.drawable.phone_exam_noquestion);
        emptyView.setMessage("没有错题喔，赶紧去做题吧！");
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.BELOW,
                R.id.question_title_bar);
        rootLayout.addView(emptyView.getRootView(), layoutParams);
    }

    /**
     * 隐藏空视图，如果有必要则显示交卷按钮
     */
    private void hideEmptyView() {
        // The submit button comes back only while answering.
        if (emptyView != null) {
            if (answerState == 256) {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
            }
            rootLayout.removeView(emptyView.getRootView());
        }
    }

    /**
     * 显示题号并对收藏与错题的状态做出更新
     *
     * @param currentItem 当前页面的索引
     */
    private void onPageShown(int currentItem) {
        // Does nothing until the adapter exists. Otherwise it refreshes the info bar, the star
        // state and the automatic analysis for the page's question.
        if (pagerAdapter != null) {
            String questionId = pagerAdapter.getId(currentItem);
            updateInfoBar(currentItem, questionId);
            updateCollectState(questionId);
            checkAutoAnalysis();
        }
    }

    /**
     * 更新题型与题号
     *
     * @param currentItem
     * @param questionId
     */
    private void updateInfoBar(int currentItem, String questionId) {
        if (paper != null) {
            // Keeps the static paper id in step, since getQuesParts reads it to fill question
            // types.
            ExamPaperCache.paperId = paper.getPaperID();
        }
        if (null != questionInfoMap
                && null != questionInfoMap.get(questionId)) {
            String preStr = questionInfoMap // the type name QuestionCache keeps for the question (its part), then its number
                    .get(questionId).getPartName() + "、" + questionInfoMap.get(questionId).getIndex();
            // Example: a question with part name "X" and index 3 on the 2nd of 10 displayed pages
            // shows "X、3" with "2/10". Under the "isExam" preference for non-teachers, the whole
            // position object is passed with the count instead. The count uses the filtered list.
            if (AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                String countStr = (currentItem + 1) + "/"
                        + pagerAdapter.getDisplayIds().size();
                infoBar.setPartInfo(countStr, questionInfoMap.get(questionId));
            } else {
                infoBar.setInfo(preStr, (currentItem + 1) + "/"
                        + pagerAdapter.getDisplayIds().size());
            }
        }
    }

    private void updateCollectState(String questionID) {
        // Store sessions always show the star as set, error sessions leave it alone, and every
        // other mode asks the local database.
        if (ExamModeUtil.isStore(mode)) {
            actionBar.setCollected(true);
        } else if (!ExamModeUtil.isError(mode)) {
            actionBar.setCollected(ExamDataAccess.isQuestionStored(
                    questionID, PageExtra.getUid()));
        }
    }

    /**
     * 题目信息标记为 1 时直接展开解析
     */
    private void checkAutoAnalysis() {
        // Checks the pager's current page, not the page passed to onPageShown.
        if (null != questionInfoMap
                && null != questionInfoMap.get(getCurrentQuestionId())
                && questionInfoMap.get(getCurrentQuestionId()).getAnalysisFlag() == 1) {
            QuestionFragment fragment = getCurrentFragment();
            if (fragment != null) {
                fragment.setAnalysisVisible(true);
            }
        }
    }

    private QuestionFragment getCurrentFragment() {
        // Returns null until the adapter has been built.
        return pagerAdapter != null ? (QuestionFragment) pagerAdapter
                .getFragment(viewPager.getCurrentItem()) : null;
    }

    private String getCurrentQuestionId() {
        return pagerAdapter.getId(viewPager.getCurrentItem());
    }

    private HomeworkQuestion getCurrentQuestion() {
        LogUtil.log("item" + viewPager.getCurrentItem());
        // The question comes from the adapter's current page, and the index is logged first.
        return pagerAdapter.getAnswer(viewPager.getCurrentItem());
    }

    /**
     * 提示没网
     */
    private void showNoInternet() {
        ToastUtil.showResMessage(this, R.string.global_no_internet);
    }

    /**
     * 提交中
     */
    private void showSubmitting() {
        LoadingDialog.showDialog(this, "交卷中...");
    }

    private void showLoading() {
        // Record sessions use the record overlay. Other modes hide submit and add an overlay below
        // the title bar.
        if (mode == 1) {
            showRecordLoading();
        } else {
            titleBar.getTv_submit().setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            layoutParams.addRule(RelativeLayout.BELOW,
                    R.id.question_title_bar);
            loadingLayout = ExamUtils.showLoadingLayout(rootLayout, loadingLayout, layoutParams);
        }

    }

    private void showRecordLoading() {
        // No BELOW rule is added, so this overlay fills the root from the top. The result is kept
        // in cacheLoadingLayout.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        cacheLoadingLayout = ExamUtils.showLoadingLayout(rootLayout, loadingLayout, layoutParams);
    }

    private void hideRecordLoading() {
        // Nulled after hiding, so onBackPressed no longer treats the screen as loading.
        ExamUtils.hideLoadingLayout(rootLayout, cacheLoadingLayout);
        cacheLoadingLayout = null;
    }

    private void hideLoading() {
        // Same as hideRecordLoading, for the normal loading overlay.
        ExamUtils.hideLoadingLayout(rootLayout, loadingLayout);
        loadingLayout = null;
    }

    private void showNoQuestionToast(int mode) {
        // Uses the application context, so the toast still works when the caller finishes the
        // screen right after.
        if (mode == 5) {
            Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseApplication.appContext, "暂无题目信息",
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 随堂练习服务端返回
     *
     * @param data
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene data) {
        // Stores the scene before posting message 14, because showQuestions reads its duration and
        // current time in mode 2. cwId is also replaced by the scene's value.
        examScene = data;
        cwId = data.getCwID();
        messageHandler.sendEmptyMessage(14);
    }

    /**
     * Disables the submit button and labels it "已提交". Any exception is printed and ignored.
     */
    public void markSubmitted() {
        try {
            if (null != titleBar && null != titleBar.getTv_submit()) {
                titleBar.getTv_submit().setText("已提交");
                titleBar.getTv_submit().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取当前做题页面实例
     *
     * @return
     */
    public static GBDoQuestionActivity getInstance() {
        // Returns the screen most recently set up by initData.
        return instance == null ? null : instance;
    }

    @Override
    protected void onDestroy() {
        // Both the event bus and the receiver are released before the cache is cleared.
        org.simple.eventbus.EventBus.getDefault().unregister(this);
        if (null != submitReceiver) {
            unregisterReceiver(submitReceiver);
        }
        super.onDestroy();
        // These static collections are the same objects that questionIds, answerMap and
        // questionInfoMap may refer to, so those fields become empty too.
        if (null != QuestionCache.questionIds) {
            QuestionCache.questionIds.clear();
        }
        if (null != QuestionCache.answerMap) {
            QuestionCache.answerMap.clear();
        }
        if (null != QuestionCache.questionIndexMap) {
            QuestionCache.questionIndexMap.clear();
        }
        if (null != QuestionCache.errorQuestions) {
            QuestionCache.errorQuestions.clear();
        }
        QuestionCache.collectErrors = false;
    }

    /**
     * 做题过程中，中断退出的处理策略
     */
    public void onExit() {
        // Copies exam.db to copy.db before anything else. Error and store sessions then only
        // finish, and other modes save the current page's answer first.
        String realName = getDatabasePath("exam.db").getPath();
        String backName = getDatabasePath("copy.db").getPath();
        backupDatabase(realName, backName);
        if (ExamModeUtil.isErrorOrStore(mode)) {
            finish();
            return;
        }
        saveCurrentAnswer();
        // With answers, modes 0 and 9 save practice history and mode 5 saves homework history,
        // while other modes save nothing. With no answers the screen finishes here.
        if (answerMap != null && answerMap.size() != 0) {
            if (mode != 0 && mode != 9) {
                if (mode == 5) {
                    saveHomeworkHistory();
                }
            } else {
                savePracticeHistory();
            }
        } else {
            finish();
        }
    }

    /**
     * 数据库备份处理
     *
     * @param realName 数据库真实地址
     * @param backName 数据库备份地址
     */
    private boolean backupDatabase(String realName, String backName) {
        java.io.InputStream fosFrom = null;
        java.io.FileOutputStream fosTo = null;
        try {
            // Copies only when the two paths differ and the source file exists, using a 7 KB
            // buffer. It returns true only after a full copy, and any exception is logged and
            // returns false.
            if (StringUtil.isNotEmpty(realName) && (!backName.equals(realName))) {
                java.io.File oldfile = new java.io.File(realName);
                if (oldfile.exists()) { //文件存在时
                    fosFrom = new java.io.FileInputStream(realName);
                    fosTo = new java.io.FileOutputStream(backName);
                    byte bt[] = new byte[1024 * 7]; //7k的缓存区
                    int c;
                    while ((c = fosFrom.read(bt)) > 0) {
                        fosTo.write(bt, 0, c); //将内容写到新文件当中
                    }
                    fosTo.close();
                    fosFrom.close();
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(tag, "备份数据库失败!");
        } finally {
            // The streams are closed again in finally, which also covers an exception during the
            // copy.
            if (fosFrom != null) {
                try {
                    fosFrom.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fosTo != null) {
                try {
                    fosTo.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }


    private void savePracticeHistory() {
        // Saves the answers, the current page and the clock's elapsed seconds to the mode's
        // history path, for loadHistory to resume from.
        RecordHistoryBean historyBean = new RecordHistoryBean();
        historyBean.setRecordCmd(mode);
        historyBean.setTotalQuesCount(questionIds.size());
        historyBean.setUserAnswerHashMap(answerMap);
        historyBean.setLeaveIndex(viewPager.getCurrentItem());
        historyBean.setLeaveUseTime((int) titleBar.getSpendTime());
        historyBean.setNowDate(new Date());
        historyBean.setUserAnswerSize(answerMap.size());
        ExamPaperUtils.saveExamData(context, getHistoryPath(mode), historyBean);
    }

    private void saveHomeworkHistory() {
        RecordHistoryBean historyBean = new RecordHistoryBean();
        historyBean.setRecordCmd(mode);
        historyBean.setTotalQuesCount(questionIds.size());
        historyBean.setUserAnswerHashMap(answerMap);
        historyBean.setLeaveIndex(viewPager.getCurrentItem());
        historyBean.setLeaveUseTime((int) titleBar.getSpendTime());
        historyBean.setNowDate(new Date());
        historyBean.setUserAnswerSize(answerMap.size());
        // Also stores cacheMap, so a later cached homework session can reuse the ChapterTask.
        historyBean.setHomeWorkQues(cacheMap);
        ExamPaperUtils.saveExamData(context, getHistoryPath(mode), historyBean);
    }

    private String getHistoryPath(int mode) {
        // Example: mode 5 with course "c", cwId "w", homework 12 and user id "u" gives "/c/w-12u".
        // Modes 0 and 9 use the site course and paper ids, and every other mode gets null.
        String appendUrl = null;
        if (mode == 5) {
            appendUrl = "/" + homeworkBean.getCourseId() + "/" + cwId + "-"
                    + homeworkBean.getHomeworkId() + PageExtra.getUid();
        } else if (mode == 0 || mode == 9) {
            appendUrl = "/" + siteCourseId + "/" + paper.getPaperID() + "-"
                    + paper.getPaperViewID() + PageExtra.getUid();
        }
        return appendUrl;
    }

    private void restoreAnswers() {
        // Without history the current answerMap is kept.
        if (examCache != null) {
            answerMap = examCache.getUserAnswerHashMap();
        }
    }

    private RecordHistoryBean loadHistory() {
        // Mode 0 deletes its history after reading it, so a saved session resumes only once. Modes
        // 5 and 9 keep theirs.
        RecordHistoryBean historyBean = ExamPaperUtils.loadExamData(context,
                getHistoryPath(mode));
        if (historyBean != null && mode == 0) {
            ExamPaperUtils.deleteExamData(context, getHistoryPath(mode));
        }
        return historyBean;
    }

    @Override
    public void onBackPressed() {
        // While an overlay is showing, back just finishes. Records toggle between the cards and
        // then finish. While answering, back closes the answer card or asks before leaving. In
        // analysis, the solution card is shown once before finishing, except in mode 6.
        if (loadingLayout != null || cacheLoadingLayout != null) {
            finish();
        } else if (mode == 1) {
            if (isSceneRecord() && 1 == actionStatus) {
                if (isAnswerCardVisible()) {
                    answerCardCallback.closeCard();
                } else {
                    finish();
                }
            } else if (isSolutionCardVisible()) {
                finish();
            } else {
                showSolutionCardAnimated();
            }
        } else if (answerState == 256) {
            if (isAnswerCardVisible()) {
                answerCardCallback.closeCard();
            } else {
                if (mode == 2) {
                    if (submitted) {
                        finish();
                    } else {
                        showSubmitBeforeExitDialog();
                    }
                } else {
                    showExitDialog();
                }
            }
        } else {
            if (!isSolutionCardVisible() && mode != 6) {
                showSolutionCardAnimated();
            } else {
                finish();
            }

        }
    }

    private boolean isAnswerCardVisible() {
        QuestionAnswerCardFragment fragment = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());
        // A card that exists but is hidden counts as not visible.
        return fragment != null && fragment.isVisible();
    }

    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment fragment = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());
        return fragment != null && fragment.isVisible();
    }

    private void showSubmitBeforeExitDialog() {
        // Used in mode 2 before submitting. The confirm button, labelled "提交", submits and
        // dismisses, and the other button only dismisses.
        final ConfirmDialog2 confirm = new ConfirmDialog2(context);
        confirm.show();
        ConfirmDialog2.DialogViews views = confirm.getViews();
        views.messageView.setText("退出做题前请先提交");
        views.confirmButton.setText("提交");
        confirm.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doSubmit();
                confirm.dismiss();
            }
        });
        confirm.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirm.dismiss();
            }
        });
        confirm.setCancelable(true);
    }

    private void showExitDialog() {
        String text;
        String buttonText;
        // Modes 0, 9 and 5 save progress on exit, so their dialog asks to stop and labels the
        // button as a pause.
        if (mode != 0 && mode != 9 && mode != 5) {
            text = "您是否要退出做题?";
            buttonText = "确定";
        } else {
            text = "您是否要停止做题?";
            buttonText = "暂停做题";
        }
        exitDialog = new ConfirmDialog2(context);
        exitDialog.show();
        ConfirmDialog2.DialogViews views = exitDialog.getViews();
        views.messageView.setText(text);
        views.confirmButton.setText(buttonText);
        exitDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saves or backs up progress, then always finishes, even when onExit has already
                // done so.
                onExit();
                exitDialog.dismiss();
                finish();
            }
        });
        exitDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                exitDialog.dismiss();
            }
        });

        exitDialog.setCancelable(true);
    }


    /**
     * Handles a submit outcome. On success modes 9 and 5 toast and finish, and the solution card
     * slides in unless this is mode 2 without taskId. On failure the submit button returns and
     * answerState goes back to 256. The loading dialog is always dismissed.
     */
    class SubmitResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            String message = intent.getStringExtra("msg");
            if (result) {
                if (mode == 9) {
                    if (null == message) {
                        message = "考试交卷成功";
                    }
                    ToastUtil.showMessage(GBDoQuestionActivity.this.context, message);
                    finish();
                }

                if (mode == 5) {
                    String text = null == message ? "提交作业成功" : message;
                    ToastUtil.showMessage(GBDoQuestionActivity.this.context, text);
                    finish();
                }
                if (mode != 2 || StringUtil.isNotEmpty(taskId)) {
                    showSolutionCardAnimated();
                }
            } else {
                String text = null == message ? "交卷失败，请稍后再试" : message;
                ToastUtil.showMessage(GBDoQuestionActivity.this.context, text);
                titleBar.getTv_submit().setVisibility(View.VISIBLE);
                answerState = 256;
            }
            LoadingDialog.dismissDialog(GBDoQuestionActivity.this.context);

        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        System.currentTimeMillis();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Adds the seconds spent away to the clock. For example, 90 seconds away turns a count-up
        // at 300 into 390 and a countdown at 600 into 510. Error, store and type-4 record sessions
        // get no clock restart.
        if (lastPauseStamp > 0L) {
            long useTime = (System.currentTimeMillis() - lastPauseStamp) / 1000L;
            Log.e(GBDoQuestionActivity.class.getSimpleName(), "useTime:" + useTime);
            if (mode == 0) {
                titleBar.startCountUp(useTime + titleBar.getClockNowTime());
            } else if (mode == 9) {
                titleBar.startCountDown(titleBar.getCountDownRemainTime() - useTime);
            } else if (!ExamModeUtil.isErrorOrStore(mode) && !isSceneRecord()) {
                if (mode == 2) {
                    titleBar.startCountDown(titleBar.getCountDownRemainTime() - useTime);
                } else if (!ExamModeUtil.isErrorOrStore(mode)) {
                    titleBar.startCountUp(useTime + titleBar.getClockNowTime());
                }
            }
        }
    }
}
