/*
 * Shows a tip that tapping a question lets the teacher swap it, and in exam mode also edit its
 * score. A tappable row toggles a not-show-again flag and flips its check icon. The confirm button
 * passes that flag to OnGuideResultListener and closes the dialog. The title text depends on the
 * isExam preference, read when the views are built.
 */
package com.obdera.school.second.homework.teacher.edit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.phone.session.AppPreferences;
import com.obdera.school.phone.ui.widget.BaseDialog;

/**
 * Dialog showing a guide message about swapping questions or modifying scores.
 */
class ChangeQuestionGuideDialog extends BaseDialog {

    /**
     * Starts false and flips on each tap of the tip row; the value it holds when confirm is tapped
     * is what the listener receives.
     */
    private boolean notShowAgain;
    private ImageView checkIcon;
    private OnGuideResultListener listener;

    ChangeQuestionGuideDialog(Context context, int theme, OnGuideResultListener listener) {
        super(context, theme);
        this.listener = listener;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.view_change_question_guide_dialog);
    }

    @Override
    public void setupViews() {
        // Same full-screen, centred window setup as the question-swap confirm dialog.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.FILL_PARENT;
        lp.height = WindowManager.LayoutParams.FILL_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);

        initViews();
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.next_click_tip_layout).setOnClickListener(clickListener);
        checkIcon = (ImageView) findViewById(R.id.selected_icon);

        TextView guideTitle = (TextView) findViewById(R.id.title);
        // Exam mode adds the score-editing hint to the tip.
        if (AppPreferences.getInstance().getBoolean("isExam", false)) {
            guideTitle.setText("温馨提示：点击题目可以进行换题或者修改分数操作");
        } else {
            guideTitle.setText("温馨提示：点击题目可以进行换题操作");
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    notifyConfirm();
                    break;
                case R.id.next_click_tip_layout:
                    // The flag and the icon change in the same step, so the icon shows the value
                    // that confirm will report.
                    notShowAgain = !notShowAgain;
                    checkIcon.setImageResource(notShowAgain ?
                            R.drawable.list_btn_checkbox_unselected
                            : R.drawable.list_btn_checkbox_selected);
                    break;
            }
        }
    };


    /**
     * The listener is called only from here, so closing the dialog by touching outside reports
     * nothing.
     */
    private void notifyConfirm() {
        listener.onTipResult(notShowAgain);
        dismiss();
    }


    interface OnGuideResultListener {

        void onTipResult(boolean doneTip);
    }

}
