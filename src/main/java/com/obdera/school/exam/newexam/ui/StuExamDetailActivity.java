/*
 * Shows a student's exam paper as a swipeable pager of questions. initData reads the paper and its
 * type from the intent, and initListeners sends the signed paper request. The Handler receives the
 * parsed result, builds the lookup maps and the distinct id list, then sets up the adapter once.
 * Page changes drive the info bar, the collect icon and the stem display through
 * onQuestionSelected. The two callback objects feed questions to the fragments, while the action
 * bar callback answers taps on the bottom bar.
 */
package com.obdera.school.exam.newexam.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.crypto.Md5Utils;
import com.obdera.frame.extra.BaseConfig;
import com.obdera.frame.util.AppInfo;
import com.obdera.frame.util.DateUtils;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.entity.Paper;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.mode.ExamModeUtil;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.request.PaperParseRequest;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.cache.QuestionHelper;
import com.obdera.school.record.bean.RecordBean;
import com.obdera.school.util.AppLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 学生端考试
 *
 * @category 学生端考试页
 */
public class StuExamDetailActivity extends MBaseActivity {
    /**
     * These three views are filled by StuExamDetailActivity_ViewBinding and set back to null by
     * its unbind.
     */
    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;
    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;

    /**
     * Created once, on the first response that yields question ids; it stays null until then,
     * which onAnalysisClick checks for.
     */
    private QuestionPagerAdapter adapter;

    /**
     * 试题类型
     */
    private int paperType;
    /**
     * 当前模式
     */
    public int displayMode;
    /**
     * 课程wareid
     */
    private String cwareId;
    private boolean taskFlag = true;

    /**
     * Set from the task for paperType 2, and overwritten from the intent's cwID on each collect
     * tap.
     */
    private String cwId;
    public Paper paper;
    private HashMap<String, Object> responseData;
    private ArrayList<HomeworkQuestion> questions;
    private ArrayList<String> questionIds;
    /**
     * questionMap is keyed by id over the expanded question list, while questionInfoMap is keyed
     * over the list as received; both are null until the first response.
     */
    private HashMap<String, HomeworkQuestion> questionMap;
    private HashMap<String, QuestionPosition> questionInfoMap;
    private ChapterTask taskQuestion;

    /**
     * 构造方法
     */
    public StuExamDetailActivity() {
        // 257 is the index the confirm path of ExamModeDialogHelper uses for recite mode; nothing
        // in this class changes it, so the adapter is built with it.
        this.displayMode = 257;
        this.paper = null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_stu_exam_detail;
    }

    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only message 14 is handled; it carries a map with "questions" and "taskQuestion".
            // Returning false lets the Handler go on to its own handleMessage.
            if (msg.what == 14) {
                AppLog.logDebug(">] 获取题目");
                responseData = (HashMap<String, Object>) msg.obj;
                questions = (ArrayList<HomeworkQuestion>) responseData.get("questions");
                // The info map is built from the list as received, before expandChildQuestions
                // replaces questions; the id map and the pager ids then use the replaced list.
                questionInfoMap = ExamPaperUtils.buildQuestionInfoMap(questions);
                questions = ExamPaperUtils.expandChildQuestions(questions);
                buildQuestionMap(questions);

                taskQuestion = (ChapterTask) responseData.get("taskQuestion");
                // prepare runs for any non-null task before it is read, but only paperType 2 takes
                // its cwId and task flag from the task.
                if (taskQuestion != null) {
                    taskQuestion.prepare();
                    if (paperType == 2) {
                        cwId = taskQuestion.getCwId();
                        taskFlag = taskQuestion.hasTask();
                    }
                }
                // A null or empty list leaves questionIds unset, so setBackListener creates no
                // adapter.
                if (questions != null && questions.size() > 0) {
                    questionIds = ExamPaperUtils.distinctQuestionIds(questions);
                }
                setBackListener();
            }
            return false;
        }
    });

    /**
     * Supplies the adapter with the mode and the fragment callback; no user answers or error
     * questions are provided, so both maps come back null.
     */
    private QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {
        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return fragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            return null;
        }

        @Override
        public int getCurrentIndex() {
            return displayMode;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return null;
        }
    };


    private QuestionFragment.QuestionCallback fragmentCallback = new QuestionFragment.QuestionCallback() {
        @Override
        public void onAnswerChanged(UserAnswer answer, boolean jumpToNext) {

        }

        @Override
        public void onQuestionShown(String questionId) {

        }

        @Override
        public void onQuestionHidden(String questionId) {

        }

        @Override
        public HomeworkQuestion loadQuestion(String questionId) {
            // Reads questionMap, which exists only after the handler has processed a response.
            return questionMap.get(questionId);
        }

        @Override
        public UserAnswer loadUserAnswer(String questionId) {
            return null;
        }

        @Override
        public void onRefresh() {
            ExamUtils.showScoringTip(BaseApplication.context);
        }

        @Override
        public QuestionPosition loadQuestionInfo(String questionId) {
            // With no map yet, an empty QuestionPosition is returned; an id missing from an
            // existing map gives null.
            return questionInfoMap == null ? new QuestionPosition() : questionInfoMap
                    .get(questionId);
        }

        @Override
        public boolean isCompleted() {
            return false;
        }
    };

    @Override
    protected void initData() {
        super.initData();
        // Reads the intent extras cwareID, cmd (stored as paperType, 0 if absent), the serialized
        // paper and the title. The bar starts in default review mode and gets its callback before
        // any tap can arrive.
        cwareId = getIntent().getStringExtra("cwareID");
        paperType = getIntent().getIntExtra("cmd", 0);
        paper = (Paper) getIntent().getSerializableExtra("paper");
        setTitle(getIntent().getStringExtra("title"));
        question_action_bar.showDefaultReviewMode();
        question_action_bar.setQuestionActionBarCallback(actionBarCallback);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        Map<String, String> paperParams = new HashMap<>();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String ltime = DateUtils.formatDate(new Date());
        // pkey is the MD5 of the uid, "1", the version name, today's formatted date, the
        // PERSONAL_KEY3 config property and the stored private key, in that order. The same date
        // string is also sent as time.
        paperParams.put("pkey", Md5Utils.md5(PageExtra.getUid() + "1"
                + AppInfo.getVersionName(BaseApplication.context)
                + ltime + BaseConfig.getInstance().getConfig().getProperty("PERSONAL_KEY3") + AppPreferences.getInstance().getPrivateKey()));
        paperParams.put("ltime", AppPreferences.getInstance().getLongTime());
        paperParams.put("platformSource", "1");
        paperParams.put("time", ltime);
        paperParams.put("version", AppInfo.getVersionName(BaseApplication.context));
        paperParams.put("userID", PageExtra.getUid());
        paperParams.put("paperID", paper.getPaperID());
        paperParams.put("cwID", paper.getCwID());
        paperParams.put("cwareID", cwareId);
        paperParams.put("isSet", "2");

        // The endpoint is the examapi base followed by the interface property; buildUrl combines
        // it with the parameter map.
        String paperApi = BaseConfig.getInstance().getConfig().getProperty("examapi")
                + BaseConfig.getInstance().getConfig().getProperty("EXAM_QZ_PAPERQUESTIONALLINFOS_INTERFACE_NEW");
        String paperUrl = StringUtil.buildUrl(paperApi, paperParams);
        // 只记录接口地址，不记录带签名的参数
        AppLog.logDebug(">] 考试请求题url=" + paperApi);
        // The request is queued on the application, and PaperParseRequest posts its parsed result
        // through handler. On failure a toast is shown and message 12 is sent.
        BaseApplication.getInstance().addRequest(
                new PaperParseRequest(handler, this, paperUrl,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                ToastUtil.showToast(StuExamDetailActivity.this, "出现一个未知错误，请重试下");
                                handler.sendEmptyMessage(12);
                            }
                        },
                        paper.getPaperViewID()));
    }

    private HashMap<String, HomeworkQuestion> buildQuestionMap(
            ArrayList<HomeworkQuestion> questions) {
        // Builds a fresh map on each call; if two questions share an id, the last one wins.
        questionMap = new HashMap<>();
        for (HomeworkQuestion question : questions) {
            questionMap.put(question.getQuestionId(), question);
        }
        return questionMap;
    }

    private void setBackListener() {
        if (questionIds != null && questionIds.size() > 0) {
            setupAdapter(questionIds);
        }
    }

    private void setupAdapter(ArrayList<String> questionIds) {
        // The adapter is built only once; later calls do nothing even if the ids change.
        if (adapter == null) {
            adapter = new QuestionPagerAdapter(getSupportFragmentManager(), questionIds,
                    displayMode, pagerCallback, paperType);
            questionViewPager.setAdapter(adapter);
            int currentItem = questionViewPager.getCurrentItem();
            // Clamps a stale page index: for example, current item 5 with 3 ids becomes 2. The id
            // list is never empty here, because setBackListener checks its size.
            if (currentItem >= questionIds.size()) {
                currentItem = questionIds.size() - 1;
            }

            adapter.updateIds(questionIds);
            adapter.setPosition(currentItem);
            adapter.notifyDataSetChanged();
            // 初始化questioninfo
            onQuestionSelected(currentItem);
            // The first page is set up by the call above, since this listener only fires for later
            // selections.
            questionViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                                           int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    onQuestionSelected(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }
    }

    private void onQuestionSelected(int position) {
        // Runs on setup and on each page selection: first the title and counter, then the collect
        // icon, then the stem display.
        String id = adapter.getId(position);
        updateQuestionInfo(position, id);
        refreshCollectState(id);
        showAnswerIfNeeded();
    }

    private void updateQuestionInfo(int position, String id) {
        if (questionInfoMap == null || questionInfoMap.get(id) == null) {
            return;
        }
        // The title is the level passed through toChineseNumeral, then "、", then the part name.
        // The counter is 1-based over the adapter's display ids; for example, position 0 of 20
        // shows "1/20". Nothing is shown when the id has no entry.
        String levelSuffix = QuestionTypeUtil.toChineseNumeral(questionInfoMap.get(id).getLevel());
        String questionTitle = levelSuffix + "、" + questionInfoMap.get(id).getPartName();
        questionInfoBar.setInfo(questionTitle, (position + 1) + "/"
                + adapter.getDisplayIds().size());
    }

    private void showAnswerIfNeeded() {
        // Uses the pager's current item rather than the selected position; the stem is shown only
        // when stemFlag is 1 and the fragment already exists.
        if (questionInfoMap == null || questionInfoMap.get(getCurrentQuestionId()) == null) {
            return;
        }
        if (questionInfoMap.get(getCurrentQuestionId()).getStemFlag() == 1) {
            QuestionFragment currentFragment = getCurrentFragment();
            if (currentFragment != null) {
                currentFragment.setStemVisible(true);
            }
        }
    }

    private String getCurrentQuestionId() {
        return adapter.getId(questionViewPager.getCurrentItem());
    }

    private QuestionFragment getCurrentFragment() {
        return (QuestionFragment) adapter.getFragment(questionViewPager.getCurrentItem());
    }

    private HomeworkQuestion getCurrentQuestion() {
        LogUtil.log("item" + questionViewPager.getCurrentItem());
        return adapter.getAnswer(questionViewPager.getCurrentItem());
    }

    private void refreshCollectState(String questionId) {
        // Store papers always show as collected, and papers that are error-type but not store
        // leave the icon as it is. All others query the stored state for this question and the
        // current user.
        if (ExamModeUtil.isStore(paperType)) {
            question_action_bar.setCollected(true);
        } else if (!ExamModeUtil.isErrorOrStore(paperType)) {
            question_action_bar.setCollected(ExamDataAccess.isQuestionStored(questionId, PageExtra.getUid()));
        }
    }

    QuestionActionBar.ActionBarCallback actionBarCallback =
            new QuestionActionBar.ActionBarCallback() {
                @Override
                public void onCollectClick() {
                    // Without a connection, only the no-network toast shows; nothing is stored or
                    // sent.
                    if (NetworkUtil.isConnected(BaseApplication.context)) {
                        try {
                            // cwID from the intent replaces any value taken from the task. The
                            // icon is flipped to the opposite of the stored state before
                            // submitting. Any exception is printed and a toast is shown.
                            String locationDesc = getIntent().getStringExtra("locationDesc");
                                cwId = getIntent().getStringExtra("cwID");
                            question_action_bar.setCollected(!ExamDataAccess.isQuestionStored(getCurrentQuestionId(), PageExtra.getUid()));
                            new FavoriteHelper(BaseApplication.context).toggleFavorite(getCurrentQuestionId(), cwId, locationDesc, question_action_bar.getCollectView());
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showToast(StuExamDetailActivity.this, "出现一个未知错误，请重试下");
                        }
                    } else {
                        showNoNetwork();
                    }
                }

                @Override
                public void onAnalysisClick() {
                    // The adapter check covers taps that arrive before the paper has loaded.
                    QuestionFragment currentFragment = adapter == null ? null : getCurrentFragment();
                    if (currentFragment != null) {
                        currentFragment.toggleAnalysis();
                    }
                }

                @Override
                public void onFeedbackClick() {
                    // paperType 6 asks in landscape with the current question. Other types send
                    // the recordBean extra, the student number, the question id and the content
                    // taken from questionMap.
                    if (paperType == 6) {
                        QuestionHelper.askQuestionLandscape(BaseApplication.context,
                                getCurrentQuestion(), null);
                    } else {
                        RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra("recordBean");
                        String questionId =  getCurrentQuestion().getQuestionId();
                        QuestionHelper.askQuestionFromRecord(BaseApplication.context,
                                recordBean, ModelApplication.studentNo,
                                questionId, null, fragmentCallback.loadQuestion(questionId).getContent());
                    }
                }

                @Override
                public void onAnswerCardClick() {

                }

                @Override
                public void onCalculatorClick() {
                    startActivity(new Intent(BaseApplication.context, CalcActivity.class));
                }

                @Override
                public void onDisplayModeClick() {

                }

                @Override
                public void onDeleteErrorClick() {

                }
            };

    private void showNoNetwork() {
        ToastUtil.showResToast(this, R.string.global_no_internet);
    }
}
