/*
 * Dialog that lists two choices built in code, each numbered by its position plus one; tapping one
 * closes the dialog and passes that number to the listener.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.widget.BaseDialog;

/** Asks what to do with a question of a new paper: option 1 swaps it, option 2 edits its score. */
public class QuestionOptionDialog extends BaseDialog {

    public interface OnQuestionChoiceListener {
        void onOptionSelected(int selectOption);
    }

    public QuestionOptionDialog(Context context, final OnQuestionChoiceListener listener) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        String[] labels = {"换题", "修改分值"};
        for (int i = 0; i < labels.length; i++) {
            // Copied into a final local so each click handler keeps its own number; index 0
            // becomes option 1.
            final int option = i + 1;
            TextView item = new TextView(context);
            item.setText(labels[i]);
            item.setPadding(40, 30, 40, 30);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The listener is called without a null check, so the constructor needs a
                    // non-null one.
                    listener.onOptionSelected(option);
                }
            });
            root.addView(item);
        }
        setContentView(root);
    }
}
