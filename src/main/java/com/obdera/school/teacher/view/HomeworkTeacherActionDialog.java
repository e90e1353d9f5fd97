/*
 * Bottom sheet of actions for one homework item, built from a TeacherHomeworkBean.Work. onCreate
 * shows its name, open and close dates, class names and answer-view rule, wires the copy, edit,
 * send and delete rows, and disables send when flag is 1, 2 or 3. Each tap on an action row goes
 * to HomeworkActionListener and then dismisses the dialog.
 */
package com.obdera.school.teacher.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.teacher.bean.TeacherHomeworkBean;

public class HomeworkTeacherActionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private HomeworkActionListener listener;
    private TextView endTimeView;
    private TextView sendTimeView;
    private TeacherHomeworkBean.Work work;

    /**
     * work and listener must be non-null. A null work fails inside onCreate's catch, but a null
     * listener fails in onClick.
     */
    public HomeworkTeacherActionDialog(Context context, TeacherHomeworkBean.Work work, HomeworkActionListener listener) {
        super(context, R.style.commonDialogStyle);
        this.listener = listener;
        this.work = work;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything after super.onCreate is inside one try, so a failure such as a short date
        // string is only printed and the dialog shows whatever was set before it.
        try {
            setContentView(R.layout.dialog_teacher_homework);
            Window window = this.getWindow();
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            setCanceledOnTouchOutside(true);
            setCancelable(true);
            TextView tvTaskName = (TextView) findViewById(R.id.tv_task_name);


            TextView tvSendClass = (TextView) findViewById(R.id.tv_send_class_list);
            endTimeView = (TextView) findViewById(R.id.tv_end_time);
            sendTimeView = (TextView) findViewById(R.id.tv_send_time);
            // drop the last three characters (the seconds) of the date
            if (!TextUtils.isEmpty(work.openDate)) {
                // A non-empty date must have at least three characters; a shorter one throws here
                // and skips the rest of onCreate, including the click listeners.
                sendTimeView.setText(work.openDate.substring(0, work.openDate.length() - 3));
            }

            if (!TextUtils.isEmpty(work.closeDate)) {
                endTimeView.setText(work.closeDate.substring(0, work.closeDate.length() - 3));
            }

            tvTaskName.setText(work.workName);
            String classList = "";
            // A null classList counts as no classes. Each name gets a leading space, so "A" and
            // "B" give " A B".
            if (work.classList != null) {
                for (int i = 0; i < work.classList.size(); i++) {
                    classList = classList + " " + work.classList.get(i).className;
                }
            }
            tvSendClass.setText(classList);

            LinearLayout llCopy = (LinearLayout) findViewById(R.id.linear_copy);
            LinearLayout llEdit = (LinearLayout) findViewById(R.id.linear_edit);
            LinearLayout llSend = (LinearLayout) findViewById(R.id.linear_send);
            LinearLayout llDelete = (LinearLayout) findViewById(R.id.linear_delete);

            TextView tvCopy = (TextView) findViewById(R.id.tv_copy);
            TextView tvEdit = (TextView) findViewById(R.id.tv_edit);
            TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
            TextView tvSend = (TextView) findViewById(R.id.tv_send);

            ImageView imageCopy = (ImageView) findViewById(R.id.image_copy);
            ImageView imageDelete = (ImageView) findViewById(R.id.image_delete);
            ImageView imageEdit = (ImageView) findViewById(R.id.image_edit);
            ImageView imageSend = (ImageView) findViewById(R.id.image_send);
            TextView tvQuanxian = (TextView) findViewById(R.id.tv_end_quanxian);

            // 1 allows viewing answers right after submitting; any other value shows the refusal
            // text.
            if (work.showAnswer == 1) {
                tvQuanxian.setText("允许学生提交后立即查看答案解析");
            } else {
                tvQuanxian.setText("不允许学生提交后立即查看答案解析");
            }

            llCopy.setOnClickListener(this);
            llEdit.setOnClickListener(this);
            llSend.setOnClickListener(this);
            llDelete.setOnClickListener(this);

            // Flag 1, 2 and 3 disable the send row, its text and its icon; other values leave send
            // enabled. A disabled row gets no click, so onSend is not called for it.
            switch (work.flag) {
                case 1:
                    tvSend.setEnabled(false);
                    imageSend.setEnabled(false);
                    llSend.setEnabled(false);
                    break;
                case 2:
                    imageSend.setEnabled(false);
                    tvSend.setEnabled(false);
                    llSend.setEnabled(false);
                    break;
                case 3:
                    imageSend.setEnabled(false);
                    tvSend.setEnabled(false);
                    llSend.setEnabled(false);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {
        // Each action calls the listener first and then dismisses, so the listener runs while the
        // dialog is still showing; ids without a case are ignored.
        switch (v.getId()) {
            case R.id.linear_copy:
                listener.onCopy();
                dismiss();
                break;
            case R.id.linear_edit:
                listener.onEdit();
                dismiss();
                break;
            case R.id.linear_send:
                listener.onSend();
                dismiss();
                break;
            case R.id.linear_delete:
                listener.onDelete();
                dismiss();
                break;
        }
    }

    /**
     * The caller implements this to carry out the chosen action for the Work it gave the dialog;
     * the dialog passes no arguments.
     */
    public interface HomeworkActionListener {
        void onCopy();

        void onEdit();

        void onSend();

        void onDelete();
    }
}
