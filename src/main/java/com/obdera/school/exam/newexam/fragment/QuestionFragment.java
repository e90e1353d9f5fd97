/*
 * Shows one question from the arguments bundle, which holds the question id, position, mode and
 * source. The QuestionCallback supplies the question, its position info and any saved answer. In
 * onActivityCreated, loadData fills those fields and initQuestion stacks panels into one vertical
 * layout. The order is an optional stem with a show or hide toggle, then the title, then an option
 * panel or a free-input panel chosen by question type, then the solution. Option picks, and the
 * free-input answer saved when the page is hidden, go back through onAnswerChanged. The callback
 * is not kept in the bundle, so it arrives only through newInstance or setCallback.
 */
package com.obdera.school.exam.newexam.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.exam.dao.ExamDataAccess;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.exam.newexam.mode.ExamModeUtil;
import com.obdera.school.exam.newexam.util.QuestionTypeUtil;
import com.obdera.school.exam.newexam.view.question.DiansuanQuesSolutionPanel;
import com.obdera.school.exam.newexam.view.question.FenluQuesExamPanel;
import com.obdera.school.exam.newexam.view.question.OptionPanel;
import com.obdera.school.exam.newexam.view.question.QuestionContentPanel;
import com.obdera.school.exam.newexam.view.question.SolutionPanel;
import com.obdera.school.exam.newexam.view.question.SubjectiveQuestionPanel;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.question.GBDoQuestionActivity;
import com.obdera.school.question.cache.QuestionCache;
import com.obdera.school.util.AppLog;

import java.util.ArrayList;

/**
 * 试题Fragment
 */
@SuppressLint("ValidFragment")
public class QuestionFragment extends ExamBaseFragment {
    /**
     * Every panel is appended to this container, so the order of the addView calls is the order on
     * screen.
     */
    private LinearLayout contentLayout;
    private String questionId;
    private int position;
    private int doQuestionMode;
    private HomeworkQuestion question;
    private UserAnswer userAnswerSource;
    private OptionPanel optionPanel;
    private SolutionPanel solutionPanel;
    private SubjectiveQuestionPanel zhuGuanPanel;
    private FenluQuesExamPanel fenluPanel;
    private QuestionContentPanel stemPanel;
    private QuestionContentPanel analysisPanel;
    private RelativeLayout rootLayout;
    private QuestionCallback callback;
    /**
     * Set true by mode 257 in onCreate and read once when the solution panel is built. After that,
     * toggleAnalysis and setAnalysisVisible keep it in step with the panel.
     */
    private boolean showAnalysis = false;
    private boolean readOnly;
    private int fromSource;
    /**
     * addStemPanel and addTitlePanel read the index and child index from this value to number the
     * stem and title.
     */
    private QuestionPosition questionInfo;// 题目信息
    private String questionNo;
    private TextView stemToggleButton;
    /**
     * This becomes true when addOptionPanel finds no options. It is passed into each UserAnswer
     * that createUserAnswer builds, and it gates the autosave when the page is hidden.
     */
    private boolean noOptions = false;
    private OptionPanel.OptionPanelListener optionListener = new OptionPanel.OptionPanelListener() {
        @Override
        public void onOptionSelected(String selectedOption, boolean wrong) {
            // The pick is stored on the shared question object before createUserAnswer runs, so
            // the record is scored on the new answer. The listener's wrong flag is passed on
            // unchanged as questionRight.
            question.setUserAnswer(selectedOption);// 设置当前的答案
            callback.onAnswerChanged(createUserAnswer(question), wrong);
            boolean isExam = AppPreferences.getInstance().getBoolean("isExam", false);
            boolean isHomeWork = AppPreferences.getInstance().getBoolean("isHomeWork", false);
            // For non-teachers in exam or homework mode, every option choice also backs up the
            // answers through the hosting GBDoQuestionActivity (the other answer screen has none).
            if(!PageExtra.isTeacher()&&(isExam||isHomeWork)&&getActivity() instanceof GBDoQuestionActivity){
                ((GBDoQuestionActivity) getActivity()).onExit();
            }
        }
    };

    /**
     * This public no-argument constructor lets the system recreate the fragment. All state then
     * comes back from the bundle that newInstance sets.
     */
    public QuestionFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects the bundle built by newInstance, and any missing int key reads as 0.
        questionId = getArguments().getString("questionId");
        doQuestionMode = getArguments().getInt("doQuestionMode");
        position = getArguments().getInt("position");
        fromSource = getArguments().getInt("fromSource");
        // Mode 257 opens the question read-only with the solution visible from the start.
        if (doQuestionMode == 257) {
            readOnly = true;
            showAnalysis = true;
        }
    }

    public static QuestionFragment newInstance(String questionId,
                                               int position, int doQuestionMode, int fromSource,
                                               QuestionCallback callback) {
        QuestionFragment fragment = new QuestionFragment();
        Bundle args = new Bundle();
        args.putString("questionId", questionId);
        args.putInt("position", position);
        args.putInt("doQuestionMode", doQuestionMode);
        args.putInt("fromSource", fromSource);

        fragment.setArguments(args);
        // Only this field holds the callback. A fragment recreated from its arguments alone
        // therefore has a null callback, and loadData then loads no question and initQuestion adds
        // no panels.
        fragment.setCallback(callback);
        return fragment;
    }

    public int getPosition() {
        return position;
    }

    /**
     * This does nothing until addSolutionPanel has built a SolutionPanel. For type-8 questions
     * that panel is never built, so the flag stays as it was.
     */
    public void toggleAnalysis() {
        if (solutionPanel != null) {
            if (solutionPanel.getVisibility() == View.VISIBLE) {
                solutionPanel.setVisibility(View.GONE);
                showAnalysis = false;
            } else {
                solutionPanel.setVisibility(View.VISIBLE);
                showAnalysis = true;
            }
        }
    }

    /**
     * Unlike toggleAnalysis, this stores the flag even before the panel exists. A call made after
     * onCreate but before the panels are built therefore decides the solution's first state.
     */
    public void setAnalysisVisible(boolean visible) {
        showAnalysis = visible;
        if (solutionPanel != null) {
            solutionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadData must run first, because it fills question and questionInfo, which initQuestion
        // and every panel builder read.
        onPageChanged(R.id.frag_ques_rootview);
        loadData();
        initQuestion(question);
        onPageRefresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.fragment_question, container, false);
        contentLayout = (LinearLayout) view
                .findViewById(R.id.ll_question_panel);
        // The root is cast to RelativeLayout, so the top element of fragment_question must be one.
        rootLayout = (RelativeLayout) view;
        return view;
    }

    /**
     * 初始化数据
     */
    private void loadData() {
        if (callback != null) {
            question = callback.loadQuestion(questionId);// 得到试题
            AppLog.logDebug(">] 初始化数据");
            if (question != null) {
                LogUtil.log("questionArray--" + question.toString());
                questionInfo = callback.loadQuestionInfo(question.getQuestionId());// 得到试题的题号信息
                // The type is kept as a decimal string here, and addOptionPanel parses it back
                // with Integer.parseInt for OptionPanel.create.
                questionNo = String.valueOf(question.getQuesType());// 得到原试题的类型
                userAnswerSource = callback.loadUserAnswer(questionId);// 得到原试题的用户输入信息
                // The saved answer is copied in only when the question has none, so an answer
                // already on the question object is kept.
                if (userAnswerSource != null
                        && StringUtil.isEmpty(question.getUserAnswer())) {
                    question.setUserAnswer(userAnswerSource.getUserAnswer());
                }
            }
        }
    }

    /**
     * 初始化试题界面
     *
     * @param item 试题
     */
    public void initQuestion(HomeworkQuestion item) {
        if (item != null) {
            AppLog.logDebug(">] 初始化界面各个区域的UI和数据 ");
            prepareState();
            addStemPanel(item, questionInfo);// 加入题干View
            addTitlePanel(item, questionInfo);// 加入标题栏View
            addOptionPanel(item);// 选项panel
            addSolutionPanel(item);// 添加答案View
            checkStem(item);
        }
    }

    /**
     * 添加题干
     */

    private void addStemPanel(HomeworkQuestion item, QuestionPosition questionInfo) {
        // In stem mode the stem text comes from the item's own content. When that content is
        // empty, the parent question is looked up in QuestionCache and then through
        // ExamDataAccess. If neither finds it, the method returns before adding the stem or its
        // toggle.
        boolean stemMode = isStemMode(fromSource, item);
        if (stemMode) {
            stemPanel = new QuestionContentPanel(getActivity());
            if (StringUtil.isEmpty(item.getContent())) {
                HomeworkQuestion stemQuestion = QuestionCache.getQuestion(item
                        .getParentId());
                if (stemQuestion == null) {
                    stemQuestion = ExamDataAccess
                            .getQuestionDetail(item.getParentId());
                }
                if (stemQuestion == null)
                    return;
                item.setStem(stemQuestion.getContent());
                // Without position info the stem panel is still added, but no content is set on
                // it.
                if (questionInfo != null) {
                    LogUtil.log("448",
                            questionInfo.toString() + item.toString());
                    stemPanel.setContent(questionInfo.getIndex() + ". "
                            + stemQuestion.getContent());// 套题下的子题目为题干设置题号
                }
            } else {
                if (questionInfo != null) {
                    stemPanel.setContent(questionInfo.getIndex() + ". "
                            + item.getContent());// 套题下的子题目为题干设置题号
                }
            }
            // The stem starts hidden, so the label chosen below starts as the show text.
            stemPanel.setVisibility(View.GONE);// 先隐藏题干，点击按钮后显示
            contentLayout.addView(stemPanel);
            // The toggle uses the context field set in ExamBaseFragment.onAttach. Each click flips
            // the stem between hidden and shown and relabels the toggle to match.
            stemToggleButton = new TextView(context);
            stemToggleButton.setPadding(40, 20, 40, 20);
            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(20,20,20,20);
            stemToggleButton.setLayoutParams(lp);
            stemToggleButton.setBackgroundResource(R.drawable.exam_undo_button);
            stemToggleButton.setTextColor(getResources().getColor(R.color.exam_text_color));
            stemToggleButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            stemToggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (stemPanel.getVisibility() == View.VISIBLE) {
                        stemPanel.setVisibility(View.GONE);
                        stemToggleButton.setText("显示题干");
                    } else {
                        stemPanel.setVisibility(View.VISIBLE);
                        stemToggleButton.setText("隐藏题干");
                    }
                }
            });
            stemToggleButton
                    .setText(stemPanel.getVisibility() == View.VISIBLE ? "隐藏题干"
                            : "显示题干");
            contentLayout.addView(stemToggleButton);
        }
    }

    /**
     * This does nothing unless both stem views exist, which happens only in stem mode with a stem
     * that could be found.
     */
    public void setStemVisible(boolean visible) {
        if (stemPanel != null && stemToggleButton != null) {
            stemPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            stemToggleButton.setText(visible ? "隐藏题干" : "显示题干");
        }
    }

    /**
     * 添加题目title
     */
    private void addTitlePanel(HomeworkQuestion item, QuestionPosition questionInfo) {
        try {
            analysisPanel = new QuestionContentPanel(getActivity());
            // Sub-questions are numbered with the child index and other questions with the top
            // index. Error or store sources always take the top-index branch. In exam mode for
            // non-teachers the score is inserted, so index 3, score 5 and content C give
            // "3.(5分)C". Any exception while building is printed, and the title panel is then not
            // added.
            if (isStemMode(fromSource, item)
                    && !ExamModeUtil.isErrorOrStore(fromSource)) {
                AppLog.logDebug(">] 套题小题");
                boolean isExam = AppPreferences.getInstance().getBoolean(
                        "isExam", false);
                if (isExam && !PageExtra.isTeacher()) {// 套题下的子题目为题目设置为 分数和题目
                    if (questionInfo != null) {
                        analysisPanel.setContent(questionInfo.getChildIndex()
                                + ".(" + item.getScore() + "分)"
                                + item.getContent());
                    }
                } else {
                    analysisPanel.setContent(questionInfo.getChildIndex() + "."
                            + item.getContent());
                }

            } else {
                AppLog.logDebug(">] 正常题");
                boolean isExam = AppPreferences.getInstance().getBoolean(
                        "isExam", false);
                if (isExam && !PageExtra.isTeacher()) {
                    analysisPanel.setContent(questionInfo.getIndex() + ".("
                            + item.getScore() + "分)" + item.getContent());
                } else {
                    analysisPanel.setContent(questionInfo.getIndex() + "."
                            + item.getContent());

                }
            }
            contentLayout.addView(analysisPanel);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * This returns the free-input answer, checking the subjective panel before the entry panel. It
     * returns null for option questions and for type-8 questions, since neither panel is built for
     * them.
     */
    public UserAnswer getUserAnswer() {
        UserAnswer userAnswer = null;

        if (zhuGuanPanel != null) {
            LogUtil.log("44--" + zhuGuanPanel.getZhuGuanUserAnswer().toString());
            userAnswer = zhuGuanPanel.getZhuGuanUserAnswer();
        } else if (fenluPanel != null) {
            userAnswer = fenluPanel.getFenluAnswer();
        }
        return userAnswer;
    }

    public boolean isNoOptions() {
        return noOptions;
    }

    /**
     * 添加题型选项Panel
     */
    private void addOptionPanel(HomeworkQuestion item) {
        AppLog.logDebug(">] 加载显示选项区域");
        // A null option list counts as zero options.
        int optionCount;
        if (item.getOptions() == null) {
            optionCount = 0;
        } else {
            optionCount = item.getOptions().size();
        }
        if (optionCount > 0) {
            optionPanel = OptionPanel.create(context,
                    Integer.parseInt(questionNo));
            optionPanel.setData((ArrayList) item.getOptions(), questionNo,
                    item.getUserAnswer(), item.getRightAnswer(), readOnly,
                    callback.isCompleted());
            optionPanel.setOptionPanelListener(optionListener);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Editable questions whose parent id is not "0" get the larger bottom margin. A parent
            // id of "0", or a read-only question, gets the option margin instead.
            if (!"0".equals(item.getParentId()) && !readOnly) {
                llp.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.parent_little_panel_height);
                contentLayout.addView(optionPanel, llp);
            } else {
                llp.bottomMargin = getResources().getDimensionPixelSize(
                        R.dimen.option_bottom_margin);
                contentLayout.addView(optionPanel, llp);
            }
        } else if (optionCount == 0) {
            noOptions = true;
            // Type 7 gets the entry panel only when it is editable, and a read-only type 7 falls
            // through to the subjective panel. Type 8 adds no input panel here.
            if (QuestionTypeUtil.isType7(item.getQuesType()) && !readOnly) {// 分录题
                fenluPanel = new FenluQuesExamPanel(context);
                fenluPanel.bind(item, callback.loadUserAnswer(questionId));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.topMargin = 10;
                contentLayout.addView(fenluPanel, llp);
            } else if (QuestionTypeUtil.isType8(item.getQuesType())) {// 点算题

            } else {// 主观题
                // This fragment is passed to the subjective panel, and onActivityResult later
                // hands picked images to that same panel.
                zhuGuanPanel = new SubjectiveQuestionPanel(context, this);

                zhuGuanPanel.initView(doQuestionMode, callback);
                zhuGuanPanel.setData(item,
                        callback.loadUserAnswer(questionId));
                LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                llp.topMargin = 10;
                contentLayout.addView(zhuGuanPanel, llp);
            }
        }
    }

    /**
     * 添加解析答案
     */
    private void addSolutionPanel(HomeworkQuestion item) {
        // Type 8 builds its own solution panel and leaves solutionPanel null. Its content is bound
        // or cleared from showAnalysis at build time, and the toggle methods cannot change it
        // afterwards.
        if (QuestionTypeUtil.isType8(item.getQuesType())) {
            DiansuanQuesSolutionPanel diansuanSolutionPanel = new DiansuanQuesSolutionPanel(context);
            if (showAnalysis) {
                diansuanSolutionPanel.bindQuestion(item);
            } else {
                diansuanSolutionPanel.clearSolution();
            }
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.parent_little_panel_height);
            contentLayout.addView(diansuanSolutionPanel, llp);
            if (showAnalysis) {
            }
        } else {
            solutionPanel = new SolutionPanel(context);
            solutionPanel.setData(item, userAnswerSource);
            LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            llp.bottomMargin = getResources().getDimensionPixelSize(
                    R.dimen.parent_little_panel_height);
            // Only stem-mode questions get the extra bottom margin, and the others are added with
            // default layout params.
            if (isStemMode(fromSource, item)) {
                contentLayout.addView(solutionPanel, llp);
            } else {
                contentLayout.addView(solutionPanel);
            }
            if (showAnalysis) {
                solutionPanel.setVisibility(View.VISIBLE);
            } else {
                solutionPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 检查试题
     */
    private void checkStem(HomeworkQuestion item) {
        if (isStemMode(fromSource, item)) {
        }
    }

    private void prepareState() {
    }

    public void setCallback(QuestionCallback callback) {
        this.callback = callback;
    }

    /**
     * This records that a show notice was sent, so onQuestionHidden fires at most once for each
     * onQuestionShown.
     */
    private boolean stemShown = false;

    @Override
    public void setUserVisibleHint(boolean isUserVisible) {
        super.setUserVisibleHint(isUserVisible);
        // Visibility hints that arrive before a callback is set are ignored and change no state.
        if (callback != null) {
            if (isUserVisible) {
                stemShown = true;
                callback.onQuestionShown(questionId);
            } else {
                if (stemShown) {
                    callback.onQuestionHidden(questionId);
                    stemShown = false;
                    // In mode 256, leaving a question with no options saves the typed answer. Only
                    // a non-empty answer is written to the question and reported, and it is always
                    // reported with questionRight false.
                    if (doQuestionMode == 256
                            && noOptions) {// 主观题输入状态时自动提交答案
                        UserAnswer userAnswer = null;
                        if (zhuGuanPanel != null) {
                            userAnswer = zhuGuanPanel.getZhuGuanUserAnswer();
                        } else if (fenluPanel != null) {
                            userAnswer = fenluPanel.getFenluAnswer();
                        }
                        if (userAnswer != null && StringUtil.isNotEmpty(userAnswer.getUserAnswer())) {
                            question.setUserAnswer(userAnswer.getUserAnswer());
                            callback.onAnswerChanged(userAnswer, false);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 回调接口
     */
    public interface QuestionCallback {

        void onRefresh();

        /**
         * 试题滑到当前可见时的提醒
         *
         * @param questionId
         */
        void onQuestionShown(String questionId);

        /**
         * 试题离开当前可见时的提醒
         *
         * @param questionId
         */
        void onQuestionHidden(String questionId);

        /**
         * 加载试题
         *
         * @param questionId 试题ID
         */
        HomeworkQuestion loadQuestion(String questionId);

        /**
         * @param questionId 试题ID
         * @return 获取用户的答案
         */
        UserAnswer loadUserAnswer(String questionId);

        /**
         * 根据试题ID，获取试题的位置信息
         *
         * @param questionId 试题ID
         */
        QuestionPosition loadQuestionInfo(String questionId);

        /**
         * The result goes to OptionPanel.setData along with readOnly.
         */
        boolean isCompleted();

        /**
         * 保存用户作答记录
         *
         * @param userAnswer
         * @param questionRight
         */
        void onAnswerChanged(UserAnswer userAnswer,
                               boolean questionRight);

    }

    /**
     * The record is built from the question's current answer. An empty answer gives a UserAnswer
     * with no score set. A non-empty answer gets computeScoreByType's result from the type, right
     * answer, full score and split score.
     */
    private UserAnswer createUserAnswer(HomeworkQuestion question) {
        UserAnswer userAnswerItem = new UserAnswer(question.getQuestionId(),
                question.getRightAnswer(), question.getUserAnswer(), noOptions);
        // The score is computed only when the user has answered.
        if (StringUtil.isNotEmpty(question.getUserAnswer())) {
            userAnswerItem.setUserScore(ExamDataAccess.computeScoreByType(question.getQuesType(),
                    question.getRightAnswer(), question.getUserAnswer(),
                    question.getScore(), question.getSplitScore()
            ));
        }
        return userAnswerItem;
    }

    public HomeworkQuestion getQuestion() {
        return question;
    }

    /**
     * For error or store sources, non-empty content means stem mode. For other sources, stem mode
     * needs a parent id that is non-empty and not "0". For example, "0" gives false and "12" gives
     * true.
     */
    public boolean isStemMode(int fromSource, HomeworkQuestion item) {
        boolean stemMode;
        if (ExamModeUtil.isErrorOrStore(fromSource)) {
            stemMode = StringUtil.isNotEmpty(item.getContent());
        } else {
            stemMode = StringUtil.isNotEmpty(item.getParentId())
                    && !"0".equals(item.getParentId());
        }
        return stemMode;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Image-pick results from an activity this fragment started are passed to the subjective
        // panel along with the host activity.
        zhuGuanPanel.onImagePicked(requestCode, resultCode, data,
                getActivity());


    }
}
