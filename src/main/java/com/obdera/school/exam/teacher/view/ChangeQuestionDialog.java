/*
 * Dialog offering two question-change options and a close icon. Choosing an option closes the
 * dialog and passes 1 or 2 to OnQuestionChoiceListener, while the close icon closes it with no
 * callback. Because the dialog is made non-cancelable, these three views are the only ways to
 * close it.
 */
package com.obdera.school.exam.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obdera.school.R;

public class ChangeQuestionDialog extends Dialog {
    private RelativeLayout first_question;
    private RelativeLayout second_question;
    private ImageView image_close;



    private OnQuestionChoiceListener listener;

    public interface OnQuestionChoiceListener {
        void onOptionSelected(int optionNum);
    }

    /**
     * The option clicks call the listener without a null check, so callers must always pass one.
     */
    public ChangeQuestionDialog(Context context, OnQuestionChoiceListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_question);

        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        // Stretches the dialog to the full window width, centred, with its height following the
        // content.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        first_question = (RelativeLayout) findViewById(R.id.tv_first);
        second_question = (RelativeLayout) findViewById(R.id.tv_second);
        image_close=(ImageView) findViewById(R.id.image_close);
        first_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed first, so it is already closing when the listener runs.
                dismiss();
                listener.onOptionSelected(1);
            }
        });

        second_question.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onOptionSelected(2);
            }
        });

        image_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The back key and touches outside are ignored, leaving the close icon as the only way out
        // without choosing an option.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
    }
}
