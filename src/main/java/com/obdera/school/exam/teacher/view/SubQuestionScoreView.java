/*
 * A row for one child question inside the score dialog, with a label showing its number, an
 * editable score, and plus and minus buttons. Every text change is parsed and reported with the
 * child's question ID through OnSubScoreChangeListener, whether it was typed, set by a button or
 * set during construction. This is how the owning dialog keeps its map and total in step.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.second.module.ExamQuestionsBean;
import com.obdera.school.util.CommonUtils;

public class SubQuestionScoreView extends LinearLayout {
    private ImageView iv_reduce;
    private DecimalEditText et_mark_number;
    private ImageView iv_add;
    /**
     * Mirrors the field's value: the buttons change it and write it back as text, and the watcher
     * then reparses that text into it.
     */
    private float score = 0;

    private TextView tv_number;
    private Context context;
    private OnSubScoreChangeListener listener;

    private ExamQuestionsBean.QuestionListBean childrenQuestion;
    private int showSerialNum;

    public interface OnSubScoreChangeListener {
        /**
         * Receives the child's question ID and its score after CommonUtils.roundToTwoDecimals.
         */
        void onScoreChanged(int questionNum, float score);
    }

    public SubQuestionScoreView(Context context, int questionNum, ExamQuestionsBean.QuestionListBean childrenQuestion, OnSubScoreChangeListener listener) {
        super(context);
        this.context = context;
        // The listener must be stored before initView runs, because the initial setText there
        // fires the watcher, which calls it.
        this.listener = listener;
        this.childrenQuestion = childrenQuestion;
        this.showSerialNum = questionNum;
        LayoutInflater.from(context).inflate(R.layout.view_modify_score, this, true);
        initView();
    }

    private void initView() {
        iv_reduce = (ImageView) findViewById(R.id.iv_reduce);
        et_mark_number = (DecimalEditText) findViewById(R.id.et_mark_number);
        iv_add = (ImageView) findViewById(R.id.iv_add);
        tv_number = (TextView) findViewById(R.id.tv_number);
        // The number comes from the caller, which falls back to the child's position when the
        // question has no serial number.
        tv_number.setText(String.format("（%s）小题", showSerialNum + ""));
        iv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                score++;
                setMarkNumber(score);

            }
        });

        iv_reduce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Minus clamps at 0, so 0.5 becomes 0 rather than -0.5; at 0 it does nothing.
                if (score > 0) {
                    score = Math.max(0f, score - 1);
                    setMarkNumber(score);
                }
            }
        });

        // The watcher is registered before the starting score is set at the end of initView, so
        // that setText also reports the starting score to the listener.
        et_mark_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field is reported as 0.
                if (!TextUtils.isEmpty(s.toString())) {
                    score = Float.parseFloat(s.toString());
                } else {
                    score = 0;
                }
                listener.onScoreChanged(childrenQuestion.getQuestionID(),CommonUtils.roundToTwoDecimals(score));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //设置小题的分数 从返回的questionlist中获取对应小题的分数
        et_mark_number.setText(childrenQuestion.getScore() + "");

    }


    /**
     * 设置分值
     */
    private void setMarkNumber(float score) {

        if (et_mark_number != null) {
            et_mark_number.setText(CommonUtils.formatNumber(score) + "");
        }

    }
}
