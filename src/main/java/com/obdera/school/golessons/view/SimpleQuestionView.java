package com.obdera.school.golessons.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.golessons.entity.Option;
import com.obdera.school.golessons.entity.Question;
import com.obdera.school.golessons.widget.simpleques.MultiOptionPanel;
import com.obdera.school.golessons.widget.simpleques.OptionPanel;

import java.util.ArrayList;

/**
 * One survey or test question: number and type, text, and its option panel. In answer mode a
 * choice goes to the listener (a single choice also asks to go on to the next question).
 */
public class SimpleQuestionView extends LinearLayout {

    public interface SimpleQuestionListener {
        void onAnswerChanged(String questionId, String userAnswer, boolean goNext);
    }

    private final TextView numberView;
    private final TextView contentView;
    private OptionPanel panel;
    private SimpleQuestionListener listener;

    public SimpleQuestionView(Context context) {
        this(context, null);
    }

    public SimpleQuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        numberView = new TextView(context);
        contentView = new TextView(context);
        addView(numberView);
        addView(contentView);
    }

    public void setSimpleQuestionListener(SimpleQuestionListener listener) {
        this.listener = listener;
    }

    /** Read-only view of the question, with the vote results when showResult and the options carry them. */
    public void setQuestion(Question question, String number, boolean showResult) {
        setQuestion(question, number, false, showResult, true);
    }

    public void bindQuestion(Question question, String number, boolean showResult) {
        setQuestion(question, number, false, showResult, true);
    }

    /**
     * As VoteAskMainAct passes them (false, editable, submittable): showResult is true for the
     * teacher and once ended; locked (shown only) is false only to a student still answering.
     * simpleMode (false from every caller) hides the option letter that shows a choice as picked.
     */
    public void setQuestion(final Question question, String number, boolean simpleMode, boolean showResult, boolean locked) {
        numberView.setText(number + " " + (question.getViewTypeName() == null ? "" : question.getViewTypeName()));
        contentView.setText(Html.fromHtml(question.getContent() == null ? "" : question.getContent()));
        if (panel != null) removeView(panel);
        ArrayList<Option> options = question.getOptions() == null ? new ArrayList<Option>() : new ArrayList<Option>(question.getOptions());
        for (Option o : options) showResult &= o.getOptionResult() != null; // vote results where the options carry them (not a test's)
        panel = OptionPanel.createPanel(getContext(), question.getQuesTypeID(), simpleMode, showResult);
        panel.bindOptions(options, String.valueOf(question.getQuesTypeID()), question.getUserAnswer(), null, locked);
        panel.setOptionPanelListener(new OptionPanel.OptionPanelListener() {
            @Override
            public void onOptionSelected(String selectedValues, boolean isSelected) {
                question.setUserAnswer(selectedValues);
                if (listener != null) {
                    listener.onAnswerChanged(question.getQuestionID(), selectedValues,
                            isSelected && !(panel instanceof MultiOptionPanel));
                }
            }
        });
        addView(panel);
    }
}
