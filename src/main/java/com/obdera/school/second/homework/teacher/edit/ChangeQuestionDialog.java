/*
 * Asks the teacher to confirm a question swap. The three values given at construction are held
 * unchanged. They are passed back to OnChangeConfirmListener only when the confirm button is
 * tapped, after which the dialog closes. The cancel button, or a touch outside, just closes it.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obdera.school.R;
import com.obdera.school.phone.ui.widget.BaseDialog;

/**
 * Dialog for confirming the question replacement operation.
 */
public class ChangeQuestionDialog extends BaseDialog {

    /**
     * These three values are not read here; they are stored at construction and returned as-is on
     * confirm.
     */
    private int questionPosition;
    private int questionNumber;
    private int targetPosition;
    private OnChangeConfirmListener listener;

    public ChangeQuestionDialog(final Context context, final int theme, int questionPosition, int questionNumber,
                                int targetPosition, OnChangeConfirmListener listener) {
        super(context, theme);
        this.questionPosition = questionPosition;
        this.questionNumber = questionNumber;
        this.targetPosition = targetPosition;
        this.listener = listener;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.view_change_question_dialog);
    }

    @Override
    public void setupViews() {
        // Stretches the window to fill the screen, centres it and applies the mystyle window
        // animations.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);

        bindButtons();
        setCanceledOnTouchOutside(true);
    }

    private void bindButtons() {
        findViewById(R.id.sure_tv).setOnClickListener(buttonClickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(buttonClickListener);
    }

    /**
     * One listener serves both buttons, told apart by view id; taps on any other id do nothing.
     */
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    notifyConfirm();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
            }
        }
    };

    /**
     * The listener runs before dismiss, in the same order used by the answer card popup.
     */
    private void notifyConfirm() {
        listener.onConfirmed(questionPosition, questionNumber, targetPosition);
        dismiss();
    }

    public interface OnChangeConfirmListener {
        void onConfirmed(int questionPosition, int questionNumber, int targetPosition);
    }

}
