/*
 * A row for one question type in a paper setup: it shows a title, a question-count field and a
 * per-question score field, each with minus and plus buttons, plus a total built from both values.
 * The buttons never touch the stored numbers alone; they write new text into a field, and that
 * field's TextWatcher parses the text back into markNumber or markScore, refreshes the total and
 * reports to the OnPointChangedListener. Typing and tapping therefore share one path. The markType
 * given at construction decides whether the set-score button shows and is passed back in every
 * callback.
 */
package com.obdera.school.prepare.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.exam.teacher.view.DecimalEditText;
import com.obdera.school.exam.teacher.view.JudgeScoreDialog;
import com.obdera.school.util.CommonUtils;

public class PaperTypeView extends LinearLayout {
    private ImageView reduceView, addView, reduceScoreView, addScoreView,
            setScoreView;
    private EditText markNumberEdit;
    private TextView totalView;
    public TextView questionTypeView;
    public TextView chooseView;
    private OnPointChangedListener listener;
    private DecimalEditText scoreEdit;
    /**
     * Mirrors of the two edit fields, written only by the text watchers and read by the buttons to
     * work out the next value.
     */
    private int markNumber = 0;
    private double markScore = 0;

    public PaperTypeView(Context context, String title, String markType) {
        super(context);
        initView(context, title, markType);
    }

    /**
     * 初始化控件
     *
     * @param context
     * @param title1
     * @param markType
     */
    private void initView(final Context context, final String title1,
                          final String markType) {
        LayoutInflater.from(context).inflate(R.layout.view_mark, this, true);
        reduceView = (ImageView) findViewById(R.id.iv_reduce);
        markNumberEdit = (EditText) findViewById(R.id.et_mark_number);
        totalView = (TextView) findViewById(R.id.tv_score);
        addView = (ImageView) findViewById(R.id.iv_add);
        questionTypeView = (TextView) findViewById(R.id.tv_questiontype);
        chooseView = (TextView) findViewById(R.id.tv_mark_choose);
        reduceScoreView = (ImageView) findViewById(R.id.iv_reduce_score);
        scoreEdit = (DecimalEditText) findViewById(R.id.et_mark_number_score);
        scoreEdit.setPOINT_LENGHT(1);
        addScoreView = (ImageView) findViewById(R.id.iv_add_score);
        setScoreView = (ImageView) findViewById(R.id.image_set_score);

        //题型为5或3时显示设置分数
        if ("5".equals(markType)) {
            setScoreView.setVisibility(VISIBLE);
        } else if ("3".equals(markType)) {
            setScoreView.setVisibility(VISIBLE);
        }

        questionTypeView.setText(title1);

        reduceView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The count stops at zero: from 2 a tap writes "1", and at 0 the tap does nothing.
                if (markNumber > 0) {
                    markNumber = markNumber - 1;
                    setMarkNumber(markNumber);
                }
            }
        });


        reduceScoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (markScore > 0) {
                    // Math.max clamps at zero, so a score of 0.5 minus 1 becomes 0 rather than
                    // -0.5.
                    markScore = Math.max(0, markScore - 1);
                    setMarkNumberScore(markScore);
                }
            }
        });

        addView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // There is no upper limit on the count.
                markNumber = markNumber + 1;
                setMarkNumber(markNumber);
            }
        });

        addScoreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                markScore += 1;
                setMarkNumberScore(markScore);
            }
        });

        chooseView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is called here without a null check, so setListener must be called
                // before this view can be tapped.
                listener.onChooseClick(markType);
            }
        });

        setScoreView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // For type "3" a score of 0 only shows a toast asking for the judgement score
                // first; type "5" always opens the dialog with the current type and score.
                if ("3".equals(markType) && markScore == 0) {
                    ToastUtil.showToast(context, "请先设置判断题分值");
                } else {
                    new JudgeScoreDialog(context, markType, markScore).show();
                }

            }
        });

        markNumberEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                // Empty text counts as zero; any other text is read as a whole number, so the
                // field must hold digits only.
                if (TextUtils.isEmpty(cs) || cs.length() == 0) {
                    markNumber = 0;
                } else {
                    int markEndNumber = Integer.parseInt(cs.toString());
                    markNumber = markEndNumber;
                }
                // Every edit of either field recomputes the total from the current count and score
                // through CommonUtils.
                totalView.setText(CommonUtils.formatNumberLocale(CommonUtils
                        .multiplyDecimals(markNumber, markScore)));
                if (listener != null) {
                    // markType is already a String; concatenating it with "" turns a null type
                    // into the text "null".
                    listener.onScoreChanged(markNumber, markScore, markType
                            + "");
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        scoreEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2,
                                      int arg3) {
                if (TextUtils.isEmpty(cs) || cs.length() == 0) {
                    markScore = 0;
                } else {
                    // The text is read as a float and widened to double, so the score keeps float
                    // precision: "0.1" is stored as about 0.10000000149.
                    float markEndScore = Float.parseFloat(cs.toString());
                    markScore = markEndScore;
                }
                totalView.setText(CommonUtils.formatNumberLocale(CommonUtils
                        .multiplyDecimals(markNumber, markScore)));
                if (listener != null) {
                    listener.onScoreChanged(markNumber, markScore, markType
                            + "");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

    }

    /**
     * 添加listener
     *
     * @param listener
     */
    public void setListener(OnPointChangedListener listener, PaperTypeView
            view) {
        // Stores the listener that both text watchers and the choose click call; the view argument
        // is not read.
        this.listener = listener;
    }

    /**
     * 设置卷子题目数量
     *
     * @param num
     */
    private void setMarkNumber(int num) {
        if (markNumberEdit != null) {
            // setText fires the count watcher, which is what actually updates markNumber, the
            // total and the listener.
            markNumberEdit.setText(String.valueOf(num));
        }
    }

    /**
     * 设置分值
     *
     * @param num
     */
    private void setMarkNumberScore(double num) {
        if (markNumberEdit != null) {
            // Casting to float before formatting gives text such as "3.0" for 3; the score watcher
            // then parses that text back into markScore.
            scoreEdit.setText(String.valueOf((float) num));
        }
    }

    /**
     * 数量，分值改变监听器
     *
     */
    public static interface OnPointChangedListener {
        /**
         * Called after every change to either field, with the parsed count, the parsed score and
         * this row's type.
         */
        public void onScoreChanged(int markNumber, double markScore,
                                   String markType);

        /**
         * Called with this row's type when the choose text is tapped.
         */
        public void onChooseClick(String mType);
    }

}
