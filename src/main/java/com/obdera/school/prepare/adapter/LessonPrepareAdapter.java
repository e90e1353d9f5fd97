/*
 * Binds Lesson records into the same row layout as LessonListAdapter2 and reports taps to a
 * LessonMenuListener by position. Swiping is allowed only for lessons neither over nor starting,
 * while the isPrepare flag alone sets text color, send visibility and which views take clicks.
 * Prepared rows route swipe-area, reset and send taps to onEdit, onReset and onSend; unprepared
 * rows route taps on the whole item to onOpen. Handlers read the position from the row holder when
 * tapped, so recycled rows report their current index.
 */
package com.obdera.school.prepare.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.prepare.entity.Lesson;
import com.obdera.school.prepare.view.SwipeMenuView;

import java.util.ArrayList;
import java.util.List;

/**
 * 备课列表适配器
 *
 */
public class LessonPrepareAdapter extends BaseAdapter {


    Context context;
    LayoutInflater inflater;
    List<Lesson> lessons = new ArrayList<>();
    private LessonMenuListener listener;
    private Resources resources;

    public LessonPrepareAdapter(Context ctx, List<Lesson> lessons) {
        this.context = ctx;
        this.lessons = lessons;
        this.inflater = LayoutInflater.from(ctx);
        resources = this.context.getResources();
    }

    /**
     * Keeps the caller's list by reference and does not refresh; call notifyDataSetChanged
     * afterwards.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index rather than a Lesson.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LessonViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_prepare_item, null);
            viewHolder = new LessonViewHolder();
            viewHolder.sendView = (TextView) convertView
                    .findViewById(R.id.send_tv);
            viewHolder.resetView = (TextView) convertView
                    .findViewById(R.id.reset);
            viewHolder.swipeLayout = (LinearLayout) convertView
                    .findViewById(R.id.lesson_swp);
            viewHolder.swipeView = (SwipeMenuView) convertView
                    .findViewById(R.id.swip_layout);
            viewHolder.nowIcon = (ImageView) convertView
                    .findViewById(R.id.isNow);
            viewHolder.indexView = (TextView) convertView
                    .findViewById(R.id.lesson_index);
            viewHolder.titleView = (TextView) convertView
                    .findViewById(R.id.lesson_title);
            viewHolder.dateView = (TextView) convertView
                    .findViewById(R.id.lesson_date);
            viewHolder.timeView = (TextView) convertView
                    .findViewById(R.id.event_time);
            viewHolder.stepsView = (TextView) convertView
                    .findViewById(R.id.event_num);
            viewHolder.itemLayout = (FrameLayout) convertView
                    .findViewById(R.id.item_leyout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LessonViewHolder) convertView.getTag();
        }


        // Handlers made on earlier binds read this field, so it must be set before any of them can
        // fire.
        viewHolder.position = position;
        Lesson lesson = lessons.get(position);
        if (null != lesson) {
            // Wraps the lesson index in fixed prefix and suffix text; the other fields follow the
            // same pattern, e.g. week 3 gives "（第3周）".
            viewHolder.indexView
                    .setText("\u7b2c" + lesson.getLessonIndex() + "\u8282");
            viewHolder.titleView.setText(lesson.getLessonTitle());
            viewHolder.timeView.setText("上课时间："
                    + lesson.getStartTime());
            viewHolder.dateView.setText(lesson.getDate() + "（第"
                    + lesson.getWeek() + "周）");
            viewHolder.stepsView.setText("环节：" + lesson.getStepsNum()
                    + "个");

            // Finished and in-progress lessons both lock the swipe menu, which hides reset and
            // send behind the swipe.
            if (Lesson.isOverLesson(lesson.getIsOver())) {
                viewHolder.swipeView.setSwipeEnable(false);
            } else if (Lesson.isStartingLesson(lesson.getIsOver())) {
                viewHolder.swipeView.setSwipeEnable(false);
            } else {
                viewHolder.swipeView.setSwipeEnable(true);
            }
            // Unlike LessonListAdapter2, text color here follows the prepared flag rather than the
            // isOver state.
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                viewHolder.nowIcon.setVisibility(lesson.getIsNowWeek()
                        .equals("1") ? View.VISIBLE : View.INVISIBLE);
                setPreparedColors(resources, viewHolder);
                viewHolder.sendView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nowIcon.setVisibility(lesson.getIsNowWeek()
                        .equals("1") ? View.VISIBLE : View.INVISIBLE);
                setUnpreparedColors(resources, viewHolder);

                viewHolder.sendView.setVisibility(View.INVISIBLE);
            }
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                final LessonViewHolder holder = viewHolder;
                // Clears an item handler left on a recycled row so prepared rows respond only
                // through the swipe area and its buttons.
                viewHolder.itemLayout.setOnClickListener(null);
                viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Prepared rows report a tap on the swipe area as an edit.
                        listener.onEdit(holder.position);
                    }
                });
                viewHolder.resetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReset(holder.position);
                    }
                });
                viewHolder.sendView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onSend(holder.position);

                    }
                });
            } else {
                final LessonViewHolder holder = viewHolder;
                // Removes handlers left from a prepared lesson so hidden buttons on a reused row
                // do nothing.
                viewHolder.swipeLayout.setOnClickListener(null);
                viewHolder.resetView.setOnClickListener(null);
                viewHolder.sendView.setOnClickListener(null);
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Here onOpen means a tap on an unprepared row, whereas LessonListAdapter2
                        // calls onOpen for prepared rows.
                        listener.onOpen(holder.position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Black text; getView applies it to prepared lessons.
     */
    private void setPreparedColors(Resources resources, LessonViewHolder viewHolder) {
        applyTextColor(resources, viewHolder.indexView, R.color.black);
        applyTextColor(resources, viewHolder.titleView, R.color.black);
        applyTextColor(resources, viewHolder.timeView, R.color.black);
        applyTextColor(resources, viewHolder.dateView, R.color.black);
        applyTextColor(resources, viewHolder.stepsView, R.color.black);
    }

    /**
     * Gray text; getView applies it to lessons not yet prepared.
     */
    private void setUnpreparedColors(Resources resources, LessonViewHolder viewHolder) {
        applyTextColor(resources, viewHolder.indexView, R.color.gray);
        applyTextColor(resources, viewHolder.titleView, R.color.gray);
        applyTextColor(resources, viewHolder.timeView, R.color.gray);
        applyTextColor(resources, viewHolder.dateView, R.color.gray);
        applyTextColor(resources, viewHolder.stepsView, R.color.gray);
    }

    /**
     * Resolves the color through ResourcesCompat with the context theme before setting it on the
     * view.
     */
    private void applyTextColor(Resources resources, TextView view, int color) {
        view.setTextColor(ResourcesCompat.getColor(resources, color, context.getTheme()));
    }

    public static class LessonViewHolder {
        /**
         * Refreshed on every bind; click handlers read it when tapped.
         */
        int position;
        LinearLayout swipeLayout;
        SwipeMenuView swipeView;
        ImageView nowIcon;
        TextView indexView;
        TextView titleView;
        TextView dateView;
        TextView timeView;
        TextView stepsView;
        TextView sendView;
        TextView resetView;
        FrameLayout itemLayout;
    }

    /**
     * 设置处理程序
     */
    public void setListener(LessonMenuListener listener) {
        this.listener = listener;
    }


    /**
     * 定义节操作程序
     */
    public interface LessonMenuListener {
        /**
         * Every callback carries an adapter position, which the host resolves against its own
         * list.
         */
        void onSend(int position);

        void onReset(int position);

        void onEdit(int position);

        void onOpen(int position);


    }
}
