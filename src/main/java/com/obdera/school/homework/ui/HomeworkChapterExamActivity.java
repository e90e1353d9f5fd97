/*
 * Runs a paged question-answering screen for chapter homework in three modes: mode 0 answers a
 * chapter's homework, mode 1 browses questions and graded results without answering, and mode 2
 * answers questions pushed for a live class session. A paper comes from the launch extras, from a
 * saved snapshot, or from a network request that reports back through mainHandler, and showPaper
 * then builds the part index and the pager adapter. While answering, a one-second timer counts
 * visible time and selectedAnswers collects chosen option positions per question id. Submitting
 * grades on a background thread, posts the answers, stores records locally on success and reopens
 * the results in the question list screen. Pausing in mode 0 serializes answers, position, time
 * and paper to a file that loadTempState reads back once and then deletes.
 */
package com.obdera.school.homework.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.FileUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.NetworkUtils;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.DialogFactory;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.QuestionOption;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.homework.adapter.HomeworkExamViewPagerAdapter;
import com.obdera.school.exam.ui.QuestionListHelper;
import com.obdera.school.homework.dao.HomeworkDao;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.network.QuestionListRequest;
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
import com.obdera.school.record.dao.RecordDao;
import com.obdera.school.record.bean.RecordBean;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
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

public class HomeworkChapterExamActivity extends BaseActivity {
    /*
     * 题目的基本信息
     */
    public int mode;
    /**
     * The paper in page order; the pager, the part index, grading and the snapshot all work on
     * this list, and a cached or network load replaces it wholesale.
     */
    private ArrayList<HomeworkQuestion> questions;
    /**
     * Keyed by question id; each value holds chosen positions in that question's options list, and
     * grading sorts each list in place. Its size is the answered count that showPaper may display
     * and that the submit button requires to be above zero.
     */
    public HashMap<String, ArrayList<Integer>> selectedAnswers = new HashMap<String, ArrayList<Integer>>();// 用户选择的答案
    /**
     * Public and reset to -1 whenever a new page is selected.
     */
    public int selectedIndex = -1;
    // 现在的页面
    private int currentIndex = 0;
    /**
     * Id and text of the question on screen, used by the favorite button and the FAQ launcher;
     * updated on page change, on first display and when returning from the answer card.
     */
    private String currentQuestionId;
    private String currentQuestionName;
    /**
     * Built by buildQuestionIndex and handed to the pager adapter; maps each question id to its
     * part number, part name and position inside the part, which onPageSelected uses for the
     * header.
     */
    private HashMap<String, QuestionPosition> questionIndexMap;
    /**
     * Set true in modes 0 and 2 and false in mode 1.
     */
    public boolean isAnswering;
    private String partId;
    private String partName;
    private String cwId;
    private String cwareId;
    /**
     * Chapter metadata from the network response or the snapshot. The submission parameters read
     * its chapter, course, site course and cache fields, so it must be set before a mode 0
     * submission.
     */
    private ChapterTask taskQuestion;// 题目基本信息
    private String classId;
    private String sceneTeachId;
    /**
     * Recreated every time a paper is shown and given mainHandler, so the pages share the same
     * message dispatcher as the requests.
     */
    HomeworkExamViewPagerAdapter pagerAdapter; // 适配器对象
    private RelativeLayout askLayout;// 题目搜藏和提问布局
    private RelativeLayout answerCardLayout;// 答题卡布局
    /**
     * Builds the request URLs and submits wrongly answered questions after grading.
     */
    private HomeworkApi dataRepository;
    /*
     * 定时器
     */
    private Handler timerHandler;
    /*
     * 提示框
     */
    public ProgressDialog progressDialog;
    /**
     * Covers the pager until a paper is shown; while it is visible the answer card button does
     * nothing.
     */
    private LoadingLayout loadingLayout;
    /*
     * 搜藏
     */
    private FavoriteHelper favoriteHelper;
    private TextView favView;

    /*
     * 布局元素
     */
    private View leftBarView;
    private TextView titleView;
    private TextView rightBarView;
    private TextView partNameView;
    private TextView countView;
    private ViewPager viewPager;
    private TextView askView;
    private TextView cardButton;
    private ImageView helpImageView;
    private List<Map<String, String>> pageMaps = new ArrayList<Map<String, String>>();

    /**
     * Seconds spent answering, counted by timerRunnable only while the screen is visible; saved in
     * the snapshot and sent as spendTime.
     */
    int useTime = 0;// 用时

    /**
     * Refilled by each grading pass with wrongly answered questions and submitted when the results
     * screen opens.
     */
    private List<ErrorQuestion> errorQuestions = new ArrayList<ErrorQuestion>();

    /*
     * 跳转时传送的数据
     */
    private String siteCourseId;

    private boolean isReady = true;

    /*
     * 跳转时传送数据
     */

    private String cwName;
    /**
     * Ids actually graded in the last submission; its size becomes doneNums for the results
     * screen.
     */
    private ArrayList<String> doneQuestionKeys;// 回答过 的问题id
    private ArrayList<String> errorQuestionIds;
    private ArrayList<String> rightQuestionIds;
    private ArrayList<RecordResult> recordResults;
    private float totalScore;
    private int allScore;
    public ArrayList<QuestionResult> questionResults;
    /**
     * Graded results of the last submission, passed on to the question list screen.
     */
    private ArrayList<QuestionResult> resultList;// 保存题目的结果

    /**
     * The same object as this, assigned in initData so inner classes and helpers can use it.
     */
    private HomeworkChapterExamActivity context;

    /**
     * From the isCache extra: in mode 0 it lets the screen open without a connection and makes
     * loadContent restore the saved snapshot first.
     */
    private boolean isCache;
    /**
     * Mode 1 receives it from the launching screen; the answering modes rebuild it from
     * selectedAnswers keys before opening the answer card.
     */
    public ArrayList<String> doneQuestionIds;// 已做过的题目id

    /**
     * True between onResume and onPause; the timer keeps rescheduling while hidden but counts only
     * when this is true.
     */
    private boolean isVisible;
    /*
     *
     * 计时
     */
    Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            if (isVisible) {
                useTime++;
                titleView.setText(HomeworkTimeUtils.formatDuration(useTime));
            }
            // Reposts itself about once per second, so useTime approximates seconds; the post
            // chain only stops when onDestroy removes the callback.
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Dispatches request and submission outcomes on the main thread by msg.what. Every case except
     * the part-name update and the submission failure ends either by showing the paper or by
     * finishing the activity.
     */
    @SuppressWarnings("unchecked")
    @SuppressLint("HandlerLeak")
    Handler mainHandler = new Handler() {
        @SuppressWarnings("rawtypes")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 8:
                    // Expects msg.obj to be a HashMap holding the question list and a ChapterTask
                    // under the keys read below; the task's siteCourseId is kept for the FAQ
                    // launcher.
                    HashMap resultMap = (HashMap) msg.obj;
                    questions = (ArrayList<HomeworkQuestion>) resultMap.get("questions");
                    taskQuestion = (ChapterTask) resultMap.get("taskQuestion");
                    if (taskQuestion != null) {
                        siteCourseId = taskQuestion.getSiteCourseId();
                    }
                    // Both branches call showPaper, which finishes the screen itself when the
                    // paper is empty; only a non-empty paper also reveals the submit button.
                    if (questions != null && questions.size() > 0) {
                        showPaper();
                        rightBarView.setVisibility(View.VISIBLE);
                    } else {
                        showPaper();
                    }
                    break;
                // Posted by the error listeners of both paper requests; the screen closes after a
                // retry toast.
                case 9:
                    ToastUtil.show(getApplicationContext(), "获取题目失败，请重试");
                    finish();
                    break;
                case 1630:// 推送题为空
                    DebugLog.error("HomeworkChapterExamActivity", "推送题为空");
                    finish();
                    break;
                case 1625:
                    ToastUtil.show(context, "目前老师未推送新题,请耐心等待");
                    finish();
                    break;
                case 1509:
                    ToastUtil.show(context, "该章节没有作业");
                    finish();
                    break;
                // Replaces the part header with the string carried in msg.obj.
                case 1022:
                    partNameView.setText((String) msg.obj);
                    break;
                // Posted after a successful submission; moves on to the results list and closes
                // this screen.
                case 1031:
                    openQuestionList(HomeworkChapterExamActivity.this);
                    break;
                // Posted on any submission failure; cancelling the progress dialog created in
                // showSubmitDialog gives control back so the user can submit again.
                case 1032:
                    ToastUtil.show(HomeworkChapterExamActivity.this, "网络异常");
                    progressDialog.cancel();
                    break;

            }
        }

    };

    // 跳到下一题
    @SuppressLint("HandlerLeak")
    public Handler nextPageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Reads the current page view's tag as its question index and moves the pager one page
            // forward; nothing happens until the adapter has a current view.
            if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
                Integer tag = (Integer) pagerAdapter.getCurrentView().getTag();
                if (tag.intValue() < questions.size()) {
                    viewPager.setCurrentItem(tag.intValue() + 1);
                }
            }
        }
    };

    /**
     * Keeps the screen on while answering, inflates the layout, sets a permit-all StrictMode
     * thread policy on API levels above GINGERBREAD, and registers this activity in the shared
     * HomeworkTimeUtils.activities list that the answer card button scans; onDestroy unregisters
     * it.
     */
    @SuppressLint("NewApi")
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void initWindow() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.homework_chapter_exam_activity);
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        HomeworkTimeUtils.activities.add(this);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void initData() {
        // Reads the launch extras; the launching intent must carry extras, since getInt is called
        // on them directly.
        context = this;
        dataRepository = new HomeworkApi(context);
        favoriteHelper = new FavoriteHelper(context);
        Bundle bundle = context.getIntent().getExtras();
        // Mode defaults to 0 when cmd is absent; loadContent, onClick, onBackPressed and grading
        // all branch on it.
        mode = bundle.getInt("cmd", 0);// 获取调用本界面的类型
        cwId = bundle.getString("cwID");
        cwareId = bundle.getString("cwareID");
        partName = bundle.getString("partName");
        cwName = bundle.getString("cwName");
        partId = bundle.getString("partID");
        // Mode 1 relies on these coming from the caller; in mode 0 they may be absent and are then
        // filled from the snapshot or the network.
        questions = (ArrayList<HomeworkQuestion>) bundle
                .getSerializable("questions");
        doneQuestionIds = bundle.getStringArrayList("doneQuestionIds");
        questionResults = (ArrayList<QuestionResult>) bundle
                .getSerializable("questionResults");
        isCache = bundle.getBoolean("isCache",false);
    }

    @Override
    protected void initViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setVisibility(View.VISIBLE);
        helpImageView = (ImageView) findViewById(R.id.helpExamImageView);
        partNameView = (TextView) findViewById(R.id.recordPaperPartNameTextView);
        countView = (TextView) findViewById(R.id.countTextView);
        leftBarView = this.findViewById(R.id.bar_left);
        // Enlarges the back button's touch region by 80 on each side so it is easier to hit.
        DensityUtil.expandTouchArea(leftBarView, 80, 80, 80, 80);
        leftBarView.setVisibility(View.VISIBLE);
        titleView = (TextView) this.findViewById(R.id.bar_title);
        titleView.setText(partName);
        rightBarView = (TextView) this.findViewById(R.id.bar_right);
        // The submit button stays invisible until a non-empty paper is shown.
        rightBarView.setText("交卷");
        rightBarView.setBackgroundColor(0);
        rightBarView.setVisibility(View.INVISIBLE);
        favView = (TextView) findViewById(R.id.tv_fav);
        askView = (TextView) findViewById(R.id.Button_ask);
        cardButton = (TextView) findViewById(R.id.Button_card);
        cardButton.setText("答题卡");
        cardButton.setVisibility(View.VISIBLE);
        askLayout = (RelativeLayout) findViewById(R.id.rl_ask_layout);
        answerCardLayout = (RelativeLayout) findViewById(R.id.rl_answer_card_layout);

    }

    @Override
    protected void initListeners() {
        // All clicks go to the single onClick switch below.
        rightBarView.setOnClickListener(this);
        askView.setOnClickListener(this);
        favView.setOnClickListener(this);
        leftBarView.setOnClickListener(this);
        findViewById(R.id.Button_calc).setOnClickListener(this);
        cardButton.setOnClickListener(this);
        helpImageView.setOnClickListener(this);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int pageIndex) {
                currentIndex = pageIndex;
                // Needs questions and a questionIndexMap that already holds this id; showPaper and
                // mode 1 build the index before setting the adapter, which fires this listener.
                currentQuestionId = questions.get(pageIndex).getQuestionId();
                currentQuestionName = questions.get(pageIndex).getContent();
                selectedIndex = -1;
                QuestionPosition position = questionIndexMap
                        .get(currentQuestionId);
                // The header is the part number as a Chinese numeral, a separator and the part
                // name; for example part index 2 named after its question type shows the numeral
                // for two followed by that type name.
                partNameView.setText(QuestionListHelper.toChineseNumeral(position.getPartIndex()) + "、"
                        + position.getPartName());
                // Hides the soft keyboard left open by a text field on the previous page; any
                // failure is only logged.
                try {
                    if (getCurrentFocus() != null) {
                        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                // Shows the 1-based position, for example index 4 of 10 questions gives "5/10".
                countView.setText((currentIndex + 1) + "/" + questions.size());

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(final int index) {
            }
        });
    }

    @SuppressLint("ShowToast")
    @Override
    protected void loadContent() {
        switch (mode) {
            case 0:
                // Mode 0 needs a connection unless a saved snapshot is to be used.
                if (!NetworkUtil.isConnected(context) && !isCache) {
                    ToastUtil.show(context, R.string.global_no_internet);
                    finish();
                } else {
                    askLayout.setVisibility(View.GONE);
                    answerCardLayout.setVisibility(View.VISIBLE);
                    isAnswering = true;
                    // Restores answers, position, time, questions and taskQuestion before deciding
                    // whether a request is needed.
                    if (isCache) {
                        loadTempState();
                    }
                    // A request is made whenever taskQuestion is missing, even if questions came
                    // in the extras, because the homework submission reads chapter fields from it.
                    if (questions != null && questions.size() > 0 && taskQuestion != null) {
                        showPaper();
                        rightBarView.setVisibility(View.VISIBLE);
                    } else {
                        requestPaper();
                    }
                }
                break;
            case 1:
                askLayout.setVisibility(View.VISIBLE);
                answerCardLayout.setVisibility(View.GONE);
                isAnswering = false;
                currentIndex = 0;
                // Mode 1 does not go through showPaper, so the index is built here before the
                // adapter is created.
                buildQuestionIndex();
                titleView.setText(partName);
                countView.setVisibility(View.INVISIBLE);
                rightBarView.setVisibility(View.GONE);
                // questions must be non-null here; an empty list closes the screen with a toast
                // suggesting clearing the cache.
                if (questions.isEmpty()) {
                    ToastUtil.showLong(context,
                            "获取试卷信息失败，请进入【设置】-【清除缓存】");
                    finish();
                    return;
                }
                // Starts at the question whose id came in the questionId extra; with no match
                // currentIndex stays 0, and the pager only jumps when the extra is non-empty.
                String questionId = getIntent().getExtras().getString("questionId");
                for (int i = 0; i < questions.size(); i++) {
                    HomeworkQuestion question = questions.get(i);
                    if (question.getQuestionId().equals(questionId)) {
                        this.currentQuestionId = questions.get(i).getQuestionId();
                        this.currentQuestionName = questions.get(i).getContent();
                        this.currentIndex = i;
                        break;
                    }
                }
                hideLoading();
                pagerAdapter = new HomeworkExamViewPagerAdapter(questions, context,
                        questionIndexMap, mainHandler);
                viewPager.setAdapter(pagerAdapter);
                if(!StringUtil.isEmpty(questionId)){
                    viewPager.setCurrentItem(currentIndex);
                }
                break;
            case 2:
                // Mode 2 takes the class from PageExtra and the session and courseware ids from
                // extras, and always needs a connection.
                classId = PageExtra.getClassId();
                sceneTeachId = getIntent().getStringExtra("sceneTeachID");
                cwId = getIntent().getStringExtra("CwID");
                askLayout.setVisibility(View.GONE);
                answerCardLayout.setVisibility(View.VISIBLE);
                isAnswering = true;
                if (NetworkUtil.isConnected(this)) {
                    requestScenePaper();
                } else {
                    ToastUtil.show(this, "请连接网络");
                    finish();
                }

                break;
        }
    }

    /**
     * 请求现场直播的试卷
     */
    private void requestScenePaper() {
        // The request gets mainHandler to report its parsed result; a Volley error posts the
        // message that closes the screen.
        String url = dataRepository.buildPushQuestionsUrl(classId, sceneTeachId);
        BaseApplication.getInstance().addToRequestQueue(
                new QuestionListRequest(mainHandler, context, url, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mainHandler.sendEmptyMessage(9);
                    }
                }));
    }

    @Override
    protected void initExtra() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        isVisible = true;
    }

    @Override
    protected void onPause() {
        super.onPause();// 记得调用
        isVisible = false;
    }

    @Override
    protected void onDestroy() {
        // Unregistering and removing the pending timer post keeps callbacks from reaching a
        // destroyed activity.
        HomeworkTimeUtils.activities.remove(this);
        if (timerHandler != null) {
            timerHandler.removeCallbacks(timerRunnable);
        }
        super.onDestroy();
    }

    /**
     * 显示试卷
     */
    private void showPaper() {
        if (questions != null && questions.size() > 0) {
            buildQuestionIndex();
            // A restored index beyond the end of the current paper falls back to the first
            // question.
            if (currentIndex >= questions.size()) {
                currentIndex = 0;
            }
            // When restoring answers the counter first shows the answered count, for example 3
            // answered of 10 gives "3/10", otherwise "1/10"; onPageSelected overwrites it with the
            // position once a page is selected.
            int usedCount = selectedAnswers.size();
            if (usedCount == 0) {
                countView.setText("1" + "/" + questions.size());
            } else {
                countView.setText(usedCount + "/" + questions.size());
            }
            // Starts the elapsed-time timer; the first tick arrives one second later.
            timerHandler = new Handler();
            timerHandler.postDelayed(timerRunnable, 1000);
            currentQuestionId = questions.get(currentIndex).getQuestionId();
            currentQuestionName = questions.get(currentIndex).getContent();
            hideLoading();
            pagerAdapter = new HomeworkExamViewPagerAdapter(questions, context,
                    questionIndexMap, mainHandler);
            viewPager.setAdapter(pagerAdapter);
            // Jumps to the restored or chosen question.
            viewPager.setCurrentItem(currentIndex);
        } else {
            // Empty or missing paper: mode 0 picks the retry or no-connection message by
            // connectivity, other modes say there are no questions, and the screen closes.
            if (mode == 0) {
                if (NetworkUtil.isConnected(context)) {
                    ToastUtil.showLong(context, "获取题目失败，请重试");
                } else {
                    ToastUtil.show(context, R.string.global_no_internet);
                }
            } else {
                ToastUtil.showLong(context, "没有试题");
            }
            finish();
        }
    }

    /**
     * 创建题目索引
     */
    private void buildQuestionIndex() {
        // Groups consecutive questions by type name into numbered parts. Only adjacent equal names
        // share a part: types A, A, B, A give parts 1, 1, 2, 3 with positions 1, 2, 1, 1. Each
        // entry starts with state 0, the whole map is replaced on every call, and a repeated
        // question id keeps its last entry.
        questionIndexMap = new HashMap<String, QuestionPosition>();
        int groupIndex = 0;
        int questionIndexInGroup = 0;
        String lastDisplayOrder = null;
        for (int i = 0; i < questions.size(); i++) {
            questionIndexInGroup++;
            String displayOrder = questions.get(i).getQuesTypeName();
            String questionId = questions.get(i).getQuestionId();
            if (null != lastDisplayOrder
                    && lastDisplayOrder.equals(displayOrder)) {
                displayOrder = lastDisplayOrder;
            } else {
                groupIndex++;
                questionIndexInGroup = 1;
            }
            QuestionPosition qp = new QuestionPosition();
            qp.setQuestionId(questionId);
            qp.setPartName(displayOrder);
            qp.setState(0);
            qp.setPartIndex(groupIndex);
            qp.setIndex(questionIndexInGroup);
            questionIndexMap.put(questionId, qp);
            lastDisplayOrder = displayOrder;
        }

    }

    /**
     * 请求作业内容
     */
    public void requestPaper() {
        // Mode 0 paper request built from part, courseware and chapter ids; its result reaches
        // mainHandler and a Volley error closes the screen.
        String url = dataRepository.buildTaskExamUrl(partId, cwareId, cwId);
        BaseApplication.getInstance().addToRequestQueue(
                new WorkDetailRequest(mainHandler, context, url, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        mainHandler.sendEmptyMessage(9);
                    }
                }));
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.bar_left:
                // Back button: mode 0 offers to pause and save, mode 2 warns that pushed answers
                // are lost, and mode 1 simply closes.
                if (mode == 0) {
                    showPauseDialog();
                } else if (mode == 2) {
                    showQuitDialog();
                } else {
                    finish();
                }
                break;
            case R.id.bar_right:
                // Submission needs at least one answered question; without a connection the dialog
                // only offers leaving without saving.
                if (selectedAnswers.size() > 0) {
                    if (NetworkUtil.isConnected(context)) {
                        showSubmitDialog(this);
                    } else {
                        showExitDialog(this);
                    }
                } else {
                    ToastUtil.show(context, R.string.exam_not_do_question);
                }
                break;
            case R.id.Button_ask:
                openFaq();
                break;
            case R.id.Button_card:
                // Ignored while the loading layout is shown, that is before any paper is
                // displayed.
                if (loadingLayout.isShown()) {
                    break;
                }
                intent = new Intent(context, HomeworkQuestionListActivity.class);
                Bundle bundle = new Bundle();
                // In mode 1, if a question list screen is already registered, finishing this
                // screen returns to it instead of stacking another; otherwise this screen's own
                // extras are forwarded with the results added.
                if (mode == 1) {
                    // 题目列表界面已打开时直接返回
                    for (Activity a : HomeworkTimeUtils.activities) {
                        Class<? extends Activity> clas = a.getClass();
                        if (clas.equals(HomeworkQuestionListActivity.class)) {
                            finish();
                            return;
                        }
                    }
                    bundle = getIntent().getExtras();
                    bundle.putSerializable("questionResults", questionResults);
                } else {
                    // In the answering modes the answered ids are the keys of selectedAnswers, and
                    // the answer map itself is passed so the card can mark them; the application
                    // also records this activity as current.
                    doneQuestionIds = new ArrayList<String>();
                    Set<String> doneQuestions = selectedAnswers.keySet();
                    if (doneQuestions != null) {
                        doneQuestionIds.addAll(doneQuestions);
                    }
                    bundle.putSerializable("optionSelectAnswerMap",
                            selectedAnswers);
                    ((ModelApplication) getApplicationContext())
                            .setCurrentActivity(this);
                }
                bundle.putSerializable("questions", questions);
                bundle.putStringArrayList("doneQuestionIds", doneQuestionIds);
                bundle.putInt("cmd", mode);
                bundle.putInt("useTime", useTime);
                bundle.putString("partName", partName);
                intent.putExtras(bundle);
                // Request code 1; onActivityResult jumps to the question picked on the card.
                startActivityForResult(intent, 1);
                break;
            case R.id.Button_calc:
                // 计算器
                intent = new Intent(this, CalcActivity.class);
                intent.putExtra("sourse", "homework");
                startActivity(intent);
                break;
            case R.id.tv_fav:
                // With a connection a logged-in user toggles the favorite remotely and a
                // logged-out user is sent to login; offline, the local store for the current user
                // decides whether to add or remove.
                if (NetworkUtil.isConnected(context)) {
                    if (PageExtra.isLogin()) {
                        favoriteHelper.toggleFavorite(currentQuestionId, cwId,
                                "3", favView);
                    } else {
                        startActivity(new Intent(this, LoginActivity.class));
                    }
                } else {
                    if (!ExamDataAccess.isQuestionStored(currentQuestionId,PageExtra.getUid())) {//如果收藏的问题不存在
                        favoriteHelper.addFavorite("1", cwId, currentQuestionId, favView);
                    } else {//如果存在，取消收藏
                        favoriteHelper.removeFavorite(currentQuestionId, favView);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 打开提问界面
     */
    private void openFaq() {
        // Falls back to the siteCourseID extra when no task supplied one; nothing opens while it
        // is still null or empty.
        if (siteCourseId == null) {
            siteCourseId = getIntent().getExtras().getString("siteCourseID");
        }
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent intent = new Intent();
            intent.putExtra("siteCourseID", siteCourseId);
            intent.putExtra("QNo", this.currentQuestionId);
            intent.putExtra("QNoName", this.currentQuestionName);
            intent.putExtra("QNoPaperName", this.partName);
            intent.putExtra("type", 1);
            FaqPluger faq = new FaqPluger("相关答疑", "");
            faq.setType(2);
            faq.setIntent(intent);
            faq.start(HomeworkChapterExamActivity.this);
        }
    }

    /**
     * 交卷等待提示框
     */
    public void showSubmitDialog(final Activity activity) {
        // Non-cancelable confirmation; confirming shows a progress dialog that stays up until the
        // success or failure message is handled, then grading starts.
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.show();
        ConfirmDialog2.DialogViews dialog = confirmDialog.getViews();
        dialog.messageView.setText("请确认是否交卷");
        dialog.confirmButton.setText("交卷");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = DialogFactory.createProgressDialog(activity, "正在生成考试结果...");
                progressDialog.show();
                gradeAndSubmit(activity);
                confirmDialog.dismiss();
            }
        });
        confirmDialog.setCancelable(false);
    }

    public void showExitDialog(final Activity activity) {
        // Offline variant of the submit dialog: confirming only finishes the screen, so answers
        // are neither submitted nor saved.
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.show();
        ConfirmDialog2.DialogViews dialog = confirmDialog.getViews();
        dialog.messageView.setText("请连接网络,否则无法提交作业，退出不会保存做题记录");
        dialog.confirmButton.setText("退出");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                confirmDialog.dismiss();
                // 不在本界面提交试卷
            }
        });
        confirmDialog.setCancelable(false);
    }

    /**
     * 计算考试成绩
     */
    public void gradeAndSubmit(final Activity activity) {
        // Grading runs on a plain background thread and resets every result collection first, so a
        // retry after a failed submission starts from clean lists; it reads questions and
        // selectedAnswers without copying them.
        new Thread() {
            @Override
            public void run() {
                try {
                    resultList = new ArrayList<QuestionResult>();
                    doneQuestionKeys = new ArrayList<String>();
                    errorQuestionIds = new ArrayList<String>();
                    rightQuestionIds = new ArrayList<String>();
                    recordResults = new ArrayList<RecordResult>();
                    errorQuestions = new ArrayList<ErrorQuestion>();
                    totalScore = 0;
                    allScore = 0;
                    DebugLog.debug("HomeworkChapterExamActivity", "questions的长度是" + questions.size());
                    try {
                        if (questions != null) {
                            float scoreSum = 0;
                            for (int i = 0; i < questions.size(); i++) {
                                HomeworkQuestion dt = questions.get(i);
                                if (dt != null) {
                                    // The running total is summed as a float and converted to
                                    // int once, after the loop.
                                    scoreSum += dt.getScore();
                                }
                            }
                            // The cast truncates toward zero: scores 1.5, 1.5 and 0.5 sum to 3.5
                            // and give 3.
                            allScore = (int) scoreSum;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    for (Map.Entry<String, ArrayList<Integer>> entry : selectedAnswers
                            .entrySet()) {
                        ArrayList<Integer> list = entry.getValue();
                        // Questions with an empty or missing choice list are skipped and count as
                        // neither right nor wrong.
                        if (list == null || list.isEmpty()) {
                            continue;
                        }
                        String key = entry.getKey();//传进来问题的id
                        StringBuffer sb = new StringBuffer();
                        // Sorting makes the answer independent of click order: choosing options 2
                        // then 0 yields option 0's value followed by option 2's. The sort reorders
                        // the list stored in selectedAnswers itself.
                        Collections.sort(list);

                        HomeworkQuestion question = null;
                        if (questions != null) {
                            for (int i = 0; i < questions.size(); i++) {
                                // Linear scan that keeps the last question with this id; answers
                                // whose id matches no question are only logged.
                                question = questions.get(i).getQuestionId().equals(key) ? questions.get(i) : question;
                            }
                        }
                        if (question != null) {
                            DebugLog.debug("HomeworkChapterExamActivity", "question不为空");
                            for (int index : list) {
                                // Each stored index must be a valid position in the question's
                                // options list.
                                QuestionOption2 questionOption = question.getOptions().get(
                                        index);
                                sb.append(questionOption.getQuesValue());
                            }
                            String answer = sb.toString();// 把答案变成字符串整体
                            // 跟记录使用的数据
                            RecordResult result = new RecordResult();
                            // 生成结果
                            QuestionResult questionResult = HomeworkDao.gradeAnswer(key, answer, question);
                            // HomeworkDao.gradeAnswer decides the earned score and the
                            // right-or-wrong result; the user answer and scoring fields are copied
                            // on for the upload.
                            questionResult.setQuestionId(key);
                            questionResult.setUserAnswer(answer);
                            questionResult.setQuesType(question.getQuesType());
                            questionResult.setSplitScore(question.getSplitScore());
                            questionResult.setScore(question.getScore());
                            // 跟记录使用的数据，写到下面
                            result.setQuestionID(key);
                            result.setUserAnswer(answer);
                            result.setUserID(PageExtra.getUid());
                            result.setUserScore(questionResult.getUserScore());
                            recordResults.add(result);
                            try {
                                // The earned score must parse as a float; if it does not, it adds
                                // nothing to totalScore but the question is still recorded as
                                // graded.
                                totalScore += Float.parseFloat(questionResult.getUserScore());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            resultList.add(questionResult);
                            doneQuestionKeys.add(key);
                        } else {
                            DebugLog.debug("HomeworkChapterExamActivity", "question为空");
                        }
                    }
                    for (int i = 0; i < resultList.size(); i++) {
                        QuestionResult result = resultList.get(i);
                        // A result above zero counts as right; zero or negative goes to the error
                        // list.
                        if (resultList.get(i).getResult() > 0) {
                            rightQuestionIds.add(result.getQuestionId());
                        } else {
                            ErrorQuestion question = new ErrorQuestion();
                            question.setQuestionID(result.getQuestionId());
                            question.setUserAnswer(result.getUserAnswer());
                            // 保存错题
                            // 2表示作业本中的error
                            if (mode != 2) {
                                question.setLocationDesc("2");
                            } else {
                                question.setLocationDesc("3");
                            }
                            errorQuestions.add(question);
                            errorQuestionIds.add(result.getQuestionId());
                        }
                    }
                    // Accuracy is a percentage rounded to two decimals: 2 right of 3 gives
                    // 66.666…, times 100 is 6666.67, rounding gives 6667, and dividing back gives
                    // 66.67. With nothing graded it is 0.0.
                    int right = rightQuestionIds.size();
                    int sumQuestion = errorQuestionIds.size() + right;
                    //计算准确率
                    double accuracyF;
                    if (sumQuestion > 0) {
                        accuracyF = right * 100.0 / sumQuestion;
                    } else {
                        accuracyF = 0;
                    }
                    double accuracy = ((int) Math.round(accuracyF * 100.0)) / 100.0;
                    // Mode 2 uploads to the live session endpoint; other modes send the homework
                    // submission with the accuracy as text, such as "66.67".
                    if (mode != 2) {
                        submitAnswers(buildAnswersJson(resultList), accuracy + "", recordResults);
                    } else {
                        uploadRecords(buildAnswersJsonWithTime(resultList), recordResults);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 打开试题列表界面
     *
     * @param activity
     */
    private void openQuestionList(final Activity activity) {
        // 保存错题
        dataRepository.submitErrorQuestions2(errorQuestions,cwId);
        // Runs on the main thread when the success message arrives, after the wrong answers were
        // queued above; progressDialog must already exist, which showSubmitDialog ensures.
        DebugLog.debug("HomeworkChapterExamActivity", "联网提交数据之前一切正常");
        Intent intent = new Intent(context,
                HomeworkQuestionListActivity.class);
        Bundle bundleb = new Bundle();
        // cmd 1 opens the list screen in review mode with this submission's results, scores and
        // elapsed time.
        bundleb.putInt("cmd", 1);
        bundleb.putString("cwID", cwId);
        bundleb.putString("cwareID", cwareId);
        bundleb.putString("partID", partId);
        bundleb.putString("partName", partName);
        bundleb.putInt("useTime", useTime);
        bundleb.putInt("doneNums", doneQuestionKeys.size());
        bundleb.putSerializable("questions", questions);
        bundleb.putSerializable("questionResults", resultList);
        bundleb.putStringArrayList("errorQuestionIds", errorQuestionIds);
        bundleb.putStringArrayList("rightQuestionIds", rightQuestionIds);
        bundleb.putFloat("totalScore", totalScore);
        bundleb.putInt("allScore", allScore);
        bundleb.putStringArrayList("doneQuestionIds", doneQuestionKeys);
        bundleb.putString("siteCourseID", siteCourseId);
        intent.putExtras(bundleb);
        startActivity(intent);
        DebugLog.debug("HomeworkChapterExamActivity", "页面跳转数据传输时出现异常");
        progressDialog.cancel();
        finish();
        if (activity instanceof HomeworkQuestionListActivity) {
            activity.finish();
        }
    }

    /**
     * 提交跟讲作业
     */
    private void uploadRecords(final String answersJson, final ArrayList<RecordResult> records) {
        // Offline the failure message is posted at once; otherwise the answers JSON goes into the
        // URL built by dataRepository.
        if (!NetworkUtil.isConnected(context)) {
            mainHandler.sendEmptyMessage(1032);
            return;
        }
        String url = dataRepository.buildSaveAnswersUrl(classId, sceneTeachId, answersJson);
        DebugLog.info("url", url);
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            DebugLog.info("url", response);
                            // Success is a numeric code of 1: the screen leaves for the results,
                            // and a background thread stores each answered record under the
                            // returned session user id, then every option and question of the
                            // paper for later answer analysis.
                            if (jsonObject.optInt("code") == 1) {
                                mainHandler.sendEmptyMessage(1031);
                                final String sceneTeachUserId = jsonObject.optString("SceneTeachUserID");
                                new Thread() {
                                    @Override
                                    public void run() {
                                        List<String> done = new ArrayList<String>();
                                        for (RecordResult result : records) {
                                            // 保存本地
                                            ExamQuestionDao.saveRecordResult(result, "", "", "", sceneTeachUserId);
                                            done.add(result.getQuestionID());
                                        }

                                        // 统一存储所有题目，以供答案解析
                                        if (questions != null && questions.size() > 0) {
                                            for (HomeworkQuestion question : questions) {
                                                for (QuestionOption2 option : question.getOptions()) {
                                                    QuestionOption qp = new QuestionOption();
                                                    qp.setQuesOption(option.getQuesValue());
                                                    qp.setQuestionId(option.getQuestionId() + "");
                                                    qp.setQuesValue(option.getQuesValue());
                                                    qp.setSequence(option.getSequence() + "");
                                                    ExamQuestionDao.saveQuestionOption(qp);
                                                }
                                                // Questions without a submitted answer still get a
                                                // record carrying only the user and question id, so
                                                // every question of the paper has one.
                                                if (!done.contains(question.getQuestionId())) {
                                                    RecordResult result = new RecordResult();
                                                    result.setUserID(PageExtra.getUid());
                                                    result.setQuestionID(question.getQuestionId());
                                                    ExamQuestionDao.saveRecordResult(result,"", "", "",sceneTeachUserId);
                                                }
                                                ExamQuestionDao.saveQuestion(question);
                                            }
                                        }
                                    }
                                }.start();
                                DebugLog.debug("HomeworkChapterExamActivity", "提交成功");
                            } else if ("101".equals(jsonObject.optString("code"))) {
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setCallback(new TokenManager.TokenCallback() {
                                    @Override
                                    public void onFailure() {
                                        mainHandler.sendEmptyMessage(1032);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        uploadRecords(answersJson, records);
                                    }
                                });
                                tokenManager.requestToken();
                            } else {
                                mainHandler.sendEmptyMessage(1032);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mainHandler.sendEmptyMessage(1032);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // Any Volley error ends in the failure message so the progress dialog closes.
                    mainHandler.sendEmptyMessage(1032);
                    DebugLog.info("url", error.getStackTrace().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    // 作业的做题数据
    public static String buildAnswersJson(ArrayList<QuestionResult> answerList) {
        // Produces {"answers":[{questionID, userAnswer, rightAnswer, score, splitScore, quesType},
        // …]}; an empty list gives {"answers":[]}, and on a JSON error whatever was built so far
        // is returned.
        JSONObject param = new JSONObject();
        JSONArray answersJsonArray = new JSONArray();
        try {
            for (QuestionResult answer : answerList) {
                JSONObject answerJson = new JSONObject();
                answerJson.put("questionID", answer.getQuestionId());
                answerJson.put("userAnswer", answer.getUserAnswer());
                answerJson.put("rightAnswer", answer.getRightAnswer());
                answerJson.put("score", answer.getUserScore());
                answerJson.put("splitScore", answer.getSplitScore());
                answerJson.put("quesType", answer.getQuesType());
                answersJsonArray.put(answerJson);
            }
            param.put("answers", answersJsonArray);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return param.toString();
    }

    // 跟讲的做题数据
    public String buildAnswersJsonWithTime(ArrayList<QuestionResult> answerList) {
        // Same array shape for the live session upload, but the right answer is under "answer",
        // and the object also carries the current time as createTime and useTime seconds as
        // spendTime.
        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        try {
            for (QuestionResult answer : answerList) {
                JSONObject question = new JSONObject();
                question.put("questionID", answer.getQuestionId());
                question.put("userAnswer", answer.getUserAnswer());
                question.put("answer", answer.getRightAnswer());
                array.put(question);
            }
            jsonObject.put("answers", array);
            String createTime = DateUtils.format(new Date());
            jsonObject.put("createTime", createTime);
            jsonObject.put("spendTime", useTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /*
     * 提交作业答案
     */
    public void submitAnswers(final String Json,
                              final String accuracy,
                              final ArrayList<RecordResult> records) {
        // Offline the failure message is posted at once and nothing is sent.
        if (!NetworkUtil.isConnected(context)) {
            mainHandler.sendEmptyMessage(1032);
            return;
        }
        // Formatted once so the same value goes into the signature, the time parameter and the
        // saved record's creation time.
        final String time = DateUtils.format(new Date());
        // 生成提交的链接
        String url = BaseConfig.getInstance().getConfig()
                .getProperty("examapi")
                + "/mobile/qzexam/homework/saveHomeWorkQues.shtm";
        DebugLog.info("url", url);
        StringRequest request = new StringRequest(
                Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            DebugLog.info("url", response);
                            if (jsonObject.optInt("code") == 1) {
                                mainHandler
                                        .sendEmptyMessage(1031);
                                // On success the server returns a record id and name; the local
                                // record gets type "3", the accuracy text and a display name of
                                // the courseware name followed by that returned name.
                                final String workCurveId = jsonObject.optString("workCurveID");
                                String workCurveName = jsonObject.optString("workCurveName");
                                final RecordBean bean = new RecordBean();
                                bean.setRecordIdValue(workCurveId);
                                bean.setRecordType("3");// 这里type等于3，表示是作业
                                bean.setCreateTime(time);
                                bean.setAccuracy(accuracy);
                                bean.setPaperViewIdValue(cwName + workCurveName);
                                new Thread() {
                                    @Override
                                    public void run() {
                                        // Off the main thread: saves the summary record for the
                                        // current user, then stores answered records, options,
                                        // placeholder records for unanswered questions and the
                                        // questions themselves under the returned record id.
                                        RecordDao.saveRecord(PageExtra.getUid(), bean);
                                        List<String> done = new ArrayList<String>();
                                        for (RecordResult result : records) {
                                            // 保存本地
                                            ExamQuestionDao.saveRecordResult(result, workCurveId, "", "", "");
                                            done.add(result.getQuestionID());
                                        }

                                        // 统一存储所有题目，以供答案解析
                                        if (questions != null && questions.size() > 0) {
                                            for (HomeworkQuestion question : questions) {
                                                for (QuestionOption2 option : question.getOptions()) {
                                                    QuestionOption qp = new QuestionOption();
                                                    qp.setQuesOption(option.getQuesValue());
                                                    qp.setQuestionId(option.getQuestionId() + "");
                                                    qp.setQuesValue(option.getQuesValue());
                                                    qp.setSequence(option.getSequence() + "");
                                                    ExamQuestionDao.saveQuestionOption(qp);
                                                }
                                                if (!done.contains(question.getQuestionId())) {
                                                    RecordResult result = new RecordResult();
                                                    result.setUserID(PageExtra.getUid());
                                                    result.setQuestionID(question.getQuestionId());
                                                    ExamQuestionDao.saveRecordResult(result, workCurveId, "", "", "");
                                                }
                                                ExamQuestionDao.saveQuestion(question);
                                            }
                                        }
                                    }
                                }.start();
                            } else if ("101".equals(jsonObject.optString("code"))) {
                                TokenManager tokenManager = new TokenManager();
                                tokenManager.setCallback(new TokenManager.TokenCallback() {

                                    @Override
                                    public void onFailure() {
                                        mainHandler.sendEmptyMessage(1032);
                                    }

                                    @Override
                                    public void onSuccess() {
                                        // Retries with the same JSON and records after a fresh
                                        // token; appending "" leaves the accuracy text unchanged.
                                        submitAnswers(Json, accuracy + "", records);
                                    }
                                });
                                tokenManager.requestToken();
                            } else {
                                mainHandler
                                        .sendEmptyMessage(1032);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mainHandler.sendEmptyMessage(1032);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    DebugLog.info("url", error.getStackTrace().toString());
                    mainHandler
                            .sendEmptyMessage(1032);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }) {
            // Volley calls this when building the POST body, after the request is queued; it reads
            // taskQuestion, so that must still be set.
            @Override
            protected Map<String, String> getParams()
                    throws AuthFailureError {
                String privateKey = AppPreferences.getInstance()
                        .getPrivateKey();
                String longTime = AppPreferences.getInstance().getLongTime();
                // The signature is the MD5 of user id, chapter id, "1", app version name, time,
                // the PERSONAL_KEY3 config value and the stored private key concatenated in that
                // order; platformSource, version and time below repeat the hashed parts.
                String pkey = Md5Utils.md5(PageExtra.getUid()
                        + taskQuestion.getChapterId() + "1" + AppInfo.getVersionName(context)
                        + time + BaseConfig.getInstance().getConfig()
                        .getProperty("PERSONAL_KEY3") + privateKey);
                Map<String, String> params = new HashMap<String, String>();
                params.put("pkey", pkey);
                params.put("time", time);
                params.put("platformSource", "1");
                params.put("version", AppInfo.getVersionName(context));
                params.put("userID", PageExtra.getUid());
                params.put("courseID", taskQuestion.getCourseId());
                params.put("cwID", cwId);
                params.put("siteCourseID", taskQuestion.getSiteCourseId());
                params.put("chapterID", taskQuestion.getChapterId());
                params.put("chapterName", taskQuestion.getChapterName());
                params.put("cacheKey", taskQuestion.getCacheKey());
                params.put("spendTime", useTime + "");
                params.put("ltime", longTime);
                params.put("quesInfos", Json);
                // A fresh random long is sent with each request.
                params.put("random", String.valueOf(new Random().nextLong()));
                return params;
            }
        };
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Accepts RESULT_OK from any request code and jumps the pager to the question whose id
        // came back, updating the current question fields.
        if (resultCode == Activity.RESULT_OK) {
            String questionId = "-1";
            try {
                questionId = data.getExtras().getString("questionId");
            } catch (Exception e) {
                e.printStackTrace();
            }
            for (int i = 0; i < questions.size(); i++) {
                HomeworkQuestion question = questions.get(i);
                if (questionId.equals(question.getQuestionId())) {
                    this.currentQuestionId = questions.get(i).getQuestionId();
                    this.currentQuestionName = questions.get(i).getContent();
                    this.currentIndex = i;
                    viewPager.setCurrentItem(i);
                    break;
                }
            }
        }
    }

    @SuppressWarnings("resource")
    @SuppressLint("WorldWriteableFiles")
    public void saveTempState() {
        // Only mode 0 saves. Five objects are written in a fixed order that loadTempState must
        // read in the same order: answers map, page index, seconds, questions, task.
        if (mode == 0) {
            try {
                ObjectOutputStream oos = null;
                FileOutputStream fos = null;
                // The snapshot lives in the app files directory under a folder named by cwId, in a
                // file named cwareId-partId; deleting that folder first leaves at most one
                // snapshot per cwId.
                File file = new File(getFilesDir().getAbsolutePath() +"/"+ cwId + "/" + cwareId + "-" + partId);
                FileUtils.deleteDir(file.getParent());
                //如果目录不存在创建目录
                FileUtils.createDir(file.getParent());
                file.createNewFile();
                fos = new FileOutputStream(file);
                oos = new ObjectOutputStream(fos);
                oos.writeObject(selectedAnswers);
                // The int fields are autoboxed to Integer, which loadTempState casts back.
                oos.writeObject(currentIndex);
                oos.writeObject(useTime);
                oos.writeObject(questions);
                oos.writeObject(taskQuestion);
                oos.close();
                fos.close();
                // When external storage is available a copy is also placed under the configured
                // download path in exam_temp, per user and subject, named by courseware, part id
                // and part name; any failure is only logged.
                if (NetworkUtils.isSdCardAvailable()) {
                    String basePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath()
                            + "/";
                    String prefixDir = basePath
                            + BaseConfig.getInstance().getConfig().getProperty("downloadpath");
                    prefixDir = prefixDir + "/exam_temp";
                    File temp = new File(prefixDir + "/_" + PageExtra.getUid() + "/_"
                            + PageExtra.getSubjectid() + "/" + cwareId + "_"
                            + partId + "_" + partName);
                    if (temp.exists()) {
                        temp.delete();
                    }
                    FileUtils.createDir(temp.getParent());
                    temp.createNewFile();
                    copyFile(file, temp);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressWarnings("unchecked")
    public void loadTempState() {
        // Only mode 0 restores. Reads the objects in the order saveTempState wrote them; if
        // reading fails midway, fields read before the failure keep their new values.
        if (mode == 0) {
            try {
                ObjectInputStream ois = null;
                InputStream inputStream = null;
                File cacheFileLocal = null;
                // Only this internal file is read; the external copy is never consulted here.
                File cacheFile = new File(getFilesDir().getAbsolutePath() +"/"+ cwId + "/" + cwareId + "-" + partId);
                if (cacheFile.exists()) {
                    cacheFileLocal = cacheFile;
                }
                if (cacheFileLocal != null && cacheFileLocal.exists()) {
                    inputStream = new FileInputStream(cacheFileLocal);
                    try {
                        ois = new ObjectInputStream(inputStream);
                        selectedAnswers = (HashMap<String, ArrayList<Integer>>) ois.readObject();
                        currentIndex = (Integer) ois.readObject();
                        useTime = (Integer) ois.readObject();
                        questions = (ArrayList<HomeworkQuestion>) ois.readObject();
                        taskQuestion = (ChapterTask) ois.readObject();
                        ois.close();
                    } finally {
                        inputStream.close();
                    }
                }
                // After a successful read the snapshot folder is deleted, so a snapshot restores
                // only once.
                if (cacheFile.exists()) {
                    FileUtils.deleteDir(cacheFile.getParent());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies in 7 KB chunks and returns true only when the whole copy finished without an
     * exception.
     */
    public boolean copyFile(File resFile, File toFile) {
        boolean successful = false;
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = new FileInputStream(resFile);
            fileOutputStream = new FileOutputStream(toFile);
            byte[] buffer = new byte[7 * 1024];// 缓冲数组
            int len = 0;
            while ((len = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.close();
            inputStream.close();
            successful = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return successful;
    }

    public void hideLoading() {
        // Both hides the loading animation and removes the layout, which also re-enables the
        // answer card button.
        loadingLayout.hide();
        loadingLayout.setVisibility(View.GONE);
    }

    private void showPauseDialog() {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.show();
        ConfirmDialog2.DialogViews dialog = confirmDialog.getViews();
        // Confirming saves the snapshot, which only mode 0 writes, then finishes the screen.
        dialog.messageView.setText("是否暂停做题，所做题目会自动保存，允许继续做题");
        dialog.confirmButton.setText("暂停做题");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存数据
                saveTempState();
                finish();
            }
        });
        confirmDialog.setCancelable(false);
    }

    private void showQuitDialog() {
        final ConfirmDialog2 confirmDialog = new ConfirmDialog2(context);
        confirmDialog.show();
        ConfirmDialog2.DialogViews dialog = confirmDialog.getViews();
        // Used for mode 2 from the back button in the title bar; confirming leaves without saving
        // pushed answers.
        dialog.messageView.setText("目前所做的题是推送题，如果退出将不保存,是否退出");
        dialog.confirmButton.setText("退出");
        confirmDialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmDialog.setCancelable(false);
    }

    @Override
    public void onBackPressed() {

        // Any mode other than 1, including mode 2, gets the pause dialog on the back key, while
        // the title bar back button gives mode 2 the quit dialog; in mode 2 the pause dialog's
        // save writes nothing.
        if (mode != 1) {
            showPauseDialog();
        } else {
            finish();
        }
    }
}
