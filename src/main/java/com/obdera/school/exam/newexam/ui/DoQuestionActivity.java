/*
 * Runs one question-answering session whose flow is chosen by the integer cmd from the intent:
 * papers (0, 9), history records (1), in-class tests (2), homework (5), point tests (6) and two
 * chapter question modes (3, 4). parseIntent and initCmdState fill ids and titles, startLoading
 * runs loadTask on a worker thread, and each loader reports to messageHandler, which builds
 * questionIds and the question maps and calls setupPager. The pager and both answer cards read
 * shared state through callback objects: answeredMap, questionIds, questionEntityMap and uiMode
 * (256 answering, 257 review). Submissions upload on a worker thread and the outcome returns as an
 * ACTION_SUBMIT_SUCCESS broadcast.
 */
package com.obdera.school.exam.newexam.ui;

import android.app.Activity;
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
import com.obdera.frame.extra.RequestQuota;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.util.ExamPaperCache;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ErrorQuestionDao;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.LessonTestExamScene;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.submit.ExamSubmitHelper;
import com.obdera.school.exam.submit.ExamSubmitUtil;
import com.obdera.school.exam.submit.SceneTestLoader;
import com.obdera.school.exam.request.PointTestQuestionLoader;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.mode.ExamModeUtil;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.newexam.data.entity.SimpleQuestion;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionAnswerCardFragment;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.exam.newexam.fragment.SolutionAnswerCardFragment;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.view.answercard.AnswerItemView;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.view.bar.QuestionTitleBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.exam.widget.DeleteSuccessDialog;
import com.obdera.school.exam.widget.DisplayModeDialog;
import com.obdera.school.exam.widget.ExamPreferences;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.network.WorkDetailRequest;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.util.CacheUtil;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.sign.view.NetErrorView;
import com.obdera.school.store.net.StoreCallback;
import com.obdera.school.store.database.StoreDao;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.websocket.ActionStateSender;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class DoQuestionActivity extends BaseFragmentActivity {
    /**
     * Set in setContentLayout and returned by getInstance, so other code can reach the most
     * recently created activity without a reference of its own.
     */
    public static DoQuestionActivity currentInstance;
    /**
     * 考试ID
     */
    public static String prepareID;
    /**
     * Read from the "from" extra in parseIntent; for homework (cmd 5) initCmdState overwrites it
     * with the value from the extras bundle.
     */
    public static String fromPage;
    public static int maxQuestionSize = 200;
    /**
     * 分页添加的数量
     */
    public static int pageSize = 20;
    /**
     * 标题栏
     */
    private QuestionTitleBar titleBar;
    /**
     * 问题信息栏
     */
    private QuestionInfoBar infoBar;
    /**
     * The pager both pages through questions and narrows them by key through filter(key,
     * listener), which filterQuestions uses for the analysis views.
     */
    private FilterableViewPager viewPager;
    /**
     * 操作栏
     */
    private QuestionActionBar actionBar;
    /**
     * Per-question position and type info keyed by question id; the info bar, the answer card and
     * both item-view arrays read from it. It is rebuilt from the exam database, from a loaded
     * question list, or from error/store cards, depending on the mode.
     */
    private HashMap<String, QuestionPosition> questionEntityMap;
    /**
     * 所有的问题id
     */
    private ArrayList<String> questionIds;
    /**
     * 退出确认对话框
     */
    private ConfirmDialog2 confirmDialog;
    /**
     * Title from the paper, the homework, the history record or siteCwName; switchUiMode shows it
     * only when there is no paper.
     */
    private String titleName;
    /**
     * 是否是缓存数据
     */
    private boolean isCache;
    /**
     * 站点课程id
     */
    private String siteCourseID;
    /**
     * 课程id
     */
    private String courseID;
    /**
     * History record kind from the "recordType" extra; it picks which extras fill recordBean,
     * which URL loads the record, and whether questions come from the paper database ("2" and "5")
     * or from a stored result map.
     */
    private String recordType;
    /**
     * 试卷id
     */
    private String paperId;
    /**
     * 开始时间
     */
    private String beginTime;
    /**
     * 问题标志
     */
    private String quesFlag;
    /**
     * Built at the end of parseIntent; requestHomeworkQuestions uses it to build the homework URL.
     */
    private ExamNetworkCheck examRequestHelper;
    /**
     * 站点课程名称
     */
    private String siteCwName;
    /**
     * Only set for cmd 6; supplies the courseware id, site course id and title, and is passed to
     * the loader, the feedback page and the upload.
     */
    private PointTestInfo pointTest;
    /**
     * 考试科目名称
     */
    private String eduSubjectName;
    /**
     * 行动状态
     */
    private int actionStatus;
    /**
     * Filled from PageExtra for in-class tests and sent with the in-class test upload.
     */
    private String classId;
    /**
     * Identifies the in-class test: used for the scene detail URL, to match socket messages and to
     * build the saved action-state key in onRestart.
     */
    private String sceneTeachID;
    /**
     * Sent with favorite toggles; set per mode in parseIntent, initCmdState and initRecordBean.
     */
    private String sourceTypeCode;
    /**
     * Courseware id used in uploads, favorites and the homework cache key; initCmdState turns null
     * into an empty value so string joins never insert "null".
     */
    private String cwareID;
    /**
     * Raw "cwareID" extra, kept apart from cwareID because the paper request and homework URL need
     * the value the caller passed.
     */
    private String cwareIdFromIntent;
    /**
     * 根目录
     */
    private RelativeLayout rootLayout;
    /**
     * Full-screen loader used only for history records (cmd 1); while it or loadingOverlay is
     * non-null, onBackPressed simply finishes.
     */
    private LoadingLayout loadingLayout;
    /**
     * 缓存考试状态
     */
    private RecordHistoryBean cachedExamState;
    /**
     * 问题列表
     */
    private ArrayList<HomeworkQuestion> questionList;
    /**
     * 任务问题
     */
    private ChapterTask taskQuestion;
    /**
     * Question cards for the error and store lists, as returned by the type queries in
     * loadErrorStoreQuestions.
     */
    private ArrayList<SimpleQuestion> errorQuestionList;
    /**
     * History record being shown; may come from the intent, from initRecordBean or from a submit
     * broadcast.
     */
    private RecordBean recordBean;
    /**
     * Latest question result map for homework, in-class and point tests; saveHomeworkResult stores
     * it so a later load can rebuild without the network.
     */
    private HashMap<String, Object> resultMap;
    /**
     * Full question objects keyed by id for the non-paper modes; loadQuestion and the homework,
     * in-class and point-test uploads read it.
     */
    private HashMap<String, HomeworkQuestion> questionEntityMapById;
    /**
     * Created once by setupPager; later calls only swap its ids and position.
     */
    private QuestionPagerAdapter pagerAdapter;
    /**
     * Answer card sections, built lazily by getAnswerCardArray and reset to null by removeQuestion
     * so the next card is rebuilt.
     */
    private QuesPart[] answerItems;
    /**
     * Answer-card cells indexed like questionIds; built once, and their status is refreshed on
     * every read.
     */
    private AnswerItemView.StatusAnswerItem[] answerItemViews;
    /**
     * Solution-card cells indexed like questionIds, built on first use by getExamAnswerItem.
     */
    private AnswerItemView.ExamAnswerItem[] solutionItemViews;
    /**
     * 当前过滤器
     */
    private String currentFilter;
    /**
     * Loader shown below the title bar for every mode except history records; hideLoadingOverlay
     * nulls it once the pager is ready.
     */
    private LoadingLayout loadingOverlay;
    /**
     * 作业bean
     */
    private HomeworkEntity homeworkBean;
    /**
     * Success dialog created by showToastMessage and dismissed in onDestroy if still showing.
     */
    private DeleteSuccessDialog loadingDialog;
    /**
     * Receiver for submit results, registered in initData and unregistered in onDestroy.
     */
    private SubmitSuccessReceiver submitReceiver;
    /**
     * 任务标识
     */
    private String taskId;
    /**
     * In-class test data delivered through the event bus; setupPager reads its time limit and
     * server time for the cmd 2 countdown.
     */
    private LessonTestExamScene sceneExam;
    /**
     * Knowledge point id from the intent, passed to the cmd 3 and cmd 4 question requests.
     */
    public String pointID;
    /**
     * 章id
     */
    public String chapterID;
    /**
     * 没有问题视图
     */
    NetErrorView noQuestionView;

    /** 错题缓存数据 */
    public HashMap<String, ErrorQuestion> errorQuestionMap;
    /**
     * 用户界面模式
     */
    public int uiMode = 256;

    /** 已作答的答案 */
    private HashMap<String, UserAnswer> answeredMap = new HashMap<String, UserAnswer>();

    private HashMap<String, Integer> questionTimeMap = new HashMap<String, Integer>();
    /** 进入题目时的计时 */
    private HashMap<String, Integer> questionEnterTimeMap = new HashMap<String, Integer>();
    /** 试卷数据 */
    public Paper paper = null;

    /**
     * 命令
     */
    public int cmd = -1;
    /**
     * 显示答案
     */
    private boolean showAnswer = true;
    /**
     * When true, record questions are fetched through the user-answer URL instead of the per-type
     * record URLs.
     */
    private boolean isOldWorkRecord = false;
    /**
     * Set by message 203; makes setupPager switch straight into review mode and open the solution
     * card.
     */
    private boolean showAnalysisDirectly = false;
    /**
     * Lets setupPager issue one more paper request when a paper loads with no questions; cleared
     * after that first attempt.
     */
    private boolean firstLoad = true;
    /**
     * Returned by questionCallback.isCompleted; cleared after an in-class submit without a task id
     * and when a record opens in answerable prepare mode.
     */
    private boolean needRefresh = true;
    /**
     * Set after an in-class submit or when a record opens in answerable prepare mode; hides the
     * answer card's submit and lets back press leave without the warning.
     */
    private boolean submitted = false;
    public int viewMode = 1;

    /**
     * Stores this instance for getInstance as soon as the layout is set.
     */
    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_do_question);
        currentInstance = this;
    }

    /**
     * Marks the preference "examing" before parsing, so the display-mode dialog starts in answer
     * mode; the receiver is registered after parseIntent has set cmd, which onReceive reads.
     */
    @Override
    protected void initData() {
        AppPreferences.getInstance().setExaming(true);
        parseIntent();
        registerSubmitReceiver();
    }

    /**
     * 解析意图
     */
    private void parseIntent() {
        AppLog.logIgnored(">] getIntent()=", getIntent());
        // Clears the shared study token at every entry; scene submits and answerable prepare
        // records clear it again.
        ModelApplication.studyToken = "";
        pointID = getIntent().getStringExtra("pointID");
        chapterID = getIntent().getStringExtra("chapterID");
        courseID = getIntent().getStringExtra("courseID");
        siteCourseID = getIntent().getStringExtra("siteCourseID");
        prepareID = getIntent().getStringExtra("prepareID");
        AppLog.logDebug(">] prepareID=" + prepareID);
        isCache = getIntent().getBooleanExtra("isCache", false);
        // A missing "cmd" extra defaults to 0, so callers that send only a paper get the exam
        // flow.
        cmd = getIntent().getIntExtra("cmd", 0);
        AppLog.logDebug("" + cmd);
        // cmd 3 and cmd 4 only need ids and a display name; their questions are requested by
        // loadTask.
        if (cmd == 3) {
            courseID = getIntent().getStringExtra("courseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            titleName = siteCwName;
        } else if (cmd == 4) {
            courseID = getIntent().getStringExtra("courseID");
            siteCourseID = getIntent().getStringExtra("siteCourseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            titleName = siteCwName;
        } else if (cmd == 0) {//考试
            DebugLog.debug("AAA", "CMD_EXAM");
            paper = (Paper) getIntent().getSerializableExtra("paper");//当前的 试卷数据
            cwareIdFromIntent = getIntent().getStringExtra("cwareID");
            DebugLog.debug("AAA", "cwareID:" + cwareIdFromIntent);
            // Without a paper, siteCourseID keeps the value read from the "siteCourseID" extra
            // above.
            if (paper != null) {
                siteCourseID = paper.getSiteCourseID();
                titleName = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 9) {
            DebugLog.debug("AAA", "CMD_EXAM_OF_MAKE");
            paper = (Paper) getIntent().getSerializableExtra("paper");//当前的 试卷数据
            cwareIdFromIntent = getIntent().getStringExtra("cwareID");

            if (paper != null) {
                siteCourseID = paper.getSiteCourseID();
                titleName = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
            AppLog.logDebug("" + CommonUtils.formatForLog(paper));
            AppLog.logDebug("" + cwareIdFromIntent);
        } else if (cmd == 2) {  //随堂考
            DebugLog.debug("AAA", "CMD_JPUSH_EXAM");
            classId = PageExtra.getClassId();
            sceneTeachID = getIntent().getStringExtra("sceneTeachID");
            beginTime = getIntent().getStringExtra("beginTime");
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            cwareID = getIntent().getStringExtra("");
            sourceTypeCode = "3";
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            taskId = getIntent().getStringExtra("taskId");
        } else if (cmd == 1) {//历史记录
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            recordType = getIntent().getStringExtra("recordType");
            isOldWorkRecord = getIntent().getBooleanExtra("isOldWorkRecord", false);
            recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
            if (recordBean != null) {
                siteCourseID = recordBean.getSiteCourseIdValue();
            }
            initRecordBean(this);
        } else if (cmd == 6) {
            pointTest = (PointTestInfo) getIntent().getSerializableExtra("pointTest");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            sourceTypeCode = "1";
            cwareID = pointTest.getCwareId();
            siteCourseID = pointTest.getSiteCourseId();
        }
        fromPage = getIntent().getStringExtra("from");
        quesFlag = getIntent().getStringExtra("quesFlag");
        // Built after the extras are read; it only needs the activity as context.
        examRequestHelper = new ExamNetworkCheck(this);
        // Runs last because it overrides values set above for cmd 0, 5 and 9.
        initCmdState();
    }

    /**
     * 初始化命令状态
     */
    private void initCmdState() {
        // Fills mode fields that need the paper or the homework bundle; other modes fall through
        // to the cwareID normalisation.
        switch (cmd) {
            case 0:// 考试
            case 9:
                if (paper != null) {
                    // The source code depends on the paper's use: "6" maps to "4", any other value
                    // to "5".
                    if ("6".equals(paper.getPaperUse())) {
                        sourceTypeCode = "4";
                    } else {
                        sourceTypeCode = "5";
                    }
                }
                if (paper != null) {
                    cwareID = paper.getCwID();//课件ID
                }
                break;
            // Homework needs the "homework" extra; title, question flag, courseware id, cache flag
            // and "from" all come from that bundle.
            case 5://作业
                sourceTypeCode = "2";
                Bundle extras = getIntent().getExtras();
                homeworkBean = (HomeworkEntity) extras.getSerializable("homework");
                titleName = homeworkBean.getTitle();
                quesFlag = "" + homeworkBean.getQuesFlag();
                cwareID = homeworkBean.getCwareId();
                isCache = extras.getBoolean("isCache", false);
                fromPage = extras.getString("from");
                break;
            default:
                break;
        }

        // Guarantees a non-null cwareID for cache keys, favorites and uploads.
        if (StringUtil.isEmpty(cwareID)) {
            cwareID = "";
        }

    }

    /**
     * Binds the bars and pager, then sets clock text and the bottom bar for the starting mode,
     * which is answering (256).
     */
    @Override
    protected void initViews() {
        rootLayout = (RelativeLayout) findViewById(R.id.question_root);// 根目录
        titleBar = (QuestionTitleBar) findViewById(R.id.question_title_bar);//标题栏
        infoBar = (QuestionInfoBar) findViewById(R.id.question_info_bar);// infoBar
        actionBar = (QuestionActionBar) findViewById(R.id.question_action_bar);//actionBar
        viewPager = (FilterableViewPager) findViewById(R.id.question_viewpager);//页
        setClockForCmd(cmd);
        updateBottomBar(cmd, uiMode);
    }

    /**
     * Wires the title and action bars to the callback objects declared further down.
     */
    @Override
    protected void bindListeners() {
        titleBar.setQuestionTitleBarCallback(titleBarCallback);
        actionBar.setQuestionActionBarCallback(actionBarCallback);
    }

    /**
     * Pending handler posts, such as the delayed hideLoadingLayout calls, are dropped first so
     * none run on a destroyed activity; open dialogs are dismissed so no window outlives it.
     */
    @Override
    protected void onDestroy() {
        messageHandler.removeCallbacksAndMessages(null);
        releaseResources();
        unregisterSubmitReceiver();
        // 销毁对象
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 释放资源
     */
    private void releaseResources() {

    }

    /**
     * 开始加载数据
     */
    @Override
    protected void startLoading() {
        // 显示加载覆盖层
        showLoadingOverlay();
        // 请求题目数据
        loadQuestions();
    }

    /**
     * 显示加载覆盖层
     */
    private void showLoadingOverlay() {
        // History records cover the whole screen; other modes keep the title bar usable and hide
        // submit until setupPager shows it.
        if (cmd == 1) {
            // 历史记录
            showLoadingLayout();
        } else {
            titleBar.getTv_submit().setVisibility(View.INVISIBLE);    //隐藏submit 按钮
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
            loadingOverlay = ExamUtils.showLoadingLayout(rootLayout, loadingOverlay, params);
        }
    }

    /**
     * 显示加载布局
     */
    private void showLoadingLayout() {
        // Passes full-screen layout params without the below-title rule used for the overlay.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        loadingLayout = ExamUtils.showLoadingLayout(rootLayout, loadingOverlay, params);
    }

    /**
     * 隐藏加载布局
     */
    private void hideLoadingLayout() {
        // Nulling the field tells onBackPressed that loading has ended.
        ExamUtils.hideLoadingLayout(rootLayout, loadingLayout);
        loadingLayout = null;
    }

    /**
     * 隐藏加载覆盖层
     */
    private void hideLoadingOverlay() {
        // Same reset for the below-title overlay.
        ExamUtils.hideLoadingLayout(rootLayout, loadingOverlay);
        loadingOverlay = null;
    }

    /**
     * 显示无错题页面
     */
    private void showNoWrongQuestion() {
        // Removes any earlier empty view first so repeated empty filter results never stack views.
        hideNoQuestionView();//先隐藏
        noQuestionView = new NetErrorView(mContext);
        noQuestionView.getRetryView().setVisibility(View.GONE);
        noQuestionView.setIconResource(R.drawable.phone_exam_noquestion);
        noQuestionView.setMessage("没有错题喔，赶紧去做题吧！");
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);    //隐藏submit 按钮
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        rootLayout.addView(noQuestionView.getRootView(), params);
    }

    /**
     * 隐藏无问题视图
     */
    private void hideNoQuestionView() {
        if (noQuestionView != null) {
            // Submit is restored only in answering mode; review mode keeps it hidden.
            if (uiMode == 256) {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);  // 显示submit
            }
            rootLayout.removeView(noQuestionView.getRootView());
        }
    }

    /**
     * 加载问题
     */
    private void loadQuestions() {
        // Every load runs on a fresh thread; handler cases 11, 13, 14 and 203 call this again to
        // retry or reload.
        new Thread(loadTask).start();
    }

    /**
     * Picks the loader for cmd on a worker thread; each loader reports through messageHandler,
     * except where noted below.
     */
    Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            switch (cmd) {
                case 0://考试
                    // The saved state is read only once, because loadCachedExamState deletes it
                    // after reading.
                    if (cachedExamState == null) {
                        cachedExamState = loadCachedExamState();
                    }
                    loadExamData();
                    break;
                case 1://历史做题
                    loadRecordQuestions();
                    break;
                case 2://随堂考
                    startSceneExam();
                    break;
                case 3:
                    ExamPaperUtils.requestPointQuestions(mContext, courseID, "0", pointID,
                            chapterID, messageHandler);
                    break;
                case 4:
                    ExamPaperUtils.requestStoreQuestionsByChapter(mContext, chapterID, pointID,
                            courseID, "0", messageHandler);
                    break;
                case 5://作业
                    // Offline homework without the cache flag cannot load, so the activity closes.
                    if (!NetworkUtil.isNetworkAvailable(mContext) && !isCache) {
                        showNoNetwork();
                        finish();
                        return;
                    }
                    if (cachedExamState == null) {
                        cachedExamState = loadCachedExamState();
                    }
                    // A saved homework state wins over the network: message 200 makes the handler
                    // rebuild from the saved question map.
                    if (cachedExamState != null) {
                        messageHandler.sendEmptyMessage(200);
                    } else if (questionList == null || questionList.size() <= 0 || taskQuestion == null) {
                        requestHomeworkQuestions();
                    } else {
                        // Questions are already in memory; the ids are rebuilt on the UI thread
                        // because setupPager touches views.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
                                refreshPager();
                            }
                        });
                    }
                    break;
                case 6://点检测
                    new PointTestQuestionLoader(mContext, messageHandler)
                            .loadQuestions(pointTest);
                    break;
                case 9:
                    // Like cmd 0, the saved state is read before the paper loads so the handler
                    // can restore answers.
                    if (cachedExamState == null) {
                        cachedExamState = loadCachedExamState();
                    }
                    loadMakeExamData();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * 自动提交
     */
    private void autoSubmit() {
        // Called when time runs out: with no answers the activity just closes, otherwise the paper
        // is submitted; offline only a toast is shown and the timer callback may call again.
        if (NetworkUtil.isNetworkAvailable(mContext)) {
            if (answeredMap == null || answeredMap.size() == 0) {
                // 答案为空 直接关闭
                Toast.makeText(this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                DebugLog.debug("AAA", "自动提交代码");
                submitPaper();
            }
        } else {
            showNoNetwork();
        }
    }

    /**
     * 显示没有网络
     */
    private void showNoNetwork() {
        // Uses the application context so the toast still shows when the activity is finishing.
        ToastUtil.showResToast(BaseApplication.appContext, R.string.global_no_internet);
    }

    /**
     * 请求作业题目
     */
    public void requestHomeworkQuestions() {
        // The homework id, question flag and raw courseware id form the URL; WorkDetailRequest
        // posts its result to messageHandler.
        AppLog.logDebug(">]获取作业题目");
        String url = examRequestHelper.getHomeworkUrl(homeworkBean.getHomeworkId() + "", quesFlag, cwareIdFromIntent);
        WorkDetailRequest request = new WorkDetailRequest(messageHandler, mContext, url,
                null);
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 加载缓存考试状态
     *
     * @return recordHistoryBean
     */
    private RecordHistoryBean loadCachedExamState() {
        // Reads and then deletes the saved state, so a saved session is restored at most once.
        // Only cmd 0, 5 and 9 call this, the modes buildCacheKey has keys for.
        RecordHistoryBean recordHistoryBean = ExamPaperUtils.loadExamData(mContext, buildCacheKey(cmd));
        if (recordHistoryBean != null) {
            ExamPaperUtils.deleteExamData(mContext, buildCacheKey(cmd));
        }
        return recordHistoryBean;
    }

    /**
     * 错题和收藏（本地），获取所有试题id和对应的题型
     */
    private void loadErrorStoreQuestions(String paperKey) {
        // Error mode reads from ErrorQuestionDao and store mode from StoreDao; each supplies full
        // records for errorQuestionMap and type cards that produce questionEntityMap and
        // questionIds.
        ArrayList<ErrorQuestion> errorQuestionList = null;
        if (ExamModeUtil.isError(cmd)) {
            errorQuestionList = ErrorQuestionDao.loadByCourse(paperKey);
            this.errorQuestionList = ErrorQuestionDao.loadQuestionTypes(paperKey);
        } else if (ExamModeUtil.isStore(cmd)) {
            errorQuestionList = StoreDao.queryErrorQuestions(paperKey);
            this.errorQuestionList = StoreDao.queryDistinctQuestionTypes(paperKey);
        }
        this.errorQuestionMap = ExamPaperUtils.buildErrorQuestionMap(errorQuestionList);
        this.questionEntityMap = ExamPaperUtils.buildQuestionMapFromCards(this.errorQuestionList);
        this.questionIds = ExamPaperUtils.distinctCardQuestionIds(this.errorQuestionList);

        AppLog.logDebug(">] errorStoreQuesHM=" + CommonUtils.formatForLog(errorQuestionMap));
        AppLog.logDebug(">]questionArrays4 =" + CommonUtils.formatForLog(questionEntityMap));
        AppLog.logDebug(">] allExamQuestionIds=" + CommonUtils.formatForLog(questionIds));
    }

    /**
     * 从数据中删除题目
     */
    private void removeQuestion(int currentItem, String currentQuestionID) {
        // Keys are removed by id but questionIds by pager position, so currentItem must still
        // point at currentQuestionID; the card caches are cleared so they rebuild from the shorter
        // list.
        if (errorQuestionMap != null) {
            errorQuestionMap.remove(currentQuestionID);
        }
        if (questionEntityMap != null) {
            questionEntityMap.remove(currentQuestionID);
        }
        if (questionIds != null && questionIds.size() > currentItem) {
            questionIds.remove(currentItem);
        }
        answerItems = null;
        answerItemViews = null;
    }

    /**
     * 确保 考试列表
     */
    private void ensureQuestionArrays(String paperKey) {
        // Reads the database only when no map is loaded yet; paperKey must parse as an int.
        if (questionEntityMap == null || questionEntityMap.size() == 0) {
            // 从数据库获取试题信息
            questionEntityMap = ExamDataAccess.getQuestionPositionMap(Integer.parseInt(paperKey));
            AppLog.logDebug(">]questionArrays1 从数据库获取=" + CommonUtils.formatForLog(questionEntityMap));
            AppLog.logDebug(">]questionArrays1 从数据库获取 questionArrays.size=" + questionEntityMap.size());
            DebugLog.debug("AAA", "questionArrays" + questionEntityMap.toString());
        }
    }

    /**
     * 设置命令的时钟
     *
     * @param cmd 指令
     */
    private void setClockForCmd(int cmd) {
        // cmd 7 and cmd 8 reset the clock text; every other mode keeps the bar's default.
        switch (cmd) {
            case 7:
                titleBar.setClockText("");
                break;
            case 8:
                titleBar.setClockText("");
                break;
            default:
                break;
        }
    }

    /**
     * 请求试卷问题
     */
    private void requestPaperQuestions() {
        // Requests only when online and RequestQuota allows one call for this endpoint plus paper
        // view id; otherwise it sends message cmd (0), which makes the handler build the pager
        // from what is already loaded.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())
                && RequestQuota.canRequest(1,
                ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                        + paper.getPaperViewID())) {
            ExamPaperUtils.requestPaperQuestions(getApplicationContext(), messageHandler, paper);
        } else {
            messageHandler.sendEmptyMessage(cmd);
        }
    }

    /**
     * 新的试卷数据接口。
     */
    private void requestPaperQuestionsNew() {
        AppLog.logDebug("" + cmd);
        // Same gate for the newer endpoint, which also takes the raw courseware id; the fallback
        // message is cmd, which is 9 here.
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())
                && RequestQuota.canRequest(1,
                ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW")
                        + paper.getPaperViewID())) {
            ExamPaperUtils.requestPaperQuestionsNew(getApplicationContext(), messageHandler, paper, cwareIdFromIntent);
        } else {
            messageHandler.sendEmptyMessage(cmd);
        }
    }

    /**
     * 考试数据
     */
    private void loadExamData() {
        // Remembers the exam, loads local ids and positions first, then asks the server; the
        // handler later refreshes the pager with whatever is present.
        recordLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestions();
    }

    /**
     * 考前押题数据
     */
    private void loadMakeExamData() {
        // Same order as loadExamData, using the newer question request.
        recordLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestionsNew();
    }

    /**
     * Keeps ids already loaded, for example after a retry, and fills positions only when missing.
     */
    private void loadQuestionIds(String paperKey) {
        if (questionIds == null || questionIds.size() == 0) {
            questionIds = ExamDataAccess.getQuestionIds(paperKey);
        }
        ensureQuestionArrays(paperKey);
    }

    /**
     * 记录最后一次考试
     */
    private void recordLastExam() {
        // Key is "lastExam-" + uid + "-" + subject id; with uid 7 and subject 3 the key is
        // "lastExam-7-3" and the value joins site course id, paper view id and the current date
        // with "-".
        ExamPreferences preferences = new ExamPreferences(getApplicationContext());
        preferences.saveString("lastExam-" + PageExtra.getUid() + "-" + paper.getEduSubjectID(),
                siteCourseID + "-" + paper.getPaperViewID() + "-"
                        + DateUtils.format(new Date()));
    }

    /**
     * 加载历史记录试题
     */
    private void loadRecordQuestions() {
        // Runs only while no ids are loaded. Offline with a still-valid saved record time builds
        // from the local database; otherwise the record URL is chosen and sent through
        // ExamSubmitHelper with messageHandler as the receiver.
        if (questionIds == null || questionIds.size() == 0) {
            if (!NetworkUtil.isNetworkAvailable(mContext) && DateUtils.isValidTime(AppPreferences.getInstance().getRecordTime(recordType + recordBean.getRecordIdValue()))) {
                buildRecordQuestions();
            } else {
                String url;
                if (isOldWorkRecord) {
                    url = new HomeworkApi(mContext).buildUserAnswerUrl(recordBean, recordType, true);
                } else if ("5".equals(recordType)) {
                    url = new HomeworkApi(mContext).buildMakedPaperRecordUrl(paperId);
                } else {
                    url = new HomeworkApi(mContext).buildRecordUrl(recordBean, recordType);
                }
                AppLog.logDebug("" + url);
                ExamSubmitHelper.submitExam(mContext, url, recordBean, recordType, messageHandler);
            }
        }
    }

    /**
     * 构建历史记录试题
     */
    @SuppressWarnings("unchecked")
    private void buildRecordQuestions() {
        // Paper-style records ("2" and "5") reuse the paper database; other types load a map whose
        // key "0" holds the question list and key "1" the stored answers.
        if (recordType.equals("2") || recordType.equals("5")) {
            loadQuestionIds(recordBean.getPaperViewIdValue());
            answeredMap = ExamQuestionDao
                    .loadRecordResults(recordBean, PageExtra.getUid());
        } else {
            HashMap<String, Object> result = ExamQuestionDao.loadQuestionsWithResults(recordBean, recordType,
                    PageExtra.getUid());
            questionList = (ArrayList<HomeworkQuestion>) result.get("0");
            answeredMap = (HashMap<String, UserAnswer>) result.get("1");
            // Position info is built from the list before child questions are expanded; the id map
            // and questionIds are built after expansion.
            questionEntityMap = ExamPaperUtils.buildQuestionInfoMap(questionList);
            AppLog.logDebug(">]questionArrays2 组装=" + CommonUtils.formatForLog(questionEntityMap));
            questionList = ExamPaperUtils.expandChildQuestions(questionList);
            questionEntityMapById = buildQuestionMap(questionList);
            questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
        }
    }

    /**
     * 是记录准备模式
     *
     * @return boolean
     */
    private boolean isRecordPrepareMode() {
        // A record of type "4" is treated like an in-class test: it can be answerable while
        // actionStatus is 1 and switches to review on socket events.
        return cmd == 1
                && "4".equals(recordType);
    }

    /**
     * 初始化记录bean
     *
     * @param activity 活动
     */
    private void initRecordBean(DoQuestionActivity activity) {
        // When recordType is present, a new bean is built from the intent and replaces any bean
        // passed in; courseware id and source code come from "cwID" and "locationDesc".
        if (StringUtil.isNotEmpty(recordType)) {
            cwareID = activity.getIntent().getStringExtra("cwID");
            sourceTypeCode = activity.getIntent().getStringExtra("locationDesc");
            recordBean = new RecordBean();
            recordBean.setRecordType(recordType);
            switch (recordType) {
                case "4":
                    recordBean.setTitleName(activity.getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordIdValue(activity.getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwId(activity.getIntent().getStringExtra("cwID"));

                    // Type "4" also copies actionStatus and taskId, and makes sceneTeachID the
                    // record id so socket and restart checks match this record.
                    actionStatus = getIntent().getIntExtra("actionStatus", 1);
                    taskId = getIntent().getStringExtra("taskId");
                    recordBean.setTaskId(taskId);
                    sceneTeachID = recordBean.getRecordIdValue();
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
                case "1":
                    recordBean.setRecordIdValue(activity.getIntent().getStringExtra("pointTestID"));
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseIdValue(activity.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(activity.getIntent().getStringExtra("pointFlag"));
                    break;
                case "5":
                    // For type "5" the paper id serves as record id, paper view id and the id in
                    // the maked-paper URL; site course id comes from the earlier extras.
                    paperId = activity.getIntent().getStringExtra("paperID");
                    recordBean.setRecordIdValue(paperId);
                    recordBean.setTitleName(activity.getIntent().getStringExtra("title"));
                    recordBean.setPaperViewIdValue(paperId);
                    recordBean.setSiteCourseIdValue(siteCourseID);
                    break;
                default:
                    break;
            }
        }
        // The title follows the bean, whichever way it was obtained.
        if (recordBean != null) {
            titleName = recordBean.getTitleName();
        }
    }

    /**
     * 显示空toast
     *
     * @param cmd 指令
     */
    private void showEmptyToast(int cmd) {
        // Homework gets a message saying its knowledge points are already mastered elsewhere;
        // other modes get a generic "no questions" toast.
        if (cmd == 5) {
            Toast.makeText(BaseApplication.appContext, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(BaseApplication.appContext, "暂无题目信息", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 同步考试缓存
     */
    private void syncExamFromCache() {
        // Replaces answeredMap with the saved answers, so the pages built right after show the
        // restored choices.
        if (cachedExamState != null) {
            answeredMap = cachedExamState.getUserAnswerHashMap();
        }
    }

    /**
     * 以题目id为键建立映射
     */
    private HashMap<String, HomeworkQuestion> buildQuestionMap(ArrayList<HomeworkQuestion> questionList) {
        // Later questions with the same id overwrite earlier ones.
        HashMap<String, HomeworkQuestion> result = new HashMap<>();
        for (HomeworkQuestion question : questionList) {
            result.put(question.getQuestionId(), question);
        }
        return result;
    }

    /**
     * 刷新页
     */
    private void refreshPager() {
        setupPager(questionIds);
    }

    /**
     * Clears temporary cache files before a rebuild, and only when there are ids to show.
     */
    private void prepareQuestions(Context context, ArrayList<String> allQuestion) {
        if (allQuestion == null || allQuestion.size() == 0 || context == null) {
            return;
        }
        CacheUtil.clearTempFiles(context);
    }

    /**
     * 设置 页
     */
    private void setupPager(ArrayList<String> allExamQuestionIds) {
        // Builds the adapter on first call and starts the mode's clock; later calls replace the
        // ids and keep the page. Every empty-list branch ends by finishing.
        int index = 0;
        if (allExamQuestionIds == null || allExamQuestionIds.size() == 0) {
            // For cmd 0 and 9 online, the first empty load issues one more paper request and
            // clears firstLoad; a later empty load shows the no-question toast.
            if (cmd == 0 || cmd == 9) {
                if (NetworkUtil.isNetworkAvailable(mContext)) {
                    if (firstLoad) {
                        if (cmd == 0) {
                            requestPaperQuestions();
                        } else if (cmd == 9) {
                            requestPaperQuestionsNew();
                        }
                        firstLoad = false;
                    } else {
                        if (mContext != null) {
                            ToastUtil.showResToast(mContext, R.string.exam_no_question);
                        }
                    }
                }
            } else {
                if (mContext != null) {
                    showEmptyToast(cmd);
                }
            }
            finish();
            return;
        }
        if (pagerAdapter == null) {
            pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(), allExamQuestionIds, uiMode, pagerCallback, cmd);
            viewPager.setAdapter(pagerAdapter);
            // Clocks run only in answering mode.
            if (uiMode == 256) {
                // With a saved state, cmd 0 counts down the rest of the limit: a 90-minute paper
                // is 5400 seconds, so 600 used leaves 4800. cmd 9 uses the intent's "lastTime" and
                // other modes count up from the saved time.
                if (cachedExamState != null) {
                    if (cmd == 0) {
                        titleBar.startCountDown(paper.getContestTimeLimit() * 60 - cachedExamState.getLeaveUseTime());
                    } else if (cmd == 9) {
                        titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0));
                    } else {
                        titleBar.startCountUp(cachedExamState.getLeaveUseTime());
                    }
                    // The saved page index is restored together with the clock.
                    viewPager.setCurrentItem(cachedExamState.getLeaveIndex());
                    index = cachedExamState.getLeaveIndex();
                } else {
                    if (cmd == 0) {
                        titleBar.startCountDown(paper.getContestTimeLimit() * 60);
                    } else if (cmd == 9) {
                        titleBar.startCountDown(getIntent().getLongExtra("lastTime", 0));
                    } else if (cmd == 2) {
                        // 设置倒计时，如果时间到了就关闭答题
                        int srcTime = Integer.parseInt(sceneExam.getSceneTeachTime());
                        long currentTime = sceneExam.getCurrentTime();
                        String startTime = beginTime;
                        if (StringUtil.isNotEmpty(beginTime)) {
                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
                            long submitTime = 0;
                            try {
                                submitTime = df.parse(startTime).getTime();
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            long xSubTime = submitTime + srcTime * 60 * 1000;
                            DebugLog.debug("AAA", "begintime:" + submitTime);
                            DebugLog.debug("AAA", "endtime:" + xSubTime);
                            DebugLog.debug("AAA", "currenttime:" + currentTime);
                            // If the end time has passed, the test cannot be answered and the
                            // activity closes.
                            if (xSubTime > currentTime) {
                                titleBar.startCountDown((xSubTime - currentTime) / 1000);
                            } else {
                                ToastUtil.showToast(this, "");
                                finish();

                            }
                        } else {
                            titleBar.startCountDown(srcTime * 60);
                        }
                        // The bottom bar is set again after the scene data has loaded.
                        updateBottomBar(cmd, uiMode);
                    } else if (ExamModeUtil.isErrorOrStore(cmd)) {
                        switchUiMode(uiMode);
                    } else if (isRecordPrepareMode()) {
                    } else {
                        // Remaining modes, such as homework without a saved state, count up from
                        // zero.
                        titleBar.startCountUp(0);
                    }
                }
            }
            hideLoadingOverlay();
            // An answerable prepare record shows submit but disabled and counts as submitted;
            // other records hide submit, and all other modes show it.
            if (cmd == 1) {
                if (isRecordPrepareMode() && 1 == actionStatus) {
                    titleBar.getTv_submit().setVisibility(View.VISIBLE);
                    titleBar.getTv_submit().setText("");
                    titleBar.getTv_submit().setEnabled(false);
                    submitted = true;
                    ModelApplication.studyToken = "";
                } else {
                    titleBar.getTv_submit().setVisibility(View.INVISIBLE);    //隐藏submit 按钮
                }
            } else {
                titleBar.getTv_submit().setVisibility(View.VISIBLE);    //显示submit 按钮
            }
        } else {
            // Keeps the current page but clamps it when the list shrank: on index 4 with 4 ids
            // left, the page becomes 3.
            index = viewPager.getCurrentItem();
            if (index >= allExamQuestionIds.size()) {
                index = allExamQuestionIds.size() - 1;
            }
            pagerAdapter.updateIds(allExamQuestionIds);
            pagerAdapter.setPosition(index);
            pagerAdapter.notifyDataSetChanged();
        }

        // The header is drawn for the starting page, since no page-change event fires for it.
        updateQuestionHeader(index);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                updateQuestionHeader(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Records, except answerable prepare ones, open straight onto the solution card; the
        // full-screen loader is removed one second later.
        if (cmd == 1) {
            if (isRecordPrepareMode() && 1 == actionStatus) {
            } else {
                this.showSolutionCardNoAnim();
            }
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayout();
                }
            }, 1000);
        }
        // Direct analysis: review mode, review bar and solution card, then the loader is removed
        // after one second.
        if (showAnalysisDirectly) {
            switchUiMode(257);
            updateBottomBar(cmd, 257);//隐藏submit、时间、金币
            showSolutionCardNoAnim();
            messageHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideLoadingLayout();
                }
            }, 1000);
        }
    }

    /**
     * 更新问题标题
     *
     * @param currentItem 当前项
     */
    private void updateQuestionHeader(int currentItem) {
        // 更新题型以及题号
        AppLog.logDebug(">] 更新当前页卡题目对应的题型以及当前题号");
        // Uses the adapter's id for the position so filtered pages resolve to the right question.
        String currentQuestionId = pagerAdapter.getId(currentItem);
        updateQuestionPart(currentItem, currentQuestionId);
        updateCollectState(currentQuestionId);
        updateAnswerDisplay();
    }

    /**
     * 更新问题部分
     *
     * @param currentItem       当前项
     * @param currentQuestionId 当前题目id
     */
    private void updateQuestionPart(int currentItem, String currentQuestionId) {
        // 更新界面显示信息
        try {
            // Stores the paper id in ExamPaperCache so getAnswerCardArray can fill question types
            // later.
            if (paper != null) {
                ExamPaperCache.paperId = paper.getPaperID();
            }
            AppLog.logDebug("" + currentItem + "---currentQuestionId=" + currentQuestionId);
            AppLog.logDebug("");
            if (questionEntityMap != null && questionEntityMap.get(currentQuestionId) != null) {
                // The section label is the Chinese numeral of the question type followed by the
                // part name.
                String partName = QuestionTypeUtil.toChineseNumeral(questionEntityMap.get(currentQuestionId).getQuesType()) + ""
                        + questionEntityMap.get(currentQuestionId).getPartName();
                AppLog.logDebug(">] partName=" + partName);
                // The counter uses displayed ids, so it follows filters: page 0 of 25 shows
                // "1/25". With the "isExam" preference set and a non-teacher user, the bar
                // receives the whole position object.
                if (AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    String current = (currentItem + 1) + "/" + pagerAdapter.getDisplayIds().size();
                    infoBar.setPartInfo(current, questionEntityMap.get(currentQuestionId));
                } else {
                    String current = (currentItem + 1) + "/" + pagerAdapter.getDisplayIds().size();
                    infoBar.setInfo(partName, current);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新收藏状态
     *
     * @param currentQuestionId 当前题目id
     */
    private void updateCollectState(String currentQuestionId) {
        // Store lists are always shown as collected and error lists leave the icon as it is; any
        // other mode asks the database.
        if (ExamModeUtil.isStore(cmd)) {
            actionBar.setCollected(true);
        } else if (!ExamModeUtil.isError(cmd)) {
            actionBar.setCollected(ExamDataAccess.isQuestionStored(currentQuestionId, PageExtra.getUid()));
        }
    }

    /**
     * 更新显示答案
     */
    private void updateAnswerDisplay() {
        // Questions with answer mode 1 show their analysis as soon as they are displayed.
        if (questionEntityMap != null
                && questionEntityMap.get(getCurrentQuestionId()) != null
                && questionEntityMap.get(getCurrentQuestionId())
                .getAnswerMode() == 1) {
            QuestionFragment questionFragment = getCurrentFragment();
            if (questionFragment != null) {
                questionFragment.setAnalysisVisible(true);
            }
        }
    }

    /**
     * 去下一个问题
     */
    private void goToNextQuestion() {
        // The page change is posted so it runs after the current callback returns; on the last
        // page the answer card opens instead.
        final int next = viewPager.getCurrentItem() + 1;
        if (next < pagerAdapter.getCount()) {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    viewPager.setCurrentItem(next, true);
                }
            });
        } else {
            // 已是最后一题，显示答题卡
            showAnswerCard();
        }
    }

    /**
     * 后退键被按下
     */
    @Override
    public void onBackPressed() {
        // While loading, back closes. Records toggle between solution card and exit, except
        // answerable prepare records, which close the answer card or exit. In answering mode the
        // answer card closes first, in-class tests warn unless submitted, and others ask whether
        // to save; review mode opens the solution card or exits.
        if (loadingOverlay != null || loadingLayout != null) {
            finish();
        } else {
            if (cmd == 1) {
                if (isRecordPrepareMode() && 1 == actionStatus) {
                    if (isAnswerCardShowing()) {
                        answerCardCallback.closeCard();
                    } else {
                        finish();
                    }
                } else {
                    if (isSolutionCardShowing()) {
                        finish();
                    } else {
                        showSolutionCard();
                    }
                }
            } else {
                if (uiMode == 256) {
                    if (isAnswerCardShowing()) {
                        answerCardCallback.closeCard();
                    } else if (cmd == 2) {
                        // 随堂考试
                        if (submitted) {
                            finish();
                        } else {
                            showLeaveWarning();
                        }
                    } else {
                        showExitDialog();
                    }
                } else {
                    if (isSolutionCardShowing() || cmd == 6) {
                        finish();
                    } else {
                        showSolutionCard();
                    }
                }
            }
        }
    }

    /**
     * 显示退出对话框
     */
    private void showExitDialog() {
        // Confirming saves progress and closes; canceling keeps the session.
        String dialogTitle = "";
        String dialogMessage = "";
        if (cmd == 0 || cmd == 9 || cmd == 5) {
            dialogTitle = "";
            dialogMessage = "";
        } else {
            dialogTitle = "";
            dialogMessage = "";
        }
        confirmDialog = new ConfirmDialog2(mContext);
        confirmDialog.show();
        ConfirmDialog2.DialogViews views = confirmDialog.getViews();
        views.titleView.setText(dialogTitle);
        views.messageView.setText(dialogMessage);
        confirmDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                saveAndExit();
                confirmDialog.dismiss();
                finish();
            }
        });
        confirmDialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(true);
    }

    /**
     * 保存和退出
     */
    public void saveAndExit() {
        // The exam database is copied to "copy.db" before saving. Error and store lists save
        // nothing. The visible answer is captured first, and with no answers nothing is cached.
        String source = getDatabasePath("exam.db").getPath();
        String target = getDatabasePath("copy." + "db").getPath();
        DebugLog.debug("AAA", "target:::" + target);
        copyFile(source, target);
        if (ExamModeUtil.isErrorOrStore(cmd)) {
            finish();
            return;
        } else {
            saveCurrentAnswer();
            if (answeredMap == null || answeredMap.size() == 0) {
                finish();
                return;
            }
        }
        // Exams (cmd 0, 9) and homework (cmd 5) are the only modes with a resumable cache.
        if (cmd == 0 || cmd == 9) {
            // 保存考试结果
            saveExamResult();
        } else if (cmd == 5) {
            saveHomeworkResult();
        }
    }

    /**
     * 保存考试结果
     */
    private void saveExamResult() {
        // Stores answers, page and elapsed time under buildCacheKey; loadCachedExamState and
        // setupPager use them to resume.
        RecordHistoryBean recordHistoryBean = new RecordHistoryBean();
        recordHistoryBean.setRecordCmd(cmd);
        recordHistoryBean.setTotalQuesCount(questionIds.size());
        recordHistoryBean.setUserAnswerHashMap(answeredMap);
        recordHistoryBean.setLeaveIndex(viewPager.getCurrentItem());
        recordHistoryBean.setLeaveUseTime((int) titleBar.getSpendTime());
        recordHistoryBean.setNowDate(new Date());
        recordHistoryBean.setUserAnswerSize(answeredMap.size());

        ExamPaperUtils.saveExamData(mContext, buildCacheKey(cmd),
                recordHistoryBean);
    }

    /**
     * 保存作业结果
     */
    private void saveHomeworkResult() {
        // Adds the homework question map so message 200 can rebuild the pager without a request.
        RecordHistoryBean recordHistoryBean = new RecordHistoryBean();
        recordHistoryBean.setRecordCmd(cmd);
        recordHistoryBean.setTotalQuesCount(questionIds.size());
        recordHistoryBean.setUserAnswerHashMap(answeredMap);
        recordHistoryBean.setLeaveIndex(viewPager.getCurrentItem());
        recordHistoryBean.setLeaveUseTime((int) titleBar.getSpendTime());
        recordHistoryBean.setNowDate(new Date());
        recordHistoryBean.setUserAnswerSize(answeredMap.size());
        recordHistoryBean.setHomeWorkQues(resultMap);
        ExamPaperUtils.saveExamData(mContext, buildCacheKey(cmd),
                recordHistoryBean);
    }

    /**
     * 建立缓存键
     *
     * @param cmd 指令
     * @return {@link String}
     */
    private String buildCacheKey(int cmd) {
        // Homework keys join course id, courseware id and homework id; exam keys join site course
        // id, paper id and paper view id, e.g. "12/34-56". Other modes get null.
        String key = null;
        if (cmd == 5) {
            key = "" + homeworkBean.getCourseId() + "/" + cwareID
                    + "-" + homeworkBean.getHomeworkId();
        } else if (cmd == 0 || cmd == 9) {
            key = "" + siteCourseID + "/"
                    + paper.getPaperID() + "-"
                    + paper.getPaperViewID();
        }
        return key;
    }

    /**
     * The answer card is added only when not already present and removed when closed, so it always
     * rebuilds; point tests have none. Commits allow state loss and are skipped while finishing.
     */
    private void showAnswerCard() {
        if (cmd != 6) {
            if (getSupportFragmentManager().findFragmentByTag(
                    QuestionAnswerCardFragment.class.getSimpleName()) == null) {
                QuestionAnswerCardFragment f = new QuestionAnswerCardFragment();
                answerCardCallback.bindFragment(f);
                final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                ft.add(R.id.question_root, f, QuestionAnswerCardFragment.class.getSimpleName());
                if (!isFinishing()) {
                    ft.commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * The solution card is created once and later only hidden and shown again, so its state
     * survives between openings.
     */
    private void showSolutionCard() {
        if (cmd != 6) {
            SolutionAnswerCardFragment f = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(
                    SolutionAnswerCardFragment.class.getSimpleName());
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (f == null) {
                f = new SolutionAnswerCardFragment();
                solutionCallback.attach(f);
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                ft.add(R.id.question_root, f, SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                ft.show(f);
            }

            if (!isFinishing()) {
                ft.commitAllowingStateLoss();
            }
        }

    }


    /**
     * Same as showSolutionCard, except a newly added card appears without the slide-in animation.
     */
    private void showSolutionCardNoAnim() {
        if (cmd != 6) {
            SolutionAnswerCardFragment f = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(
                    SolutionAnswerCardFragment.class.getSimpleName());
            final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (f == null) {
                f = new SolutionAnswerCardFragment();
                solutionCallback.attach(f);
                ft.add(R.id.question_root, f, SolutionAnswerCardFragment.class.getSimpleName());
            } else {
                ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
                ft.show(f);
            }

            if (!isFinishing()) {
                ft.commitAllowingStateLoss();
            }
        }

    }

    /**
     * 答题卡
     */
    QuestionAnswerCardFragment.QuestionAnswerCardAdapter answerCardCallback = new QuestionAnswerCardFragment.QuestionAnswerCardAdapter() {

        // Picking a cell closes the card and jumps the pager to that index, which matches
        // questionIds order.
        @Override
        public void selectItem(int which) {
            closeCard();
            viewPager.setCurrentItem(which);
        }

        @Override
        public boolean closeCard() {
            removeFragment(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void refresh() {

        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int index) {
            return getStatusAnswerItem(index);
        }

        // Submit from the card closes it first, then asks for confirmation.
        @Override
        public void submit() {
            closeCard();
            submitWithConfirm(DoQuestionActivity.this);
        }

        @Override
        public QuesPart[] getEntities() {
            return getAnswerCardArray();
        }

        @Override
        public int getDoCount() {
            return answeredMap.size();
        }

        // Unanswered count is total ids minus saved answers: 30 questions with 12 answers gives
        // 18.
        @Override
        public int getUndoCount() {
            return questionIds.size() - answeredMap.size();
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        // Extra actions are hidden for in-class tests and type "4" records.
        @Override
        public boolean isActionVisible() {
            return !isOnlineLessonExam();
        }
    };

    /**
     * 解析答题卡
     */
    SolutionAnswerCardFragment.AnswerCardHost solutionCallback = new SolutionAnswerCardFragment.AnswerCardHost() {

        @Override
        public void selectItem(int which) {
            // Jumping is allowed only when answers may be shown; the "ALL_QUES" filter makes the
            // chosen index point into the full list.
            if (showAnswer) {
                closeCard();
                pagerAdapter.setPosition(which);
                filterQuestions("ALL_QUES", which);
            }
        }

        @Override
        public boolean closeCard() {
            hideFragment(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void refresh() {

        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int index) {
            return getExamAnswerItem(index);
        }

        @Override
        public QuesPart[] getItems() {
            return getAnswerCardArray();
        }

        @Override
        public void openMistakeAnalysis() {
            closeCard();
            filterQuestions("", 0);
        }

        // Shows analysis for all questions from the first one.
        @Override
        public void openAllAnalysis() {
            closeCard();
            filterQuestions("ALL_QUES", 0);
        }

        @Override
        public ExamResultBean getExamResult() {
            return buildExamResult();
        }

        // Summary header only for cmd 0 and paper-style records "2" and "5".
        @Override
        public boolean isShowTopDesc() {
            return cmd == 0
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType));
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
            return !isOnlineLessonExam();
        }
    };

    /**
     * Hiding keeps the fragment for the next show; a fragment with the class name as its tag must
     * exist.
     */
    private void hideFragment(Class fragmentClass) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        ft.hide(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Removing discards the fragment so the next open creates a fresh one; the tagged fragment
     * must exist.
     */
    private void removeFragment(Class fragmentClass) {
        final FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        ft.remove(getSupportFragmentManager().findFragmentByTag(fragmentClass.getSimpleName()));
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * 获取答题卡阵列
     *
     * @return {@link QuesPart[]}
     */
    private QuesPart[] getAnswerCardArray() {
        // Built once and cached until removeQuestion clears it. When the "isExam" preference is
        // set and the user is not a teacher, the map first goes through
        // ExamPaperCache.fillQuesTypes with the paper id stored by updateQuestionPart.
        if (answerItems == null) {
            if (cmd == 0 || cmd == 3
                    || cmd == 4
                    || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType))) {
                // 处理显示子试题
                if (AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    answerItems = ExamPaperUtils.buildQuestionArrays(ExamPaperCache
                            .getInstance().fillQuesTypes(questionEntityMap,
                                    ExamPaperCache.paperId), null);
                } else {
                    answerItems = ExamPaperUtils.buildQuestionArrays(questionEntityMap, null);//构建答题卡内容
                }
            } else {
                // 处理显示子试题
                if (AppPreferences.getInstance().getBoolean("isExam", false) && !PageExtra.isTeacher()) {
                    answerItems = ExamPaperUtils.buildQuestionArrays(
                            ExamPaperCache.getInstance().fillQuesTypes(questionEntityMap,
                                    ExamPaperCache.paperId), null);
                } else {
                    answerItems = ExamPaperUtils.buildQuestionArrays(questionEntityMap, null);
                }
            }
        }
        return answerItems;
    }

    /**
     * 获取答题卡中第index题的作答状态
     *
     * @param index 指数
     * @return {@link AnswerItemView.StatusAnswerItem}
     */
    private AnswerItemView.StatusAnswerItem getStatusAnswerItem(int index) {
        // Status is recomputed on each call, so the card reflects answers made since the cells
        // were built: 1 for a non-empty answer, otherwise 0.
        if (answerItemViews == null) {
            buildAnswerItemViews();
        }
        UserAnswer userAnswer = answeredMap.get(questionIds.get(index));
        if (userAnswer == null || StringUtil.isEmpty(userAnswer.getUserAnswer())) {
            answerItemViews[index].setStatus(0);
        } else {
            answerItemViews[index].setStatus(1);
        }
        return answerItemViews[index];
    }

    /**
     * 建造答案项
     */
    private void buildAnswerItemViews() {
        // One cell per id, in questionIds order, so indexes match the pager.
        int len = questionIds.size();
        answerItemViews = new AnswerItemView.StatusAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.StatusAnswerItem item = new AnswerItemView.StatusAnswerItem(
                    questionEntityMap.get(questionIds.get(i)));
            answerItemViews[i] = item;
        }
    }

    /**
     * 获取解析卡中第index题的结果
     *
     * @param index 指数
     * @return {@link AnswerItemView.ExamAnswerItem}
     */
    private AnswerItemView.ExamAnswerItem getExamAnswerItem(int index) {
        // Unanswered questions get state 2. For type-4 questions a stored record result, when
        // found, overrides the answer's own result and is written back into answeredMap; other
        // answers keep their own result.
        if (solutionItemViews == null) {
            buildSolutionItemViews();
        }
        UserAnswer userAnswer = answeredMap.get(questionIds.get(index));
        if (userAnswer == null || StringUtil.isEmpty(userAnswer.getUserAnswer())) {
            solutionItemViews[index].setAnswerState(2, userAnswer);
        } else {
            if (QuestionTypeUtil
                    .isType4(questionCallback.loadQuestion(questionIds.get(index))
                            .getQuesType())) {
                RecordResult data = ExamQuestionDao.queryRecordResult(recordBean,
                        questionIds.get(index), PageExtra.getUid());
                if (data == null) {
                    solutionItemViews[index].setAnswerState(userAnswer.getAnswerResult(),
                            userAnswer);
                } else {
                    solutionItemViews[index].setAnswerState(data.getAnswerResult(),
                            userAnswer);
                    userAnswer.setAnswerResult(data.getAnswerResult());
                    answeredMap.put(questionIds.get(index), userAnswer);
                }
            } else {
                solutionItemViews[index].setAnswerState(userAnswer.getAnswerResult(),
                        userAnswer);
            }
        }
        return solutionItemViews[index];
    }

    /**
     * Built lazily and in questionIds order, like the answer-card cells.
     */
    private void buildSolutionItemViews() {
        int len = questionIds.size();
        solutionItemViews = new AnswerItemView.ExamAnswerItem[len];
        for (int i = 0; i < len; i++) {
            AnswerItemView.ExamAnswerItem item = new AnswerItemView.ExamAnswerItem(
                    questionEntityMap.get(questionIds.get(i)));
            solutionItemViews[i] = item;
        }
    }

    /**
     * A hidden or missing card counts as not showing.
     */
    private boolean isAnswerCardShowing() {
        QuestionAnswerCardFragment f = (QuestionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(
                QuestionAnswerCardFragment.class.getSimpleName());
        return f != null && f.isVisible();
    }

    private boolean isSolutionCardShowing() {
        SolutionAnswerCardFragment f = (SolutionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(
                SolutionAnswerCardFragment.class.getSimpleName());
        return f != null && f.isVisible();
    }

    /**
     * 切换UI模式
     *
     * @param mode 模式
     */
    private void switchUiMode(int mode) {
        // The clock stops only when moving from answering to review; the title then shows the
        // paper, the error/store title or titleName, and submit is always hidden.
        if (uiMode == 256 && mode == 257) {//做题模式切到看题目模式
            titleBar.stopClock();
        }
        uiMode = mode;
        if (paper != null) {
            titleBar.setClockText(paper.getPaperViewName());
        } else {
            if (ExamModeUtil.isErrorOrStore(cmd)) {
                titleBar.setErrorOrStoreTitle(titleName);
            } else {
                titleBar.setClockText(titleName);
            }
        }
        titleBar.getTv_submit().setVisibility(View.INVISIBLE);    //隐藏submit 按钮
    }

    /**
     * 更新底部栏
     *
     * @param cmd  指令
     * @param mode 模式
     */
    private void updateBottomBar(int cmd, int mode) {
        // cmd 3, 4, 6 and 2 each have their own answer and review bars; homework and cmd 9 use one
        // simple bar; all other modes use the default bars, or scene bars for prepare records.
        if (cmd == 3) {
            if (mode == 256) {
                actionBar.showErrorDoMode();
            } else {
                actionBar.showErrorReviewMode();
            }
        } else if (cmd == 4) {
            if (mode == 256) {
                actionBar.showStoreDoMode();
            } else {
                actionBar.showStoreReviewMode();
            }
        } else if (cmd == 6) {
            if (mode == 256) {
                actionBar.showPointTestDoMode();
            } else {
                actionBar.showPointTestReviewMode();
            }
        } else if (cmd == 2) {
            if (mode == 256) {
                actionBar.showSceneDoMode();//答题模式
            } else {
                actionBar.showSceneReviewMode();//查看模式
            }
        } else if (cmd == 5 || cmd == 9) {
            actionBar.showSimpleMode();
        } else {
            if (mode == 256) {
                if (isRecordPrepareMode()) {
                    actionBar.showSceneDoMode();//答题模式
                } else {
                    actionBar.showDefaultDoMode();
                }
            } else {
                if (isRecordPrepareMode()) {
                    actionBar.showSceneReviewMode();//查看模式
                } else {
                    actionBar.showDefaultReviewMode();
                }
            }
        }
    }

    /**
     * 过滤器问题 过滤器是根据关键字对id 做过滤
     */
    private void filterQuestions(String key, final int position) {
        // A null key is ignored. The pager is filtered when no filter is active or the key
        // changes; the key is remembered only in review mode, so in answering mode the same key
        // filters again. With the same key the pager only moves.
        if (key == null) {
            return;
        }
        if (StringUtil.isEmpty(currentFilter) || !key.equals(currentFilter)) {
            if (!TextUtils.isEmpty(key)) {//key 为空跳过
                if (uiMode == 257) {//解析
                    currentFilter = key;
                }
                viewPager.filter(key, new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // An empty result shows the no-question view instead of the pager.
                        if (pagerAdapter == null || pagerAdapter.getDisplayIds() == null || pagerAdapter.getDisplayIds().size() == 0) {
                            Toast.makeText(mContext, "", Toast.LENGTH_SHORT).show();
                            showNoWrongQuestion();
                        } else {
                            hideNoQuestionView();
                            // If the target is already the current page, setCurrentItem fires no
                            // page event, so the header is refreshed here.
                            if (position == viewPager.getCurrentItem()) {
                                updateQuestionHeader(position);
                            }
                            if (viewPager != null) {
                                viewPager.setCurrentItem(position);
                            }
                        }
                    }
                });
            }
        } else if (position != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * 保存当前回答
     */
    private void saveCurrentAnswer() {
        // Reads the answer straight from the current fragment only when it reports isNoOptions; a
        // blank answer is removed so it never counts as answered.
        QuestionFragment f = getCurrentFragment();
        if (f != null && f.isNoOptions()) {
            UserAnswer userAnswer = f.getUserAnswer();
            if (userAnswer != null) {
                if (QuestionTypeUtil.isBlankAnswer(userAnswer)) {
                    answeredMap.remove(userAnswer.getQuestionId());
                } else {
                    answeredMap.put(userAnswer.getQuestionId(), userAnswer);
                }
            }
        }
    }

    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) pagerAdapter.getFragment(viewPager
                .getCurrentItem());
    }

    private String getCurrentQuestionId() {
        return pagerAdapter.getId(viewPager.getCurrentItem());
    }

    private HomeworkQuestion getCurrentQuestion() {
        LogUtil.log("item" + viewPager.getCurrentItem());
        return pagerAdapter.getAnswer(viewPager.getCurrentItem());
    }

    /**
     * 提交与确认
     *
     * @param activity 活动
     */
    public void submitWithConfirm(final Activity activity) {
        // Point tests submit at once and switch to full analysis. Other modes show a confirmation
        // whose text depends on the paper's showAnswer flag; confirming submits, and closes an
        // in-class test in the first two branches.
        if (cmd == 6) {
            submitPaper();
            // 显示练习的解析
            filterQuestions("ALL_QUES", 0);
        } else {

            AppLog.logDebug(">] cmd=" + cmd + "---paper=" + CommonUtils.formatForLog(paper));

            if (paper != null && 0 == paper.getShowAnswer()) {
                DebugLog.debug("AAA", "paperTTT:" + paper.toString());
                final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
                dialog.show();
                dialog.getViews().titleView.setText("请确认是否提交");
                dialog.getViews().messageView.setText("");
                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitPaper();
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }
                        if (cmd == 2) {
                            finish();
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }

                    }
                });
                dialog.setCancelable(true);
            } else if (paper != null && 1 == paper.getShowAnswer()) {
                DebugLog.debug("AAA", "paperPPP:" + paper.toString());
                final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
                dialog.getViews();
                dialog.show();
                dialog.getViews().titleView.setText("请确认是否提交");
                dialog.getViews().messageView.setText("");
                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitPaper();
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }
                        if (cmd == 2) {
                            finish();
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }

                    }
                });
                dialog.setCancelable(true);
            } else {
                DebugLog.debug("AAA", "");
                final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
                dialog.show();
                dialog.getViews().titleView.setText("请确认是否提交");
                dialog.getViews().messageView.setText("");
                dialog.setConfirmListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        submitPaper();
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }
                        if (cmd == 2) {
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (dialog != null && !isFinishing()) {
                            dialog.dismiss();
                        }
                    }
                });
                dialog.setCancelable(true);
            }
        }
    }

    /**
     * 提交试卷
     */
    private void submitPaper() {
        // Nothing is sent without at least one answer.
        if (answeredMap == null || answeredMap.size() == 0) {
            Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
        } else {
            AppLog.logDebug(">] 做题类型cmd=2---dailyTaskID=" + taskId);
            // In-class test without a task id: pages are redrawn as not answerable with the
            // "REFRESH_QUES" filter, the answers upload, and the test is marked submitted while
            // staying in answering mode.
            if (cmd == 2 && TextUtils.isEmpty(taskId)) {
                DebugLog.debug("AAA", "111111111");
                needRefresh = false;
                pagerAdapter.setPosition(viewPager.getCurrentItem());
                //刷新不可答
                filterQuestions("REFRESH_QUES", viewPager.getCurrentItem());
                ModelApplication.studyToken = "";
                DebugLog.debug("AAA", "222222222");
                uploadAndFinish();
                submitted = true;
            } else {
                DebugLog.debug("AAA", "3333333333");
                // Every other mode switches to review before uploading; error/store and point
                // tests also reset the title.
                switchUiMode(257);
                updateBottomBar(cmd, 257);//隐藏submit、时间、金币
                if (ExamModeUtil.isErrorOrStore(cmd)) {
                    titleBar.setErrorOrStoreTitleWithoutDrawable("");
                } else if (cmd == 6) {
                    titleBar.setErrorOrStoreTitleWithoutDrawable(pointTest.getTitle());
                }
                uploadAndFinish();
            }
        }
    }

    /**
     * 上传作答
     */
    private void uploadAndFinish() {
        // cmd 3 and 4 upload nothing and go straight to the solution card. Other modes show a
        // progress dialog and upload on a worker thread with a mode-specific ExamSubmitUtil call;
        // the dialog is dismissed by SubmitSuccessReceiver or onPause.
        DebugLog.verbose("", "" + cmd);
        if (cmd == 3 || cmd == 4) {
            showSolutionCard();
        } else {
            DebugLog.debug("AAA", "uploadExam:" + cmd);
            showUploadProgress();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (cmd == 0) {
                        DebugLog.verbose("", "QuestionConstant.CMD_EXAM 1");
                        ExamSubmitUtil.uploadPaperExamResult(mContext,
                                questionIds, answeredMap, paper, buildExamResult(), eduSubjectName);
                    } else if (cmd == 9) {
                        DebugLog.verbose("", "QuestionConstant.CMD_EXAM_OF_MAKE 9");
                        ExamSubmitUtil.uploadPaperRecord(mContext, questionIds, answeredMap, paper, buildExamResult(), eduSubjectName);
                    } else if (cmd == 5) {
                        DebugLog.verbose("", "QuestionConstant.CMD_HOMEWORK_EXAM 3");
                        ExamSubmitUtil.uploadHomeworkExamResult(mContext, questionEntityMapById,
                                answeredMap, taskQuestion, homeworkBean,
                                buildExamResult());
                    } else if (cmd == 2) {
                        DebugLog.verbose("", "QuestionConstant.CMD_JPUSH_EXAM 4 随堂考");
                        ExamSubmitUtil.uploadJpushExamResult(mContext,
                                questionEntityMapById, answeredMap, buildExamResult(), classId,
                                sceneTeachID, cwareID, taskId);
                    } else if (cmd == 6) {
                        DebugLog.verbose("", "QuestionConstant.CMD_POINT_TEST_EXAM 6");
                        ExamSubmitUtil.uploadPointTestExamResult(ModelApplication.getInstance().getApplicationContext(),
                                pointTest, questionEntityMapById,
                                answeredMap, cwareID);
                    }

                }
            }).start();
        }
    }

    private void showUploadProgress() {
        LoadingDialog.show(mContext, "");
    }

    /**
     * Counts questions in questionIds whose saved result is 1 (right, adding its score) or -1
     * (wrong); answers with any other result count as done but neither right nor wrong.
     */
    private ExamResultBean buildExamResult() {
        ExamResultBean result = new ExamResultBean();
        int rightCount = 0;
        int wrongCount = 0;
        float score = 0;
        // 正确+错误=已判定的题目数
        int doneCount = 0;
        for (String id : questionIds) {
            UserAnswer userAnswer = answeredMap.get(id);
            if (userAnswer != null) {
                if (userAnswer.getAnswerResult() == 1) {
                    rightCount++;
                    score += userAnswer.getUserScore();
                    doneCount++;
                } else if (userAnswer.getAnswerResult() == -1) {
                    wrongCount++;
                    doneCount++;
                }
            }
        }
        result.setTotalQuesCount(questionIds.size());
        result.setDoneQuesCount(answeredMap.size());
        result.setRightAnswerCount(rightCount);
        result.setWrongAnswerCount(wrongCount);
        result.setExamScore(score);
        if ((rightCount + wrongCount) > 0) {
            // doneCount equals right plus wrong. With 3 right of 4 judged: 3 × 100 / 4 = 75.0,
            // times 100 is 7500, rounded and divided by 100 gives 75.0.
            result.setRightRate((int) Math.round(rightCount * 100.0 / doneCount * 100.0) / 100.0);
        }
        try {
            // History records report the stored accuracy instead; an empty value becomes 0 and an
            // unparsable one leaves the computed rate.
            if (cmd == 1) {
                String accuracy = recordBean.getAccuracy();
                result.setRightRate(Double.parseDouble(TextUtils.isEmpty(accuracy) ? "0" : accuracy));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (cmd == 1) {
                // Records store spend time directly; a value of "0" falls back to the preference
                // keyed by recordType and record id, e.g. "3_88", and an empty value counts as 0.
                String time = recordBean.getSpendTime();
                if ("0".equals(recordBean.getSpendTime())) {
                    time = AppPreferences.getInstance().getRawString(recordType + "_" + recordBean.getRecordIdValue());
                }
                result.setSpendTimeSecond(Integer.valueOf(TextUtils.isEmpty(time) ? "0" : time));
            } else {
                result.setSpendTimeSecond((int) titleBar.getSpendTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 标题栏回调
     */
    QuestionTitleBar.TitleBarCallback titleBarCallback = new QuestionTitleBar.TitleBarCallback() {

        @Override
        public void onBackClick() {
            onBackPressed();
        }

        @Override
        public void onSubmitClick() {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                submitWithConfirm(DoQuestionActivity.this);
            } else {
                showNoNetwork();
            }
        }

        @Override
        public void onTick(long time) {
            if (cmd == 5) {
                String endTimeStr = homeworkBean.getEndTime();
                long endTime = DateUtils.parseTime(endTimeStr);
                long nowTime = DateUtils.getTimeMillis("");
                LogUtil.log("AAA" + endTimeStr + "---" + endTime + "---"
                        + nowTime);
                if (nowTime >= endTime) {
                    autoSubmit();
                }
            }
        }

        @Override
        public void onTimeUp() {
            if (cmd == 0 || cmd == 2
                    || cmd == 9) {
                DebugLog.debug("AAA", "时间到达，自动交卷2");
                autoSubmit();
            }
        }
    };

    /**
     * 操作栏
     */
    QuestionActionBar.ActionBarCallback actionBarCallback = new QuestionActionBar.ActionBarCallback() {

        @Override
        public void onCollectClick() {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                if (ExamModeUtil.isError(cmd)) {
                    showMistakeDialog(mContext, viewPager.getCurrentItem(),
                            "是否删除错题");
                } else if (ExamModeUtil.isStore(cmd)) {
                    showMistakeDialog(mContext,
                            viewPager.getCurrentItem(), "是否取消收藏");
                } else {
                    boolean isCollected = false;
                    try {
                        isCollected = !ExamDataAccess
                                .isQuestionStored(
                                        getCurrentQuestionId(),
                                        PageExtra.getUid());
                        actionBar.setCollected(isCollected);
                        new FavoriteHelper(mContext).toggleFavorite(getCurrentQuestionId(),
                                cwareID, sourceTypeCode, actionBar.getCollectView());
                    } catch (Exception e) {
                        e.printStackTrace();
                        DebugLog.info("DoQuesAct.onCollectClick",
                                e.getMessage());
                    }
                }
            } else {
                showNoNetwork();
            }
        }

        @Override
        public void onAnalysisClick() {
            getCurrentFragment().toggleAnalysis();
        }

        @Override
        public void onFeedbackClick() {
            if (cmd == 6) {
                ExamPaperUtils.openFaqForQuestion(mContext, getCurrentQuestion(),
                        pointTest);
            } else {
                RecordBean rb = (RecordBean) getIntent().getSerializableExtra("recordBean");
                String currentQuestionID = getCurrentQuestion().getQuestionId();
                ExamPaperUtils.openFaqForPaper(mContext, rb, siteCourseID,
                        currentQuestionID, paper, questionCallback.loadQuestion(currentQuestionID).getSourceId());
            }
        }

        @Override
        public void onAnswerCardClick() {
            if (uiMode == 256) {
                saveCurrentAnswer();
                showAnswerCard();
            }
        }

        @Override
        public void onCalculatorClick() {
            startActivity(new Intent(mContext, CalcActivity.class));
        }

        @Override
        public void onDisplayModeClick() {
            showDisplayModeDialog(mContext);
        }

        @Override
        public void onDeleteErrorClick() {
            if (NetworkUtil.isNetworkAvailable(mContext)) {
                showMistakeDialog(mContext, viewPager.getCurrentItem(), "是否删除错题");
            } else {
                showNoNetwork();
            }
        }
    };

    /**
     * 题目页回调
     */
    public QuestionFragment.QuestionCallback questionCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public void onAnswerChanged(UserAnswer userAnswer, boolean goNext) {
            if (userAnswer != null) {
                if (QuestionTypeUtil.isBlankAnswer(userAnswer)) {
                    answeredMap.remove(userAnswer.getQuestionId());
                } else {
                    if (uiMode == 257) {
                        UserAnswer oldAnswer = answeredMap.get(userAnswer.getQuestionId());
                        if (oldAnswer != null) {
                            userAnswer.setAnswerResult(oldAnswer.computeAnswerState());
                        }
                    }
                    answeredMap.put(userAnswer.getQuestionId(), userAnswer);
                }
                if (goNext) {
                    goToNextQuestion();
                }
            }
        }

        @Override
        public void onQuestionShown(String questionId) {
            questionEnterTimeMap.put(questionId, (int) titleBar.getClockNowTime());
            AppLog.logDebug("");
        }

        @Override
        public void onQuestionHidden(String questionId) {
        }

        @Override
        public HomeworkQuestion loadQuestion(String questionId) {
            return cmd != 0 && cmd != 9
                    && cmd != 3 && cmd != 4
                    && (cmd != 1 || !"2".equals(recordType))
                    && (cmd != 1 || !"5".equals(recordType))
                    ? questionEntityMapById.get(questionId)
                    : ExamDataAccess.getQuestionDetail(questionId);
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {
            return answeredMap == null ? null : answeredMap.get(questionId);
        }

        @Override
        public void onRefresh() {
            ExamUtils.showScoringTip(mContext);
        }

        @Override
        public QuestionPosition loadQuestionInfo(String questionId) {
            return questionEntityMap == null ? new QuestionPosition() : questionEntityMap.get(questionId);
        }

        @Override
        public boolean isCompleted() {
            return needRefresh;
        }
    };

    /**
     * 页适配器回调
     */
    public QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return questionCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return answeredMap;
        }

        @Override
        public int getCurrentIndex() {
            return uiMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return errorQuestionMap;
        }
    };

    /**
     * Created on the main thread, so results posted by worker threads and requests are handled on
     * the UI thread.
     */
    Handler messageHandler = new Handler() {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Local-data path: temp files are cleared, cached answers restored and the pager
                // built from the ids already loaded.
                case 0:
                case 9:
                case 12:
                    prepareQuestions(mContext, questionIds);
                    syncExamFromCache();
                    refreshPager();
                    break;
                // 请求历史记录试题成功
                case 1:
                case 202:
                    buildRecordQuestions();
                    if (TextUtils.isEmpty(taskId) && isRecordPrepareMode() && 1 == actionStatus) {
                        uiMode = 256;
                        needRefresh = false;
                        switchUiMode(256);
                        updateBottomBar(cmd, 256);
                    } else {
                        uiMode = 257;
                        switchUiMode(257);
                        updateBottomBar(cmd, 257);//隐藏submit、时间、金币
                    }
                    refreshPager();
                    break;
                // Messages 6, 200 and 201 carry a question map; message 200 with a saved state
                // takes the map from that state.
                case 6:
                case 200:
                case 201:
                    if (msg.what == 200 && cachedExamState != null) {
                        resultMap = cachedExamState.getHomeWorkQues();
                    } else {
                        resultMap = (HashMap<String, Object>) msg.obj;
                    }
                    // An empty map or empty question list closes the activity with the empty-toast
                    // message.
                    if (resultMap == null || resultMap.size() == 0) {
                        showEmptyToast(cmd);
                        finish();
                        return;
                    }
                    questionList = (ArrayList<HomeworkQuestion>) resultMap
                            .get("questions");
                    if (questionList == null || questionList.size() == 0) {
                        showEmptyToast(cmd);
                        finish();
                        return;
                    }
                    // Positions come from the unexpanded list; ids and the id map use the expanded
                    // list.
                    questionEntityMap = ExamPaperUtils.buildQuestionInfoMap(questionList);
                    AppLog.logDebug(">]questionArrays3 排序=" + CommonUtils.formatForLog(questionEntityMap));
                    questionList = ExamPaperUtils.expandChildQuestions(questionList);
                    questionEntityMapById = buildQuestionMap(questionList);
                    taskQuestion = (ChapterTask) resultMap
                            .get("taskQuestion");
                    // The task supplies the site course id; in-class tests also take its
                    // courseware id and show-answer flag.
                    if (taskQuestion != null) {
                        siteCourseID = taskQuestion.getSiteCourseId();
                        if (cmd == 2) {
                            cwareID = taskQuestion.getCwareId();
                            showAnswer = taskQuestion.isShowAnswer();
                        }
                    }
                    syncExamFromCache();
                    if (questionList != null && questionList.size() > 0) {
                        questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
                    }
                    refreshPager();
                    break;
                case 7:
                case 8:
                    setupPager(questionIds);
                    break;
                // After a failed paper request the quota for that endpoint and paper is reset so
                // the retry passes canRequest.
                case 11:// 请求试卷题失败
                    RequestQuota.reset(ExamNetworkCheck.getApiUrl("examapi",
                            "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewID());
                    loadQuestions();
                    break;
                // Code 101 in arg1 shows the message carried in obj and closes; any other value
                // reloads.
                case 13:
                    if (msg.arg1 == 101) {
                        Toast.makeText(mContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        loadQuestions();
                    }
                    break;
                // Resets the quota of the newer endpoint, but only when a paper view id is known.
                case 14:
                    AppLog.logDebug("");
                    if (paper != null && !TextUtils.isEmpty(paper.getPaperViewID())) {
                        RequestQuota.reset(ExamNetworkCheck.getApiUrl("examapi",
                                "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW") + paper.getPaperViewID());
                        loadQuestions();
                    }
                    break;
                // Turns the session into an in-class test with direct analysis and reloads through
                // the scene loader.
                case 203:
                    showAnalysisDirectly = true;
                    cmd = 2;
                    loadQuestions();
                    break;
                // Wrong questions come in pages: a page of at least pageSize (20) rows triggers
                // the next request from endRow, while a shorter page, e.g. 7 rows, ends paging and
                // builds the list.
                case 933:
                    Bundle extraResponseData = msg.getData();
                    int endRow = extraResponseData.getInt("endRow");
                    if (extraResponseData.getInt("arraylenth") >= pageSize) {
                        // 继续请求下一页
                        ExamPaperUtils.requestErrorQuestions(mContext, courseID,
                                String.valueOf(endRow), messageHandler);
                    } else {
                        loadErrorStoreQuestions(courseID);
                        refreshPager();
                    }
                    break;
                // Same paging for stored questions; a message without data ends paging
                // immediately.
                case 935:
                    Bundle extraResponse2Data = msg.getData();
                    if (extraResponse2Data == null) {
                        loadErrorStoreQuestions(courseID);
                        refreshPager();
                        break;
                    } else {
                        int endRow2 = extraResponse2Data.getInt("endRow");
                        if (extraResponse2Data.getInt("arraylenth") >= pageSize) {
                            ExamPaperUtils.requestStoreQuestions(mContext,
                                    String.valueOf(endRow2), courseID, messageHandler);
                        } else {
                            loadErrorStoreQuestions(courseID);
                            refreshPager();
                        }
                    }
                    break;
                case 936:
                    loadErrorStoreQuestions(courseID);
                    refreshPager();
                    break;
                // The server's notice text, or a default "no questions" text, is shown before
                // closing.
                case 10000:
                    String warmTipStr = (String) msg.obj;
                    Toast.makeText(BaseApplication.appContext,
                            TextUtils.isEmpty(warmTipStr) ? "暂无题目信息" : warmTipStr,
                            Toast.LENGTH_LONG).show();
                    finish();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 应用显示模式
     */
    public void applyDisplayMode(DisplayModeDialog dialog) {
        // Answer mode shows submit with adapter index 256; recite mode hides it with 257. Does
        // nothing before the pager exists.
        if (pagerAdapter != null) {
            pagerAdapter.setPosition(viewPager.getCurrentItem());
            if (AppPreferences.getInstance().isExaming()) {
                pagerAdapter.setCurrentIndex(256);
                actionBar.showAnswerMode();

                titleBar.getTv_submit().setVisibility(View.VISIBLE);    //显示submit 按钮
            } else {
                pagerAdapter.setCurrentIndex(257);
                actionBar.showReciteMode();
                titleBar.getTv_submit().setVisibility(View.GONE);    //隐藏submit 按钮
            }
            dialog.dismiss();
        }
    }

    /**
     * 错题和收藏调用的删除确认对话框
     */
    private void showMistakeDialog(Context context, final int pagerIndex, String title) {
        // Confirming removes the question at the given page through the error or store path for
        // the current mode.
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        final ConfirmDialog2.DialogViews views = dialog.getViews();
        views.titleView.setText(title);
        views.messageView.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ExamModeUtil.isError(cmd)) {
                    removeWrongQuestion(pagerIndex);
                } else if (ExamModeUtil.isStore(cmd)) {// 删除收藏
                    removeStoredQuestion(pagerIndex);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Drops the question from all lists and refreshes the pager, which clamps the page if needed.
     */
    private void removeQuestionAt(final int position) {
        removeQuestion(position, questionIds.get(position));
        refreshPager();
    }

    /**
     * 显示提示对话框
     */
    protected void showToastMessage(String message) {
        // Skipped while finishing so no dialog attaches to a closing window.
        if (!isFinishing()) {
            loadingDialog = new DeleteSuccessDialog(mContext);
            loadingDialog.setMessage(message);
            loadingDialog.show();
        }
    }

    /**
     * 从错题中删除错题
     */
    private void removeWrongQuestion(final int pagerIndex) {
        // The id is read before the request, so the pager position may change meanwhile without
        // affecting which question is deleted.
        final String questionId = questionIds.get(pagerIndex);
        String url = new ExamNetworkCheck(mContext).getDeleteErrorQuestionUrl(questionId, courseID);
        StringRequest request = new StringRequest(url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // A "code" of "1" deletes the question locally and shows success;
                            // removeQuestionAt runs for any response that parses.
                            if (new JSONObject(response).getString("code").equals("1")) {
                                showToastMessage("移除错题成功");
                                ErrorQuestionDao.delete(courseID,
                                        questionId);
                            } else {
                                ToastUtil.showErrorToast(mContext, "");
                            }
                            removeQuestionAt(pagerIndex);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showErrorToast(DoQuestionActivity.this, "");
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * 从收藏中删除试题
     */
    private void removeStoredQuestion(final int pagerIndex) {
        // Removes the favorite on the server first; only on success are the database row and the
        // page removed.
        if (ListUtil.isNotEmpty(questionIds)) {
            final String questionId = questionIds.get(pagerIndex);
            new StoreQuestionLoader(mContext, messageHandler).removeQuestion(questionId, courseID, pagerIndex, new StoreCallback<Integer>() {
                @Override
                public void onSuccess(Integer result) {
                    ExamDataAccess.removeStoredQuestion(questionId,
                            PageExtra.getUid());
                    showToastMessage("");
                    removeQuestionAt(pagerIndex);
                }

                @Override
                public void onError() {
                }
            });
        }
    }

    /**
     * 显示显示模式对话框
     */
    private void showDisplayModeDialog(Context context) {
        // Highlights the current mode, then each choice updates the preference, recolors the
        // dialog and applies the mode; confirm re-applies the stored mode.
        final DisplayModeDialog dialog = new DisplayModeDialog(context);
        dialog.show();
        if (AppPreferences.getInstance().isExaming()) {
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {
            dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
            dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }

        dialog.getExamModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setExaming(true);
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
                applyDisplayMode(dialog);
            }
        });
        dialog.getReciteModeView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setExaming(false);
                dialog.setExamModeTextColor(getResources().getColor(R.color.c_title_bar_bg_color));
                dialog.setReciteModeTextColor(getResources().getColor(R.color.c_333333));
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
                applyDisplayMode(dialog);
            }
        });
        dialog.getConfirmView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (pagerAdapter != null) {
                    pagerAdapter.setPosition(viewPager.getCurrentItem());
                    if (AppPreferences.getInstance().isExaming()) {
                        pagerAdapter.setCurrentIndex(256);
                        actionBar.showAnswerMode();

                        titleBar.getTv_submit().setVisibility(View.VISIBLE);    //显示submit 按钮

                    } else {
                        pagerAdapter.setCurrentIndex(257);
                        actionBar.showReciteMode();

                        titleBar.getTv_submit().setVisibility(View.GONE);    //隐藏submit 按钮

                    }
                    dialog.dismiss();
                }
            }
        });
    }

    /**
     * 注册提交成功接收者
     */
    private void registerSubmitReceiver() {
        // Submit outcomes arrive as "ACTION_SUBMIT_SUCCESS" broadcasts while this activity is
        // alive.
        submitReceiver = new SubmitSuccessReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(submitReceiver, filter);
    }

    /**
     * 注销提交成功接收者
     */
    private void unregisterSubmitReceiver() {
        if (submitReceiver != null)
            unregisterReceiver(submitReceiver);
    }

    /**
     * The extras may replace recordBean. On success, cmd 9 and 5 close with a toast; the solution
     * card then opens unless this is an in-class test without a task id. On failure submit returns
     * and uiMode goes back to answering. The progress dialog is closed last.
     */
    class SubmitSuccessReceiver extends BroadcastReceiver {//提交成功接收者
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLog.logDebug(">] SubmitSuccessReceiver 刷题 cmd=" + cmd);
            boolean result = intent.getBooleanExtra("result", false);
            String msg = intent.getStringExtra("msg");
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                recordBean = (RecordBean) bundle.getSerializable("recordBean");
            }
            if (result) {
                if (cmd == 9) {
                    if (msg == null) {
                        msg = "考试交卷成功";
                    }
                    ToastUtil.showToast(mContext, msg);
                    finish();
                }
                if (cmd == 5) {
                    if (msg == null) {
                        msg = "提交作业成功";
                    }
                    ToastUtil.showToast(mContext, msg);
                    finish();
                }
                if (!(cmd == 2 && !StringUtil.isNotEmpty(taskId))) {
                    showSolutionCard();
                }
                DebugLog.info("", "cmd=" + cmd + "---" + msg);
            } else {//不成功显示提交
                if (msg == null) {
                    msg = "";
                }
                DebugLog.verbose("", "cmd=" + cmd + "--" + msg);
                ToastUtil.showToast(mContext, msg);
                titleBar.getTv_submit().setVisibility(View.VISIBLE);    //显示submit 按钮
                uiMode = 256;
            }
            if (!isFinishing()) {
                LoadingDialog.dismiss(mContext);
            }
        }
    }

    @Override
    protected void onPause() {
        // Closes the upload progress dialog whenever the activity leaves the foreground.
        super.onPause();
        LoadingDialog.dismiss(mContext);
    }

    /**
     * 开始随堂考试
     */
    private void startSceneExam() {
        // The scene test result comes back through the event bus subscriber, not through
        // messageHandler.
        if (NetworkUtil.isNetworkAvailable(this)) {
            SceneTestLoader sceneTestLoader = new SceneTestLoader();
            sceneTestLoader.loadSceneTest(this, new ExamNetworkCheck(this).getSceneDetailUrl(this.sceneTeachID));
        } else {
            showNoNetwork();
            finish();
        }
    }

    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene sceneExam) {
        this.sceneExam = sceneExam;
        this.cwareID = sceneExam.getCwID();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("questions", sceneExam.getQuestionList());
        if (map == null || map.isEmpty()) {
            return;
        }
        Message msg = new Message();
        msg.what = 201;
        msg.obj = map;
        messageHandler.sendMessage(msg);
    }

    @Override
    public void onStart() {
        // Event bus delivery, scene data and socket messages included, only reaches this activity
        // between onStart and onStop.
        super.onStart();
        EventBus.getDefault().register(this);//接收socket数据
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Subscriber
    public void onReceiveEventBus(GroupMsg groupMsg) {
        ToastUtil.show(this, "监测到长连接消息通知", 0);
        DebugLog.info(tag, "onReceiveEventBus: socketMsg = " + groupMsg.getContent());
        SocketActionStateMsg eventData = SocketActionStateMsg.checkMsgTypeIsThis(groupMsg.getContent(), this.sceneTeachID);
        if (eventData == null) {
            return;
        }
        if (!"0".equals(eventData.getState())) {
            return;
        }
        if (isAnswerCardShowing()) {
            removeFragment(QuestionAnswerCardFragment.class);
        }
        if (cmd == 1) {//历史记录
            if (isRecordPrepareMode() && 1 == actionStatus) {
                actionStatus = 3;
                switchUiMode(257);
                updateBottomBar(cmd, 257);//隐藏submit、时间、金币
                showSolutionCard();
            }
        } else if ("4".equals(recordType) || cmd == 2) {
            actionStatus = 3;
            if (uiMode == 256) {
                if (TextUtils.isEmpty(taskId))
                    ActionQueryBuilder.queryActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachID, PageExtra.getUid());
                else
                    ActionQueryBuilder.queryTaskActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachID, PageExtra.getUid(), taskId);
                if (submitted) {//已经提交的随堂考试
                    switchUiMode(257);
                    updateBottomBar(cmd, 257);//隐藏submit、时间、金币
                    showSolutionCard();
                } else {
                    switchUiMode(257);
                    submitPaper();
                    showSolutionCard();
                }
            } else if (uiMode == 257) {
                Toast.makeText(this, "随堂测活动已结束", Toast.LENGTH_SHORT).show();
            }
        }
    }


    @Override
    protected void onRestart() {
        super.onRestart();
        // Compares the saved action state for this test with actionStatus; on change it opens the
        // solution card and queries the state again, with or without the task id.
        String jsonData = AppPreferences.getInstance().getRawString(ResponseCodeChecker.buildKey("4", sceneTeachID));
        try {
            if (StringUtil.isNotEmpty(jsonData)) {
                int state = ActionStateSender.toStateCode(jsonData);
                if (actionStatus != state) {
                    actionStatus = state;
                    showSolutionCard();
                    if (TextUtils.isEmpty(taskId))
                        ActionQueryBuilder.queryActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachID, PageExtra.getUid());
                    else
                        ActionQueryBuilder.queryTaskActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachID, PageExtra.getUid(), taskId);
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 是否是在线学习的考试
     *
     * @return boolean
     */
    private boolean isOnlineLessonExam() {
        // For cmd 1 recordBean must be set, since its record type is read.
        return ((cmd == 2) || (cmd == 1 && "4".equals(recordBean.getRecordType())));
    }

    /**
     * In-class tests cannot be left unsubmitted from back press: confirming submits instead of
     * closing.
     */
    private void showLeaveWarning() {
        final ConfirmDialog2 dialog = new ConfirmDialog2(mContext);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.titleView.setText("退出做题前请先提交");
        views.messageView.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                submitPaper();
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
    }

    /**
     * 复制文件
     *
     * @param fileFrom 复制源文件
     * @param fileTo   目标文件位置
     */
    private boolean copyFile(String fileFrom, String fileTo) {
        // Returns false for an empty source, a target equal to the source or a missing source
        // file; otherwise copies in 7 KB chunks and returns true only when everything was written.
        boolean result = false;
        InputStream in = null;
        FileOutputStream out = null;
        try {
            if (!StringUtil.isNotEmpty(fileFrom)) {
                return result;
            }
            if (fileTo.equals(fileFrom)) {
                return result;
            }
            if (!new File(fileFrom).exists()) {
                return result;
            }
            in = new FileInputStream(fileFrom);
            out = new FileOutputStream(fileTo);
            byte[] bt = new byte[1024 * 7];
            int count;
            while ((count = in.read(bt)) > 0) {
                out.write(bt, 0, count);
            }
            out.close();
            in.close();
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            DebugLog.error(tag, "");
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 禁用提交按钮
     */
    public void clearSubmitButton() {
        // Disables the submit button when the title bar exists; exceptions are only logged.
        try {
            if (titleBar != null && titleBar.getTv_submit() != null) {
                titleBar.getTv_submit().setText("");
                titleBar.getTv_submit().setEnabled(false);
                AppLog.logDebug("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns the instance saved in setContentLayout, or null before any was created.
     */
    public static DoQuestionActivity getInstance() {
        return currentInstance == null ? null : currentInstance;
    }
}
