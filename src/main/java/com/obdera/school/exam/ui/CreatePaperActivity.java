/*
 * Lets a teacher assemble an exam paper by setting a question count, a score and knowledge points
 * for each question type. The presenter loads the question types. showQuestionTypes then appends a
 * synthetic "批量" type with id "0", seeds an empty point list plus zero count and zero score for
 * every type, and adds one PaperTypeView per real type. Those views report counts and scores
 * through pointChangedListener, while results from KnowledgePointActivity fill pointsByType.
 * submitPaper validates the input and builds the scoreConfig and pointConfig strings. After a
 * ConfirmDialog it calls presenter.createPaper, and onPaperIdReady opens the homework editor for
 * the new paper and closes this screen.
 */
package com.obdera.school.exam.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.activity.BaseActivity;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.exam.entity.KnowPointObj;
import com.obdera.school.exam.entity.QuestionTypeObj;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.prepare.view.PaperTypeView;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.simplelib.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * 自助组卷
 */
public class CreatePaperActivity extends BaseActivity implements PaperCreateContract.View2 {
    private TextView titleView;
    private TextView rightButton;
    private TextView leftButton;
    private TextView chooseButton;
    private TextView totalScoreView;
    private CheckBox batchCheckBox;
    private EditText paperNameEdit;
    private LinearLayout paperContainer;

    private String paperType;
    private String quesTypeId;
    private PaperCreateContract.Presenter presenter;

    /**
     * After showQuestionTypes, the last element is always the synthetic batch type with id "0".
     * That is why the loops in submitPaper stop at size() - 1.
     */
    private List<QuestionTypeObj> quesTypes = new ArrayList<>();
    /**
     * Keyed by question type id. Key "0" holds the batch knowledge points that apply to all types.
     */
    private Map<String, List<KnowPointObj>> pointsByType = new HashMap<>();
    /**
     * Number of questions chosen for each type id. Every type starts at 0 in showQuestionTypes.
     */
    private Map<String, Integer> countByType = new HashMap<>();
    /**
     * Holds each type's subtotal, that is count times per-question score, not the score of a
     * single question.
     */
    private Map<String, Double> scoreByType = new HashMap<>();
    private List<PaperTypeView> pointViews = new ArrayList<>();
    private List<ExamTeaObj.ClassListBean> classList = new ArrayList<>();
    /**
     * Both config strings are rebuilt from empty on each submit and are made of comma-terminated
     * entries.
     */
    String scoreConfig = "";
    String pointConfig = "";
    List<KnowPointObj> points = new ArrayList<>();
    List<KnowPointObj> selectedPoints = new ArrayList<>();

    /**
     * Number of types whose selected knowledge points outnumber their questions. It decides which
     * confirmation text is shown.
     */
    int groupCount = 0;
    private double totalScore = 0;

    PaperTypeView.OnPointChangedListener pointChangedListener = new PaperTypeView.OnPointChangedListener() {
        @Override
        public void onScoreChanged(int count, double score, String quesTypeID) {
            // Example: a type reporting 5 questions at 2.0 stores 10.0, and another reporting 3 at
            // 1.5 stores 4.5. The loop below then shows a total of 14.5. The "0" entry stays at
            // its seeded 0.0 unless a report uses that id.
            countByType.put(quesTypeID, count);
            scoreByType.put(quesTypeID, CommonUtils.multiplyDecimals(count, score));
            double totleScore = 0.0;
            Set entrys = scoreByType.entrySet();
            Iterator iterator = entrys.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, Double> entry = (Map.Entry<String, Double>) iterator.next();
                totleScore = CommonUtils.addDecimals(totleScore, entry.getValue().doubleValue());
            }
            totalScoreView.setText(CommonUtils.formatNumberLocale(totleScore));
        }

        @Override
        public void onChooseClick(String quesTypeID) {
            openKnowledgePoints(quesTypeID);
        }
    };

    @Override
    protected void initLayout() {
        setContentView(R.layout.act_exam_createpaper);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        AppLog.logDebug(">] 自助组卷");
        titleView = (TextView) findViewById(R.id.titlebarTextView);
        rightButton = (TextView) findViewById(R.id.rightButton);
        leftButton = (TextView) findViewById(R.id.leftButton);
        chooseButton = (TextView) findViewById(R.id.tv_create_choose);
        totalScoreView = (TextView) findViewById(R.id.tv_score_totle);

        titleView.setText("自助组卷");
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setBackgroundResource(0);
        rightButton.setText("下一步");
        Bundle bundle = getIntent().getExtras();
        // The starting intent must carry "classList". It is handed on to the exam object in
        // onPaperIdReady.
        classList = (List<ExamTeaObj.ClassListBean>) bundle.getSerializable("classList");
        batchCheckBox = (CheckBox) findViewById(R.id.cb_createpaper_piliang);
        // The default paper name is "试卷" followed by the current time in yyyyMMdd_HHmmss form, so
        // names made at different seconds differ.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.CHINA);
        Date curDate = new Date(System.currentTimeMillis());
        String timeStamp = formatter.format(curDate);
        paperNameEdit = (EditText) findViewById(R.id.et_create_name);
        paperNameEdit.setText("试卷" + timeStamp);
        paperContainer = (LinearLayout) findViewById(R.id.line_createpaper);
        presenter = new PaperCreatePresenter(this, context, ModelApplication.baseUrl, ModelApplication.courseUrl);
        // This dialog stays open until showQuestionTypes dismisses it.
        LoadingDialog.show(context, "加载中....");
        presenter.loadQuestionTypes();


        // Resets these two stored settings each time the views are built.
        AppPreferences.getInstance().writeString("reduceScore", "0");//不减分
        AppPreferences.getInstance().writeString("isSplitScore", "1");//是拆分分值
    }


    @Override
    protected void initListeners() {
        rightButton.setOnClickListener(this);
        leftButton.setOnClickListener(this);
        chooseButton.setOnClickListener(this);
        batchCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // When checked, the shared choose button appears and each type's own choose button
                // is hidden; unchecking reverses this. The shared button is only toggled inside
                // the loop, so with no type views its visibility does not change.
                if (isChecked) {
                    for (int i = 0; i < pointViews.size(); i++) {
                        chooseButton.setVisibility(View.VISIBLE);
                        pointViews.get(i).findViewById(R.id.tv_mark_choose).setVisibility(View.INVISIBLE);
                    }
                } else {
                    for (int i = 0; i < pointViews.size(); i++) {
                        chooseButton.setVisibility(View.INVISIBLE);
                        pointViews.get(i).findViewById(R.id.tv_mark_choose).setVisibility(View.VISIBLE);
                    }
                }
            }
        });
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initOthers() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (R.id.rightButton == id) {
            // 提交试卷
            submitPaper();
        } else if (R.id.leftButton == id) {
            finish();
        } else if (R.id.tv_create_choose == id) {
            // The shared choose button asks for batch points, which come back under type id "0".
            openKnowledgePoints("0");
        }
    }

    /**
     * 添加知识点
     */
    public void openKnowledgePoints(String questionType) {
        Intent intent = new Intent(CreatePaperActivity.this, KnowledgePointActivity.class);
        intent.putExtra("quesTypeID", questionType);
        // onActivityResult looks only at the result code, so the request code 0 is never checked.
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK updates state. A cancelled pick leaves earlier selections as they were.
        switch (resultCode) {
            case RESULT_OK:
                // Both branches store the returned list under its type id, replacing any earlier
                // list for that type. Only the flagged branch checks the batch box for id "0", and
                // that also fires the checkbox listener.
                if (data.getExtras().getBoolean("flag")) {
                    quesTypeId = data.getExtras().getString("quesTypeID");
                    if ("0".equals(quesTypeId)) {
                        batchCheckBox.setChecked(true);
                    }
                    points = (List<KnowPointObj>) data.getExtras().getSerializable("list_point");
                    //  保存qusetypeId ,选择的知识点列表
                    pointsByType.put(quesTypeId, points);
                } else {
                    quesTypeId = data.getExtras().getString("quesTypeID");
                    points = (List<KnowPointObj>) data.getExtras().getSerializable("list_point");
                    //  保存qusetypeId ,选择的知识点列表
                    pointsByType.put(quesTypeId, points);
                }

                break;

            default:
                break;
        }

    }


    /**
     * 提交试卷
     */
    public void submitPaper() {
        // Rejects a name that is empty or only whitespace.
        if (!StringUtils.isNotBlank(paperNameEdit.getText().toString().trim())) {
            ToastUtil.show(context, "请填写试卷名称");
            return;
        }

        int countTotle = 0;
        // Adds up the counts of the real types only, skipping the synthetic batch type at the end.
        for (int i = 0; i < quesTypes.size() - 1; i++) {
            countTotle = countTotle + countByType.get(quesTypes.get(i).getQuesTypeID()).intValue();
        }
        if (countTotle == 0) {
            ToastUtil.show(context, "请设置题目数量");
            return;
        }
        // At most 300 questions in total are allowed.
        if (countTotle > 300) {
            ToastUtil.show(context, "题目上限为300道");
            return;
        }

        // Sums the subtotals with plain double addition, unlike the listener, which uses
        // CommonUtils.addDecimals.
        totalScore = 0;
        Set entrys = scoreByType.entrySet();
        Iterator iterator = entrys.iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, Double> entry = (Map.Entry<String, Double>) iterator.next();
            totalScore = totalScore + entry.getValue().doubleValue();
        }
        if (totalScore == 0) {
            ToastUtil.show(context, "请设置题目分数");
            return;
        }
        scoreConfig = "";
        pointConfig = "";
        for (int i = 0; i < quesTypes.size() - 1; i++) {
            int count = countByType.get(quesTypes.get(i).getQuesTypeID());
            double score = scoreByType.get(quesTypes.get(i).getQuesTypeID());
            if (count != 0 && score != 0) {
                // The entry format is typeId_count_perQuestionScore. For example, type "3" with
                // count 5 and subtotal 10.0 gives "3_5_2.0,". Types whose count or subtotal is
                // zero are left out.
                scoreConfig = scoreConfig + quesTypes.get(i).getQuesTypeID() + "_" + count + "_" + score / count + ",";
            }
        }
        if (batchCheckBox.isChecked()) {//判断是否是批量知识点
            // In batch mode only the points stored under "0" are sent, and per-type selections are
            // ignored.
            selectedPoints = pointsByType.get("0");
            if (selectedPoints.size() == 0) {
                ToastUtil.show(context, "未设置知识点");
                return;
            }
            //限制分数必须填写
            int countAll = 0;
            // Stops at the first type that has questions but no score, and names that type in the
            // toast.
            for (int i = 0; i < quesTypes.size() - 1; i++) {
                countAll = countAll + countByType.get(quesTypes.get(i).getQuesTypeID()).intValue();
                int count = countByType.get(quesTypes.get(i).getQuesTypeID());
                double score = scoreByType.get(quesTypes.get(i).getQuesTypeID());
                if (count != 0) {
                    if (score == 0.0) {
                        ToastUtil.show(context, quesTypes.get(i).getQuesTypeName() + "未设置分数");
                        return;
                    }
                }
            }
            //   批量知识点
            for (int j = 0; j < selectedPoints.size(); j++) {
                // Batch entries use 0 as the type id, for example "0_chapterId_pointId,".
                pointConfig = pointConfig + 0 + "_" + selectedPoints.get(j).getChapterID() + "_" + selectedPoints.get(j).getPointID() + ",";
            }
            // More points than questions only changes the warning text. Both confirm actions send
            // the same request.
            if (selectedPoints.size() > countAll) {
                new ConfirmDialog(this, "题目数量小于勾选知识点数量，会有知识点抽不到题目。生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppLog.logDebug(">] 自组组卷1");
                        // paperType is "1" for batch points and "0" for per-type points. It is
                        // read from the checkbox when the user confirms.
                        paperType = batchCheckBox.isChecked() ? "1" : "0";
                        presenter.createPaper(ModelApplication.baseUrl, paperType, paperNameEdit.getText().toString().trim(),
                                pointConfig, scoreConfig, totalScore);
                        LoadingDialog.show(context, "加载中....");
                    }
                }).show();
            } else {
                new ConfirmDialog(this, "生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppLog.logDebug(">] 自组组卷2");
                        paperType = batchCheckBox.isChecked() ? "1" : "0";
                        presenter.createPaper(ModelApplication.baseUrl, paperType, paperNameEdit.getText().toString().trim(),
                                pointConfig, scoreConfig, totalScore);
                        LoadingDialog.show(context, "加载中....");
                    }
                }).show();
            }
        } else {
            AppLog.logDebug(">] 自组组卷3");
            // Reset on each submit, so the count reflects only the current selections.
            groupCount = 0;
            for (int i = 0; i < quesTypes.size() - 1; i++) {//知识点
                int count = countByType.get(quesTypes.get(i).getQuesTypeID());
                double score = scoreByType.get(quesTypes.get(i).getQuesTypeID());
                List<KnowPointObj> listPoint = pointsByType.get(quesTypes.get(i).getQuesTypeID());
                // Types with zero questions are skipped, so their knowledge points are neither
                // checked nor sent.
                if (count != 0) {
                    if (listPoint.size() == 0) {
                        ToastUtil.show(context, quesTypes.get(i).getQuesTypeName() + "未设置知识点");
                        return;
                    }
                    if (score == 0) {
                        ToastUtil.show(context, quesTypes.get(i).getQuesTypeName() + "未设置分数");
                        return;
                    }
                    // A type with more points than questions adds one to groupCount, which
                    // switches to the warning dialog.
                    if (listPoint.size() > count) {
                        groupCount = groupCount + 1;
                    }
                    // Per-type entries use the form typeId_chapterId_pointId followed by a comma.
                    for (int j = 0; j < listPoint.size(); j++) {
                        pointConfig = pointConfig + quesTypes.get(i).getQuesTypeID() + "_" + listPoint.get(j).getChapterID() + "_" + listPoint.get(j).getPointID() + ",";
                    }
                }
            }
            if (groupCount == 0) {
                new ConfirmDialog(this, "生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppLog.logDebug(">] 自组组卷4");
                        paperType = batchCheckBox.isChecked() ? "1" : "0";
                        presenter.createPaper(ModelApplication.baseUrl, paperType, paperNameEdit.getText().toString().trim(),
                                pointConfig, scoreConfig, totalScore);
                        LoadingDialog.show(context, "加载中....");
                    }
                }).show();
            } else {
                new ConfirmDialog(this, "题目数量小于勾选知识点数量，会有知识点抽不到题目。生成试卷后您可以修改分值，但是将无法返回当前页面", new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        AppLog.logDebug(">] 自组组卷5");
                        paperType = batchCheckBox.isChecked() ? "1" : "0";
                        presenter.createPaper(ModelApplication.baseUrl, paperType, paperNameEdit.getText().toString().trim(),
                                pointConfig, scoreConfig, totalScore);
                        LoadingDialog.show(context, "加载中....");
                    }
                }).show();
            }


        }
    }


    @Override
    public void showQuestionTypes(List<QuestionTypeObj> data) {
        LoadingDialog.dismiss(context);
        // The presenter's list is used directly, so the batch type is appended to that same list
        // object.
        quesTypes = data;
        QuestionTypeObj questionTypeObj = new QuestionTypeObj();
        questionTypeObj.setQuesTypeID("0");
        questionTypeObj.setQuesTypeName("批量");
        quesTypes.add(questionTypeObj);

        //存知识点 题目数目  分数
        for (int i = 0; i < quesTypes.size(); i++) {
            List<KnowPointObj> points = new ArrayList<>();
            pointsByType.put(quesTypes.get(i).getQuesTypeID(), points);
            countByType.put(quesTypes.get(i).getQuesTypeID(), 0);
            scoreByType.put(quesTypes.get(i).getQuesTypeID(), 0.0);

        }
        pointViewList = new ArrayList<>();
        for (int i = 0; i < quesTypes.size() - 1; i++) {
            // Clears the stored group list for this type and for the batch id "0" before its view
            // is created.
            AppPreferences.getInstance().writeString("list_group" + quesTypes.get(i).getQuesTypeID(), "");
            AppPreferences.getInstance().writeString("list_group0", "");
            PaperTypeView pointView = new PaperTypeView(this, quesTypes.get(i).getQuesTypeName(), quesTypes.get(i).getQuesTypeID());
            pointViewList.add(pointView);
            // The listener is shared by all type views. Each view reports its own type id in the
            // callbacks.
            pointView.setListener(pointChangedListener, pointView);
            paperContainer.addView(pointView);
            pointViews.add(pointView);
        }
    }

    List<PaperTypeView> pointViewList;


    @Override
    public void onPaperIdReady(String paperId) {
        AppLog.logDebug(">] 跳转onGetPaperId(");
        LoadingDialog.dismiss(context);

        ExamTeaObj examTeaObj = new ExamTeaObj();
        examTeaObj.setClassList(classList);
        // paperId must be a decimal integer string, otherwise Integer.parseInt throws
        // NumberFormatException.
        examTeaObj.setPaperID(Integer.parseInt(paperId));
        examTeaObj.setPaperName(paperNameEdit.getText().toString());
        startActivity(new EditHomeworkIntentBuilder(0, 0,
                paperNameEdit.getText().toString(), ModelApplication.baseUrl,ModelApplication.courseUrl,paperId, 0)
                .setExam(examTeaObj)
                .setDraft(true)
                .build(context));
        // This screen finishes once the editor opens, so the user cannot come back to it, as the
        // confirmation text warns.
        finish();
    }

    @Override
    public void onPaperError(String msg) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the presenter when the activity is destroyed.
        presenter.release();
    }
}
