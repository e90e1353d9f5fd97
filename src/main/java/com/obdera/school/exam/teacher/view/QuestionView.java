/*
 * Shows one question: the content view stays at child 0, and setQuestion puts a fresh option
 * panel, chosen by question type, at child 1. Selections in the panel reach the single listener as
 * a checked flag plus the selected answer text.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obdera.school.exam.newexam.view.question.CommonContentView;
import com.obdera.school.exam.newexam.view.question.OptionPanel;
import com.obdera.school.homework.entity.HomeworkQuestion;
import com.obdera.school.homework.entity.QuestionOption2;

import java.util.ArrayList;

/**
 * 选题列表中的一道题：题干和选项，选项可点选。
 */
public class QuestionView extends LinearLayout {

    public interface QuestionCheckListener {
        void onQuestionChecked(boolean checked, String userAns);
    }

    private final CommonContentView contentView;
    private QuestionCheckListener listener;

    public QuestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        contentView = new CommonContentView(context);
        addView(contentView);
    }

    public void setQuestionViewListener(QuestionCheckListener listener) {
        this.listener = listener;
    }

    public void setQuestion(HomeworkQuestion question) {
        contentView.setContent(question.getContent());
        // Removing the old panel first keeps a reused view from stacking one panel for each
        // question it has shown.
        if (getChildCount() > 1) {
            removeViewAt(1);
        }
        OptionPanel panel = OptionPanel.create(getContext(), question.getQuesType());
        panel.setData(new ArrayList<QuestionOption2>(question.getOptions()), String.valueOf(question.getQuesType()), question.getUserAnswer(),
                question.getRightAnswer(), false);
        panel.setOptionPanelListener(new OptionPanel.OptionPanelListener() {
            @Override
            public void onOptionSelected(String selected, boolean check) {
                if (listener != null) {
                    // Checked means the panel reported a non-empty selection; null or "" counts as
                    // unchecked and is still reported.
                    listener.onQuestionChecked(selected != null && !selected.isEmpty(), selected);
                }
            }
        });
        addView(panel);
    }
}
