/*
 * Lets a teacher adjust the score of a subjective question. A single question is edited in one
 * field with plus and minus buttons; a parent question gets one SubQuestionScoreView per child and
 * a running total. Scores live in the scores map keyed by question ID; initScore seeds it in the
 * constructor together with an untouched copy in originScores, and every text change writes into
 * scores. Confirm rejects any zero entry and any submission identical to the originals; otherwise
 * it closes and hands scores plus the checkbox flag to OnScoreSubmitListener.
 */
package com.obdera.school.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.util.CommonUtils;

import java.util.LinkedHashMap;
import java.util.Map;

public class ModifyScoreDialog extends Dialog {

    private ImageView iv_reduce;
    private DecimalEditText et_mark_number;
    private ImageView iv_add;
    private TextView cancle;
    private TextView confim;
    private CheckBox checkBox;
    //递增或递减调整的分数
    private float score = 0;
    //存储问题和对应分数
    private LinkedHashMap<Integer, Float> scores = new LinkedHashMap<>();
    //初始化时的原始分数
    private LinkedHashMap<Integer, Float> originScores = new LinkedHashMap<>();
    private RelativeLayout real_allScore;
    private TextView tv_allScore;
    private LinearLayout linear_add;
    private LinearLayout linear_modify;
    //回调
    private OnScoreSubmitListener listener;
    private ExamQuestionsBean.QuestionListBean questionListBean;
    private Context context;
    //大题的ID
    private int parentQuestionId = 0;
    private boolean isZero = false;
    private boolean isModify = false;
    private int showSerialNum = 0;

    public ModifyScoreDialog(Context context, ExamQuestionsBean.QuestionListBean questionListBean, OnScoreSubmitListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
        this.questionListBean = questionListBean;
        this.context = context;
        // The maps are filled here, before onCreate, because the child views fire their listener
        // while being built, and both the total loop and the confirm check expect every ID to be
        // present already.
        initScore();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_modify_score);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        et_mark_number = (DecimalEditText) findViewById(R.id.et_mark_number);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        cancle = (TextView) findViewById(R.id.tv_cancle);
        confim = (TextView) findViewById(R.id.tv_confim);
        checkBox = (CheckBox) findViewById(R.id.checkbox);

        linear_add = (LinearLayout) findViewById(R.id.linear_add);
        linear_modify = (LinearLayout) findViewById(R.id.linear_modify);

        real_allScore = (RelativeLayout) findViewById(R.id.real_allScore);
        tv_allScore = (TextView) findViewById(R.id.tv_allScore);

        //设置题目的分数变化
        et_mark_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Every edit, including the initial setText below, stores the parsed value under
                // the outer question's ID. An empty field counts as 0, which confirm later
                // rejects.
                if (!TextUtils.isEmpty(s.toString())) {
                    score = Float.parseFloat(s.toString());
                } else {
                    score = 0;
                }
                scores.put(questionListBean.getQuestionID(), CommonUtils.roundToTwoDecimals(score));

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // A parent question hides the single field and checkbox and shows one row per child plus
        // the total.
        if (questionListBean.isParentQuestion()) {
            linear_add.setVisibility(View.VISIBLE);
            linear_modify.setVisibility(View.GONE);
            real_allScore.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.GONE);
            for (int i = 0; i < questionListBean.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean childrenQuestion = questionListBean.getChildrenQuestion().get(i);
                // The child's own serial number is used as its label, or its 1-based position when
                // that number is 0; for example, the third child with serial 0 is labelled 3.
                if (childrenQuestion.getShowSerialNum() == 0) {
                    showSerialNum = i + 1;
                } else {
                    showSerialNum = childrenQuestion.getShowSerialNum();
                }
                //加入小题的改分view
                SubQuestionScoreView scoreView = new SubQuestionScoreView(context, showSerialNum, childrenQuestion, new SubQuestionScoreView.OnSubScoreChangeListener() {
                    @Override
                    public void onScoreChanged(int id, float score) {
                        // Each child change is stored, then the total is rebuilt from every entry
                        // except the parent's own key. For example, children at 3 and 4.5 give
                        // 7.5, which is written under the parent ID and displayed.
                        scores.put(id, score);

                        double totalScore = 0;
                        //遍历改变合计成绩
                        for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
                            if (parentQuestionId != entry.getKey()) {
                                totalScore = CommonUtils.addDecimals(totalScore, entry.getValue());
                            }
                        }
                        totalScore = CommonUtils.roundDouble(totalScore);
                        scores.put(parentQuestionId, ((float) totalScore));
                        tv_allScore.setText(CommonUtils.formatNumberLocale(totalScore));
                    }
                });
                //加入linear
                linear_add.addView(scoreView);
            }
        } else {
            real_allScore.setVisibility(View.GONE);
            linear_add.setVisibility(View.GONE);
            linear_modify.setVisibility(View.VISIBLE);
            checkBox.setVisibility(View.VISIBLE);
            // Setting the text fires the watcher above, which initialises score and the map entry
            // from the stored score.
            et_mark_number.setText(CommonUtils.formatNumber(questionListBean.getScore()));
        }


        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        confim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //如果不是有效改分，弹出toast，return
                isZero = false;
                // Both flags are reset on each click so an earlier rejection does not carry over.
                isModify = false;
                for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
                    // A zero anywhere blocks submission, including the parent's total when every
                    // child is 0.
                    if (entry.getValue() == 0) {
                        isZero = true;
                        break;
                    }
                }
                if (!isZero) {
                    for (Map.Entry<Integer, Float> entry : scores.entrySet()) {
                        // initScore put every key of scores into originScores, so get always finds
                        // a value here. The exact float comparison means re-entering the original
                        // value counts as unchanged: 5 edited and set back to 5 shows the
                        // not-modified toast.
                        if (originScores.get(entry.getKey()).floatValue() != entry.getValue().floatValue()) {
                            isModify = true;
                            break;
                        }
                    }
                    if (isModify) {
                        dismiss();
                        listener.onSubmit(scores, checkBox.isChecked() ? "1" : "0");
                    } else {
                        ToastUtil.show(context, "未修改分数");
                    }
                } else {
                    ToastUtil.show(context, "分数不能为0");
                }
            }
        });


        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus only acts at 1 or more, so it never takes the score below 0; a value such
                // as 0.5 stays as it is. The new text flows back through the watcher into scores.
                if (score >= 1){
                    score--;
                    updateScoreText(score);
                }

            }
        });

        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plus has no upper limit. Like minus, it only updates the text and relies on the
                // watcher to update the map.
                score++;
                updateScoreText(score);
            }
        });
    }


    //初始化大题及小题的分数
    private void initScore() {
        // Both maps start with the same values. Only direct children of a parent question are
        // read.
        parentQuestionId = questionListBean.getQuestionID();
        scores.put(questionListBean.getQuestionID(), questionListBean.getScore());
        originScores.put(questionListBean.getQuestionID(), questionListBean.getScore());
        if (questionListBean.isParentQuestion()) {
            for (int i = 0; i < questionListBean.getChildrenQuestion().size(); i++) {
                ExamQuestionsBean.QuestionListBean questionListBean = this.questionListBean.getChildrenQuestion().get(i);
                scores.put(questionListBean.getQuestionID(), questionListBean.getScore());
                originScores.put(questionListBean.getQuestionID(), questionListBean.getScore());
            }
        }
    }

    //主观题改分回调接口
    public interface OnScoreSubmitListener {
        /**
         * scores holds every ID added by initScore; for a parent question the parent's entry is
         * the children's total. type is "1" when the checkbox is ticked, otherwise "0".
         */
        void onSubmit(LinkedHashMap<Integer, Float> scores, String type);
    }


    /**
     * 更新分数文本
     */
    private void updateScoreText(float score) {
        // Guards against being called before onCreate has looked up the field.
        if (et_mark_number != null) {
            et_mark_number.setText(CommonUtils.formatNumber(score));
        }
    }
}
