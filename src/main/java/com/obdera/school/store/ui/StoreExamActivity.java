/*
 * Runs the paging screen for a course's favourite questions, and the intent's cmd picks how it
 * loads. With cmd 6, StoreQuestionLoader is asked for location "0", and eventHandler (which the
 * loader holds) rebuilds the pager from StoreDao through loadQuestions on message 934. With cmd 7,
 * question ids come from the intent and results from StoreExamCache, and refreshQuestions builds
 * the pages. ViewPagerAdapter shows one page per entry of questionIds, while the public maps
 * answerIndexes, shortAnswers and scores keep answers by question id. submitExam grades those
 * answers on a worker thread and passes the outcome to StoreQuestionListActivity through
 * StoreExamCache statics and extras, as openAnswerCard also does.
 */
package com.obdera.school.store.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.ExtraManager;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.DensityUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ProgressDialogUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.data.ConfirmDialog2.DialogViews;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.entity.RecordQuestion;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.request.ResultListener;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.exam.ui.QuestionListActivity;
import com.obdera.school.exam.widget.DeleteSuccessDialog;
import com.obdera.school.exam.widget.DisplayModeDialog;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.entity.QuestionResult;
import com.obdera.school.homework.util.HomeworkTimeUtils;
import com.obdera.school.phone.entity.FaqPluger;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.sign.view.NetErrorView;
import com.obdera.school.store.adapter.ViewPagerAdapter;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.store.database.StoreDao;
import com.obdera.school.store.entity.StoreExamCache;
import com.obdera.school.store.entity.StoreQuestion;
import com.obdera.school.store.net.StoreCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Store模块的做题界面
 */
@SuppressLint("HandlerLeak")
@TargetApi(9)
public class StoreExamActivity extends BaseActivity implements View.OnClickListener {
    public static int maxItems = 200;
    /**
     * 标题文字
     */
    private TextView titleText;
    /**
     * 做题数目文字
     */
    private TextView countText;
    /**
     * 左边文字
     */
    private TextView leftText;
    /**
     * 右边文字
     */
    private TextView rightText;
    /**
     * Shows the part name that eventHandler sets from the String payload of message 110014.
     */
    private TextView partNameText;

    private RelativeLayout askLayout;
    private RelativeLayout answerCardLayout;
    /**
     * Opens the practice/test mode dialog; hidden when cmd is 7.
     */
    private RelativeLayout middleLayout;

    /**
     * Removes the current favourite after a confirm; hidden when cmd is 7.
     */
    private RelativeLayout deleteLayout;

    /**
     * 计算器按钮
     */
    private RelativeLayout calcLayout;

    /**
     * 显示练习的ViewPager
     */
    private ViewPager viewPager;

    /**
     * 无收藏题的界面
     */
    private LinearLayout noQuestionLayout;
    private LinearLayout menuLayout;
    private LoadingLayout loadingLayout;

    /**
     * ViewPager适配器
     */
    private ViewPagerAdapter pagerAdapter;
    /**
     * Question ids in page order: page i shows questionIds.get(i), and updateCount and every index
     * lookup use this list. Each load path replaces it; message 937 removes from it and
     * showQuestionPager sorts it in place.
     */
    private ArrayList<String> questionIds;
    /**
     * True in test mode. It is read from AppPreferences on each load and decides whether the
     * submit button shows and elapsedTimer runs. refreshQuestions forces it to false.
     */
    public boolean submitMode;
    /**
     * Per-question results. In practice mode loadQuestions builds one per favourite with its
     * stored answer; for cmd 7 they come from StoreExamCache. openAnswerCard hands this list on.
     */
    public ArrayList<QuestionResult> questionResults;
    /**
     * Built in step with questionResults by loadQuestions. Index i holds the question id when the
     * stored answer is non-empty, else an empty string, so positions stay aligned with
     * userQuestions.
     */
    public ArrayList<String> doneQuestionIds;
    public ArrayList<HomeworkQuestion> questions;
    public ArrayList<StoreQuestion> userQuestions;
    /**
     * Built by dataLoader.groupByChapter over questions and passed to every adapter. An empty map
     * makes the mode, delete and answer-card buttons show a toast instead.
     */
    public HashMap<String, QuestionPosition> questionMap;
    /**
     * Self-reference set in initData, used as the Context inside inner classes.
     */
    public StoreExamActivity activity;
    public int flag = 1;
    /**
     * Chosen option indexes per question id. Non-empty entries are graded in submitExam, and when
     * cmd is 6 their keys become the done list in openAnswerCard. The submit button needs this map
     * or shortAnswers to be non-empty.
     */
    public HashMap<String, ArrayList<Integer>> answerIndexes = new HashMap<String, ArrayList<Integer>>();
    /**
     * Typed answers keyed by question id, filled by saveShortAnswer. Blank text removes the key,
     * so only non-blank answers are counted or submitted.
     */
    public HashMap<String, String> shortAnswers = new HashMap<String, String>();
    /**
     * Score per short-answer question id; submitExam reads it and uses 0 for any id missing here.
     */
    public HashMap<String, Float> scores = new HashMap<String, Float>();
    /**
     * Reset to -1 whenever a new page is selected.
     */
    public int lastAnswerIndex = -1;
    /**
     * Filled by submitExam, when cmd is 6, with each wrongly answered choice question, its user
     * answer and state "4".
     */
    private List<StoreQuestion> favoriteQuestions = new ArrayList<StoreQuestion>();
    /**
     * Seconds counted by elapsedTimer in submit mode. They are copied into StoreExamCache for both
     * the answer card and the result screen.
     */
    int elapsedSeconds = 0;
    private Handler handler = new Handler();
    /**
     * Created with the activity on the main thread, so its messages run there. The cmd 7 branch of
     * loadData posts 199677 from its worker thread to build the pages through refreshQuestions
     * with the intent's ids.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 199677: // 刷新收藏题
                    refreshQuestions(questionIds);
                    break;
            }
        }
    };

    /**
     * Course id from the "courseID" extra; the StoreDao list queries and the loader calls in this
     * class are scoped by it.
     */
    private String courseId;

    /**
     * Countdown value that countdownTask shows in the title; reposting stops once it reaches 0.
     */
    private int remainingSeconds;
    /**
     * Drives countdownTask; onRestart and onStop touch it only when it is non-null and submitMode
     * is set.
     */
    private Handler timerHandler;

    /**
     * Ticks once a second, but only while resumed: each run decrements remainingSeconds, shows it
     * formatted in the title and reposts itself while time remains. A run while paused neither
     * ticks nor reposts, so the chain ends until onRestart posts it again. Example: a run at 2
     * shows 1 and reposts, and the next run shows 0 and stops.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            if (resumed) {
                // 倒计时
                remainingSeconds--;
                // 通知界面更新时间
                titleText.setText(HomeworkTimeUtils
                        .formatDuration(remainingSeconds));
                boolean computable = remainingSeconds > 0;
                if (computable) {
                    timerHandler.postDelayed(this, 1000L);
                }
            }
        }
    };
    /**
     * Registered for the "RESULT_COMMIT" action in initData; each such broadcast opens the submit
     * confirm dialog.
     */
    BroadcastReceiver resultReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showSubmitDialog(StoreExamActivity.this);
        }
    };
    /**
     * 进度条
     */
    public ProgressDialog progressDialog;
    /**
     * Entry command from the intent, 0 when absent. Values 6 and 7 choose the load path, the title
     * and the button set. With 6, back and the left bar button also ask for confirmation, and
     * wrong answers are recorded in submitExam.
     */
    public int cmd;

    /**
     * 事件处理
     */
    private Handler eventHandler = new Handler() {
        // Created on the main thread with the activity, so the loader and removeCallback can post
        // here from any thread. 934 reloads from the database, 933 asks the loader for the
        // location in msg.obj, 110014 sets the part name, 937 drops a removed favourite and 938
        // reports a failed removal.
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 934:
                    loadQuestions(courseId);
                    break;
                case 933: // 根据位置筛选
                    int location = (Integer) msg.obj;
                    dataLoader.loadQuestions(courseId,
                            String.valueOf(location));
                    break;
                case 110014:
                    partNameText.setText((String) msg.obj);
                    break;
                case 937:
                    int position = (Integer) msg.obj;
                    showCancelFavoriteToast();
                    // The same list object backs the adapter, so removing here and then calling
                    // notifyDataSetChanged shows the shorter list; an empty list switches to the
                    // empty view instead.
                    questionIds.remove(position);
                    if (questionIds.isEmpty()) {
                        showEmptyView();
                    } else {
                        // The next page is picked from the index held before the removal. Example:
                        // with five ids and currentIndex 1, four remain and page 2 is shown. With
                        // currentIndex 4, newPos 5 is past the four left, so page 0 is shown.
                        int newPos = currentIndex + 1;
                        pagerAdapter.notifyDataSetChanged();
                        if (newPos < questionIds.size()) {
                            viewPager.setCurrentItem(newPos);
                        } else {
                            viewPager.setCurrentItem(0);
                        }
                    }
                    updateCount();
                    break;
                case 938:
                    ToastUtil.showText(context, "移除收藏题失败");
                    break;
            }
        }

        ;
    };
    // 读取数据操作
    private StoreQuestionLoader dataLoader;
    private Handler elapsedHandler = new Handler();

    /**
     * Adds one second and reposts itself every 1000 ms with no end condition. The removeCallbacks
     * in loadQuestions is the only place the chain is stopped.
     */
    private Runnable elapsedTimer = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            elapsedHandler.postDelayed(elapsedTimer, 1000L);
        }
    };
    /**
     * Public handler that turns the current view's index tag into a move to the next page; a tag
     * of 2 calls setCurrentItem(3). A message does nothing until an adapter with a current view
     * exists.
     */
    public Handler pageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
                Integer position = (Integer) pagerAdapter.getCurrentView().getTag();
                if (position < questionIds.size()) {
                    viewPager.setCurrentItem(position + 1);
                }
            }
        }
    };
    /**
     * Page position. The page listener keeps it current, and the load and result paths set it.
     * loadQuestions keeps the old value when it rebuilds, while the filter path resets it to 0.
     */
    private int currentIndex;
    private String siteCourseId;
    /**
     * Course-ware name from the "siteCwName" extra, read only when cmd is 6. The title goes back
     * to it after a mode change or when the all-favourites filter is chosen.
     */
    private String cwName;
    /**
     * Set in onResume and cleared in onPause; countdownTask ticks only while it is true.
     */
    private boolean resumed;
    private RelativeLayout partNameLayout;
    /**
     * Id that saveShortAnswer writes under and askQuestion sends. It is set before each save and
     * again after each page change.
     */
    private String currentQuestionId;

    @Override
    @SuppressLint("NewApi")
    @TargetApi(9)
    protected void initWindow() {
        // 设置常亮
        getWindow().addFlags(LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store_chapter_exam_activity);

        // Above API 9, a permitAll thread policy is installed on the calling thread. Main-thread
        // handler work such as the StoreDao queries in loadQuestions then raises no StrictMode
        // objections.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    @Override
    protected void initData() {
        activity = this;
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        // cmd defaults to 0 when the extra is absent; findViews, loadData and the click handlers
        // branch on it.
        cmd = getIntent().getIntExtra("cmd", 0);
        dataLoader = new StoreQuestionLoader(activity, eventHandler);
        // 把activity放在集合中
        HomeworkTimeUtils.activities.add(activity);
        // Subscribes resultReceiver to "RESULT_COMMIT" so a broadcast from elsewhere can open the
        // submit dialog on this screen.
        IntentFilter filter = new IntentFilter();
        filter.addAction("RESULT_COMMIT");
        registerReceiver(resultReceiver, filter);
    }

    @Override
    protected void findViews() {
        loadingLayout = (LoadingLayout) findViewById(R.id.store_loading);
        partNameLayout = (RelativeLayout) findViewById(R.id.storePaperPartNameLayout);
        viewPager = (ViewPager) findViewById(R.id.storeviewpager);
        noQuestionLayout = (LinearLayout) findViewById(R.id.store_no_question_layout);
        menuLayout = (LinearLayout) findViewById(R.id.store_menu_layout);
        countText = (TextView) findViewById(R.id.storecountTextView);
        leftText = (TextView) findViewById(R.id.bar_left);
        titleText = (TextView) findViewById(R.id.bar_title);
        partNameText = (TextView) findViewById(R.id.storePaperPartNameTextView);
        rightText = (TextView) findViewById(R.id.bar_right);
        // The submit button starts hidden; loadQuestions relabels and shows it only in submit
        // mode.
        rightText.setText("交卷");
        rightText.setBackgroundColor(Color.TRANSPARENT);
        rightText.setVisibility(View.INVISIBLE);
        askLayout = (RelativeLayout) findViewById(R.id.store_ask_layout);
        answerCardLayout = (RelativeLayout) findViewById(R.id.store_answercard);
        middleLayout = (RelativeLayout) findViewById(R.id.store_moddle_layout);
        deleteLayout = (RelativeLayout) findViewById(R.id.store_delete_layout);
        calcLayout = (RelativeLayout) findViewById(R.id.store_calc);
        // cmd 6 titles the bar with the course-ware name plus an arrow drawable. cmd 7 shows the
        // ask and calculator buttons and hides the mode, delete and answer-card buttons. Other
        // values keep the layout defaults.
        if (cmd == 6) {
            cwName = getIntent().getStringExtra("siteCwName");
            titleText.setText(cwName);
            // 设置箭头图片
            Drawable img = this.getResources().getDrawable(
                    R.drawable.phone_exam_mistake_arrow);
            // setCompoundDrawables draws a drawable with the bounds it already has, so they are
            // set to the image's minimum size first.
            img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
            titleText.setCompoundDrawablePadding(DensityUtil.dip2px(3));
            titleText.setCompoundDrawables(null, null, img, null);
        } else if (cmd == 7) {
            titleText.setText("答案解析");
            askLayout.setVisibility(View.VISIBLE);
            calcLayout.setVisibility(View.VISIBLE);
            middleLayout.setVisibility(View.GONE);
            deleteLayout.setVisibility(View.GONE);
            answerCardLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void bindListeners() {
        rightText.setOnClickListener(this);
        askLayout.setOnClickListener(this);
        calcLayout.setOnClickListener(this);
        middleLayout.setOnClickListener(this);
        deleteLayout.setOnClickListener(this);
        answerCardLayout.setOnClickListener(this);
        titleText.setOnClickListener(this);
        leftText.setOnClickListener(this);
        // Both callbacks keep currentIndex on the shown position. onPageScrolled also updates it
        // during a drag, before selection fires.
        viewPager.setOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentIndex = position;
            }

            @Override
            public void onPageSelected(int position) {
                currentIndex = position;
                // Each newly selected page starts with no last chosen option.
                lastAnswerIndex = -1;
                // 保存简答题答案
                // On a swipe the current view is still the page left, so its text is saved under
                // that page's id, read through the view's index tag, before the new page's id.
                if (pagerAdapter != null && pagerAdapter.getCurrentView() != null) {
                    currentQuestionId = questionIds.get((Integer) pagerAdapter.getCurrentView().getTag());
                    String content = ((EditText) pagerAdapter.getCurrentView().findViewById(
                            R.id.inputAnswerEditText)).getText().toString();
                    saveShortAnswer(content);
                }
                // currentQuestionId moves to the new page only after the save, so later saves and
                // askQuestion target the new page.
                currentQuestionId = questionIds.get(position);
                // The keyboard hiding is wrapped so that a failure there can't stop updateCount
                // from running.
                try {
                    if (getCurrentFocus() != null) {
                        // 隐藏软键盘
                        ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                                .hideSoftInputFromWindow(
                                        getCurrentFocus().getWindowToken(),
                                        InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                updateCount();
            }
        });
    }

    @Override
    protected void loadData() {
        // Runs the cmd-specific load on a worker thread. cmd 6 reads the mode flag and asks the
        // loader for location "0". cmd 7 collects ids from the intent and results from
        // StoreExamCache, then hands off to messageHandler so the pager is built on the main
        // thread. Other cmd values load nothing.
        Thread t = new Thread() {
            public void run() {
                switch (cmd) {
                    case 6:
                        submitMode = AppPreferences.getInstance().isStoreExam();
                        dataLoader.loadQuestions(courseId, "0");
                        break;
                    case 7:
                        questionIds = getIntent().getStringArrayListExtra(
                                "questionIds");
                        doneQuestionIds = getIntent().getStringArrayListExtra(
                                "doneQuestionIds");
                        questionResults = StoreExamCache.getQuestionResults();
                        handler.sendEmptyMessage(7);
                        messageHandler
                                .sendEmptyMessage(199677);
                        break;
                }
            }
        };
        t.start();
    }

    ;

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onRestart() {
        // Posts the countdown again when the activity comes back from stopped, pairing with the
        // removal in onStop.
        if (timerHandler != null && submitMode)
            timerHandler.postDelayed(countdownTask, 1000L);
        super.onRestart();
    }

    @Override
    protected void onStop() {
        if (timerHandler != null && submitMode)
            timerHandler.removeCallbacks(countdownTask);
        super.onStop();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
    }

    @Override
    protected void onDestroy() {
        // 从集合中删除
        HomeworkTimeUtils.activities.remove(this);
        super.onDestroy();
    }

    /**
     * 隐藏加载圆
     */
    public void hideLoading() {
        loadingLayout.hide();
        loadingLayout.setVisibility(View.GONE);
    }

    /**
     * 更新题目数
     */
    public void updateCount() {
        // Shows the 1-based position over the list size; currentIndex 2 with ten ids gives "3/10".
        // questionIds must be set before this runs.
        countText.setText(currentIndex + 1 + "/" + questionIds.size());
    }

    /**
     * 载入题目
     */
    private void loadQuestions(String chapter) {
        // Rebuilds all per-list state for the course from StoreDao and resets the pager.
        // userQuestions holds the stored answers and decides whether anything is shown. questions
        // holds the collected question rows and supplies the page ids and the chapter map.
        questions = new ArrayList<HomeworkQuestion>();
        userQuestions = new ArrayList<StoreQuestion>();
        questionIds = new ArrayList<String>();
        doneQuestionIds = new ArrayList<String>();
        // 载入收藏题目
        userQuestions = StoreDao.queryStoreQuestions(chapter);
        // 载入已经收藏
        questions = StoreDao.queryCollectedQuestions(chapter);

        // An empty userQuestions list shows the empty view even when questions has rows.
        if (userQuestions.isEmpty()) {
            showEmptyView();
        } else {
            // 载入Map
            questionMap = dataLoader.groupByChapter(questions);
            // 收藏Id集合
            for (int i = 0; i < questions.size(); i++) {
                HomeworkQuestion homeworkQuestion = questions.get(i);
                questionIds.add(homeworkQuestion.getQuestionId());
            }
            // 测试模式
            submitMode = AppPreferences.getInstance().isStoreExam();
            if (!submitMode) {
                // 停留练习
                questionResults = new ArrayList<QuestionResult>();
                StoreQuestion storeQuestion;
                HomeworkQuestion homeworkQuestion;
                // Pairs userQuestions[i] with questions[i] by position, so both queries must
                // return the same questions in the same order, and questions must be at least as
                // long. Blank stored answers add "" to keep indexes aligned: answers "A", "", "B"
                // give [id0, "", id2].
                for (int i = 0; i < userQuestions.size(); i++) {
                    storeQuestion = userQuestions.get(i);
                    homeworkQuestion = questions.get(i);
                    if (!storeQuestion.getUserAnswer().equals("")) {
                        doneQuestionIds.add(storeQuestion.getQuestionId());
                    } else {
                        doneQuestionIds.add("");
                    }
                    QuestionResult qResult = new QuestionResult();
                    qResult.setQuesType(homeworkQuestion.getQuesType());
                    qResult.setQuestionId(storeQuestion.getQuestionId());
                    qResult.setQuesViewType(homeworkQuestion.getQuesViewType());
                    qResult.setParentID(homeworkQuestion.getParentId());
                    qResult.setUserAnswer(storeQuestion.getUserAnswer());
                    questionResults.add(qResult);
                }
                // questions is queried again after the results are built; the chapter map was
                // already made from the first query.
                questions = StoreDao.queryCollectedQuestions(chapter);
            }
            // Test mode relabels the right button and restarts the elapsed counter; practice mode
            // hides the button.
            if (this.submitMode) {
                rightText.setText("提交");
                rightText.setVisibility(View.VISIBLE);
                elapsedSeconds = 0;
                // The elapsed counter restarts from 0 each time submit mode is loaded. The chain of
                // an earlier load is removed first, so each second is counted once.
                elapsedHandler.removeCallbacks(elapsedTimer);
                elapsedHandler.postDelayed(elapsedTimer, 1000L);
            } else {
                rightText.setVisibility(View.GONE);
            }
            partNameLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);
            // 重新设置适配器
            pagerAdapter = new ViewPagerAdapter(questionIds, this, questionMap,
                    "", "", eventHandler);
            viewPager.setAdapter(pagerAdapter);
            // 设置显示当前题目
            viewPager.setCurrentItem(currentIndex);
            // 更新题目数
            updateCount();
        }
        // Runs on both branches, so the loading view also goes away when the list is empty.
        hideLoading();
    }

    /**
     * 更新收藏题
     */
    private void refreshQuestions(ArrayList<String> questionIds) {
        // Rebuilds the pager from the given id list, loading each question row by id. Along the
        // way it reconciles doneQuestionIds and questionResults with that list.
        questions = new ArrayList<HomeworkQuestion>();
        for (int i = 0; i < questionIds.size(); i++) {
            String questionId = questionIds.get(i);
            HomeworkQuestion homeworkQuestion = StoreDao
                    .queryQuestionById(questionId);
            questions.add(homeworkQuestion);
            // When doneQuestionIds has more entries than there are ids, it is walked from the end
            // so a removal does not shift entries not yet visited. The same index j is used for
            // questionResults, so the two lists are expected to be the same length.
            if (doneQuestionIds.size() > questionIds.size()) {// 需要删除一条
                for (int j = doneQuestionIds.size() - 1; j >= 0; j--) {
                    if (!questionIds.contains(doneQuestionIds.get(j))) {
                        doneQuestionIds.remove(j);
                    }
                    if (!questionIds.contains(questionResults.get(j).getQuestionId())) {
                        questionResults.remove(j);
                    }
                }
            } else if (i > doneQuestionIds.size()){
                doneQuestionIds.add(questionId);
                QuestionResult qResult = new QuestionResult();
                qResult.setQuesType(homeworkQuestion.getQuesType());
                qResult.setQuestionId(questionId);
                qResult.setQuesViewType(homeworkQuestion.getQuesViewType());
                qResult.setParentID(homeworkQuestion.getParentId());
                qResult.setUserAnswer("");
                questionResults.add(qResult);
            }
        }
        // A "questionId" extra picks the starting page, and an id not in the list falls back to
        // page 0. Without the extra, the page at currentIndex stays and its id becomes current.
        currentQuestionId = getIntent().getStringExtra("questionId");
        if (currentQuestionId != null) {
            currentIndex = questionIds.indexOf(currentQuestionId);
            if (currentIndex < 0) {
                currentIndex = 0;
            }
        } else {
            currentQuestionId = questionIds.get(currentIndex);
        }
        questionMap = dataLoader.groupByChapter(questions);// 已经收藏
        // Pages built by this method are in practice mode.
        submitMode = false;
        // The try lets hideLoading run even when building the pager throws.
        try {
            // 更新题目数
            updateCount();
            pagerAdapter = new ViewPagerAdapter(questionIds, activity,
                    questionMap, "", "", eventHandler);
            viewPager.setAdapter(pagerAdapter);
            // 设置显示当前题目
            viewPager.setCurrentItem(currentIndex);
            hideLoading();
        } catch (Exception e) {
            hideLoading();
        }
    }

    /**
     * 点击事件
     */
    @Override
    public void onClick(View v) {
        // Clicks are handled only when ExamNetworkCheck.isFastClick returns false.
        if (!ExamNetworkCheck.isFastClick()) {
            switch (v.getId()) { // 判断哪个控件被点击
                case R.id.bar_left: // 返回
                    // With cmd 6, leaving asks for confirmation first, as onBackPressed does.
                    if (cmd == 6)
                        confirmPause();
                    else
                        finish();
                    break;
                case R.id.bar_title:
                    showTitleMenu();
                    break;
                case R.id.bar_right: // 点击交卷
                    // Submitting needs at least one chosen option or one non-blank short answer;
                    // otherwise a resource toast is shown.
                    if (answerIndexes.size() > 0 || shortAnswers.size() > 0) {
                        showSubmitDialog(this);
                    } else {
                        ToastUtil.showTextRes(activity, R.string.exam_not_do_question);
                    }
                    break;
                case R.id.store_moddle_layout: // 练习，测试切换
                    if (!questionMap.isEmpty()) {
                        showSettingsDialog();
                    } else {
                        ToastUtil.showText(activity, "没有收藏喔，赶紧去做题吧！");
                    }
                    break;
                case R.id.store_delete_layout:
                    // Removal is offered only with a non-empty question map and a live connection,
                    // and it targets the page shown now.
                    if (!questionMap.isEmpty()) {
                        if (NetworkUtil.isConnected(activity)) {
                            confirmRemoveFavorite(currentIndex);
                        } else {
                            ToastUtil.showText(activity, "请连接网络");
                        }
                    } else {
                        ToastUtil.showText(activity, "没有收藏喔，赶紧去做题吧！");
                    }
                    break;
                case R.id.store_ask_layout:
                    // Asking needs a non-empty user id from PageExtra; without one the tap does
                    // nothing.
                    if (!StringUtil.isEmpty(PageExtra.getUid())) {
                        askQuestion();
                    }

                    break;
                case R.id.store_calc:
                    Intent intent = new Intent(this, CalcActivity.class);
                    intent.putExtra("sourse", "exam");
                    startActivity(intent);
                    break;
                case R.id.store_answercard:
                    openAnswerCard();
                    break;
            }
        }
    }

    /**
     * 打开当前题目的相关答疑
     */
    private void askQuestion() {
        // Falls back to the record bean's site course id when the intent gave none, and does
        // nothing if both are empty. The question text comes from ExamDataAccess for
        // currentQuestionId, and the paper name is added only when a record bean exists. FaqPluger
        // then starts the answers screen with this intent.
        RecordBean recordBean = (RecordBean) getIntent()
                .getSerializableExtra("recordBean");
        if (TextUtils.isEmpty(siteCourseId) && recordBean != null) {
            siteCourseId = recordBean.getSiteCourseIdValue();
        }
        if (!TextUtils.isEmpty(siteCourseId)) {
            Intent intent = new Intent();
            intent.putExtra("siteCourseID", siteCourseId);
            intent.putExtra("QNo", currentQuestionId);
            intent.putExtra("QNoName", ExamDataAccess.getQuestionDetail(currentQuestionId).getContent());
            if (recordBean != null) {
                intent.putExtra("QNoPaperName", recordBean.getTitleName());
            }
            intent.putExtra("type", 1);
            FaqPluger pluger = new FaqPluger("相关答疑", "");
            pluger.setType(2);
            pluger.setIntent(intent);
            pluger.start(this);
        }
    }

    /**
     * 打开题目答题卡
     */
    private void openAnswerCard() {
        // Ignored while the loading view is shown. With cmd 6 the card is refused in practice
        // mode, and the done list is the keys of answerIndexes, so only choice answers mark a
        // question done. For other cmd values the done list is empty.
        if (!loadingLayout.isShown()) {
            if (!questionMap.isEmpty()) {
                if (cmd == 6 && !submitMode) {
                    ToastUtil.showText(activity, "请切换到做题模式");
                    return;
                }
                ArrayList<String> doneQuestionIds = new ArrayList<String>();
                if (cmd == 6) {
                    for (String key : answerIndexes.keySet()) {
                        doneQuestionIds.add(key);
                    }
                }
                Intent i = new Intent(this, StoreQuestionListActivity.class);
                // State goes to the card through StoreExamCache statics, which onActivityResult
                // clears again on RESULT_OK; only the short-answer map travels as an extra.
                StoreExamCache.setCmd(cmd);
                StoreExamCache.setQuestionIds(questionIds);
                StoreExamCache.setDoneQuestionIds(doneQuestionIds);
                StoreExamCache.setQuestionResults(questionResults);
                StoreExamCache.setAnswerIndexes(answerIndexes);
                i.putExtra("shortAnswerMap", shortAnswers);
                StoreExamCache.setElapsedSeconds(elapsedSeconds);
                startActivityForResult(i, 1);
            } else {
                ToastUtil.showText(activity, "没有错题喔，赶紧去做题吧！");
            }
        }
    }

    /**
     * 显示确认是否提交对话框
     */
    public void showSubmitDialog(final Activity a) {
        // a is the screen that asked for the submit: the progress dialog attaches to it and
        // submitExam may finish it. Because the dialog is not cancelable, back can't dismiss it,
        // only its buttons can.
        final ConfirmDialog2 dialog2 = new ConfirmDialog2(activity);
        dialog2.show();
        DialogViews views = dialog2.getViews();
        views.messageView.setText("请确认是否交卷");
        views.confirmButton.setText("交卷");
        dialog2.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                progressDialog = ProgressDialogUtil.createDialog(a,
                        "正在生成考试结果...");
                progressDialog.show();
                submitExam(a);
                dialog2.dismiss();
            }
        });
        dialog2.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog2.dismiss();
            }
        });
        dialog2.setCancelable(false);
    }

    /**
     * 统计答题结果并打开解析界面
     */
    public void submitExam(final Activity a) {
        // Grades on a worker thread. Each non-empty answerIndexes entry is sorted, mapped to
        // option values and concatenated, so the answer string does not depend on tap order:
        // indexes [2, 0] give the value of option 0 then option 2. ExamDataAccess.gradeAnswer
        // scores the string, and the question's attributes supply its parent, view type and type.
        new Thread() {
            public void run() {
                QuestionResult questionResult = null;
                QuestionResult qr = null;
                Intent intent;
                ArrayList<QuestionResult> questionResults = new ArrayList<QuestionResult>();
                ArrayList<String> questionIds = new ArrayList<String>();
                ArrayList<String> rightQuestionIds = new ArrayList<String>();
                ArrayList<String> errorQuestionIds = new ArrayList<String>();
                ArrayList<RecordResult> results = new ArrayList<RecordResult>();
                ArrayList<RecordQuestion> recordQuestions = new ArrayList<RecordQuestion>();
                ArrayList<RecordQuestion> submitQuestions = new ArrayList<RecordQuestion>();
                RecordQuestion question;
                // 总分
                float totalScore = 0;
                for (Map.Entry<String, ArrayList<Integer>> entrys : answerIndexes
                        .entrySet()) {
                    ArrayList<Integer> values = entrys.getValue();
                    if (!values.isEmpty()) {
                        String questionId = entrys.getKey();
                        StringBuffer answer = new StringBuffer();
                        Collections.sort(values);
                        for (Integer index : values) {
                            answer.append(ExamDataAccess
                                    .getQuestionOptionValue(questionId, index));
                        }
                        String optionIndex = answer.toString();
                        RecordResult recordResult = new RecordResult();
                        questionResult = ExamDataAccess.gradeAnswer(questionId,
                                optionIndex);
                        questionResult.setQuestionId(questionId);
                        questionResult.setUserAnswer(optionIndex);
                        // 试题父Id
                        questionResult.setParentID(ExamDataAccess.getQuestionAttributes(
                                questionId).getParentId());

                        questionResult.setQuesViewType(ExamDataAccess
                                .getQuestionAttributes(questionId).getQuesViewType());

                        questionResult.setQuesType(ExamDataAccess
                                .getQuestionAttributes(questionId).getQuesType());

                        recordResult.setQuestionID(questionId);
                        recordResult.setUserAnswer(optionIndex);
                        recordResult.setUserScore(questionResult.getUserScore());
                        recordResult.setUserID(PageExtra.getUid());
                        results.add(recordResult);

                        // A score that doesn't parse as a float is left out of the total, but the
                        // question still counts as answered.
                        try {
                            totalScore += Float.parseFloat(questionResult
                                    .getUserScore());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        questionResults.add(questionResult);
                        questionIds.add(questionId);
                    }
                }
                // Results with getResult() above 0 count as right and the rest as wrong. With cmd
                // 6, each wrong one is also added to favoriteQuestions.
                for (int i = 0; i < questionResults.size(); i++) {
                    QuestionResult qResult = questionResults.get(i);
                    question = new RecordQuestion();
                    question.setParentID(qResult.getParentID());
                    question.setQuestionID(qResult.getQuestionId());
                    question.setQuesType("" + qResult.getQuesType());
                    question.setQuesViewType(qResult.getQuesViewType());
                    question.setRightAnswer(qResult.getRightAnswer());
                    question.setScore("" + qResult.getScore());
                    question.setSplitScore("" + qResult.getSplitScore());
                    question.setUserAnswer(qResult.getUserAnswer());
                    recordQuestions.add(question);
                    if ((questionResults.get(i)).getResult() > 0) {
                        rightQuestionIds.add(qResult.getQuestionId());
                    } else {
                        if (cmd == 6) {
                            StoreQuestion sQuestion = new StoreQuestion();
                            sQuestion.setQuestionId(qResult.getQuestionId());
                            sQuestion.setUserAnswer(qResult.getUserAnswer());
                            sQuestion.setState("4");
                            favoriteQuestions.add(sQuestion);
                        }
                        errorQuestionIds.add(qResult.getQuestionId());
                    }
                }

                // 简答题
                for (Entry<String, String> shortAnswerEntry : shortAnswers
                        .entrySet()) {
                    // Short answers are not graded here. Each gets answer type 2 and its score
                    // from scores, or 0, and is appended after the choice results. doneNums counts
                    // them but totalScore does not: three graded choices plus one short answer
                    // give doneNums 4.
                    qr = new QuestionResult();
                    qr.setQuestionId(shortAnswerEntry.getKey());
                    qr.setAnswerType(2);
                    Float score = scores.get(shortAnswerEntry.getKey());
                    if (score == null)
                        score = 0.0f;
                    qr.setUserScore("" + score);
                    qr.setUserAnswer(shortAnswerEntry.getValue());
                    questionResults.add(qr);
                    questionIds.add(shortAnswerEntry.getKey());
                }

                // Gives this worker thread its own Looper, which any Handler created on it needs.
                // Looper.loop at the end keeps the thread running after the result screen opens.
                Looper.prepare();
                // 启动单题解析界面
                intent = new Intent(activity, StoreQuestionListActivity.class);
                // The result screen gets cmd 7 in the cache, together with the full page list and
                // the answered ids as the done list (choice ids first, then short answers). The
                // elapsed time and the new results go there as well.
                StoreExamCache.setCmd(7);
                intent.putExtra("siteCourseId", siteCourseId);
                StoreExamCache.setQuestionIds(StoreExamActivity.this.questionIds);
                StoreExamCache.setDoneQuestionIds(questionIds);
                StoreExamCache.setElapsedSeconds(elapsedSeconds);
                StoreExamCache.setAnswerIndexes(answerIndexes);
                StoreExamCache.setQuestionResults(questionResults);
                Bundle bundle = new Bundle();
                // 错误题Id
                bundle.putStringArrayList("errorQuestionIds", errorQuestionIds);
                // 正确题
                bundle.putStringArrayList("rightQuestionIds", rightQuestionIds);
                // 总分
                bundle.putString("totalScore", "" + totalScore);
                // 总题数
                bundle.putInt("doneNums", questionIds.size());
                // 标识是否来自记录界面
                bundle.putInt("cmd_record", cmd);
                intent.putExtras(bundle);
                // 简答题
                intent.putExtra("shortAnswerMap", StoreExamActivity.this.shortAnswers);
                // 开始
                startActivity(intent);
                progressDialog.cancel();
                finish();
                // 如果是从考试界面启动的 则需要关闭它
                if (a instanceof QuestionListActivity) {
                    a.finish();
                }
                Looper.loop();
            }
        }.start();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK return clears the StoreExamCache state that openAnswerCard set; other result
        // codes leave it in place.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            StoreExamCache.setCmd(0);
            StoreExamCache.setQuestionIds(null);
            StoreExamCache.setDoneQuestionIds(null);
            StoreExamCache.setQuestionResults(null);
            StoreExamCache.setAnswerIndexes(null);
            StoreExamCache.setElapsedSeconds(0);
            String questionId;
            // Missing data or extras fall back to "-1". An id not in questionIds leaves the page
            // where it is; otherwise the pager jumps to that question.
            try {
                questionId = data.getExtras().getString("questionId");
            } catch (Exception e) {
                questionId = "-1";
                e.printStackTrace();
            }
            if (questionIds.indexOf(questionId) > -1) {
                currentQuestionId = questionId;
                currentIndex = questionIds.indexOf(currentQuestionId);
                viewPager.setCurrentItem(currentIndex);
            }

        }
    }

    /**
     * 保存简答题答案
     *
     * @param answer 简答题答案
     */
    public void saveShortAnswer(String answer) {
        // Stores under currentQuestionId, so callers must set it first. Whitespace-only text
        // removes the entry, e.g. "  " clears an earlier answer, which keeps blank answers out of
        // the submit check and the graded list.
        if (answer.trim().equals("")) {
            shortAnswers.remove(currentQuestionId);
            DebugLog.info(tag, "remove:" + currentQuestionId);
        } else {
            shortAnswers.put(currentQuestionId, answer);
            DebugLog.info(tag, "put:" + currentQuestionId + ":" + answer);
        }
    }

    /**
     * 删除收藏题目
     */
    private StoreCallback<Integer> removeCallback = new StoreCallback<Integer>() {
        // Posts message 937 with the removed position to eventHandler, so the page list is changed
        // on the main thread whichever thread the loader calls back on.
        @Override
        public void onSuccess(Integer position) {
            android.os.Message message = new android.os.Message();
            message.obj = position;
            message.what = 937;
            eventHandler.sendMessage(message);
        }

        @Override
        public void onError() {
        }
    };

    /**
     * 删除收藏题
     *
     * @param currentIndex 题目索引
     */
    private void removeFavorite(int currentIndex) {
        // The second argument is the activity's course id.
        String questionId = questionIds.get(currentIndex);
        // The index travels to the loader and comes back through removeCallback, so eventHandler
        // removes that same position.
        dataLoader.removeQuestion(questionId, this.courseId, currentIndex,
                removeCallback);
    }

    /**
     * 确认是否暂停做题
     */
    private void confirmPause() {
        // The confirm button finishes the screen; the dialog is not cancelable, so back can't
        // dismiss it.
        ConfirmDialog2 dialog2 = new ConfirmDialog2(activity);
        dialog2.show();
        DialogViews views = dialog2.getViews();
        views.messageView.setText("是否暂停做题?");
        views.confirmButton.setText("暂停做题");
        dialog2.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        dialog2.setCancelable(false);
    }

    private void confirmRemoveFavorite(final int currentIndex) {
        // Removes the question at the index captured when the dialog opened, then closes the
        // dialog. The page leaves the pager only when removeCallback reports success.
        final ConfirmDialog2 dialog2 = new ConfirmDialog2(activity);
        dialog2.show();
        DialogViews views = dialog2.getViews();
        views.messageView.setText("是否移除收藏题？");
        views.confirmButton.setText("确定");
        dialog2.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFavorite(currentIndex);
                dialog2.dismiss();
            }
        });
    }

    /**
     * 显示设置菜单
     */
    private void showSettingsDialog() {
        // Highlights the mode stored in AppPreferences: the active mode gets #eea31f text and its
        // lit icon, the other gets #676562. Tapping a mode writes the preference at once and swaps
        // the highlight. Only the confirm button reloads, and loadQuestions then reads the new
        // flag into submitMode.
        final DisplayModeDialog dialog = new DisplayModeDialog(activity);
        dialog.show();
        boolean isDo = !AppPreferences.getInstance().isStoreExam();
        if (!isDo) {
            dialog.setReciteModeTextColor(Color.parseColor("#676562"));
            dialog.setExamModeTextColor(Color.parseColor("#eea31f"));
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
        } else {
            dialog.setExamModeTextColor(Color.parseColor("#676562"));
            dialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
            dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
            dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
        }
        dialog.getExamModeView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setStoreExam(true);
                dialog.setExamModeTextColor(Color.parseColor("#eea31f"));
                dialog.setReciteModeTextColor(Color.parseColor("#676562"));
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_examlight);
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem);
            }
        });
        dialog.getReciteModeView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                AppPreferences.getInstance().setStoreExam(false);
                dialog.setExamModeTextColor(Color.parseColor("#676562"));
                dialog.setReciteModeTextColor(Color.parseColor("#eea31f"));
                dialog.setReciteModeIcon(R.drawable.phone_exam_mistakerem_light);
                dialog.setExamModeIcon(R.drawable.phone_exam_mistake_exam);
            }
        });
        dialog.getConfirmView().setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirm resets the title to the course-ware name, since loadQuestions reloads
                // every favourite of the course rather than a filtered location.
                titleText.setText(cwName);
                loadQuestions(courseId);
                dialog.dismiss();
            }
        });
    }

    /**
     * 显示筛选菜单POPUP
     */
    private ResultListener filterListener = new ResultListener() {
        // onSuccess carries the chosen filter name for the title, with "全部收藏题" mapped back to
        // cwName. onFailure carries the filter key, which runs loadExamByMode.
        @Override
        public void onSuccess(String name) {
            if (name.equals("全部收藏题")) {
                titleText.setText(cwName);
            } else {
                titleText.setText(name);
            }
        }

        @Override
        public void onFailure(String msg) {
            loadExamByMode(msg);
        }
    };

    private void showTitleMenu() {
        StoreFilterPopup filter = new StoreFilterPopup(activity, filterListener);
        filter.showAsDropDown(titleText);
    }

    @Override
    public void onBackPressed() {
        if (cmd == 6)
            confirmPause();
        else
            finish();
    }

    /**
     * 根据筛选模式请求数据
     *
     * @param msg
     */
    private void loadExamByMode(String msg) {
        // Key "0" reloads every favourite through loadQuestions. Any other key queries the
        // collected questions at that location and shows them from page 0 via showQuestionPager,
        // without rebuilding questionResults or the done list.
        if (msg.equals("0")) {
            loadQuestions(courseId);// 从数据库读取
        } else {
            questions = new ArrayList<HomeworkQuestion>();
            questionIds = new ArrayList<String>();
            questionMap = new HashMap<String, QuestionPosition>();
            currentIndex = 0;
            questions = StoreDao.queryCollectedQuestionsByLocation(courseId,
                    msg);
            for (int i = 0; i < questions.size(); i++) {
                HomeworkQuestion homeworkQuestion = questions.get(i);
                questionIds.add(homeworkQuestion.getQuestionId());
            }
            showQuestionPager();
        }
    }

    /**
     * 用于显示筛选的界面内容
     */
    private void showQuestionPager() {
        // 用于筛选的题目
        if (!questionIds.isEmpty()) {
            // 用于筛选的满足条件的所有章节id
            questionMap = dataLoader.groupByChapter(questions);// 收藏
            partNameLayout.setVisibility(View.VISIBLE);
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            noQuestionLayout.setVisibility(View.GONE);
            currentIndex = 0;
            // Sorting happens before the adapter is made, so page i is the i-th id in string
            // order; for example, "10" sorts before "9".
            Collections.sort(questionIds);
            // The submit button reappears only in test mode and keeps its current label.
            if (this.submitMode)
                rightText.setVisibility(View.VISIBLE);
            // 重新设置适配器
            pagerAdapter = new ViewPagerAdapter(questionIds, activity,
                    questionMap, "", "", eventHandler);
            viewPager.setAdapter(pagerAdapter);
            updateCount();
            // 设置显示当前题目
            viewPager.setCurrentItem(currentIndex);
        } else {
            showEmptyView();
        }
    }

    /**
     * Hides the pager, menu, part name and submit button. Each call adds a new message view,
     * without a retry control, to the empty layout.
     */
    private void showEmptyView() {
        viewPager.setVisibility(View.GONE);
        menuLayout.setVisibility(View.GONE);
        NetErrorView errorView = new NetErrorView(activity);
        errorView.getRetryView().setVisibility(View.GONE);
        errorView.setIconResource(R.drawable.phone_exam_noquestion);
        rightText.setVisibility(View.GONE);
        errorView.setMessage("没有收藏题喔，赶紧去做题吧！");
        partNameLayout.setVisibility(View.GONE);
        noQuestionLayout.addView(errorView.getView());
        noQuestionLayout.setVisibility(View.VISIBLE);
    }

    /**
     * 显示取消收藏提示对话框
     */
    protected void showCancelFavoriteToast() {
        DeleteSuccessDialog dialog = new DeleteSuccessDialog(activity);
        dialog.show();
        dialog.setMessage("取消收藏成功！");
    }

    @Override
    protected void trackCalcExam() {
        // Sets the "calc_exam" property to "0" through ExtraManager whenever this calculator hook
        // is called.
        ExtraManager.getInstance().setProperty("calc_exam", "0");
    }
}
