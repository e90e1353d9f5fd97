/*
 * Binds a teacher's exam papers to list rows and turns each row's more button into an action menu.
 * getView styles a row from two status codes: isGrade controls the marking badge, and openStatus
 * picks which of the unpublished, time and join texts show, their color and the row background.
 * The menu's copy, edit, send and delete actions open the editor, the send screen or dialogs;
 * delete and the send dialog's confirm both show a loading dialog and hand the request to the
 * ExamTeaPresenter. setExams swaps the list and redraws.
 */
package com.obdera.school.teacher.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.school.R;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.exam.entity.ExamTeaObj;
import com.obdera.school.exam.ui.SendPaperActivity;
import com.obdera.school.phone.ui.ModelApplication;
import com.obdera.school.second.homework.teacher.edit.EditHomeworkIntentBuilder;
import com.obdera.school.second.homework.teacher.list.HomeworkSendDialog;
import com.obdera.school.teacher.activity.ExamTeaContract;
import com.obdera.school.teacher.view.ExamTeacherActionDialog;
import com.obdera.school.ts.lesson.DrawableHelper;

import java.util.List;

public class ExamTeaAdapter extends BaseAdapter {
    private Context                  context;
    private List<ExamTeaObj>         exams;
    /**
     * Presenter that receives the delete and update requests made from the menu.
     */
    private ExamTeaContract.ExamTeaPresenter listener;

    public ExamTeaAdapter(Context context,
            ExamTeaContract.ExamTeaPresenter listener, List<ExamTeaObj> exams) {
        super();
        this.context = context;
        this.exams = exams;
        this.listener = listener;
    }

    @Override
    public int getCount() {

        return exams.size();
    }

    @Override
    public Object getItem(int position) {
        return exams.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExamViewHolder holder;
        if (convertView == null) {
            holder = new ExamViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_lv_exam_teacher, null);

            holder.moreButton = (ImageView) convertView.findViewById(R.id.item_more_btn);
            holder.scoreText = (TextView) convertView.findViewById(R.id.image_need_score);
            holder.sendText = (TextView) convertView.findViewById(R.id.tv_teacher_send);
            holder.joinText = (TextView) convertView.findViewById(R.id.tv_teacher_join);
            holder.titleText = (TextView) convertView.findViewById(R.id.resourceName);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_teacher_time);
            holder.rootLayout = (RelativeLayout) convertView.findViewById(R.id.ll_first);
            // The layout's own badge text and background are saved once per inflated row, so case
            // 1 below can restore them after case 2 replaced them on a recycled row.
            holder.scoreDefaultText = holder.scoreText.getText();
            holder.scoreDefaultBg = holder.scoreText.getBackground();

            convertView.setTag(holder);
        }
        else {
            holder = (ExamViewHolder) convertView.getTag();
        }
        final ExamTeaObj exam = exams.get(position);
        holder.titleText.setText(exam.getPaperName());
        Resources res = context.getResources();

        // isGrade values other than 0, 1 and 2 change nothing, so the badge keeps whatever state
        // the recycled row had.
        switch (exam.getIsGrade()) {
            case 0:
                holder.scoreText.setVisibility(View.GONE);
                break;

            case 1:
                //需要批改
                holder.scoreText.setText(holder.scoreDefaultText);
                holder.scoreText.setBackgroundDrawable(holder.scoreDefaultBg);
                holder.scoreText.setVisibility(View.VISIBLE);
                break;

            case 2:
                holder.scoreText.setVisibility(View.GONE);
                holder.scoreText.setText("已\n判\n分");
                holder.scoreText.setBackgroundResource(R.drawable.task_statu_bg_green);
                break;
        }

        // Per openStatus: 0 shows only the unpublished label; 1 shows the start time; 2 shows the
        // end time and joined/total counts, for example 12/30, on the red background; 3 shows only
        // the counts in gray. Any other value leaves the recycled row's previous look.
        switch (exam.getOpenStatus()) {
            case 0:
                holder.sendText.setText("未发布");
                holder.sendText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                holder.timeText.setVisibility(View.GONE);
                applyBlackText(res, holder);
                holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;

            case 1:
                holder.sendText.setVisibility(View.GONE);
                holder.timeText.setText(exam.getStartTime());
                DrawableHelper.setDrawableLeft(context, holder.timeText, R.drawable.icon_list_kssj);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.joinText.setVisibility(View.GONE);
                applyBlackText(res, holder);
                holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;

            case 2:
                holder.timeText.setText(exam.getEndTime());
                DrawableHelper.setDrawableLeft(context, holder.timeText, R.drawable.icon_list_jssj);
                holder.joinText.setText(exam.getJoinCnt() + "/" + exam.getTotalCnt());
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.VISIBLE);
                holder.sendText.setVisibility(View.GONE);
                applyBlackText(res, holder);
                holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_red);
                break;

            case 3:
                holder.joinText.setText(exam.getJoinCnt() + "/" + exam.getTotalCnt());
                holder.joinText.setVisibility(View.VISIBLE);
                holder.timeText.setVisibility(View.GONE);
                holder.sendText.setVisibility(View.GONE);
                applyGrayText(res, holder);
                holder.rootLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                break;
        }

        // The menu dialog and its listener are built on each tap around the exam bound at this
        // position.
        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ExamTeacherActionDialog(context, exam, new ExamTeacherActionDialog.ExamActionListener() {
                    // Casts context, so copy works only when this adapter was created with a
                    // TeaExamActivity; any other context throws ClassCastException here.
                    @Override
                    public void onCopy() {
                        // The classes to copy to are picked in TeaExamActivity's copy dialog, whose callback publishes.
                        ((com.obdera.school.teacher.activity.TeaExamActivity) context).showCopyDialog(exam.getPaperID());
                    }

                    @Override
                    public void onEdit() {
                        // Only an unpublished paper opens the full editor, where the draft flag
                        // reduces to isSave being 0. A published paper instead opens the send
                        // dialog prefilled with its times, name and show-answer value, whose
                        // confirm goes to sendCallback.
                        if (exam.getOpenStatus() == 0) {
                            context.startActivity(new EditHomeworkIntentBuilder(0, exam.getOpenStatus(),
                                    exam.getPaperName(), ModelApplication.baseUrl, ModelApplication.courseUrl, exam.getPaperID() + "", exam.getIsGrade())
                                    .setExam(exam).setDraft(exam.getOpenStatus() == 0 && exam.getIsSave() == 0).build(context));
                        }
                        else {
                            showHomeworkDialog(exam.getPaperID(), false,
                                    exam.getStartTime(),exam.getEndTime(),exam.getPaperName(),exam.getShowAnswer());
                        }
                    }

                    @Override
                    public void onSend() {
                        // An unsaved paper (isSave 0) goes to the editor, as a draft when it is
                        // also unpublished; a saved paper opens SendPaperActivity directly.
                        if (exam.getIsSave() == 0) {
                            context.startActivity(new EditHomeworkIntentBuilder(
                                    0, exam.getOpenStatus(),
                                    exam.getPaperName(), ModelApplication.baseUrl,
                                    ModelApplication.courseUrl,
                                    exam.getPaperID() + "", exam.getIsGrade()).setExam(
                                    exam).setDraft(
                                    exam.getOpenStatus() == 0
                                            && exam.getIsSave() == 0).build(context));
                        }
                        else {
                            SendPaperActivity.start(context, exam);
                        }
                    }

                    @Override
                    public void onDelete() {
                        // Asks for confirmation first; only the confirm button leads to a delete
                        // request.
                        final ConfirmDialog2 dialog = new ConfirmDialog2(context);
                        dialog.show();
                        ConfirmDialog2.DialogViews dv = dialog.getViews();

                        dv.messageView.setText(context.getResources().getString(R.string.subscribe_delete_content_paper));
                        dv.cancelButton.setText("取消");
                        dv.confirmButton.setText("删除");

                        dialog.setCancelListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });
                        dialog.setConfirmListener(new View.OnClickListener(){
                            @Override
                            public void onClick(View view) {
                                // Shows loading before closing the confirm dialog, then asks the
                                // presenter to delete the paper, passing its ID as text.
                                LoadingDialog.showLoading(context, "正在删除....", true);
                                dialog.dismiss();
                                listener.deleteExam(exam.getPaperID() + "");
                            }
                        });
                    }
                }).show();
            }
        });

        return convertView;
    }

    /**
     * Receives the send dialog's confirm for a published paper and forwards the edited times, name
     * and answer setting to the presenter as an update.
     */
    HomeworkSendDialog.HomeworkSendCallback sendCallback = new HomeworkSendDialog.HomeworkSendCallback() {
        @Override
        public void onConfirm(int paperId, String startTime, String paperName,
                      String paperIdText, String showAnswer, String endTime) {
            LoadingDialog.showLoading(context);
            // The argument order differs from the callback's order: paperName, startTime, endTime,
            // then paperId as text, showAnswer and paperIdText.
            listener.updateExam(paperName, startTime, endTime, paperId+"", showAnswer, paperIdText);
        }
    };

    /**
     * Builds the send dialog with sendCallback as its confirm handler and the paper's current
     * times, name and show-answer value prefilled.
     */
    private void showHomeworkDialog(int paperID, boolean isCopy,
                                    String startTime, String endTime, String paperName,int isShow) {
        HomeworkSendDialog sendDialog = new HomeworkSendDialog(context,
                R.style.MyDialogStyle, paperID, sendCallback,startTime,endTime,paperName,isShow);
        sendDialog.show();
    }

    /**
     * Used for open statuses 0 to 2, while status 3 uses applyGrayText; both color the same four
     * texts, so a recycled row never keeps the other color.
     */
    private void applyBlackText(Resources res, ExamViewHolder holder) {
        setTextColorRes(res, holder.joinText, R.color.black);
        setTextColorRes(res, holder.timeText, R.color.black);
        setTextColorRes(res, holder.titleText, R.color.black);
        setTextColorRes(res, holder.sendText, R.color.black);
    }

    private void applyGrayText(Resources res, ExamViewHolder holder) {
        setTextColorRes(res, holder.joinText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.timeText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.titleText, R.color.common_gb_text_gray);
        setTextColorRes(res, holder.sendText, R.color.common_gb_text_gray);
    }

    /**
     * Resolves the color against the context's theme through ResourcesCompat, which also works on
     * platform versions without the themed getColor.
     */
    private void setTextColorRes(Resources res, TextView tv, int resID) {
        tv.setTextColor(ResourcesCompat.getColor(res, resID, context.getTheme()));
    }
    /**
     * Replaces the list by reference and redraws all rows.
     */
    public void setExams(List<ExamTeaObj> exams){
        this.exams = exams;
        notifyDataSetChanged();
    }
    /**
     * Per-row cache of child views plus the badge's original text and background from the layout.
     */
    class ExamViewHolder {
        private ImageView     moreButton;
        private TextView      scoreText;
        private TextView      sendText;
        private TextView      joinText;
        private TextView      titleText;
        private TextView      timeText;
        private RelativeLayout rootLayout;
        private CharSequence  scoreDefaultText;
        private Drawable      scoreDefaultBg;
    }

}
