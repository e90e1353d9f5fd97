/*
 * Bottom sheet of actions for one exam. onCreate fills in the paper name, start and end times,
 * target classes and answer-view rule from ExamTeaObj, wires the copy, edit, send and delete rows,
 * and disables send for open status 1, 2 or 3. Each tap on an action row goes to
 * ExamActionListener and then closes the dialog; the listener does the actual work.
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
import com.obdera.school.exam.entity.ExamTeaObj;

public class ExamTeacherActionDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private ExamActionListener listener;
    private TextView endTimeView;
    private TextView sendTimeView;
    private ExamTeaObj exam;

    /**
     * exam and listener must be non-null, since onCreate and onClick use them without a check.
     */
    public ExamTeacherActionDialog(Context context,ExamTeaObj exam, ExamActionListener listener) {
        super(context, R.style.commonDialogStyle);
        this.context = context;
        this.listener = listener;
        this.exam = exam;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_teacher_exam);
        // Gravity BOTTOM with full width and wrapped height lays the dialog along the bottom edge
        // of the screen; a touch outside or Back cancels it.
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        TextView tvTaskName = (TextView) findViewById(R.id.tv_task_name);
        LinearLayout llSendTime = (LinearLayout) findViewById(R.id.llSendTime);
        LinearLayout llEndTime = (LinearLayout) findViewById(R.id.llEndTime);


        TextView tvSendClass = (TextView) findViewById(R.id.tv_send_class_list);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        sendTimeView = (TextView) findViewById(R.id.tv_send_time);
        // drop the last three characters (the seconds) of the time
        if (!TextUtils.isEmpty(exam.getStartTime())){
            // A non-empty time shorter than three characters makes substring throw, and nothing in
            // this method catches it. An empty or null time leaves the layout's own text.
            sendTimeView.setText(exam.getStartTime().substring(0,exam.getStartTime().length() - 3));
        }

        if (!TextUtils.isEmpty(exam.getEndTime())){
            endTimeView.setText(exam.getEndTime().substring(0,exam.getEndTime().length() - 3));
        }

        tvTaskName.setText(exam.getPaperName());

        String classList = "";
        // getClassList must not be null here. Each name gets a leading space, so classes "A" and
        // "B" give " A B", and no classes give an empty string.
        for (int i = 0; i < exam.getClassList().size(); i++){
            classList = classList + " " + exam.getClassList().get(i).getClassName();
        }
        tvSendClass.setText(classList);

        LinearLayout llCopy = (LinearLayout) findViewById(R.id.linear_copy);
        LinearLayout llEdit = (LinearLayout) findViewById(R.id.linear_edit);
        LinearLayout llSend = (LinearLayout) findViewById(R.id.linear_send);
        LinearLayout llDelete = (LinearLayout) findViewById(R.id.linear_delete);

        TextView tvDelete = (TextView) findViewById(R.id.tv_delete);
        TextView tvSend = (TextView) findViewById(R.id.tv_send);

        TextView tvQuanXian = (TextView) findViewById(R.id.tv_end_quanxian);

        // 1 allows viewing answers after the exam ends; any other value, 0 included, shows the
        // refusal text.
        if (exam.getShowAnswer() == 1) {
            tvQuanXian.setText("允许学生考试结束后查看答案解析");
        } else {
            tvQuanXian.setText("不允许学生考试结束后查看答案解析");
        }

        ImageView imageDelete = (ImageView) findViewById(R.id.image_delete);
        ImageView imageSend = (ImageView) findViewById(R.id.image_send);

        llCopy.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llSend.setOnClickListener(this);
        llDelete.setOnClickListener(this);
        llEndTime.setOnClickListener(this);

        // Status 1, 2 and 3 disable the send row, its text and its icon alike; any other status
        // leaves send enabled. A disabled row takes no clicks, so onSend is not reached.
        switch (exam.getOpenStatus()) {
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

    }

    @Override
    public void onClick(View v) {
        // Only the four action rows have cases; any other id, such as the end time row, does
        // nothing and keeps the dialog open.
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


    public interface ExamActionListener {
        void onCopy();
        void onEdit();
        void onSend();
        void onDelete();
    }
}
