/*
 * Builds a dialog in code with the paper name, editable start and end times and a show-answers
 * box. On confirm it passes the edited values to the callback and then closes.
 */
package com.obdera.school.second.homework.teacher.list;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Changes a published paper's start and end time and whether answers are shown, then hands them
 * to the callback (ExamTeaAdapter.sendCallback hands paperIdText on as updateExam's paperId).
 */
public class HomeworkSendDialog extends Dialog {

    public interface HomeworkSendCallback {
        void onConfirm(int paperId, String startTime, String paperName, String paperIdText, String showAnswer, String endTime);
    }

    public HomeworkSendDialog(Context context, int theme, final int paperId, final HomeworkSendCallback callback,
                              String startTime, String endTime, final String paperName, int isShow) {
        super(context, theme);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(context);
        title.setText(paperName);
        final EditText startEdit = new EditText(context);
        startEdit.setText(startTime);
        final EditText endEdit = new EditText(context);
        endEdit.setText(endTime);
        final CheckBox showAnswer = new CheckBox(context);
        showAnswer.setText("显示答案");
        // The box starts ticked only when isShow is 1; any other value leaves it clear.
        showAnswer.setChecked(isShow == 1);
        TextView confirm = new TextView(context);
        confirm.setText("确定");
        confirm.setPadding(0, 30, 0, 0);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The paper ID goes out twice, as an int and as decimal text (57 and "57"). The
                // times are passed as typed, with no check, and the box becomes "1" or "0". Mind
                // the argument order: start, name, ID text, answer flag, end. The callback runs
                // before the dialog is dismissed.
                callback.onConfirm(paperId, startEdit.getText().toString(), paperName, paperId + "",
                        showAnswer.isChecked() ? "1" : "0", endEdit.getText().toString());
                dismiss();
            }
        });
        layout.addView(title);
        layout.addView(startEdit);
        layout.addView(endEdit);
        layout.addView(showAnswer);
        layout.addView(confirm);
        setContentView(layout);
    }
}
