/*
 * Binds the chapter rows of a teacher's homework list, where at most one chapter is expanded at a
 * time to show its homework entries under the title. Each bind works out the chapter's open flag
 * from selectedChapterId, styles the title row, and rebuilds the nested homework rows by inflating
 * one view per item. Clicks on the add button, a homework row and its more button go to the
 * ChapterActionListener, with the chapter's outer id as a string. Title clicks change the
 * selection and refresh the list.
 */
package com.obdera.school.second.homework.teacher.list;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.golessons.view.EmptyView;
import com.obdera.school.second.module.TeacherHomeworkListBean;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

class ChapterListAdapter extends BaseQuickAdapter {
    private Drawable expandIcon;
    private Drawable collapseIcon;
    private int whiteColor;
    private int greenColor;
    // Only the chapter with this id is shown expanded
    private String selectedChapterId;
    private LayoutInflater inflater;
    private ChapterActionListener listener;

    ChapterListAdapter(List<TeacherHomeworkListBean.ChapterItem> chapters, Context context,
                       ChapterActionListener listener) {
        super(R.layout.act_teacher_homework_item, chapters);
        this.inflater = LayoutInflater.from(context);
        collapseIcon = context.getResources().getDrawable(R.drawable.list_btn_shouqi_n);
        expandIcon = context.getResources().getDrawable(R.drawable.list_btn_zhankai_n);
        whiteColor = context.getResources().getColor(R.color.white);
        greenColor = context.getResources().getColor(R.color.select_green);

        this.listener = listener;

        EmptyView emptyView = new EmptyView(context);
        emptyView.setNoDataDesc("暂无作业");
        setEmptyView(emptyView);
    }

    @Override
    protected void convert(BaseViewHolder helper, Object item) {
        // The adapter is untyped, so every item in the list given to the constructor must be a
        // ChapterItem or this cast fails.
        TeacherHomeworkListBean.ChapterItem chapter = (TeacherHomeworkListBean.ChapterItem) item;
        bindChapter(helper, chapter);
    }

    protected void bindChapter(final BaseViewHolder holder, final TeacherHomeworkListBean.ChapterItem chapter) {
        // The stored open flag is overwritten on every bind, so selectedChapterId alone decides
        // which row is open. While it is null, as before any title click, every row is collapsed.
        if (chapter.getChapterID().equals(selectedChapterId)) {
            chapter.setOpen(true);
        } else {
            chapter.setOpen(false);
        }
        holder.setText(R.id.chapter_title, chapter.getChapterName());
        // Prefixing an empty string makes the count text; an int passed to setText would be read
        // as a string resource id.
        holder.setText(R.id.un_release_num, "" + chapter.getNoSetPointCnt());
        holder.getView(R.id.chapter_add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onChapterAddClick(chapter.getChapterID(), chapter.getOutChapterID() + "", chapter.getChapterName());
            }
        });

        LinearLayout homeworkListLayout = (LinearLayout) holder.getView(R.id.list_homework);
        // A recycled holder still holds the rows of the chapter it showed before, so they are
        // cleared before this chapter's rows are appended.
        homeworkListLayout.removeAllViews();
        holder.setVisible(R.id.list_homework, chapter.isOpen());
        holder.setBackgroundColor(R.id.title_layout, chapter.isOpen() ? greenColor : whiteColor);
        holder.setImageDrawable(R.id.chapter_open, chapter.isOpen() ? collapseIcon : expandIcon);

        holder.getView(R.id.title_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collapsing changes only this row, so a single-item refresh is enough. Expanding
                // must also collapse the chapter selected before, hence the full refresh. For
                // example, with A open, tapping B selects B, and rebinding every row turns A's
                // flag off and B's on.
                if (chapter.isOpen()) {
                    chapter.setOpen(false);
                    selectedChapterId = "";
                    notifyItemChanged(holder.getLayoutPosition());
                } else {
                    selectedChapterId = chapter.getChapterID();
                    notifyDataSetChanged();
                }
            }
        });
        // Rows are built even for collapsed chapters and only hidden by visibility. Each row is
        // freshly inflated, so a flag outside 0 to 3 leaves the status and count views at the
        // layout's defaults.
        for (final TeacherHomeworkListBean.HomeworkItem item : chapter.getWorkList()) {
            View view = inflater.inflate(R.layout.act_teacher_homework_item_second, null);
            view.setTag(item);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeacherHomeworkListBean.HomeworkItem item = (TeacherHomeworkListBean.HomeworkItem) v.getTag();
                    listener.onHomeworkClick(item, chapter.getOutChapterID() + "");
                }
            });

            ImageView more = (ImageView) view.findViewById(R.id.item_more_btn);
            more.setImageResource(R.drawable.list_btn_more_n);
            more.setTag(item);
            more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TeacherHomeworkListBean.HomeworkItem item = (TeacherHomeworkListBean.HomeworkItem) v.getTag();
                    listener.onHomeworkMoreClick(item, chapter.getOutChapterID() + "", v);
                }
            });

            TextView endTime = (TextView) view.findViewById(R.id.homework_end_time);
            String closeTime = item.getCloseDate();
            // Flag 0 shows a draft label. Any other flag needs a close date of at least three
            // characters, and its last three are cut off, so a 19-character value keeps its first
            // 16.
            endTime.setText(item.getFlag() == 0 ? "草稿 " : ("截止:" + closeTime.substring(0, closeTime.length() - 3)));

            TextView statu = (TextView) view.findViewById(R.id.homework_statu);
            TextView commitNum = (TextView) view.findViewById(R.id.homework_commit_num);
            View commit = view.findViewById(R.id.homework_commit);

            // Shows the submitted count over the total, for example 12 submitted out of 30 gives
            // "12/30".
            commitNum.setText(item.getSubmitNum() + "/" + item.getTotalNum());

            // Flags 0 and 1 hide the submission count, while 2 and 3 show it; each case also sets
            // its own status text and background.
            switch (item.getFlag()) {
                case 0: {
                    statu.setText("未\n发\n布");
                    statu.setBackgroundResource(R.drawable.task_statu_bg_pink);
                    commit.setVisibility(View.GONE);
                    commitNum.setVisibility(View.GONE);
                    break;
                }
                case 1: {
                    statu.setText("未\n开\n始");
                    statu.setBackgroundResource(R.drawable.task_statu_bg_green);
                    commit.setVisibility(View.GONE);
                    commitNum.setVisibility(View.GONE);
                    break;
                }
                case 2: {
                    statu.setText("进\n行\n中");
                    statu.setBackgroundResource(R.drawable.task_statu_bg_red);
                    commit.setVisibility(View.VISIBLE);
                    commitNum.setVisibility(View.VISIBLE);
                    break;
                }
                case 3: {
                    statu.setText("已\n结\n束");
                    statu.setBackgroundResource(R.drawable.task_statu_bg_gray);
                    commit.setVisibility(View.VISIBLE);
                    commitNum.setVisibility(View.VISIBLE);
                    break;
                }
            }

            TextView name = (TextView) view.findViewById(R.id.homework_name);
            name.setText(item.getWorkName());

            homeworkListLayout.addView(view);
        }
    }

    /**
     * The adapter calls these from its click handlers. outChapterID is the chapter's outer id as a
     * string, and the more-button callback also gets the tapped view as an anchor.
     */
    interface ChapterActionListener {
        void onHomeworkClick(TeacherHomeworkListBean.HomeworkItem item, String outChapterID);

        void onHomeworkMoreClick(TeacherHomeworkListBean.HomeworkItem item, String outChapterID, View anchor);

        void onChapterAddClick(String chapterId, String outChapterID, String chapterName);
    }
}
