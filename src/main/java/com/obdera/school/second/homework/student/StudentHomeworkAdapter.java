/*
 * Renders each chapter as a header that expands to show its homework rows, with at most one
 * chapter open at a time. The open chapter is held in openChapterId, and bindChapter recomputes
 * each chapter's open flag from it on every bind, so opening one chapter and calling
 * notifyDataSetChanged closes the others. Homework rows are inflated into the chapter's
 * LinearLayout on each bind, labelled with due time, progress and done state. A click on a row is
 * passed to the listener together with a HomeworkEntity built from it.
 */
package com.obdera.school.second.homework.student;

import android.content.Context;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.homework.entity.HomeworkEntity;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.second.module.StudentHomeworkListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

public class StudentHomeworkAdapter extends BaseQuickAdapter {
    private LayoutInflater inflater;
    private int openColor;
    private int closedColor;
    private Drawable openIcon;
    private Drawable closeIcon;
    /**
     * Starts at 0 and becomes -1 on collapse; any chapter whose id equals it is drawn open.
     */
    private int openChapterId;
    private OnHomeworkClickListener clickListener;

    @Override
    protected void convert(BaseViewHolder holder, Object item) {
        bindChapter(holder, (StudentHomeworkListBean.ChapterItem) item);
    }

    StudentHomeworkAdapter(Context context, OnHomeworkClickListener clickListener) {
        // Starts with no data; chapters arrive later through setNewData.
        super(R.layout.act_teacher_homework_item, null);
        this.inflater = LayoutInflater.from(context);
        openIcon = context.getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        closeIcon = context.getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        closedColor = context.getResources().getColor(R.color.white);
        openColor = context.getResources().getColor(R.color.select_green);
        this.clickListener = clickListener;
    }

    protected void bindChapter(final BaseViewHolder holder, final StudentHomeworkListBean.ChapterItem chapter) {
        // Overwrites the chapter's stored open flag on every bind, so openChapterId alone decides
        // which chapter is expanded.
        if (chapter.getChapterID() == openChapterId) {
            chapter.setOpen(true);
        } else {
            chapter.setOpen(false);
        }
        holder.setText(R.id.chapter_title, chapter.getChapterName());
        LinearLayout homeworkList = (LinearLayout) holder.getView(R.id.list_homework);
        // The holder is recycled, so rows left from an earlier bind are removed before this
        // chapter's rows are added.
        homeworkList.removeAllViews();
        holder.setVisible(R.id.list_homework, chapter.isOpen());
        holder.setBackgroundColor(R.id.title_layout, chapter.isOpen() ? openColor : closedColor);
        holder.setImageDrawable(R.id.chapter_open, chapter.isOpen() ? openIcon : closeIcon);
        holder.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chapter.isOpen()) {
                    chapter.setOpen(false);
                    // Collapsing redraws only this row; opening redraws all rows so the chapter
                    // that was open before is closed too.
                    openChapterId = -1;
                    notifyItemChanged(holder.getLayoutPosition());
                } else {
                    openChapterId = chapter.getChapterID();
                    notifyDataSetChanged();
                }
            }
        });
        for (StudentHomeworkListBean.HomeworkItem homeworkItem : chapter.getWorkList()) {
            View item = inflater.inflate( R.layout.act_student_homework_item_second, null);
            // The tag lets the click listener read this row's item when the row is tapped.
            item.setTag(homeworkItem);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StudentHomeworkListBean.HomeworkItem tag = (StudentHomeworkListBean.HomeworkItem) v.getTag();
                    clickListener.onHomeworkClick(tag.getFlag(), tag.getWorkName(), tag.getShowAnswer(),
                            toHomeworkEntity(tag), tag.getIsRecord());
                }
            });
            TextView tv_homework_end_time = (TextView) item.findViewById(R.id.homework_end_time);
            String closeDate = homeworkItem.getCloseDate();
            // Drops the last three characters of closeDate; a value ending in "18:30:00" is shown
            // ending in "18:30".
            tv_homework_end_time.setText("截止:" + closeDate.substring(0, closeDate.length() - 3));

            // 任务状态的UI处理
            TextView tv_homework_statu = (TextView) item.findViewById(R.id.homework_statu);
            ImageView iv_homework_point = (ImageView) item.findViewById(R.id.iv_homework_point);
            // Flags other than 2 and 3 leave the status label and the unread dot as the inflated
            // layout has them.
            switch (homeworkItem.getFlag()) {
                case 2://进行中的任务
                    tv_homework_statu.setText("进\n行\n中");
                    tv_homework_statu.setBackgroundResource(R.drawable.task_statu_bg_red);
                    // The unread dot appears only for an in-progress homework, for a non-teacher
                    // user, and only when isRead is 0.
                    if (!PageExtra.isTeacher()) {//教师端 不显示
                        if (homeworkItem.getIsRead() == 0) {//未读
                            iv_homework_point.setVisibility(View.VISIBLE);
                        } else {//已读
                            iv_homework_point.setVisibility(View.GONE);
                        }
                    } else {
                        iv_homework_point.setVisibility(View.GONE);
                    }
                    break;
                case 3://已经结束的任务
                    tv_homework_statu.setText("已\n结\n束");
                    tv_homework_statu.setBackgroundResource(R.drawable.task_statu_bg_gray);
                    iv_homework_point.setVisibility(View.GONE);
                    break;
            }

            // 作业完成情况
            TextView tv_finish_statu = (TextView) item.findViewById(R.id.status);
            // An isRecord of 0 is labelled not done and 1 done; any other value keeps the label as
            // inflated.
            switch (homeworkItem.getIsRecord()) {
                case 0:// 未开始
                    tv_finish_statu.setText("未做");
                    tv_finish_statu.setBackgroundResource(R.drawable.homework_tip_bg_red);
                    break;
                case 1://已完成
                    tv_finish_statu.setText("已做");
                    tv_finish_statu.setBackgroundResource(R.drawable.homework_tip_bg_green);
                    break;
            }
            // 作业试卷名称
            TextView tv_name = (TextView) item.findViewById(R.id.homework_name);
            tv_name.setText(homeworkItem.getWorkName());
            homeworkList.addView(item);
        }
    }

    private HomeworkEntity toHomeworkEntity(StudentHomeworkListBean.HomeworkItem homeworkItem) {
        HomeworkEntity homeworkEntity = new HomeworkEntity();
        homeworkEntity.setWorkName(homeworkItem.getWorkName());
        homeworkEntity.setWorkId(homeworkItem.getWorkID());
        homeworkEntity.setQuesNum(homeworkItem.getQuesNum());
        homeworkEntity.setCwId(homeworkItem.getCwID());
        homeworkEntity.setCloseDate(homeworkItem.getCloseDate());
        homeworkEntity.setChapterId(homeworkItem.getChapterID());
        homeworkEntity.setClassId(homeworkItem.getClassID());
        // Shifts isRecord up by one: 0 (not done) becomes recordStatus 1 and 1 (done) becomes 2.
        homeworkEntity.setRecordStatus(homeworkItem.getIsRecord() + 1);
        return homeworkEntity;
    }

    public interface OnHomeworkClickListener {
        void onHomeworkClick(int flag, String name, String showAnswer, HomeworkEntity paper, int isRecord);
    }
}
