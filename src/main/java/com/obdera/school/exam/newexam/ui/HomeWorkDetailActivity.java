/*
 * Loads one homework's questions over the network and shows them one per page in a view pager,
 * with an info bar and an action bar for favorites, analysis, feedback and the calculator.
 * initData reads the work and courseware ids from the intent, and initListeners uses them to queue
 * a WorkDetailRequest whose result arrives in dataHandler. The handler builds the lookup maps and
 * the distinct id list, then setupPager creates the adapter once. After that, every page change
 * goes through onQuestionSelected. The pager's fragments read questions back through pagerCallback
 * and fragmentCallback, which serve them from questionById and questionMap.
 */
package com.obdera.school.exam.newexam.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;

import butterknife.BindView;

import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.entity.ErrorQuestion;
import com.obdera.school.exam.newexam.adapter.QuestionPagerAdapter;
import com.obdera.school.exam.newexam.mode.ExamModeUtil;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.fragment.QuestionFragment;
import com.obdera.school.exam.newexam.util.ExamUtils;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.submit.FavoriteHelper;
import com.obdera.school.exam.submit.ExamNetworkCheck;
import com.obdera.school.exam.submit.ExamPaperUtils;
import com.obdera.school.exam.ui.CalcActivity;
import com.obdera.school.homework.entity.ChapterTask;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.homework.network.WorkDetailRequest;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.question.cache.QuestionHelper;
import com.obdera.school.record.bean.RecordBean;

import java.util.ArrayList;
import java.util.HashMap;

public class HomeWorkDetailActivity extends MBaseActivity {

    @BindView(R.id.question_info_bar)
    QuestionInfoBar questionInfoBar;

    @BindView(R.id.question_viewpager)
    FilterableViewPager questionViewPager;
    @BindView(R.id.question_action_bar)
    QuestionActionBar question_action_bar;
    private QuestionPagerAdapter adapter;
    /**
     * Passed to the pager adapter and returned by pagerCallback as the current index. The
     * constructor sets it to 257.
     */
    public int pageFlag;
    private HashMap<String, Object> data;
    private ArrayList<HomeworkQuestion> questions;
    /**
     * Position info keyed by question id, built from the list before child questions are expanded.
     * It is null until data arrives, which the lookups below check.
     */
    private HashMap<String, QuestionPosition> questionMap;
    private ArrayList<String> questionIds;
    private int mode;
    private ChapterTask taskQuestion;
    /**
     * Lookup of questions by id over the expanded list. If two questions share an id, the later
     * one wins.
     */
    private HashMap<String, HomeworkQuestion> questionById;
    private String workId, cwareId, cwId;
    /**
     * Starts true and is replaced from the task only when mode is 2 and the response includes a
     * task.
     */
    private boolean hasTask;

    public HomeWorkDetailActivity() {
        super();
        this.pageFlag = 257;
        this.hasTask = true;

    }


    /**
     * Fills the questionById field as well as returning it, so the caller can ignore the return
     * value.
     */
    private HashMap<String, HomeworkQuestion> buildQuestionMap(ArrayList<HomeworkQuestion> homeworkQuestions) {
        questionById = new HashMap<>();
        for (HomeworkQuestion question : homeworkQuestions) {
            questionById.put(question.getQuestionId(), question);
        }
        return questionById;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_homework_detail;
    }

    @Override
    protected void initData() {
        super.initData();

        workId = getIntent().getStringExtra("workID");
        cwareId = getIntent().getStringExtra("cwareID");
        setTitle(getIntent().getStringExtra("title"));
        question_action_bar.showDefaultDoMode();
        question_action_bar.setQuestionActionBarCallback(actionBarListener);

    }

    QuestionActionBar.ActionBarCallback actionBarListener = new QuestionActionBar.ActionBarCallback() {
        @Override
        public void onCollectClick() {
            // Collecting needs a connection. When offline, only a no-network toast is shown.
            boolean isNetworkconnected = NetworkUtil.isNetworkConnected(BaseApplication.context);
            if (isNetworkconnected) {
                try {
                    String locationDesc = getIntent().getStringExtra("locationDesc");
                    cwId = getIntent().getStringExtra("cwID");
                    // The new state is the opposite of what local storage holds, and it is shown
                    // on the bar before FavoriteHelper toggles it. Any exception in this block
                    // ends in a toast asking the user to retry.
                    boolean currentCollect = !ExamDataAccess.isQuestionStored(getCurrentQuestionId(),
                            PageExtra.getUid());
                    question_action_bar.setCollected(currentCollect);
                    new FavoriteHelper(BaseApplication.context).toggleFavorite(getCurrentQuestionId(), cwId, locationDesc,
                            question_action_bar.getCollectView());
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showToast(HomeWorkDetailActivity.this, "出现一个未知错误，请重试下");
                }
            } else {
                showNoNetwork();
            }
        }

        @Override
        public void onAnalysisClick() {
            // adapter is null until the question data has arrived, so clicks before then are
            // ignored.
            if (adapter == null) return;
            getCurrentFragment().toggleAnalysis();
        }

        @Override
        public void onFeedbackClick() {

            if (adapter == null) return;
            // Mode 6 asks about the current question in landscape. Every other mode sends the
            // record passed in the intent together with the question's content, looked up in
            // questionById.
            switch (mode) {
                case 6:
                    QuestionHelper.askQuestionLandscape(BaseApplication.context,
                            getCurrentQuestion(), null);
                    return;
                default:
                    // 其他
                    RecordBean recordBean = (RecordBean) getIntent().getSerializableExtra(
                            "recordBean");
                    String questionID = getCurrentQuestion().getQuestionId();
                    HomeworkQuestion homeworkQuestion = fragmentCallback.loadQuestion(questionID);
                    QuestionHelper.askQuestionFromRecord(BaseApplication.context, recordBean, ModelApplication.studentNo,
                            questionID, null, homeworkQuestion.getContent());
                    return;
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


    @Override
    protected void initListeners() {
        super.initListeners();

        // Uses workId and cwareId, so initData must have run first. The response is delivered to
        // dataHandler.
        String url = new ExamNetworkCheck(this).getHomeworkUrl("" + workId, "1", cwareId);
        BaseApplication.getInstance().addToRequestQueue(new WorkDetailRequest(dataHandler, this, url, null));
    }


    private Handler dataHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Only a message whose what equals 200 is processed. Every message returns false.
            if (msg.what == 200) {
                data = (HashMap<String, Object>) msg.obj;
                questions = (ArrayList<HomeworkQuestion>) data
                        .get("questions");
                // The position map is built before expandChildQuestions, so it reflects the list
                // as delivered. questionById and the id list are built from the expanded list.
                questionMap = ExamPaperUtils.buildQuestionInfoMap(questions);
                questions = ExamPaperUtils.expandChildQuestions(questions);
                buildQuestionMap(questions);
                taskQuestion = (ChapterTask) data.get("taskQuestion");
                if (taskQuestion != null) {
                    taskQuestion.prepare();
                    if (mode == 2) {
                        cwId = taskQuestion.getCwId();
                        hasTask = taskQuestion.hasTask();
                    }
                }
                // With a null or empty list, questionIds stays unset and setupPager then does
                // nothing.
                if (questions != null && questions.size() > 0) {
                    questionIds = ExamPaperUtils.distinctQuestionIds(questions);
                }
                setBackListener();
            }
            return false;
        }
    });

    private void setBackListener() {
        setupPager(questionIds);
    }

    private void setupPager(ArrayList<String> ids) {
        // Runs only once: a later response finds adapter already set and changes nothing.
        if (adapter == null && ids != null) {
            adapter = new QuestionPagerAdapter(getSupportFragmentManager(), ids,
                    pageFlag, pagerCallback, mode);
            questionViewPager.setAdapter(adapter);

            int pos = questionViewPager.getCurrentItem();
            // Clamps the start page to the last valid index. For example, a current item of 5 with
            // 3 ids gives 2.
            if (pos >= ids.size()) pos = ids.size() - 1;

            adapter.updateIds(ids);
            adapter.setPosition(pos);
            adapter.notifyDataSetChanged();

            // The initial page is reported by hand because the page-change listener is only added
            // afterwards.
            onQuestionSelected(pos);

            questionViewPager
                    .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                        @Override
                        public void onPageSelected(int position) {
                            onQuestionSelected(position);
                        }

                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
        }
    }

    private QuestionPagerAdapter.AdapterDataSource pagerCallback = new QuestionPagerAdapter.AdapterDataSource() {

        @Override
        public QuestionFragment.QuestionCallback getFragmentConfig() {
            return fragmentCallback;
        }

        @Override
        public HashMap<String, UserAnswer> getUserAnswers() {
            // This screen supplies no user answers or error records, so both come back as null.
            return null;
        }

        @Override
        public int getCurrentIndex() {
            return pageFlag;
        }

        @Override
        public HashMap<String, ErrorQuestion> getErrorQuestions() {
            return null;
        }
    };

    private QuestionFragment.QuestionCallback fragmentCallback = new QuestionFragment.QuestionCallback() {

        @Override
        public void onQuestionHidden(String questionID) {
        }

        @Override
        public void onQuestionShown(String questionID) {
        }

        @Override
        public void onAnswerChanged(UserAnswer answer, boolean modified) {
        }

        @Override
        public boolean isCompleted() {
            return false;
        }

        @Override
        public HomeworkQuestion loadQuestion(String questionID) {
            return questionById.get(questionID);
        }

        @Override
        public UserAnswer loadUserAnswer(String questionID) {
            return null;
        }

        @Override
        public QuestionPosition loadQuestionInfo(String id) {
            // Before the data arrives, an empty QuestionPosition is returned. Afterwards, an id
            // with no entry gives null.
            return questionMap == null ? new QuestionPosition() : questionMap
                    .get(id);
        }

        @Override
        public void onRefresh() {
            ExamUtils.showScoringTip(BaseApplication.context);
        }
    };

    /**
     * Refreshes the info bar, the favorite icon and the stem visibility for the page at position.
     */
    private void onQuestionSelected(int position) {
        String id = adapter.getId(position);

        updateQuestionInfo(position, id);
        updateCollectState(id);
        markAsViewed();
    }

    private void updateQuestionInfo(int position, String id) {
        // Builds the text from the question's type, converted by QuestionTypeUtil, and its index.
        // The counter reads, for example, "3/10" for position 2 among ten display ids. Nothing
        // changes when the id has no position entry.
        if (questionMap != null && questionMap.get(id) != null) {
            String questionType = QuestionTypeUtil.toChineseNumeral(questionMap.get(id)
                    .getQuesType());
            String seq = questionMap.get(id).getIndex() + "";
            String questionInfo = questionType + "、" + seq;

            questionInfoBar.setInfo(questionInfo, (position + 1) + "/"
                    + adapter.getDisplayIds().size());
        }

    }

    private void markAsViewed() {
        if (questionMap != null && questionMap.get(getCurrentQuestionId()) != null) {
            // The stem is forced visible only when the entry's view flag equals 1 and a fragment
            // exists for the current page.
            if (questionMap.get(getCurrentQuestionId()).getViewFlag() == 1) {
                QuestionFragment fragment = getCurrentFragment();
                if (fragment != null) {
                    fragment.setStemVisible(true);
                }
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
        // Reads the pager's current item, logs it, and returns that page's question from the
        // adapter.
        int item = questionViewPager.getCurrentItem();
        LogUtil.log("item" + item);
        return adapter.getAnswer(questionViewPager.getCurrentItem());
    }

    private void updateCollectState(String id) {
        // In store mode the icon is always shown as collected. In modes that are neither error nor
        // store, it reflects local storage. Otherwise it is left as it was.
        if (ExamModeUtil.isStore(mode)) {
            question_action_bar.setCollected(true);

        } else if (!ExamModeUtil.isErrorOrStore(mode)) {
            question_action_bar.setCollected(ExamDataAccess.isQuestionStored(id,
                    PageExtra.getUid()));
        }
    }

    private void showNoNetwork() {
        ToastUtil.showToast(this, R.string.global_no_internet);
    }
}
