/*
 * Answer panel for journal-entry questions. bind inflates the layout, restores saved records and
 * wires the add/modify button that opens ExamJournalizingFragment. The fragment's onSave callback
 * replaces journalList and re-renders the summary. journalList is the shared state read by the
 * editor, the summary text and getFenluAnswer, which packages it into a UserAnswer for submission.
 */
package com.obdera.school.exam.newexam.view.question;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.exam.fenluti.ExamJournalizingFragment;
import com.obdera.school.exam.fenluti.bean.ExamRecord;
import com.obdera.school.exam.newexam.data.entity.UserAnswer;
import com.obdera.school.homework.entity.HomeworkQuestion;

import java.util.ArrayList;
import java.util.List;

/**
 * 会计分录题作答视图
 * 
 * 
 */
public class FenluQuesExamPanel extends LinearLayout {
    private TextView userAnswerText;
    /**
     * Null until a saved answer is restored in bind or the editor saves; it is passed back into
     * the editor on each open.
     */
    ArrayList<ExamRecord> journalList;
    private HomeworkQuestion question;
    private String questionTitle;

    private String questionId;
    private TextView addOrModifyButton;
    /** 分录保存回调 */
    ExamJournalizingFragment.ResultListener journalCallback = new ExamJournalizingFragment.ResultListener() {

        @Override
        public void onSave(List<ExamRecord> results) {
            // The cast requires the fragment to hand back an ArrayList; any other List type throws
            // ClassCastException.
            journalList = (ArrayList<ExamRecord>) results;
            setFenluUserAnswer(formatJournalAnswer(results));
        }

    };

    public FenluQuesExamPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FenluQuesExamPanel(Context context) {
        super(context);
    }

    public void bind(HomeworkQuestion question, UserAnswer userAnswer) {
        this.question = question;
        this.questionId = question.getQNoName();
        this.questionTitle = question.getContent();

        // The layout is inflated here rather than in a constructor, so userAnswerText and
        // addOrModifyButton stay null until bind runs, and setFenluUserAnswer must not be called
        // before it.
        LayoutInflater.from(getContext()).inflate(R.layout.view_fenlu_ques, this);
        userAnswerText = (TextView) findViewById(R.id.tv_fenlu_useranswer);
        addOrModifyButton = (TextView) findViewById(R.id.tv_fenlu_add_or_modify);
        addOrModifyButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // 修改记录
                if (TextUtils.isEmpty(userAnswerText.getText())) {
                    openJournalEditor(false);
                } else {
                    openJournalEditor(true);
                }
            }
        });
        // 恢复答案
        if (userAnswer != null) {
            journalList = userAnswer.getFenluResults();
            setFenluUserAnswer(formatJournalAnswer(journalList));
        }
    }

    /**
     * 打开会计分录编辑界面
     */
    private void openJournalEditor(boolean isReadOnly) {
        // getContext() must be a FragmentActivity for the cast to succeed.
        ExamJournalizingFragment journalizingFragment = ExamJournalizingFragment.newInstance(((FragmentActivity) getContext()).getSupportFragmentManager(), isReadOnly, questionId, questionTitle, journalList);
        journalizingFragment.setCallback(journalCallback);
    }

    public void setFenluUserAnswer(String answer) {
        // Empty text hides the summary and shows the start prompt. Otherwise the summary is
        // rendered as HTML so each "<br/>" becomes a line break.
        if (TextUtils.isEmpty(answer)) {
            userAnswerText.setVisibility(View.GONE);
            addOrModifyButton.setText("点击开始编制会计分录");
        } else {
            userAnswerText.setVisibility(View.VISIBLE);
            userAnswerText.setText(Html.fromHtml(answer));
            addOrModifyButton.setText("修改");
        }
    }

    public UserAnswer getFenluAnswer() {
        UserAnswer userAnswer = new UserAnswer();
        userAnswer.setQuestionId(question.getQuestionId());
        userAnswer.setZhuGuanQues(true);

        // With no records, the answer carries only the question id and the subjective flag.
        if (journalList != null && journalList.size() > 0) {
            userAnswer.setFenluResults(journalList);
            // Stored answer text uses "</br>" where the on-screen summary uses "<br/>".
            userAnswer.setUserAnswer(formatJournalAnswer(journalList).replace("<br/>", "</br>"));
            userAnswer.setRightAnswer(question.getRightAnswer());
            userAnswer.setAnswer(question.getAnswer());
        }
        return userAnswer;
    }

    /**格式化会计分录类型的用户答案显示形式
     * 
     * @param journalList
     * @return
     */
    private String formatJournalAnswer(List<ExamRecord> journalList) {
        // Only consecutive records with the same name are grouped. For example, (Cash,100,D1),
        // (Cash,50,D2), (Bank,30,D3) give "Cash： 100 D1 <br/>    50 D2 <br/>Bank： 30 D3 <br/>".
        // prevName starts as null, so the first record always prints its name, and a record with a
        // null name throws. A null or empty list gives "".
        StringBuilder result = new StringBuilder();
        String prevName = null;
        if (journalList != null && journalList.size() > 0) {
            for (ExamRecord record : journalList) {
                if (record.getName().equals(prevName)) {
                    result.append("    ").append(record.getScore()).append(" ").append(record.getDate()).append(" <br/>");
                } else {
                    prevName = record.getName();
                    result.append(record.getName()).append("： ").append(record.getScore()).append(" ").append(record.getDate()).append(" <br/>");
                }
            }
        }
        return result.toString();
    }
}
