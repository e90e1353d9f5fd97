/*
 * Shows a teacher the questions of a homework or an exam paper and lets them swap questions,
 * change scores, save, publish, and open participation or statistics screens. initUi reads the
 * launch extras, sets the bottom buttons for the question status and picks a presenter by whether
 * workId is empty. loadData then asks that presenter for data, and the presenter calls back
 * onHomeworkDataLoaded or onExamDataLoaded, which build the list adapter. Swap and score edits go
 * through dialogs to the presenter; its success callbacks update the adapter, set modified and
 * drop the cached answer card popup so it is rebuilt. The save button calls the presenter only
 * while hasChanges or modified is true.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.exam.newexam.data.entity.QuesPart;
import com.obdera.school.exam.teacher.view.ModifyScoreDialog;
import com.obdera.school.exam.teacher.view.QuestionOptionDialog;
import com.obdera.school.exam.ui.SendPaperActivity;
import com.obdera.school.faq.ui.BaseUIActivity;
import com.obdera.school.golessons.ui.LessonActionPartakeStudentAct;
import com.obdera.school.homework.entity.QuestionPosition;
import com.obdera.school.second.homework.teacher.h5.ExamStatisticActivity;
import com.obdera.school.second.homework.teacher.h5.HomeworkStatisticActivity;
import com.obdera.school.second.module.ChangeQuestionResultBean;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.second.module.HomeworkQuestionsBean;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class EditHomeworkAndExamAct extends BaseUIActivity implements EditContract.EditView {
    @BindView(R.id.paper_message)
    TextView paperMessage;
    @BindView(R.id.recycler_view)
    RecyclerView recyclerView;
    @BindView(R.id.bottom_layout)
    LinearLayout bottomLayout;
    @BindView(R.id.save_tv)
    TextView saveTv;
    @BindView(R.id.send_tv)
    TextView sendTv;
    @BindView(R.id.join_tv)
    TextView joinTv;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.statistics_tv)
    TextView statisticsTv;
    /**
     * The launch values below are filled from the intent in initUi; questionStatus and judgeType
     * are unboxed in switch and == comparisons, so they must be present.
     */
    Integer questionStatus;
    Integer showAnswer;
    String className;
    ExamTeaObj examObj;
    String workId;
    String workName;
    String classId;
    String paperId;
    String courseId;
    String cwareId;
    Integer judgeType;
    /**
     * This is a Boolean that may stay null; save() treats null the same as false.
     */
    Boolean hasChanges;
    String groupId;
    /**
     * Holds "0" on the paper path and "1" on the homework path; initUi sets it and
     * onExamDataLoaded reads it.
     */
    String pageType;
    /**
     * Set true after a question swap or score change succeeds, and cleared again after a
     * successful save.
     */
    boolean modified;
    private HomeworkQuestionAdapter questionAdapter;
    private EditContract.EditPresenter presenter;
    /**
     * Kept from onExamDataLoaded so buildAnswerCardGroups can rebuild the answer card; it stays
     * null on the homework path.
     */
    private ExamQuestionsBean examData;
    /**
     * Stays null until a swap or score change succeeds on the exam path; while it is null the
     * popup uses the presenter's parts.
     */
    private ArrayList<QuesPart> answerCardGroups;

    private SharedPreferences prefs;
    /**
     * The question last tapped in the exam list; both ModifyScoreDialog and onScoreModifySuccess
     * read it.
     */
    private ExamQuestionsBean.QuestionListBean selectedQuestion = null;
    /**
     * Cached popup, set to null after each successful edit so the next open builds it from current
     * groups.
     */
    private AnswerCardPopup answerCardPopup;

    @OnClick(R.id.btn_analyze)
    void changeAnswersAndAnalyzeShow() {
        // Flips the adapter's enabled flag on each tap; before data has loaded there is no adapter
        // and the tap does nothing.
        if (questionAdapter != null)
            questionAdapter.setEnabled(!questionAdapter.isEnabled());
    }

    @OnClick(R.id.btn_answer_card)
    void showAnswersCard() {
        showAnswerCardPopup();

    }

    @OnClick(R.id.save_tv)
    void save() {
        // Saving runs when hasChanges is true or when modified is true. Otherwise only the
        // "nothing to save" toast appears.
        if ((hasChanges != null && hasChanges)
                ||
                modified) {
            LoadingDialog.show(context, "保存中....", true);
            presenter.save();
        } else {
            ToastUtil.showToast(context, "没有需要保存的修改");
        }
    }

    @OnClick(R.id.send_tv)
    void send() {
        AppLog.logDebug(">]   @OnClick(R.id.send_tv)");
        // An exam object from the intent takes priority; workId is checked only without it, and
        // with neither the tap does nothing.
        if (examObj != null) {
            //发布试卷1
            AppLog.logDebug(">] 发布试卷");
            SendPaperActivity.start(context, examObj);
            finish();
        } else if (!TextUtils.isEmpty(workId)) {
            //发布作业1
            AppLog.logDebug(">] 发布作业按钮1");
            Intent toSendHomeworkIntent = new Intent(this, SendAssignmentActivity.class);
            // Each value is joined to "" so a String extra is always put; a null field becomes the
            // text "null".
            toSendHomeworkIntent.putExtra("workID", "" + workId);
            toSendHomeworkIntent.putExtra("paperID", "" + paperId);
            toSendHomeworkIntent.putExtra("showAnswer", showAnswer);
            toSendHomeworkIntent.putExtra("workName", "" + workName);
            toSendHomeworkIntent.putExtra("className", "" + className);
            toSendHomeworkIntent.putExtra("classID", "" + classId);
            toSendHomeworkIntent.putExtra("flag", true);
            toSendHomeworkIntent.putExtra("cwareID", "" + cwareId);
            startActivity(toSendHomeworkIntent);
            // Both branches close this page after handing over to the publish screen.
            finish();
        }
    }

    @OnClick(R.id.statistics_tv)
    void toStatistics() {
        // A non-empty workId opens homework statistics by workId; otherwise exam statistics open
        // by paperId.
        if (!TextUtils.isEmpty(workId)) {
            HomeworkStatisticActivity.start(context, courseId, workId, workName);
        } else {
            ExamStatisticActivity.start(context, courseId, paperId, workName);
        }

    }

    @OnClick(R.id.join_tv)
    void joinStatus() {
        // On the paper path the class id field is cleared for the rest of the page before the
        // participant list opens by paperId.
        if (TextUtils.isEmpty(workId)) {
            classId = "";
            LessonActionPartakeStudentAct.start(context, paperId, classId);
        } else {
            LessonActionPartakeStudentAct.start(context, workId);
        }

    }

    @OnClick(R.id.btn_back)
    void back() {
        finish();
    }

    @Override
    protected View createBodyView() {
        return View.inflate(this, R.layout.act_paper_question_list, null);
    }

    @Override
    protected void initUi() {
        NewNrepareLessonsActivity.activityStack.add(this);
        // This must run before anything below reads the launch fields.
        EditHomeworkIntentBuilder.inject(getIntent(), this);
        AppLog.logDebug(">] EditHomeworkAndExamAct 布置作业结果页 教师出题状态=" + questionStatus);
        hideTitleLayout();
        titleTv.setText(workName);
        // Status 0 shows only the publish button, while 1, 2 and 3 show participation and
        // statistics; any other value keeps the layout's defaults. In cases 0 to 3 the save button
        // stays hidden.
        switch (questionStatus) {
            case 0:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.VISIBLE);
                joinTv.setVisibility(View.GONE);
                statisticsTv.setVisibility(View.GONE);
                break;
            case 1:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);
                // judgeType 1 or 2 adds the scoring note to the participation label.
                if (judgeType == 1 || judgeType == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
            case 2:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);
                if (judgeType == 1 || judgeType == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
            case 3:
                bottomLayout.setVisibility(View.VISIBLE);
                saveTv.setVisibility(View.GONE);
                sendTv.setVisibility(View.GONE);
                joinTv.setVisibility(View.VISIBLE);
                statisticsTv.setVisibility(View.VISIBLE);
                if (judgeType == 1 || judgeType == 2) {
                    joinTv.setText("参与情况（判分）");
                } else {
                    joinTv.setText("参与情况");
                }
                break;
        }

        // An empty workId means the page was opened for an exam paper, so the paper presenter is
        // used and pageType becomes "0".
        if (TextUtils.isEmpty(workId)) {

            pageType = "0";
            AppLog.logDebug(">] 试卷页面跳转过来");
            presenter = new HomeworkEditPresenter(paperId, courseId, cwareId, this);
        } else {
            pageType = "1";
            AppLog.logDebug(">] 作业页面跳转过来");
            // in the constructor's order (workId, paperId, homeworkId, cwareId, classId, startTime); a homework's id is its workId, no start time here
            presenter = new QuestionPresenter(workId, paperId, workId, cwareId, classId, null, this);
        }
        paperMessage.setSelected(true);
    }

    @Override
    protected void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    protected void loadData() {
        AppLog.logDebug(">] handleMessage");
        // prefs must exist before presenter.loadData, because the load callbacks read the tip
        // flags from it.
        prefs = getSharedPreferences("editHomework_SP", Context.MODE_PRIVATE);
        // Each data callback, onRequestError and onCloseWithError dismisses this dialog.
        LoadingDialog.show(context, "加载中。。。", true);
        presenter.loadData();

    }

    @Override
    public void onHomeworkDataLoaded(HomeworkQuestionsBean data) {
        LoadingDialog.dismiss(context);
        // The swap guide appears only at status 0, and only until its flag has been stored as
        // false.
        if (prefs.getBoolean("CHANGE_QUESTION_HOMEWORK_TIP", true)) {
            if (questionStatus == 0) {
                showHomeworkTipDialog();
            }
        }

        // The presenter supplies the counts, and the adapter receives them together with the
        // status.
        ArrayList<Integer> qCount = presenter.getQuestionCounts();


        questionAdapter = new HomeworkQuestionAdapter2(context,
                data.getQuestionList(), questionStatus, qCount, new HomeworkQuestionAdapter.OnItemActionListener() {
            @Override
            public void onItemAction(int groupPosition, int childPosition, int childChildPosition, Object object) {
                // Every tap on a homework question goes to the swap confirmation dialog.
                showChangeQuestionDialog(groupPosition, childPosition, childChildPosition);
            }
        },data.getQuesTypeMap());

        recyclerView.setAdapter(questionAdapter);

        AppLog.logDebug(">] onGetHomeworkDataSuccess");
    }

    @Override
    public void onExamDataLoaded(final ExamQuestionsBean data) {
        // Stored first so buildAnswerCardGroups can read it after later edits.
        examData = data;
        LoadingDialog.dismiss(context);
        // Both three and four read the exam tip flag, so storing it as false turns off the guide
        // and the scoring tip below.
        final boolean three = prefs.getBoolean("CHANGE_QUESTION_EXAM_TIP", true);
        final boolean four = prefs.getBoolean("CHANGE_QUESTION_EXAM_TIP", true);

        if (three) {
            if (questionStatus == 0) {
                showHomeworkTipDialog();
            }
        }

        // Together these four checks show the scoring tip when judgeType is 1 or 2 and
        // questionStatus is 2 or 3. At most one of them matches; for example, judgeType 2 with
        // status 3 matches only the second.
        if (four && judgeType == 1 && questionStatus == 3) {
            showExamTipDialog();
        }
        if (four && judgeType == 2 && questionStatus == 3) {
            showExamTipDialog();
        }
        if (four && judgeType == 1 && questionStatus == 2) {
            showExamTipDialog();
        }
        if (four && judgeType == 2 && questionStatus == 2) {
            showExamTipDialog();
        }
        ArrayList<Integer> qCount = presenter.getQuestionCounts();
        questionAdapter = new ExamQuestionAdapter(context, data.getQuestionList(), questionStatus, qCount,
                new HomeworkQuestionAdapter.OnItemActionListener() {
                    @Override
                    public void onItemAction(final int groupPosition, final int childPosition, final int childChildPosition, Object object) {
                        // Remembered so the score dialog and onScoreModifySuccess work on this
                        // question.
                        selectedQuestion = (ExamQuestionsBean.QuestionListBean) object;
                        // A paper whose isNew is not "1" only offers swapping; a paper with "1"
                        // first asks whether to swap or to change the score.
                        if (!"1".equals(data.getPaperInfo().getIsNew())) {
                            showChangeQuestionDialog(groupPosition, childPosition, childChildPosition);
                        } else {
                            new QuestionOptionDialog(EditHomeworkAndExamAct.this,
                                    new QuestionOptionDialog.OnQuestionChoiceListener() {
                                        @Override
                                        public void onOptionSelected(int selectOption) {
                                            // Option 1 swaps the question at once, without the
                                            // confirmation dialog; any other option opens the
                                            // score editor.
                                            if (selectOption == 1) {
                                                LoadingDialog.show(context, "加载中。。。", true);
                                                presenter.changeQuestion(childPosition, childChildPosition, groupPosition);
                                            } else {
                                                new ModifyScoreDialog(EditHomeworkAndExamAct.this,
                                                        selectedQuestion, new ModifyScoreDialog.OnScoreSubmitListener() {
                                                    @Override
                                                    public void onSubmit(LinkedHashMap<Integer, Float> list, String score) {
                                                        // The score map and total go to the presenter
                                                        // together with the question's type.
                                                        presenter.modifyScore(list, score, selectedQuestion.getQuesType());
                                                    }
                                                }).show();
                                            }
                                        }
                                    }).show();
                        }
                    }
                },data.getQuesTypeMap());
        recyclerView.setAdapter(questionAdapter);

        AppLog.logDebug(">] 页面初始化数据= pageTyp=" + pageType + "---ShowAnswer=" + data.getPaperInfo().getShowAnswer());
        // Only the paper path shows the second message line, stating whether students may see the
        // answer analysis after the exam.
        if ("0".equals(pageType)) {
            TextView paperMessage2 = (TextView) findViewById(R.id.paper_message2);
            paperMessage2.setVisibility(View.VISIBLE);
            if ("1".equals(data.getPaperInfo().getShowAnswer())) {
                paperMessage2.setText("允许考试结束后学生查看答案解析");
            } else {
                paperMessage2.setText("不允许学生查看答案解析");
            }
        }
    }

    @Override
    public void onSaveSuccess() {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, TextUtils.isEmpty(workId) ? "试卷保存成功" : "作业保存成功");
        // Clearing both flags means the next save tap shows the nothing-to-save toast until
        // another edit succeeds.
        hasChanges = false;
        modified = false;
    }

    @Override
    public void onRequestError(String errMsg) {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, errMsg);
    }

    @Override
    public void onCloseWithError(String errMsg) {
        LoadingDialog.dismiss(context);
        ToastUtil.showToast(context, errMsg);
        finish();
    }

    @Override
    public void onChangeQuestionSuccess(ChangeQuestionResultBean data, int groupPosition, EditContract.EditView view, int childPosition, String childId) {
        LoadingDialog.dismiss(context);
        // Only the paper path rebuilds the groups, because examData exists only there; on the
        // homework path answerCardGroups stays null and the popup falls back to the presenter's
        // parts.
        modified = true;
        questionAdapter.bindResult(data, groupPosition, view, childPosition, childId);
        answerCardPopup = null;
        if (TextUtils.isEmpty(workId)) {
            buildAnswerCardGroups();
        }
    }

    @Override
    public void onScoreModifySuccess(LinkedHashMap<Integer, Float> scores, EditContract.EditView view, int groupPosition, String childPos, String judgeType) {
        LoadingDialog.dismiss(context);
        ToastUtil.showTipToast(this, "分数修改成功");
        modified = true;
        // Relies on selectedQuestion, which the exam item tap that opened the score dialog set.
        questionAdapter.bindScores(scores, selectedQuestion.getQuestionID(), view, groupPosition, childPos, judgeType);
        answerCardPopup = null;
        // There is no workId check here; score editing is offered only from the exam list, where
        // examData is set.
        buildAnswerCardGroups();
    }

    // Rebuilds the answer card groups (score and question positions per question type) from the exam data
    private void buildAnswerCardGroups() {
        answerCardGroups = new ArrayList<>();
        for (ExamQuestionsBean.QuesTypeMapBean.QuesTypeListBean quesGroup :
                examData.getQuesTypeMap().getQuesTypeList()) {
            QuesPart group = new QuesPart();
            float totalScore = 0;
            int typeId = 0;
            // typeId stays 0 unless the type appears in the show list, and then the group gets no
            // score and no name.
            for (ExamQuestionsBean.QuesShowListBean quesShowListBean : examData.getQuesShowList()) {
                if (quesGroup.getQuesTypeID() == quesShowListBean.getQuesTypeID()) {
                    typeId = quesShowListBean.getQuesTypeID();
                    break;
                }
            }
            if (typeId > 0) {
                // Sums the scores of the type's questions; the name is set only when at least one
                // question matches.
                for (ExamQuestionsBean.QuestionListBean question : examData.getQuestionList()) {
                    if (typeId == question.getQuesType()) {
                        totalScore += question.getScore();
                        group.setName(quesGroup.getViewTypeName());

                    }

                }
                group.setScore(CommonUtils.roundToTwoDecimals(totalScore));
            }

            List<ExamQuestionsBean.QuestionListBean> questionList = new ArrayList<>();
            for (ExamQuestionsBean.QuestionListBean question : examData.getQuestionList()) {
                if (question.getQuesType() == quesGroup.getQuesTypeID()) {
                    questionList.add(question);
                }
            }

            ArrayList<QuestionPosition> childList = new ArrayList<>();

            // Positions are 1-based: a plain question gives (i, 0) and a parent gives one entry
            // per child. For example, a plain question followed by a parent with two children
            // gives (1,0), (2,1), (2,2) and a count of 3.
            for (int i = 0; i < questionList.size(); i++) {
                boolean hasChild = questionList.get(i).isParentQuestion();
                if (hasChild) {
                    for (int k = 0; k < questionList.get(i).getChildrenQuestion().size(); k++) {
                        QuestionPosition temp = new QuestionPosition();
                        temp.setIndex(i + 1);
                        temp.setChildIndex(k + 1);
                        childList.add(temp);
                    }
                } else {
                    QuestionPosition temp = new QuestionPosition();
                    temp.setIndex(i + 1);
                    temp.setChildIndex(0);
                    childList.add(temp);
                }
            }
            // A type with no questions is left out of the card, which also drops any group whose
            // name was never set.
            if (childList.size() > 0) {
                group.setQuestionCount(childList.size());
                group.setQuestionArrays(childList);
                answerCardGroups.add(group);
            }
        }

    }

    @Override
    public void showPaperMessage(String content) {
        // Text containing a font tag is rendered as HTML and other text is shown as it is; content
        // must not be null, since contains is called on it.
        if (content.contains("<font")) {

            paperMessage.setText(Html.fromHtml(content));
        } else {
            paperMessage.setText(content);
        }

    }

    private void showAnswerCardPopup() {
        // Reuses the cached popup until an edit sets it to null.
        if (answerCardPopup == null) {
            if (answerCardGroups != null) {
                answerCardPopup = new AnswerCardPopup(context, answerCardGroups, cardItemListener);
            } else {
                ArrayList<QuesPart> groups = presenter.getAnswerCardParts();
                // A missing or empty part list shows a toast and no popup.
                if (groups == null || groups.size() == 0) {
                    ToastUtil.showToast(context, "当前页面没有题目数据，请刷新或重新打开页面");
                    return;
                }
                answerCardPopup = new AnswerCardPopup(context, groups, cardItemListener);
            }
        }
        answerCardPopup.showAtLocation(bodyLayout, Gravity.TOP, 0, 0);
    }

    private AnswerCardPopup.OnCardSelectListener cardItemListener = new AnswerCardPopup.OnCardSelectListener() {
        @Override
        public void onCardSelected(int flatPosition) {
            // The popup reports a flat list position, which goes straight to the recycler view.
            recyclerView.scrollToPosition(flatPosition);
        }
    };

    private void showChangeQuestionDialog(int groupPosition, int childPosition, int childChildPosition) {
        new ChangeQuestionDialog(this, R.style.MyDialogStyle, groupPosition, childPosition,
                childChildPosition, changeQuestionListener).show();
    }

    private void showHomeworkTipDialog() {
        new ChangeQuestionGuideDialog(this, R.style.MyDialogStyle, homeworkTipListener).show();
    }

    private void showExamTipDialog() {
        new ChangePanfenDialog(this, R.style.MyDialogStyle, examTipListener).show();
    }

    ChangeQuestionDialog.OnChangeConfirmListener changeQuestionListener = new ChangeQuestionDialog.OnChangeConfirmListener() {
        @Override
        public void onConfirmed(int groupPosition, int childPosition, int childChildPosition) {
            LoadingDialog.show(context, "加载中。。。", true);
            // The presenter takes the child position, then the child-child position, then the
            // group position, an order that differs from the dialog's.
            presenter.changeQuestion(childPosition, childChildPosition, groupPosition);
        }
    };

    ChangeQuestionGuideDialog.OnGuideResultListener homeworkTipListener = new ChangeQuestionGuideDialog.OnGuideResultListener() {
        @Override
        public void onTipResult(boolean showAgain) {
            // When the guide reports true, its flag is stored as false so the load callbacks skip
            // it next time; the paper path writes the exam key.
            if (showAgain) {
                if (TextUtils.isEmpty(workId)) {
                    prefs.edit().putBoolean("CHANGE_QUESTION_EXAM_TIP", false).apply();
                } else {
                    prefs.edit().putBoolean("CHANGE_QUESTION_HOMEWORK_TIP", false).apply();
                }
            }
        }
    };

    ChangePanfenDialog.OnConfirmListener examTipListener = new ChangePanfenDialog.OnConfirmListener() {
        @Override
        public void onConfirm(boolean showAgain) {
            if (showAgain) {
                // This uses the same exam key as the guide on the paper path, so opting out of
                // either dialog hides both.
                prefs.edit().putBoolean("CHANGE_QUESTION_EXAM_TIP", false).apply();
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //点击返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key finishes the page through back(); the method returns false for every
            // key, back included.
            back();
        }
        return false;

    }
}
