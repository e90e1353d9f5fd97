/*
 * Runs several question-taking flows in one screen: timed papers, courseware papers, homework,
 * scene tests, point tests, error and favorite review, and record analysis, picked by the integer
 * cmd read from the launching Intent. startLoading runs loadRunnable on a new thread, which reads
 * local data or starts a request, and most results come back as Messages to messageHandler on the
 * main thread. The handler builds questionIds, questionInfoMap and the answer map, then
 * showQuestions binds them to the ViewPager and starts the clock. Fragments report answers into
 * answeredQuestions through questionFragmentCallback, and the two answer-card fragments read
 * counts and item states through their host callbacks. submitAnswers usually moves answerCardMode
 * from 256 to 257 and uploads on another thread, ExamSubmitReceiver handles the outcome, and the
 * exit dialog can store progress that loadSavedProgress reads back once.
 */
package com.obdera.school.exam.newexam.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.extra.RequestCache;
import com.obdera.frame.util.DateUtil;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.course.data.ConfirmDialog;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.player.pointtest.PointTestInfo;
import com.obdera.school.exam.dao.ErrorQuestionDao;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.dao.ExamQuestionDao;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.LessonTestExamScene;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.entity.RecordResult;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.data.entity.ExamResultBean;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.newexam.data.entity.RecordHistoryBean;
import com.obdera.school.exam.newexam.data.entity.SimpleQuestion;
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
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;
import com.obdera.school.exam.request.PointTestQuestionLoader;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.submit.ExamSubmitUtil;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.submit.ExamSubmitHelper;
import com.obdera.school.exam.submit.SceneTestLoader;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.exam.widget.DeleteSuccessDialog;
import com.obdera.school.exam.widget.ExamPreferences;
import com.obdera.school.golessons.common.ActionQueryBuilder;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.entity.socket.SocketActionStateMsg;
import com.obdera.school.homework.util.HomeworkApi;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.network.WorkDetailRequest;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.phone.ui.widget.LoadingLayout;
import com.obdera.school.phone.util.CacheUtil;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.sign.view.NetErrorView;
import com.obdera.school.store.net.StoreCallback;
import com.obdera.school.store.database.StoreDao;
import com.obdera.school.store.api.StoreQuestionLoader;
import com.obdera.school.websocket.ActionStateSender;
import com.obdera.simplelib.log.Logger2;
import com.cdeledu.websocketclient.websocket.domain.GroupMsg;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.Subscriber;

/**
 * 题目解析页面 新版做题支持 考试/成绩解析/错题本/收藏夹
 */
public class DoQuestionCompoundActivity extends MyBaseActivity {

    @BindView(R.id.iv_back)
    ImageView mBack;
    @BindView(R.id.question_title_bar)
    LinearLayout mLayout;
    @BindView(R.id.ll_show_item)
    QuestionInfoBar mShowItem;
    @BindView(R.id.tv_submit)
    TextView mSubmit;
    @BindView(R.id.question_action_bar)
    QuestionActionBar mBottomSet;
    /**
     * Doubles as the title: switchMode and several modes overwrite its text with the paper or
     * course name once timing stops.
     */
    @BindView(R.id.tv_timer)
    SupportAntiChronometer mClock;
    /**
     * Filterable pager whose positions index questionIds; filter() narrows what the adapter
     * displays.
     */
    @BindView(R.id.bg_viewpager)
    FilterableViewPager mViewpager;
    /**
     * Reused as handler code 200, which rebuilds homework questions from savedProgress instead of
     * from msg.obj.
     */
    public static int CACHE_LOAD_WHAT = 200;
    /**
     * Page size of the error and favorite list requests: in handler cases 933 and 935, a returned
     * page of at least 20 rows triggers a request for the next page.
     */
    public static int PAGE_SIZE = 20;
    /**
     * Set only for cmd 0 and 9; the paper modes read its time limit and view id, and switchMode,
     * getProgressKey and the submit dialog test it.
     */
    private Paper paper;
    private RecordBean recordBean;
    private String cwareId, siteCourseId;

    private String courseId;
    private String siteCwName, titleText;
    public int pageIndex = 1;
    private boolean isCache;// 是否是缓存
    // 做题共用信息
    private String cwId;
    private QuestionPagerAdapter pagerAdapter;
    private DeleteSuccessDialog progressDialog;
    // 错题专用
    public HashMap<String, ErrorQuestion> errorQuestionMap;
    // 保存答案
    private HashMap<String, UserAnswer> answeredQuestions = new HashMap<>();
    /**
     * Stores the clock reading when each question is shown, keyed by question id; a later visit
     * overwrites the earlier value.
     */
    private HashMap<String, Integer> answerTimes = new HashMap<String, Integer>();
    /**
     * Answer-card entries for error or favorite review, loaded per course and used to build
     * questionInfoMap and the ordered ids.
     */
    private ArrayList<SimpleQuestion> errorQuestionIds;
    /**
     * Homework payload from the handler, with keys "questions" and "taskQuestion";
     * saveHomeworkProgress stores it so a restored session can rebuild without a new request.
     */
    private HashMap<String, Object> resultMap;
    private ArrayList<HomeworkQuestion> questionList;
    /**
     * Position data per question id (type, index, assist type) that feeds the info bar and the
     * answer-card items; loadQuestionInfo fills it only when it is empty.
     */
    private HashMap<String, QuestionPosition> questionInfoMap;
    /**
     * Pager order of question ids; pager positions, both answer cards and removeQuestionData all
     * index into this list.
     */
    private ArrayList<String> questionIds;
    private HashMap<String, HomeworkQuestion> homeworkQuestionMap;
    /**
     * Mode selector read in readIntentExtras, where a missing extra gives 0; the -1 holds only
     * until then.
     */
    private int cmd = -1;
    /**
     * Last non-empty keyword applied in analysis mode; repeating it only moves the page instead of
     * filtering again.
     */
    private String lastFilterKeyword;
    /**
     * Lets an empty paper list trigger one network request from showQuestions; after that an empty
     * list only shows a no-question message.
     */
    private boolean firstLoad = true;
    private Activity activityContext;

    /**
     * Progress read by loadSavedProgress, which deletes the stored copy, so a save restores at
     * most once.
     */
    private RecordHistoryBean savedProgress;

    private ConfirmDialog2 exitDialog;

    private String eduSubjectName;
    private ChapterTask taskQuestion;
    /**
     * Set by handler case 203 so the next showQuestions opens in analysis mode with the solution
     * card.
     */
    private boolean showAnswerAfterSwitch = false;
    /**
     * Makes loadRecordQuestions choose the user-answer URL over the record URLs.
     */
    private boolean isOldWorkRecord;

    private HomeworkEntity homeworkBean;

    private String classId;
    private String quesFlag;
    private String fromSource;
    // 256：作答模式，257：解析模式
    public int answerCardMode = 256;
    // 场景化
    private LessonTestExamScene sceneExam;
    private String sceneTeachId;

    // 做题标识符
    private String locationDesc;
    private PointTestInfo pointTest;
    /**
     * Scene action state read from the Intent (default 1) and updated by onRestart and the socket
     * handler; with a scene record, 1 shows the questions locked in answering mode, and a matching
     * socket message with state "0" sets it to 3.
     */
    private int actionStatus;
    private String recordType;
    private String taskId;

    /**
     * Returned to fragments by isCompleted; cleared when a scene submission or a locked scene
     * record stops further answering.
     */
    private boolean answerable = true;
    /**
     * Hides the card's submit button and lets scene mode exit without the submit prompt.
     */
    private boolean submitted = false;
    /**
     * Gates jumping from the solution card and its bottom layout; read from the Intent, or from
     * taskQuestion in scene mode.
     */
    private boolean showAnswer;
    /**
     * Host side of the answering answer card: it supplies counts and item states, and closing
     * removes the fragment so the next showAnswerCard builds a fresh one.
     */
    private QuestionAnswerCardFragment.QuestionAnswerCardAdapter answerCardCallback = new QuestionAnswerCardFragment.QuestionAnswerCardAdapter() {
        @Override
        public void selectItem(int position) {
            // Closes the card before moving so the chosen page is visible; position indexes
            // questionIds.
            closeCard();
            mViewpager.setCurrentItem(position);
        }

        @Override
        public boolean closeCard() {
            removeAnswerCard(QuestionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void refresh() {
        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int position) {
            return getStatusItem(position);
        }

        @Override
        public void submit() {
            closeCard();
            showSubmitDialog(DoQuestionCompoundActivity.this);
        }

        @Override
        public QuesPart[] getEntities() {
            return getQuesParts();
        }

        @Override
        public int getDoCount() {
            return answeredQuestions.size();
        }

        @Override
        public int getUndoCount() {
            // Counts unanswered as total minus answered, e.g. 20 ids with 7 answers gives 13;
            // blank answers never stay in the map, so they count as undone.
            return questionIds.size() - answeredQuestions.size();
        }

        @Override
        public boolean isSubmitVisible() {
            return !submitted;
        }

        @Override
        public boolean isActionVisible() {
            // Hides the action area in scene mode and for scene records (cmd 1 with type "4");
            // recordBean is read only when cmd is 1.
            return !(cmd == 2 || (cmd == 1 && "4".equals(recordBean.getRecordType())));
        }
    };
    /**
     * Created with no looper argument while the activity is built, so it is bound to the main
     * thread: messages from loadRunnable's background thread and from network callbacks are all
     * handled where views may be touched. Codes equal to a cmd value carry local results; the
     * others are request-specific.
     */
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 9:
                case 12:
                    // Paper questions are ready: temp files are cleared when ids exist, saved
                    // answers are restored, then the pager is built.
                    clearCacheIfNeeded(activityContext, questionIds);
                    restoreAnswers();
                    showQuestions(questionIds);
                    break;
                case 1:// 做题
                case 202:
                    // Record analysis reads from the database first. A scene record without a task
                    // whose action state is still 1 opens in answering mode but locked; every
                    // other record opens straight in analysis mode.
                    loadRecordFromDb();
                    if (TextUtils.isEmpty(taskId) && cmd == 1
                            && "4".equals(recordType) && 1 == actionStatus) {
                        answerCardMode = 256;
                        answerable = false;//不能作答
                        switchMode(256);
                        QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd, 256, recordType);
                    } else {
                        answerCardMode = 257;
                        switchMode(257);
                        QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
                    }
                    showQuestions(questionIds);
                    break;
                case 6:// 知识点
                case 201:
                case 200:
                    // Code 200 means loadRunnable found saved homework progress, so the stored
                    // payload replaces msg.obj; codes 6 and 201 carry the map in msg.obj.
                    if (msg.what == 200 && savedProgress != null) {
                        resultMap = savedProgress.getHomeWorkQues();
                    } else {
                        resultMap = (HashMap<String, Object>) msg.obj;
                    }
                    // An empty payload or empty question list ends the activity; homework (cmd 5)
                    // shows its own message for this.
                    if (resultMap == null || resultMap.size() == 0) {
                        if (cmd == 5) {
                            Toast.makeText(BaseApplication.context, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(BaseApplication.context, "暂无题目信息", Toast.LENGTH_SHORT).show();
                        }
                        finish();
                    } else {
                        questionList = (ArrayList<HomeworkQuestion>) resultMap.get("questions");
                        if (questionList == null || questionList.size() == 0) {
                            if (cmd == 5) {
                                Toast.makeText(BaseApplication.context, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(BaseApplication.context, "暂无题目信息", Toast.LENGTH_SHORT).show();
                            }
                            finish();
                        } else {
                            // The info map is built from the list before child questions are
                            // expanded, while the question map and the ids come from the expanded
                            // list.
                            questionInfoMap = ExamPaperUtils.buildQuestionInfoMap(questionList);
                            questionList = ExamPaperUtils.expandChildQuestions(questionList);

                            homeworkQuestionMap = toQuestionMap(questionList);
                            taskQuestion = (ChapterTask) resultMap.get("taskQuestion");
                            // Every mode takes the site course id from the task; scene mode also
                            // takes the courseware id and the answer visibility.
                            if (taskQuestion != null) {
                                siteCourseId = taskQuestion.getSiteCourseId();
                                if (cmd == 2) {
                                    cwId = taskQuestion.getCwId();
                                    showAnswer = taskQuestion.isShowAnswer();
                                }
                            }
                            // Saved answers are restored before the ids are derived so the pager
                            // binds with them.
                            restoreAnswers();
                            if (questionList != null && questionList.size() > 0) {
                                questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
                            }
                            showQuestions(questionIds);
                        }
                    }
                    break;
                case 7:
                case 8:
                    showQuestions(questionIds);
                    break;
                case 10000:
                    //题目网络拉取失败
                    String message = (String) msg.obj;
                    Toast.makeText(BaseApplication.context, TextUtils.isEmpty(message) ? "暂无题目信息" : message, Toast.LENGTH_LONG).show();
                    finish();
                    break;
                // Codes 11 and 14 record the request time under the paper URL key that
                // RequestCache.isExpired checks in requestPaperQuestions or
                // requestCwarePaperQuestions, then rerun the load thread.
                case 11:
                    RequestCache.saveRequestTime(ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE")
                            + paper.getPaperViewID());
                    startLoading();
                    break;
                case 14:
                    RequestCache.saveRequestTime(ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW")
                            + paper.getPaperViewID());
                    startLoading();
                    break;
                case 13:
                    //试题 拉取失败 重试
                    if (msg.arg1 == 101) {
                        Toast.makeText(activityContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                        finish();
                    } else {
                        startLoading();
                    }
                    break;
                // Paging of error questions: endRow is the next start row and arraylenth the size
                // of the page just received. With PAGE_SIZE 20, a page of 20 asks for the page
                // starting at endRow, while a shorter page means all rows are in and the list is
                // built from the local database.
                case 933:
                    Bundle data = msg.getData();
                    int num = data.getInt("endRow");
                    int lenth = data.getInt("arraylenth");
                    if (lenth >= PAGE_SIZE) {
                        ExamPaperUtils.requestErrorQuestions(activityContext, courseId, String.valueOf(num), messageHandler);
                    } else {
                        loadLocalQuestions(courseId);
                        showQuestions(questionIds);
                    }
                    break;
                case 935:
                    Bundle dataNew = msg.getData();
                    // A missing bundle ends paging for favorites and falls back to local data.
                    if (dataNew == null) {
                        loadLocalQuestions(courseId);
                        showQuestions(questionIds);
                    } else {
                        num = dataNew.getInt("endRow");
                        lenth = dataNew.getInt("arraylenth");
                        if (lenth >= PAGE_SIZE) {
                            ExamPaperUtils.requestStoreQuestions(activityContext, String.valueOf(num), courseId, messageHandler);
                        } else {
                            loadLocalQuestions(courseId);
                            showQuestions(questionIds);
                        }
                    }
                    break;
                case 936:
                    loadLocalQuestions(courseId);
                    showQuestions(questionIds);
                    break;
                // Switches into scene mode and reloads, with the answers shown once the questions
                // are displayed.
                case 203:
                    showAnswerAfterSwitch = true;
                    cmd = 2;
                    startLoading();
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Builds the review list from the local database for error mode or favorite mode; ids come
     * from the distinct card entries, so their order sets the pager order.
     */
    private void loadLocalQuestions(String courseId) {
        ArrayList<ErrorQuestion> rjAreaLt = null;
        if (ExamModeUtil.isError(cmd)) {
            rjAreaLt = ErrorQuestionDao.loadByCourse(courseId);
            errorQuestionIds = ErrorQuestionDao.loadQuestionTypes(courseId);
        } else if (ExamModeUtil.isStore(cmd)) {
            rjAreaLt = StoreDao.queryErrorQuestions(courseId);
            errorQuestionIds = StoreDao.queryDistinctQuestionTypes(courseId);
        }

        errorQuestionMap = ExamPaperUtils.buildErrorQuestionMap(rjAreaLt);
        questionInfoMap = ExamPaperUtils.buildQuestionMapFromCards(errorQuestionIds);
        questionIds = ExamPaperUtils.distinctCardQuestionIds(errorQuestionIds);
    }

    /**
     * Runs on a new thread from startLoading, so it may do database reads; results reach the
     * screen through messageHandler or runOnUiThread rather than by touching views here.
     */
    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            switch (cmd) {
                case 0:
                    // Progress is read only while none is held, as loadSavedProgress deletes it; a
                    // rerun after code 11 or 14 keeps the copy already held.
                    if (savedProgress == null) {
                        savedProgress = loadSavedProgress();
                    }
                    loadExamPaper();
                    break;
                case 9:
                    if (savedProgress == null) {
                        savedProgress = loadSavedProgress();
                    }
                    loadCwareExamPaper();
                    break;
                case 1:// 成绩解析
                    loadRecordQuestions();
                    break;
                case 2:// 场景化
                    loadSceneTest();
                    break;
                case 3:
                    ExamPaperUtils.requestErrorQuestions(activityContext, courseId, "0", messageHandler);
                    break;
                case 4:
                    ExamPaperUtils.requestStoreQuestions(activityContext, "0", courseId, messageHandler);
                    break;
                case 5:// 课后作业
                    // Homework needs the network unless it was opened from cache.
                    if (!NetworkUtil.isNetworkAvailable(activityContext) && !isCache) {
                        ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
                        finish();
                        return;
                    }
                    if (savedProgress == null) {
                        savedProgress = loadSavedProgress();
                    }
                    // Saved homework progress carries its own question payload, so the handler
                    // rebuilds from it without a request.
                    if (savedProgress != null) {
                        messageHandler.sendEmptyMessage(CACHE_LOAD_WHAT);
                    } else {
                        // Questions already held with a task are shown again on the main thread,
                        // since showQuestions touches views.
                        if (questionList != null && questionList.size() > 0 && taskQuestion != null) {
                            runOnUiThread(new Runnable() {

                                @Override
                                public void run() {
                                    questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
                                    showQuestions(questionIds);
                                }
                            });
                        } else {
                            requestHomeworkQuestions();
                        }
                    }
                    break;
                case 6:// 知识点测验
                    new PointTestQuestionLoader(activityContext, messageHandler).loadQuestions(pointTest);
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Supplies the pager adapter with the fragment callback and the activity's current answer and
     * error maps.
     */
    public QuestionPagerAdapter.AdapterDataSource pagerAdapterCallback = new QuestionPagerAdapter.AdapterDataSource() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return questionFragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return answeredQuestions;
        }

        @Override
        public int getCurrentIndex() {
            // Returns answerCardMode, so the adapter receives 256 or 257 here rather than a page
            // position.
            return answerCardMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return errorQuestionMap;
        }

    };
    /**
     * Each QuestionFragment reads its question, position and saved answer through this and reports
     * answer edits back.
     */
    public QuestionFragment.QuestionCallback questionFragmentCallback = new QuestionFragment.QuestionCallback() {
        @Override
        public void onRefresh() {
            ExamUtils.showScoringTip(activityContext);
        }

        @Override
        public QuestionPosition loadQuestionInfo(String questionId) {
            // A missing info map yields an empty QuestionPosition, but an id absent from a present
            // map yields null.
            return questionInfoMap == null ? new QuestionPosition() : questionInfoMap.get(questionId);
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {//加载做题记录
            return answeredQuestions == null ? null : answeredQuestions.get(questionId);
        }

        @Override
        public HomeworkQuestion loadQuestion(String questionId) {
            // Paper-backed modes (0, 9, 3, 4, and records of type "2" or "5") read the question
            // from the database by id; the others read it from homeworkQuestionMap, which is null
            // until a homework-style list has been loaded.
            if (cmd != 0 && cmd != 9 && cmd != 3 && cmd != 4
                    && !(cmd == 1 && "2".equals(recordType))
                    && !(cmd == 1 && "5".equals(recordType))) {
                return homeworkQuestionMap.get(questionId);
            } else {
                return ExamDataAccess.getQuestionDetail(questionId);
            }
        }

        @Override
        public boolean isCompleted() {
            return answerable;//是否能作答
        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean jump) {
            if (answer != null) {
                // 存入最新修改的答案
                if (QuestionTypeUtil.isBlankAnswer(answer)) {
                    answeredQuestions.remove(answer.getQuestionId());
                } else {
                    // In analysis mode the result state of the earlier answer is copied onto the
                    // new one, so editing after submission keeps the graded state.
                    if (answerCardMode == 257) {
                        UserAnswer oldAnswer = answeredQuestions.get(answer.getQuestionId());
                        if (oldAnswer != null) {
                            answer.setAnswerResult(oldAnswer.computeAnswerState());
                        }
                    }
                    answeredQuestions.put(answer.getQuestionId(), answer);
                }
                // jump comes from the fragment when it wants the pager to advance.
                if (jump) {
                    moveToNextQuestion();
                }
            }
        }

        @Override
        public void onQuestionShown(String questionId) {
            answerTimes.put(questionId, (int) mClock.getNowTime());
        }

        @Override
        public void onQuestionHidden(String questionId) {
        }

    };
    /**
     * Host side of the results card; unlike the answering card, closing only hides it, so
     * openSolutionCard shows the same fragment again.
     */
    private SolutionAnswerCardFragment.AnswerCardHost solutionCardCallback = new SolutionAnswerCardFragment.AnswerCardHost() {
        @Override
        public void selectItem(int position) {
            // Without showAnswer the card's items do nothing. Otherwise the adapter position is
            // set before filtering, so the full list opens at the chosen question.
            if (showAnswer) {
                closeCard();
                pagerAdapter.setPosition(position);
                filterQuestions("ALL_QUES", position);
            }
        }

        @Override
        public boolean closeCard() {
            hideSolutionCard(SolutionAnswerCardFragment.class);
            return true;
        }

        @Override
        public void refresh() {
        }

        @Override
        public AnswerItemView.BaseAnswerItem getAnswerItem(int position) {
            return getSolutionItem(position);
        }

        @Override
        public QuesPart[] getItems() {
            return getQuesParts();
        }

        @Override
        public void openMistakeAnalysis() {
            closeCard();
            filterQuestions("", 0);
        }

        @Override
        public void openAllAnalysis() {
            closeCard();
            filterQuestions("ALL_QUES", 0);
        }

        // Recomputed on each call from the current answers.
        @Override
        public ExamResultBean getExamResult() {
            return buildExamResult();
        }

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
            return !(cmd == 2 || (cmd == 1 && "4".equals(recordBean.getRecordType())));
        }

    };
    /**
     * Cached card data built on first use; removeQuestionData clears it after a deletion so it is
     * rebuilt from the shorter maps.
     */
    private QuesPart[] quesParts;
    private AnswerItemView.StatusAnswerItem[] statusItems;
    /**
     * Items of the answering card, indexed like questionIds and built lazily by initStatusItems.
     */
    private AnswerItemView.StatusAnswerItem[] solutionItemViews;
    /**
     * Items of the results card, built lazily by initAnswerItems with the same indexing.
     */
    private AnswerItemView.ExamAnswerItem[] answerItemViews;
    /**
     * Non-null while a loading overlay is showing; onBackPressed then finishes directly.
     */
    private LoadingLayout topLoadingLayout;
    private LoadingLayout bottomLoadingLayout;
    private ExamNetworkCheck examNetworkCheck;
    private NetErrorView emptyView;
    /**
     * Registered in initParams and unregistered in onDestroy.
     */
    private DoQuestionCompoundActivity.ExamSubmitReceiver examSubmitReceiver;

    /**
     * Deletes the error question at position on the server through a Volley request, whose
     * callbacks arrive on the main thread. The local row is deleted only when the response code is
     * "1", and any response that parses as JSON removes the question from the on-screen list; a
     * parse failure or a network error leaves the list unchanged.
     */
    private void removeErrorQuestion(final int position) {

        final String quesId = questionIds.get(position);
        String url = new ExamNetworkCheck(activityContext).getDeleteErrorQuestionUrl(quesId, courseId);
        StringRequest request = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    String code = object.getString("code");
                    if (code.equals("1")) {
                        DoQuestionCompoundActivity.this.showSuccessDialog("移除错题成功");
                        ErrorQuestionDao.delete(courseId, quesId);
                    } else {
                        ToastUtil.showFailure(activityContext, "");
                    }
                    onQuestionRemoved(position);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.showFailure(DoQuestionCompoundActivity.this, "");
            }

        });
        BaseApplication.getInstance().addToRequestQueue(request);
    }

    /**
     * Skipped once the activity is finishing; the dialog is kept in progressDialog so onDestroy
     * can dismiss it.
     */
    protected void showSuccessDialog(String msg) {
        if (!isFinishing()) {
            progressDialog = new DeleteSuccessDialog(activityContext);
            progressDialog.setMessage(msg);
            progressDialog.show();
        }
    }

    /**
     * Removes local data first, then rebinds: showQuestions takes the existing-adapter path and
     * clamps the page, or finishes the activity when the last question was removed.
     */
    private void onQuestionRemoved(int position) {
        removeQuestionData(position, questionIds.get(position));
        showQuestions(questionIds);// 刷新数据
    }

    /**
     * The bounds check makes an out-of-range position leave the id list unchanged; the card cache
     * is cleared so the cards rebuild from the shorter data.
     */
    private void removeQuestionData(int position, String quesId) {
        if (errorQuestionMap != null) {
            errorQuestionMap.remove(quesId);
        }
        if (questionInfoMap != null) {
            questionInfoMap.remove(quesId);
        }
        if (questionIds != null && questionIds.size() > position) {
            questionIds.remove(position);
        }
        quesParts = null;
        statusItems = null;
    }

    /**
     * Binds questionIds to the pager. An empty list finishes the activity in every case, after a
     * toast for non-paper modes or, for paper modes online on the first load, after starting a
     * paper request. The first non-empty call creates the adapter, restores the saved page and
     * starts the clock; later calls reuse the adapter and keep the current page.
     */
    private void showQuestions(ArrayList<String> questionIds) {

        if (questionIds == null || questionIds.size() == 0) {
            if (cmd != 0 && cmd != 9) {
                if (activityContext != null) {
                    if (cmd == 5) {
                        Toast.makeText(BaseApplication.context, "您已在其他作业中掌握本作业中知识点.", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.context, "暂无题目信息", Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (NetworkUtil.isNetworkAvailable(activityContext)) {
                if (firstLoad) {
                    if (cmd == 0) {
                        requestPaperQuestions();
                    } else if (cmd == 9) {
                        requestCwarePaperQuestions();
                    }
                    firstLoad = false;
                } else if (activityContext != null) {
                    ToastUtil.showMessage(activityContext, R.string.exam_no_question);
                }
            }
            finish();
        } else {
            int currentPosition = 0;
            if (pagerAdapter == null) {
                pagerAdapter = new QuestionPagerAdapter(getSupportFragmentManager(),
                        questionIds, answerCardMode, pagerAdapterCallback, cmd);

                mViewpager.setAdapter(pagerAdapter);

                // Only answering mode runs the clock.
                if (answerCardMode == 256) {

                    if (savedProgress != null) {

                        if (cmd == 0) {
                            // Remaining time is the limit in seconds minus the saved time used,
                            // e.g. a 90-minute paper with 1200 seconds used restarts at 5400 -
                            // 1200 = 4200.
                            mClock.setCountdownSeconds(paper.getContestTimeLimit() * 60 - savedProgress.getLeaveUseTime());
                            mClock.start();
                        } else if (cmd == 9) {
                            mClock.setCountdownSeconds(getIntent().getIntExtra("lastTime", 0));
                            mClock.start();
                        } else {
                            mClock.start();
                        }

                        mViewpager.setCurrentItem(savedProgress.getLeaveIndex());
                        currentPosition = savedProgress.getLeaveIndex();
                    } else if (cmd == 0) {
                        mClock.setCountdownSeconds(paper.getContestTimeLimit() * 60);
                        mClock.start();
                    } else if (cmd == 9) {
                        mClock.setCountdownSeconds(getIntent().getIntExtra("lastTime", 0));
                        mClock.start();
                    } else if (cmd == 2) {
                        // sceneTeachTime is in minutes and parsed with Integer.parseInt; 0 or less
                        // starts the clock without setting a countdown.
                        int du = Integer.parseInt(sceneExam.getSceneTeachTime());
                        if (du > 0) {
                            mClock.setCountdownSeconds(du * 60);
                            mClock.start();
                        } else {
                            mClock.start();
                        }

                        QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd,
                                answerCardMode, recordType);
                    } else if (ExamModeUtil.isErrorOrStore(cmd)) {
                        switchMode(answerCardMode);
                    } else if (cmd == 1 && "4".equals(recordType)) {
                        // 场景化不走计时器
                    } else {
                        mClock.start();
                    }

                }
                hideTopLoading();
                // Record analysis hides submit, except that a locked scene record shows a disabled
                // submit and counts as submitted.
                if (cmd == 1) {
                    if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                        mSubmit.setVisibility(View.VISIBLE);
                        mSubmit.setText("");
                        mSubmit.setEnabled(false);
                        submitted = true;
                        ModelApplication.studyToken = "";
                    } else {
                        mSubmit.setVisibility(View.INVISIBLE);
                    }
                } else {
                    mSubmit.setVisibility(View.VISIBLE);
                }

            } else {

                currentPosition = mViewpager.getCurrentItem();
                // Clamps the page after removals, e.g. 5 ids with the pager on index 5 moves to 4.
                if (currentPosition >= questionIds.size()) {
                    currentPosition = questionIds.size() - 1;
                }

                pagerAdapter.updateIds(questionIds);
                pagerAdapter.setPosition(currentPosition);
                pagerAdapter.notifyDataSetChanged();

            }
            updateQuestionInfo(currentPosition);
            mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    updateQuestionInfo(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The bottom loading overlay is removed one second later, after the solution card has
            // been added.
            if (cmd == 1) {
                if (!(cmd == 1 && "4".equals(recordType) && 1 == actionStatus)) {
                    showSolutionCard();
                }
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideBottomLoading();
                    }
                }, 1000);
            }

            if (showAnswerAfterSwitch) {
                switchMode(257);
                QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd,
                        257, recordType);
                showSolutionCard();
                messageHandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        hideBottomLoading();
                    }
                }, 1000);
            }
        }
    }

    /**
     * 显示答题详情
     */
    private void showSolutionCard() {

        // Point tests have no results card. An existing card is shown again with the slide
        // animation, a new one is added without it, and the tag lets isSolutionCardVisible and
        // hideSolutionCard find it. commitAllowingStateLoss lets this run from handler callbacks
        // after state has been saved; nothing is committed once finishing.
        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment answerCard = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (answerCard == null) {
            answerCard = new SolutionAnswerCardFragment();
            solutionCardCallback.attach(answerCard);
            ft.add(R.id.question_root, answerCard, SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.show(answerCard);
        }

        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Nulling the field tells onBackPressed loading is over; hideBottomLoading does the same for
     * the bottom overlay.
     */
    private void hideTopLoading() {
        ExamUtils.hideLoadingLayout(mLayout, topLoadingLayout);
        topLoadingLayout = null;
    }

    private void hideBottomLoading() {
        ExamUtils.hideLoadingLayout(mLayout, bottomLoadingLayout);
        bottomLoadingLayout = null;
    }

    /**
     * Fetches the paper from the network only when online and RequestCache reports the paper URL
     * key expired; otherwise it sends cmd as the message code, so handler case 0 shows what
     * loadQuestionIds read from the database.
     */
    private void requestPaperQuestions() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())
                && RequestCache.isExpired(1, ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE") + paper.getPaperViewID())) {
            ExamPaperUtils.requestPaperQuestions(getApplicationContext(), messageHandler, paper);
        } else {
            messageHandler.sendEmptyMessage(cmd);
        }
    }

    /**
     * Same as requestPaperQuestions for courseware papers, with its own URL key and cwareId; the
     * fallback reaches handler case 9.
     */
    private void requestCwarePaperQuestions() {
        if (NetworkUtil.isNetworkAvailable(getApplicationContext())
                && RequestCache.isExpired(1, ExamNetworkCheck.getApiUrl("examapi", "EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW") + paper.getPaperViewID())) {
            ExamPaperUtils.requestPaperQuestionsNew(getApplicationContext(), messageHandler, paper, cwareId);
        } else {
            messageHandler.sendEmptyMessage(cmd);
        }
    }

    /**
     * On success the local favorite record goes too and the list rebinds; onError leaves
     * everything as it was.
     */
    private void removeStoreQuestion(final int position) {

        final String quesId = questionIds.get(position);
        StoreQuestionLoader taskLt = new StoreQuestionLoader(activityContext, messageHandler);
        taskLt.removeQuestion(quesId, courseId, position, new StoreCallback<Integer>() {

            @Override
            public void onError() {

            }

            @Override
            public void onSuccess(Integer result) {
                ExamDataAccess.removeStoredQuestion(quesId, PageExtra.getUid());
                DoQuestionCompoundActivity.this.showSuccessDialog("");
                onQuestionRemoved(position);
            }
        });

    }

    /**
     * Only cmd values 7 and 8 change the clock text here; other modes keep it until showQuestions
     * or switchMode sets it.
     */
    private void initClockText(int index) {

        switch (index) {
            case 7:
                mClock.setText("");
                break;
            case 8:
                mClock.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_do_question1;
    }

    /**
     * Runs readIntentExtras before anything reads cmd; the receiver registered here is
     * unregistered in onDestroy.
     */
    @Override
    protected void initParams() {
        super.initParams();
        AppPreferences.getInstance().setExaming(true);
        readIntentExtras();
        registerSubmitReceiver();
    }

    /**
     * The overlay is shown before the load thread starts so the first handler result can hide it.
     */
    @Override
    protected void initListeners() {
        super.initListeners();
        examNetworkCheck = new ExamNetworkCheck(MyBaseActivity.getCurrent());
        showLoadingLayout();
        startLoading();
    }

    /**
     * Each call starts a new thread, so a retry from codes 11, 13, 14 or 203 runs loadRunnable
     * again with the current cmd.
     */
    private void startLoading() {
        new Thread(loadRunnable).start();
    }

    /**
     * homeworkId becomes a string by concatenation; WorkDetailRequest receives messageHandler to
     * report its result.
     */
    private void requestHomeworkQuestions() {
        String url = examNetworkCheck.getHomeworkUrl("" + homeworkBean.getHomeworkId(), quesFlag, cwareId);
        BaseApplication.getInstance().addToRequestQueue(
                new WorkDetailRequest(messageHandler, activityContext, url, null));
    }

    /**
     * Online only; offline it toasts and finishes.
     */
    private void loadSceneTest() {
        if (NetworkUtil.isNetworkAvailable(this)) {
            new SceneTestLoader().loadSceneTest(this, examNetworkCheck.getSceneDetailUrl(sceneTeachId));
        } else {
            ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
            finish();
        }
    }

    /**
     * Does nothing when ids are already loaded. Offline with a record time still valid it reads
     * the database; otherwise it picks the URL: the user-answer URL for old work records, the
     * made-paper URL for type "5" (from ModelApplication.phoneNumber, which readRecordExtras set
     * from the paperID extra), and the record URL for the rest, then hands it to ExamSubmitHelper
     * with messageHandler.
     */
    private void loadRecordQuestions() {
        if (questionIds == null || questionIds.size() == 0) {
            if (!NetworkUtil.isNetworkAvailable(activityContext) && DateUtil.isCacheValid(
                    AppPreferences.getInstance().getRecordTime(recordType + recordBean.getRecordIdValue()))) {
                loadRecordFromDb();
            } else {
                String url = isOldWorkRecord
                        ? new HomeworkApi(activityContext).buildUserAnswerUrl(recordBean, recordType, true)
                        : recordType.equals("5")
                        ? new HomeworkApi(activityContext).buildMakedPaperRecordUrl(ModelApplication.phoneNumber)
                        : new HomeworkApi(activityContext).buildRecordUrl(recordBean, recordType);
                ExamSubmitHelper.submitExam(activityContext, url, recordBean, recordType, messageHandler);
            }
        }
    }

    /**
     * Order matters: saveLastExam and loadQuestionIds fill the local ids first, so the fallback
     * message in requestPaperQuestions finds them; loadCwareExamPaper follows the same order.
     */
    private void loadExamPaper() {
        saveLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestPaperQuestions();
    }

    private void loadCwareExamPaper() {
        saveLastExam();
        loadQuestionIds(paper.getPaperViewID());
        requestCwarePaperQuestions();
    }

    /**
     * Key is lastExam-<uid>-<eduSubjectID> and value <siteCourseId>-<paperViewID>-<date>, e.g. uid
     * 42 and subject 7 give the key lastExam-42-7, so a later paper of the same subject overwrites
     * it.
     */
    private void saveLastExam() {
        new ExamPreferences(getApplicationContext()).saveString(
                "lastExam-" + PageExtra.getUid() + "-" + paper.getEduSubjectID(),
                siteCourseId + "-" + paper.getPaperViewID() + "-" + DateUtil.formatDate(new Date()));
    }

    /**
     * While a loading overlay is up the activity just closes. Record analysis and analysis mode
     * toggle between showing the results card and leaving; answering mode closes the answer card
     * first, then asks scene mode to submit before leaving and other modes to confirm the exit.
     */
    @Override
    public void onBackPressed() {
        if (topLoadingLayout != null || bottomLoadingLayout != null) {
            this.finish();
            return;
        }
        if (cmd == 1) {

            if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                if (isAnswerCardVisible()) {
                    answerCardCallback.closeCard();
                } else {
                    finish();
                }
            } else {
                if (isSolutionCardVisible()) {
                    finish();
                } else {
                    openSolutionCard();
                }
            }
        } else if (answerCardMode == 256) {
            if (isAnswerCardVisible()) {
                answerCardCallback.closeCard();
            } else if (cmd == 2) {//场景化
                if (submitted) {
                    this.finish();
                } else {
                    showSubmitBeforeExitDialog();
                }
            } else {
                showExitDialog();
            }
        } else {
            if (isSolutionCardVisible() || cmd == 6) {
                this.finish();
            } else {
                openSolutionCard();
            }
        }

    }

    /**
     * On return to the screen, compares the stored scene action state with actionStatus; a change
     * opens the results card and resets the server-side action state, using the task variant when
     * taskId is set. An empty stored value skips everything, and the catch covers a
     * NumberFormatException from the conversion.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        String rawData = AppPreferences.getInstance().getRawString(ResponseCodeChecker.buildKey("4", sceneTeachId));
        try {
            if (StringUtil.isNotEmpty(rawData)) {
                int currentStatus = ActionStateSender.toStateCode(rawData);
                if (actionStatus != currentStatus) {
                    actionStatus = currentStatus;
                    openSolutionCard();
                    if (TextUtils.isEmpty(taskId)) {
                        ActionQueryBuilder.resetActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                    } else {
                        ActionQueryBuilder.resetTaskActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                    }
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pending messages and delayed runnables, such as the one-second overlay removal, are dropped
     * so they do not run against a destroyed activity.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        messageHandler.removeCallbacksAndMessages(null);

        if (examSubmitReceiver != null) {
            unregisterReceiver(examSubmitReceiver);
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (exitDialog != null) {
            exitDialog.dismiss();
        }
    }

    /**
     * Record analysis covers the whole layout; other modes cover only the area below the title bar
     * and hide submit until showQuestions shows it.
     */
    private void showLoadingLayout() {
        if (cmd == 1) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            bottomLoadingLayout = ExamUtils.showLoadingLayout(mLayout, topLoadingLayout, params);
        } else {
            mSubmit.setVisibility(View.INVISIBLE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT);
            params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
            topLoadingLayout = ExamUtils.showLoadingLayout(mLayout, topLoadingLayout, params);
        }
    }

    /**
     * Confirming in error or favorite mode just leaves. Elsewhere the current page's answer is
     * saved first; with no answers the activity closes, otherwise paper modes 0 and 9 and homework
     * mode 5 store progress for loadSavedProgress before closing, and other modes close without
     * storing. The dialog is a field so onDestroy can dismiss it.
     */
    private void showExitDialog() {
        String title;
        String msg;
        if (cmd != 0 && cmd != 9 && cmd != 5) {
            title = "";
            msg = "";
        } else {
            title = "";
            msg = "";
        }
        exitDialog = new ConfirmDialog2(activityContext);
        exitDialog.show();
        ConfirmDialog2.DialogViews views = exitDialog.getViews();
        views.titleView.setText(title);
        views.messageView.setText(msg);
        exitDialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (ExamModeUtil.isErrorOrStore(cmd)) {
                    finish();
                } else {
                    saveCurrentAnswer();// 退出之前保存答案

                    if (answeredQuestions == null || answeredQuestions.size() == 0) {
                        finish();
                    } else {
                        if (cmd == 0 || cmd == 9) {
                            saveExamProgress();
                        } else if (cmd == 5) {
                            saveHomeworkProgress();
                        }
                        exitDialog.dismiss();
                        finish();
                    }
                }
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
     * Stores answers, current page and used seconds under getProgressKey; showQuestions later
     * subtracts the used seconds from the time limit and returns to the saved page.
     */
    private void saveExamProgress() {

        RecordHistoryBean introBean = new RecordHistoryBean();
        introBean.setRecordCmd(cmd);
        introBean.setTotalQuesCount(questionIds.size());
        introBean.setUserAnswerHashMap(answeredQuestions);
        introBean.setLeaveIndex(mViewpager.getCurrentItem());
        introBean.setLeaveUseTime((int) mClock.getSpendTime());
        introBean.setNowDate(new Date());
        introBean.setUserAnswerSize(answeredQuestions.size());
        ExamPaperUtils.saveExamData(activityContext, getProgressKey(cmd), introBean);
    }

    /**
     * Same as saveExamProgress plus resultMap, which handler code 200 uses to rebuild the homework
     * questions without a new request.
     */
    private void saveHomeworkProgress() {

        RecordHistoryBean introBean = new RecordHistoryBean();
        introBean.setRecordCmd(cmd);
        introBean.setTotalQuesCount(questionIds.size());
        introBean.setUserAnswerHashMap(answeredQuestions);
        introBean.setLeaveIndex(mViewpager.getCurrentItem());
        introBean.setLeaveUseTime((int) mClock.getSpendTime());
        introBean.setNowDate(new Date());
        introBean.setUserAnswerSize(answeredQuestions.size());
        introBean.setHomeWorkQues(resultMap);
        ExamPaperUtils.saveExamData(activityContext, getProgressKey(cmd), introBean);
    }

    /**
     * Used only for scene mode in answering state; confirming submits, then closes.
     */
    private void showSubmitBeforeExitDialog() {

        final ConfirmDialog2 dialog = new ConfirmDialog2(activityContext);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.titleView.setText("退出做题前请先提交");
        views.messageView.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitAnswers();
                dialog.dismiss();
                finish();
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
     * onBackPressed uses this to choose between leaving and reopening the results card.
     */
    private boolean isSolutionCardVisible() {
        SolutionAnswerCardFragment answerCard = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

        return answerCard != null && answerCard.isVisible();
    }

    /**
     * Wires the bottom bar and the timeout listener; the bar's buttons act on the pager's current
     * item.
     */
    private void initActionBar() {
        mBottomSet.setQuestionActionBarCallback(new QuestionActionBar.ActionBarCallback() {
            @Override
            public void onAnswerCardClick() {
                // The answer card exists only in answering mode; the visible page's answer is
                // saved first so the counts include it.
                if (answerCardMode == 256) {
                    saveCurrentAnswer();
                    showAnswerCard();
                }
            }

            @Override
            public void onCollectClick() {
                // In error or favorite mode the collect button removes the question after
                // confirmation; elsewhere it flips the lit state from the database value before
                // FavoriteHelper toggles the stored favorite.
                if (NetworkUtil.isNetworkAvailable(activityContext)) {
                    if (ExamModeUtil.isError(cmd)) {
                        showRemoveDialog(activityContext, mViewpager.getCurrentItem(), "是否删除错题");
                    } else if (ExamModeUtil.isStore(cmd)) {
                        showRemoveDialog(activityContext, mViewpager.getCurrentItem(), "是否取消收藏");
                    } else {
                        try {
                            // 设置收藏点亮或灭状态
                            mBottomSet.setCollected(
                                    !ExamDataAccess.isQuestionStored(pagerAdapter.getId(mViewpager.getCurrentItem()), PageExtra.getUid()));
                            new FavoriteHelper(activityContext).toggleFavorite(pagerAdapter.getId(mViewpager.getCurrentItem()), cwId, locationDesc, mBottomSet.getCollectView());
                        } catch (Exception e) {
                            e.printStackTrace();
                            Logger2.logError("DoQuesAct.onCollectClick", e.getMessage());
                        }
                    }
                } else {
                    ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
                }
            }

            @Override
            public void onAnalysisClick() {
                getCurrentFragment().toggleAnalysis();
            }

            @Override
            public void onFeedbackClick() {
                if (cmd == 6) {
                    ExamPaperUtils.openFaqForQuestion(activityContext, getCurrentQuestion(), pointTest);
                } else {
                    // Non-point-test feedback sends the record from the Intent with the question's
                    // content loaded through questionFragmentCallback.
                    RecordBean rec = (RecordBean) getIntent().getSerializableExtra("recordBean");
                    String questionId = getCurrentQuestion().getQuestionId();
                    ExamPaperUtils.openFaqForPaper(activityContext, rec, siteCourseId, questionId, paper,
                            questionFragmentCallback.loadQuestion(questionId).getContent());
                }
            }

            @Override
            public void onCalculatorClick() {
                startActivity(new Intent(activityContext, CalcActivity.class));
            }

            @Override
            public void onDisplayModeClick() {
                ExamModeDialogHelper.getInstance().showModeDialog(activityContext, pagerAdapter, mBottomSet, mSubmit, mViewpager);
            }

            @Override
            public void onDeleteErrorClick() {
                if (NetworkUtil.isNetworkAvailable(activityContext)) {
                    showRemoveDialog(activityContext, mViewpager.getCurrentItem(), "是否删除错题");
                } else {
                    ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
                }
            }
        });
        // 监听计时器,作答时间到时自动提交
        mClock.setOnTimeCompleteListener(new SupportAntiChronometer.OnTimeCompleteListener() {
            // Only timed modes 0, 2 and 9 act on timeout: with no answers the activity closes,
            // otherwise the answers are submitted; offline only a toast appears.
            @Override
            public void onTimeComplete() {
                if (cmd == 0 || cmd == 2 || cmd == 9) {
                    if (NetworkUtil.isNetworkAvailable(activityContext)) {
                        if (answeredQuestions == null || answeredQuestions.size() == 0) {
                            Toast.makeText(DoQuestionCompoundActivity.this, "作答时间到，自动退出", Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            submitAnswers(); // 提交事件
                        }
                    } else {
                        ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
                    }
                }
            }
        });
    }

    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) pagerAdapter.getFragment(mViewpager.getCurrentItem());
    }

    private HomeworkQuestion getCurrentQuestion() {
        return pagerAdapter.getAnswer(mViewpager.getCurrentItem());
    }

    /**
     * position is captured when the dialog opens, so the removal targets the page shown at that
     * moment even if the pager moves.
     */
    private void showRemoveDialog(final Context context, final int position, String title) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
        dialog.show();
        ConfirmDialog2.DialogViews views = dialog.getViews();
        views.titleView.setText(title);
        views.messageView.setText("");
        dialog.setConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 根据做题模式删除错题或取消收藏
                if (ExamModeUtil.isError(cmd)) {
                    removeErrorQuestion(position);
                } else if (ExamModeUtil.isStore(cmd)) {
                    removeStoreQuestion(position);
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Paper modes key by <siteCourseId>/<paperID>-<paperViewID>, e.g. 12, 34 and 56 give 12/34-56;
     * homework uses its site course, cwId and homework id, and any other mode gets null. A null
     * part becomes the text "null" through concatenation.
     */
    private String getProgressKey(int mode) {
        String key = null;

        if (mode == 0 || mode == 9) {
            key = "" + siteCourseId + "/" + paper.getPaperID() + "-" + paper.getPaperViewID();
        } else if (mode == 5) {
            key = "" + homeworkBean.getSiteCourseId() + "/" + cwId + "-" + homeworkBean.getHomeworkId();
        }
        return key;
    }

    /**
     * Reading deletes the stored copy, so progress restores once; it is stored again only if the
     * user leaves through the exit dialog with answers.
     */
    private RecordHistoryBean loadSavedProgress() {
        RecordHistoryBean historyBean = ExamPaperUtils.loadExamData(activityContext, getProgressKey(cmd));
        if (historyBean != null) { // 从缓存中取出数据后删除缓存
            ExamPaperUtils.deleteExamData(activityContext, getProgressKey(cmd));
        }
        return historyBean;
    }

    /**
     * Temp files are cleared only when a context exists and the id list is non-empty.
     */
    private void clearCacheIfNeeded(Context context, ArrayList<String> questionIdAry) {

        if (questionIdAry != null && questionIdAry.size() != 0 && context != null) {
            CacheUtil.clearTempFiles(context);
        }
    }

    /**
     * Replaces the answer map with the stored one; without saved progress the current map stays.
     */
    private void restoreAnswers() {
        if (savedProgress != null) {
            answeredQuestions = savedProgress.getUserAnswerHashMap(); // 从缓存中取出做题数据
        }
    }

    /**
     * 解析页 从数据库读取题目和作答记录
     */
    private void loadRecordFromDb() {
        // Record types "2" and "5" use paper ids from the database plus stored record results;
        // other types load a map whose key "0" holds the questions and "1" the answers, and build
        // the info map before expanding child questions, as handler case 6 does.
        if (recordType.equals("2") || recordType.equals("5")) {
            loadQuestionIds(recordBean.getPaperViewIdValue());
            answeredQuestions = ExamQuestionDao.loadRecordResults(recordBean, PageExtra.getUid());
        } else {
            HashMap<String, Object> map = ExamQuestionDao.loadQuestionsWithResults(recordBean, recordType,
                    PageExtra.getUid());
            questionList = (ArrayList<HomeworkQuestion>) map.get("0");
            answeredQuestions = (HashMap<String, UserAnswer>) map.get("1");
            questionInfoMap = ExamPaperUtils.buildQuestionInfoMap(questionList);
            questionList = ExamPaperUtils.expandChildQuestions(questionList);
            homeworkQuestionMap = toQuestionMap(questionList);
            questionIds = ExamPaperUtils.distinctQuestionIds(questionList);
        }
    }

    /**
     * A duplicate id keeps the last question with that id.
     */
    private HashMap<String, HomeworkQuestion> toQuestionMap(
            ArrayList<HomeworkQuestion> questionList) {
        HashMap<String, HomeworkQuestion> map = new HashMap<String, HomeworkQuestion>();
        for (HomeworkQuestion subQuestionBean : questionList) {
            map.put(subQuestionBean.getQuestionId(), subQuestionBean);
        }
        return map;
    }

    /**
     * Keeps ids already loaded, e.g. across a rerun of the load thread, and queries the database
     * only when the list is empty.
     */
    private void loadQuestionIds(String paperViewId) {

        if (questionIds == null || questionIds.size() == 0) {
            questionIds = ExamDataAccess.getQuestionIds(paperViewId);
        }
        loadQuestionInfo(paperViewId);
    }

    /**
     * 读取试卷题目的基本信息
     */
    private void loadQuestionInfo(String paperViewId) {
        // paperViewId must be a decimal integer string for Integer.parseInt.
        if (questionInfoMap == null || questionInfoMap.size() == 0) {
            questionInfoMap = ExamDataAccess.getQuestionPositionMap(Integer.parseInt(paperViewId));
        }
    }

    /**
     * Depends on cmd and recordType from readIntentExtras; activityContext comes from
     * MyBaseActivity.getCurrent and is used by most dialogs and toasts below.
     */
    @Override
    protected void initView() {
        super.initView();
        activityContext = MyBaseActivity.getCurrent();
        initClockText(cmd);
        QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd,
                answerCardMode, recordType);
        initActionBar();
    }

    @Override
    @OnClick({R.id.iv_back, R.id.tv_submit})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            // The clock is paused before the network check and the confirmation.
            case R.id.tv_submit: // 提交
                mClock.pauseTiming();
                if (NetworkUtil.isNetworkAvailable(activityContext)) {
                    showSubmitDialog(this);
                } else {
                    ToastUtil.showMessage(BaseApplication.context, R.string.global_no_internet);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Reads the mode and its extras; cmd defaults to 0, the paper mode, when absent, and point
     * tests also force landscape. readModeExtras then fills the paper and homework fields and
     * normalizes cwId.
     */
    private void readIntentExtras() {

        ModelApplication.studyToken = "";
        courseId = getIntent().getStringExtra("courseID");
        siteCourseId = getIntent().getStringExtra("siteCourseID");
        isCache = getIntent().getBooleanExtra("isCache", false);
        cmd = getIntent().getIntExtra("cmd", 0);
        if (cmd == 3) {
            courseId = getIntent().getStringExtra("courseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            titleText = siteCwName;
        } else if (cmd == 4) {
            courseId = getIntent().getStringExtra("courseID");
            siteCourseId = getIntent().getStringExtra("siteCourseID");
            siteCwName = getIntent().getStringExtra("siteCwName");
            titleText = siteCwName;
        } else if (cmd == 0) {
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                titleText = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 9) {
            paper = (Paper) getIntent().getSerializableExtra("paper");
            cwareId = getIntent().getStringExtra("cwareID");
            if (paper != null) {
                siteCourseId = paper.getSiteCourseID();
                titleText = paper.getPaperViewName();
                eduSubjectName = getIntent().getStringExtra("eduSubjectName");
            }
        } else if (cmd == 2) {//场景化
            classId = PageExtra.getClassId();
            sceneTeachId = getIntent().getStringExtra("sceneTeachID");
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            cwId = getIntent().getStringExtra("");
            locationDesc = "3";
            actionStatus = getIntent().getIntExtra("actionStatus", 1);
            taskId = getIntent().getStringExtra("taskId");

        } else if (cmd == 1) {//成绩解析
            showAnswer = getIntent().getBooleanExtra("isShowAnswer", true);
            recordType = getIntent().getStringExtra("recordType");
            isOldWorkRecord = getIntent().getBooleanExtra("isOldWorkRecord", false);
            readRecordExtras(this);

        } else if (cmd == 6) {//知识点测试
            pointTest = (PointTestInfo) getIntent()
                    .getSerializableExtra("pointTest");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            locationDesc = "1";
            cwId = pointTest.getCwId();
            siteCourseId = pointTest.getSiteCourseId();
        }
        fromSource = getIntent().getStringExtra("from");
        quesFlag = getIntent().getStringExtra("quesFlag");
        readModeExtras();
    }

    /**
     * locationDesc values set here and in readIntentExtras are passed to FavoriteHelper. Homework
     * extras from the bundle replace the isCache and from values read earlier.
     */
    private void readModeExtras() {
        switch (cmd) {
            case 0:
            case 9:
                if (paper != null) {

                    if (TextUtils.equals("6", paper.getPaperUse())) {
                        locationDesc = "4";
                    } else {
                        locationDesc = "5";
                    }
                }
                if (paper != null) {
                    cwId = paper.getCwID();
                }
                break;
            case 5:

                locationDesc = "2";
                Bundle bundle = getIntent().getExtras();
                homeworkBean = (HomeworkEntity) bundle
                        .getSerializable("homework");
                titleText = homeworkBean.getTitle();
                quesFlag = homeworkBean.getQuesFlag() + "";
                cwId = homeworkBean.getCwId();
                isCache = bundle.getBoolean("isCache", false);
                fromSource = bundle.getString("from");
                break;
            default:
                break;
        }
        if (StringUtil.isEmpty(cwId)) {
            cwId = "";
        }
    }

    /**
     * Copies the extras for one record type into a new RecordBean. For type "4" sceneTeachId
     * becomes the record id so onRestart and the socket handler match the scene; type "5" stores
     * the paper id in ModelApplication.phoneNumber, reused when building the record URL.
     */
    private void readRecordExtras(DoQuestionCompoundActivity context) {
        if (StringUtil.isNotEmpty(recordType)) {
            cwId = context.getIntent().getStringExtra("");
            locationDesc = context.getIntent().getStringExtra("locationDesc");
            recordBean = new RecordBean();
            recordBean.setRecordType(recordType);
            switch (recordType) {
                case "1":// 知识点测试成绩解析
                    recordBean.setRecordIdValue(context.getIntent().getStringExtra("pointTestID"));
                    recordBean.setTitleName(context.getIntent().getStringExtra("title"));
                    recordBean.setSiteCourseIdValue(context.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setPointFlag(context.getIntent().getStringExtra("pointFlag"));
                    break;
                case "2":
                    recordBean.setRecordIdValue(context.getIntent().getStringExtra("paperScoreID"));
                    recordBean.setPaperViewIdValue(context.getIntent().getStringExtra("paperViewID"));
                    recordBean.setScore(context.getIntent().getStringExtra("score"));
                    recordBean.setSiteCourseIdValue(context
                            .getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(context.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(context
                            .getIntent().getStringExtra("spendTime"));
                    break;
                case "3":
                    recordBean.setRecordIdValue(context.getIntent().getStringExtra("workCurveID"));
                    recordBean.setSiteCourseIdValue(context.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setTitleName(context.getIntent().getStringExtra("title"));
                    recordBean.setSpendTime(context
                            .getIntent().getStringExtra("spendTime"));
                    recordBean.setAccuracy(context.getIntent().getStringExtra("accuracy"));
                    break;
                case "4":// 场景化
                    recordBean.setTitleName(context.getIntent().getStringExtra("teacherName"));
                    recordBean.setRecordIdValue(context.getIntent().getStringExtra("SceneTeachUserID"));
                    recordBean.setSiteCourseIdValue(context.getIntent().getStringExtra("siteCourseID"));
                    recordBean.setCwId(context.getIntent().getStringExtra(""));
                    actionStatus = getIntent().getIntExtra("actionStatus", 1);
                    taskId = getIntent().getStringExtra("taskId");

                    recordBean.setTaskId(taskId);
                    sceneTeachId = recordBean.getRecordIdValue();
                    break;
                case "5":
                    ModelApplication.phoneNumber = context.getIntent().getStringExtra("paperID");
                    recordBean.setRecordIdValue(ModelApplication.phoneNumber);
                    recordBean.setTitleName(context.getIntent().getStringExtra("title"));
                    recordBean.setPaperViewIdValue(ModelApplication.phoneNumber);
                    break;
                default:
                    break;
            }
        }

        titleText = recordBean.getTitleName();
    }

    private void registerSubmitReceiver() {
        examSubmitReceiver = new DoQuestionCompoundActivity.ExamSubmitReceiver();
        IntentFilter filt_submicReceiver = new IntentFilter();
        filt_submicReceiver.addAction("ACTION_SUBMIT_SUCCESS");
        registerReceiver(examSubmitReceiver, filt_submicReceiver);
    }

    /**
     * Receives the submit outcome broadcast, takes the updated recordBean from its extras and
     * dismisses the loading dialog shown by uploadAnswers.
     */
    class ExamSubmitReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean result = intent.getBooleanExtra("result", false);
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                recordBean = (RecordBean) bundle.getSerializable("recordBean");
            }
            // Success closes courseware papers and homework; every other mode except scene mode
            // without a task opens the results card.
            if (result) {
                if (cmd == 9) {
                    ToastUtil.showSuccess(activityContext, "");
                    finish();
                }
                if (cmd == 5) // 课后作业
                {
                    ToastUtil.showSuccess(activityContext, "提交作业成功");
                    finish();
                }
                if (cmd != 2 || (cmd == 2 && StringUtil.isNotEmpty(taskId))) {
                    openSolutionCard();
                }// 提交成功 显示解析页面
            } else {
                // Failure shows submit again and returns to answering mode so the user can retry;
                // scene mode shows the message from the broadcast.
                if (cmd == 2) {
                    String msgError = intent.getStringExtra("msg");
                    Toast.makeText(activityContext, msgError, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(activityContext, "", Toast.LENGTH_SHORT).show();
                }
                mSubmit.setVisibility(View.VISIBLE);
                answerCardMode = 256;
            }
            LoadingDialog.dismiss(activityContext);
        }
    }

    /**
     * Unlike showSolutionCard, a new card is also added with the slide animation; point tests are
     * skipped in both.
     */
    private void openSolutionCard() {

        if (cmd == 6) {
            return;
        }
        SolutionAnswerCardFragment answerCard = (SolutionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(SolutionAnswerCardFragment.class.getSimpleName());

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (answerCard == null) {
            answerCard = new SolutionAnswerCardFragment();
            solutionCardCallback.attach(answerCard);
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.add(R.id.question_root, answerCard, SolutionAnswerCardFragment.class.getSimpleName());
        } else {
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.show(answerCard);
        }

        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Builds the results-card item for a page. No answer gives state 2. For questions whose type
     * passes isType4, the result stored for the record wins over computeAnswerState and is written
     * back into answeredQuestions.
     */
    private AnswerItemView.BaseAnswerItem getSolutionItem(int position) {
        if (answerItemViews == null) {
            initAnswerItems();
        }
        UserAnswer userAnswer = answeredQuestions.get(questionIds.get(position));
        if (userAnswer == null || StringUtil.isEmpty(userAnswer.getUserAnswer())) {
            answerItemViews[position].setAnswerState(2, userAnswer);
        } else {
            HomeworkQuestion question = questionFragmentCallback.loadQuestion(questionIds.get(position));
            if (QuestionTypeUtil.isType4(question.getQuesType())) {
                RecordResult result = ExamQuestionDao.queryRecordResult(recordBean, questionIds.get(position),
                        PageExtra.getUid());
                if (result == null) {
                    answerItemViews[position].setAnswerState(userAnswer.computeAnswerState(), userAnswer);
                } else {
                    answerItemViews[position].setAnswerState(result.getAnswerResult(), userAnswer);
                    userAnswer.setAnswerResult(result.getAnswerResult());
                    answeredQuestions.put(questionIds.get(position), userAnswer);
                }
            } else {
                answerItemViews[position].setAnswerState(userAnswer.computeAnswerState(), userAnswer);
            }
        }
        return answerItemViews[position];
    }

    /**
     * Sized from questionIds at first use; each item reads its position data from questionInfoMap.
     */
    private void initAnswerItems() {
        final int size = questionIds.size();
        answerItemViews = new AnswerItemView.ExamAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.ExamAnswerItem item = new AnswerItemView.ExamAnswerItem(questionInfoMap.get(questionIds.get(i)));
            answerItemViews[i] = item;
        }
    }

    /**
     * Paper-backed modes pass no homework map; the result is cached until removeQuestionData
     * clears it.
     */
    private QuesPart[] getQuesParts() {
        if (quesParts == null) {
            if (cmd == 0 || cmd == 3 || cmd == 4 || (cmd == 1 && "2".equals(recordType))
                    || (cmd == 1 && "5".equals(recordType))) {
                quesParts = ExamPaperUtils.buildQuestionArrays(questionInfoMap, null);
            } else {
                quesParts = ExamPaperUtils.buildQuestionArrays(questionInfoMap, homeworkQuestionMap);
            }
        }
        return quesParts;
    }

    /**
     * A repeat of the last keyword only moves to position. A new non-empty keyword refilters the
     * pager; when the filter completes, an empty result shows the placeholder, otherwise the
     * placeholder goes and the pager moves to position, refreshing the info bar directly when
     * already there, since setCurrentItem to the same page fires no selection.
     */
    private void filterQuestions(String keyword, final int position) {
        if (keyword == null) {
            return;
        }
        if (!StringUtil.isEmpty(lastFilterKeyword) && keyword.equals(lastFilterKeyword)) {
            if (position != mViewpager.getCurrentItem()) {
                mViewpager.setCurrentItem(position);
            }
        } else if (!TextUtils.isEmpty(keyword)) {
            if (answerCardMode == 257) {
                lastFilterKeyword = keyword;
            }
            mViewpager.filter(keyword,
                    new Filter.FilterListener() {
                        @Override
                        public void onFilterComplete(int count) {
                            if (pagerAdapter.getDisplayIds() == null || pagerAdapter.getDisplayIds().size() == 0) {
                                Toast.makeText(activityContext, "", Toast.LENGTH_SHORT).show();
                                showEmptyView();
                            } else {
                                removeEmptyView();
                                if (position == mViewpager.getCurrentItem()) {
                                    updateQuestionInfo(position);
                                }
                                mViewpager.setCurrentItem(position);
                            }
                        }
                    });
        }
    }

    /**
     * 选中题目后刷新题型、题号和收藏状态
     */
    private void updateQuestionInfo(int currentItem) {
        // Label is the type numeral followed by the index, and the counter is (currentItem + 1)
        // over the displayed count, e.g. page 2 of 10 displayed ids reads 3/10.
        String key = pagerAdapter.getId(currentItem);
        if (questionInfoMap != null && questionInfoMap.get(key) != null) {
            // 设置题类型和题号
            String questionName = QuestionTypeUtil.toChineseNumeral(questionInfoMap.get(key).getQuesType())
                    + "" + questionInfoMap.get(key).getIndex();
            mShowItem.setInfo(questionName, (currentItem + 1) + "/" + pagerAdapter.getDisplayIds().size());
        }
        // Favorites are lit by definition, error mode leaves the state alone, and other modes ask
        // the database.
        if (ExamModeUtil.isStore(cmd)) {

            mBottomSet.setCollected(true);
        } else if (!ExamModeUtil.isError(cmd)) {
            // 判断试题是否已加入收藏
            mBottomSet.setCollected(
                    ExamDataAccess.isQuestionStored(key, PageExtra.getUid()));
        }

        // Assist type 1 opens the analysis of the page the pager is on, read from the pager rather
        // than from currentItem.
        if (questionInfoMap != null && questionInfoMap.get(pagerAdapter.getId(mViewpager.getCurrentItem())) != null
                && questionInfoMap.get(pagerAdapter.getId(mViewpager.getCurrentItem())).getAssistType() == 1) {
            QuestionFragment questionFragment = (QuestionFragment) pagerAdapter.getFragment(mViewpager.getCurrentItem());
            if (questionFragment != null) {
                questionFragment.setAnalysisVisible(true);
            }
        }
    }

    /**
     * 移除“空”占位图
     */
    private void removeEmptyView() {
        // In answering mode submit comes back with the removal.
        if (emptyView != null) {
            if (answerCardMode == 256) {
                mSubmit.setVisibility(View.VISIBLE);
            }
            mLayout.removeView(emptyView.getContentView());
        }
    }

    /**
     * 错题或收藏 当题被删空时显示的Layout
     */
    private void showEmptyView() {
        // Removes any earlier placeholder first so only one is attached.
        removeEmptyView();

        emptyView = new NetErrorView(activityContext);

        emptyView.getRetryView().setVisibility(View.GONE);
        emptyView.setIconResource(R.drawable.phone_exam_noquestion);
        emptyView.setMessage("没有错题喔，赶紧去做题吧！");
        mSubmit.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, R.id.question_title_bar);
        mLayout.addView(emptyView.getContentView(), params);
    }

    /**
     * Hides rather than removes, so the same results card keeps its state.
     */
    private void hideSolutionCard(Class<SolutionAnswerCardFragment> clz) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        ft.hide(getSupportFragmentManager().findFragmentByTag(clz.getSimpleName()));
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Status 1 for a non-empty answer, 0 otherwise.
     */
    private AnswerItemView.StatusAnswerItem getStatusItem(int position) {
        if (solutionItemViews == null) {
            initStatusItems();
        }
        UserAnswer userAnswer = answeredQuestions.get(questionIds.get(position));
        if (userAnswer == null || StringUtil.isEmpty(userAnswer.getUserAnswer())) {
            solutionItemViews[position].setStatus(0);
        } else {
            solutionItemViews[position].setStatus(1);
        }
        return solutionItemViews[position];
    }

    private void initStatusItems() {
        final int size = questionIds.size();
        solutionItemViews = new AnswerItemView.StatusAnswerItem[size];
        for (int i = 0; i < size; i++) {
            AnswerItemView.StatusAnswerItem item = new AnswerItemView.StatusAnswerItem(questionInfoMap.get(questionIds.get(i)));
            solutionItemViews[i] = item;
        }
    }

    /**
     * The move is posted so it runs after the current answer callback returns; past the last page
     * the answer card opens instead.
     */
    private void moveToNextQuestion() {
        final int nextIndex = mViewpager.getCurrentItem() + 1;

        if (nextIndex < pagerAdapter.getCount()) {
            mViewpager.post(new Runnable() {
                @Override
                public void run() {
                    mViewpager.setCurrentItem(nextIndex, true);
                }
            });
        } else {
            // 最后一题，打开答题卡
            showAnswerCard();
        }
    }

    /**
     * Adds the card only when none is attached; since closing removes it, each opening builds a
     * new one with fresh counts.
     */
    private void showAnswerCard() {
        if (cmd == 6) {
            return;
        }
        QuestionAnswerCardFragment answerCard = (QuestionAnswerCardFragment) getSupportFragmentManager().findFragmentByTag(
                QuestionAnswerCardFragment.class.getSimpleName());
        if (answerCard == null) {
            answerCard = new QuestionAnswerCardFragment();
            answerCardCallback.bindFragment(answerCard);

            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.setCustomAnimations(R.anim.in_from_right, R.anim.out_to_right);
            ft.add(R.id.question_root, answerCard, QuestionAnswerCardFragment.class.getSimpleName());
            if (!isFinishing()) {
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * Point tests submit without asking and then show all questions. Other modes confirm first;
     * both dialog branches submit on confirm, and scene mode also closes the activity.
     */
    private void showSubmitDialog(DoQuestionCompoundActivity context) {
        if (cmd == 6) {
            submitAnswers();
            filterQuestions("ALL_QUES", 0);
        } else {
            if (paper != null && paper.getShowAnswer() == 0) {
                final ConfirmDialog2 dialog = new ConfirmDialog2(activityContext);
                dialog.show();
                ConfirmDialog2.DialogViews views = dialog.getViews();
                views.titleView.setText("请确认是否提交");
                views.messageView.setText("");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();

                        dialog.dismiss();
                        if (cmd == 2) {//场景化
                            finish();
                        }
                    }
                });
                dialog.setCancelListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setCancelable(true);
            } else {
                final ConfirmDialog2 dialog = new ConfirmDialog2(activityContext);
                dialog.getViews();
                dialog.show();
                dialog.getViews().titleView.setText("请确认是否提交");
                dialog.getViews().messageView.setText("");
                dialog.setConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        submitAnswers();

                        dialog.dismiss();
                        if (cmd == 2) {//场景化
                            finish();
                        }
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
        }
    }

    /**
     * Nothing is uploaded while no answer exists. Scene mode without a task locks answering,
     * refreshes the current page and disables submit before uploading; every other path switches
     * to analysis mode first, then uploads.
     */
    private void submitAnswers() {
        if (answeredQuestions == null || answeredQuestions.size() == 0) {
            Toast.makeText(this, "请先进行作答", Toast.LENGTH_SHORT).show();
        } else {
            saveCurrentAnswer(); // 提交之前保存答案
            if (cmd == 2 && TextUtils.isEmpty(taskId)) {
                answerable = false;
                pagerAdapter.setPosition(mViewpager.getCurrentItem());
                filterQuestions("REFRESH_QUES", mViewpager.getCurrentItem());
                mSubmit.setText("");
                mSubmit.setEnabled(false);
                ModelApplication.studyToken = "";
                uploadAnswers();
                submitted = true;

                if (actionStatus == 1) {
                }
            } else {
                switchMode(257);
                QuestionBarStateHelper.getInstance().updateBarState(mBottomSet, cmd, 257, recordType);
                if (ExamModeUtil.isErrorOrStore(cmd)) {
                    mClock.setText("");
                } else if (cmd == 6) {
                    mClock.setText(pointTest.getTitle());
                }
                uploadAnswers();
            }
        }
    }

    /**
     * The clock stops only on the change from 256 to 257 and then shows a title, the paper name or
     * else titleText. Submit is hidden whichever mode is set.
     */
    private void switchMode(int mode) {
        if (answerCardMode == 256 && mode == 257) {
            mClock.stop();
        }
        answerCardMode = mode;
        if (paper != null) {
            mClock.setText(paper.getPaperViewName());
        } else if (ExamModeUtil.isErrorOrStore(cmd)) {
            Drawable mDrawable = getResources().getDrawable(R.drawable.phone_exam_mistake_arrow);
            mDrawable.setBounds(0, 0, mDrawable.getMinimumWidth(), mDrawable.getMinimumHeight());
            mClock.setText(titleText);
        } else {
            mClock.setText(titleText);
        }
        mSubmit.setVisibility(View.INVISIBLE);
    }

    /**
     * Error and favorite review (cmd 3 and 4) have nothing to upload and go straight to the
     * results card. Other modes show the loading dialog, which ExamSubmitReceiver dismisses, and
     * upload on a new thread; scene mode also reports the submitted action state, with the task
     * call when taskId is set.
     */
    private void uploadAnswers() {
        if (cmd == 3 || cmd == 4) { // 直接跳转解析页
            openSolutionCard();
            return;
        }
        LoadingDialog.show(activityContext, "");

        new Thread(new Runnable() {
            @Override
            public void run() {

                if (cmd == 0) {
                    ExamSubmitUtil.uploadPaperExamResult(activityContext, questionIds,
                            answeredQuestions, paper, buildExamResult(), eduSubjectName);
                } else if (cmd == 9) {
                    ExamSubmitUtil.uploadPaperRecord(activityContext, questionIds,
                            answeredQuestions, paper, buildExamResult(), eduSubjectName);
                } else if (cmd == 5) {
                    ExamSubmitUtil.uploadHomeworkExamResult(activityContext, homeworkQuestionMap,
                            answeredQuestions, taskQuestion, homeworkBean, buildExamResult());
                } else if (cmd == 2) { // 场景化界面提交
                    ExamSubmitUtil.uploadJpushExamResult(activityContext, homeworkQuestionMap,
                            answeredQuestions, buildExamResult(), classId, sceneTeachId, cwId, taskId);

                    if (TextUtils.isEmpty(taskId)) {
                        ActionQueryBuilder.submitActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                    } else {
                        ActionQueryBuilder.submitTaskActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                    }
                } else if (cmd == 6) {
                    ExamSubmitUtil.uploadPointTestExamResult(ModelApplication.getInstance().getApplicationContext(), pointTest,
                            homeworkQuestionMap, answeredQuestions, cwId);
                }
            }
        }).start();
    }

    /**
     * Only states 1 (right) and -1 (wrong) are counted, and only right answers add score; num
     * always equals right + wrong, so the guard prevents a zero divisor. The rate keeps two
     * decimals: 2 right of 3 gives 66.666… × 100 = 6666.67, rounded to 6667, then 66.67. Record
     * analysis replaces the rate with the record's accuracy.
     */
    private ExamResultBean buildExamResult() {
        ExamResultBean resultBean = new ExamResultBean();

        int right = 0, wrong = 0, num = 0;
        float score = 0;
        for (String id : questionIds) {
            UserAnswer userAnswer = answeredQuestions.get(id);
            if (userAnswer != null) {
                if (userAnswer.computeAnswerState() == 1) {//回答正确
                    right++;
                    score += userAnswer.getUserScore();
                    num++;
                } else if (userAnswer.computeAnswerState() == -1) {//回答错误
                    wrong++;
                    num++;
                }
            }
        }
        resultBean.setTotalQuesCount(questionIds.size());
        // Done count is the map size, so answers whose state is neither 1 nor -1 count as done but
        // neither right nor wrong.
        resultBean.setDoneQuesCount(answeredQuestions.size());
        resultBean.setRightAnswerCount(right);
        resultBean.setWrongAnswerCount(wrong);
        resultBean.setExamScore(score);
        if ((right + wrong) > 0) {//计算准确率
            resultBean.setRightRate((int) Math.round(right * 100.0 / num * 100.0) / 100.0);
        }
        // Separate try blocks keep a bad accuracy string from skipping the time; a record time of
        // "0" is replaced by the value stored in preferences under recordType_recordId.
        try {
            if (cmd == 1) {
                resultBean.setRightRate((double) Integer.parseInt(recordBean.getAccuracy()));
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        try {
            if (cmd == 1) {
                String spendTime = recordBean.getSpendTime();
                resultBean.setSpendTimeSecond(Integer.valueOf("0".equals(recordBean.getSpendTime())
                        ? AppPreferences.getInstance().getRawString(recordType + "_" + recordBean.getRecordIdValue())
                        : spendTime).intValue());
            } else {
                resultBean.setSpendTimeSecond((int) mClock.getSpendTime());
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * Pulls the answer of the visible fragment when isNoOptions is true, applying the same
     * blank-removal rule as onAnswerChanged.
     */
    private void saveCurrentAnswer() {
        QuestionFragment questionFragment = (QuestionFragment) pagerAdapter.getFragment(mViewpager.getCurrentItem());
        if (questionFragment != null && questionFragment.isNoOptions()) {
            UserAnswer answer = questionFragment.getUserAnswer();
            if (answer != null) {
                if (QuestionTypeUtil.isBlankAnswer(answer)) {
                    answeredQuestions.remove(answer.getQuestionId());
                } else {
                    answeredQuestions.put(answer.getQuestionId(), answer);
                }
            }
        }
    }

    /**
     * Removes rather than hides, so showAnswerCard builds a new card next time.
     */
    private void removeAnswerCard(Class<QuestionAnswerCardFragment> clz) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.out_to_right, 0, 0);
        ft.remove(getSupportFragmentManager().findFragmentByTag(clz.getSimpleName()));
        if (!isFinishing()) {
            ft.commitAllowingStateLoss();
        }
    }

    /**
     * Event bus entry for scene questions: stores the scene for the timer in showQuestions, takes
     * its courseware id and forwards the list as handler code 201, which builds the maps
     * showQuestions needs.
     */
    @Subscriber(tag = "evebt_bug_tag_suitangce")
    private void onReponseEventBusSuitangce(LessonTestExamScene event) {
        sceneExam = event;
        cwId = sceneExam.getCwID();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put("questions", event.getQuestionList());
        if (map != null && !map.isEmpty()) {
            Message msg = new Message();
            msg.what = 201;
            msg.obj = map;
            messageHandler.sendMessage(msg);
        }
    }

    /**
     * Reacts to socket messages that SocketActionStateMsg matches to this scene with state "0":
     * the answer card closes, a locked scene record switches to analysis, and a live scene in
     * answering mode resets the server state and shows results, submitting first if not yet
     * submitted. In analysis mode only a toast appears.
     */
    @Subscriber
    public void onReceiveEventBus(GroupMsg msg) {
        com.obdera.frame.widget.ToastUtil.show(this, "监测到长连接消息通知", Toast.LENGTH_SHORT);
        SocketActionStateMsg msgResule = SocketActionStateMsg.checkMsgTypeIsThis(msg.getContent(), sceneTeachId);
        if (msgResule != null && "0".equals(msgResule.getState())) {
            if (isAnswerCardVisible()) {
                removeAnswerCard(QuestionAnswerCardFragment.class);
            }
            if (cmd == 1) {//成绩解析
                if (cmd == 1 && "4".equals(recordType) && 1 == actionStatus) {
                    actionStatus = 3;
                    switchMode(257);
                    QuestionBarStateHelper.getInstance()
                            .updateBarState(mBottomSet, cmd, 257, recordType);
                    openSolutionCard();
                }
            } else if ("4".equals(recordType) || cmd == 2) {//场景化
                actionStatus = 3;
                if (answerCardMode == 256) {
                    if (TextUtils.isEmpty(taskId)) {
                        ActionQueryBuilder.resetActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid());
                    } else {
                        ActionQueryBuilder.resetTaskActionState(PageExtra.getCurrentLessonPrepareID(), sceneTeachId, PageExtra.getUid(), taskId);
                    }

                    if (submitted) {
                        switchMode(257);
                        QuestionBarStateHelper.getInstance()
                                .updateBarState(mBottomSet, cmd, 257, recordType);
                        openSolutionCard();
                    } else {
                        // The mode switches before submitting, so with no answers submitAnswers
                        // only toasts and the results card still opens.
                        switchMode(257);
                        submitAnswers();
                        openSolutionCard();
                    }
                } else if (answerCardMode == 257) {
                    Toast.makeText(this, "随堂测活动已结束", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Visible means added and shown; a hidden or absent card counts as not visible.
     */
    private boolean isAnswerCardVisible() {
        QuestionAnswerCardFragment answerCard = (QuestionAnswerCardFragment) getSupportFragmentManager()
                .findFragmentByTag(QuestionAnswerCardFragment.class.getSimpleName());

        return answerCard != null && answerCard.isVisible();
    }
}
