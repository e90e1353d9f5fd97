/*
 * Full-screen, centred dialog that asks whether to start or continue a homework, labelling its
 * confirm button by isContinue. Confirm hands the homework and the flag to the OnSureListener and
 * then closes the dialog. Cancel, or a touch outside the dialog, only closes it.
 */
package com.obdera.school.second.homework.student;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.ui.widget.BaseDialog;

public class StudentHomeworkDialog extends BaseDialog {

    private HomeworkEntity homework;
    /**
     * Chooses the confirm button's label and is passed back unchanged to onSure.
     */
    private boolean isContinue;
    OnSureListener listener;

    public interface OnSureListener {
        void onSure(HomeworkEntity homework, boolean isContinue);
    }

    public StudentHomeworkDialog(Context context, int themeResId, HomeworkEntity homework, boolean isContinue, OnSureListener listener) {
        super(context, themeResId);
        this.homework = homework;
        this.isContinue = isContinue;
        this.listener = listener;
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.view_homework_student_dialog);
    }

    @Override
    public void setupViews() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // LinearLayout.LayoutParams inherits MATCH_PARENT from ViewGroup.LayoutParams, so both
        // lines make the window fill the screen.
        lp.width = LinearLayout.LayoutParams.MATCH_PARENT;
        lp.height = LinearLayout.LayoutParams.MATCH_PARENT;
        window.setAttributes(lp);
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mystyle);
        // This needs the content view from setupContentView already set, or the view lookups find
        // nothing.
        initViews();
        // A touch outside the dialog closes it without calling the listener.
        setCanceledOnTouchOutside(true);
    }

    private void initViews() {
        findViewById(R.id.sure_tv).setOnClickListener(clickListener);
        findViewById(R.id.cancel_tv).setOnClickListener(clickListener);
        ((TextView) findViewById(R.id.sure_tv)).setText(isContinue ? "继续做题" : "开始做题");
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sure_tv:
                    // The listener runs first and the dialog closes after it returns.
                    listener.onSure(homework, isContinue);
                    dismiss();
                    break;
                case R.id.cancel_tv:
                    dismiss();
                    break;
            }
        }
    };
}
