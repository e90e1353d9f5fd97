/*
 * Binds Lesson records into swipeable rows and turns taps into LessonActionListener calls that
 * carry the row position. Two independent checks shape each row: the isOver state sets the join
 * button, swiping, background and text color, and the isPrepare flag sets the send button and
 * which views take clicks. Handlers read the position from the row holder when tapped, and every
 * bind sets visibility and handlers in both branches because recycled rows keep the state of the
 * lesson they showed before. setListener must be called before any row is tapped.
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
 * 课程列表适配器
 */
public class LessonListAdapter2 extends BaseAdapter {

    Context context;
    LayoutInflater inflater;
    List<Lesson> lessons = new ArrayList<>();
    private LessonActionListener listener;

    private Resources resources;

    public LessonListAdapter2(Context ctx, List<Lesson> lessons) {
        this.context = ctx;
        this.lessons = lessons;
        this.inflater = LayoutInflater.from(ctx);
        resources = this.context.getResources();
    }

    /**
     * Stores the caller's list by reference and does not refresh; the caller must call
     * notifyDataSetChanged.
     */
    public void setLessons(List<Lesson> lessons) {
        this.lessons = lessons;
    }

    /**
     * Empties the held list in place, which also empties the caller's list passed to setLessons or
     * the constructor; no refresh is triggered.
     */
    public void clearLessons(){
        if(lessons != null){
            lessons.clear();
        }
    }

    @Override
    public int getCount() {
        return lessons.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index instead of a Lesson; listeners also receive only positions.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //持有者
        LessonRowHolder viewHolder;
        //判断当前行的视图是否复用
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.lesson_prepare_item, null);
            viewHolder = new LessonRowHolder();
            viewHolder.sendView = (TextView) convertView
                    .findViewById(R.id.send_tv);
            viewHolder.joinView = (TextView) convertView
                    .findViewById(R.id.tv_in);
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
            viewHolder = (LessonRowHolder) convertView.getTag();
        }
        // Handlers created on earlier binds read this field, so a recycled row reports its current
        // index rather than the one it was built for.
        viewHolder.position = position;
        Lesson lesson = lessons.get(position);
        if (null != lesson) {
            viewHolder.indexView.setText(
                    "\u7b2c" + lesson.getLessonIndex() + "\u8282");
            viewHolder.titleView.setText(lesson.getLessonTitle());
            viewHolder.timeView.setText("上课时间："
                    + lesson.getStartTime());
            // Builds e.g. "D（第3周）" from date "D" and week 3.
            viewHolder.dateView.setText(lesson.getDate() + "（第"
                    + lesson.getWeek() + "周）");
            viewHolder.stepsView.setText("环节：" + lesson.getStepsNum()
                    + "个");

            // Finished lessons are greyed out on a white background with the join button hidden
            // and swiping off.
            if (Lesson.isOverLesson(lesson.getIsOver())) {
                viewHolder.joinView.setVisibility(View.GONE);
                viewHolder.swipeView.setSwipeEnable(false);
                viewHolder.swipeLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                setUnpreparedColors(resources, viewHolder);
            } else if (Lesson.isStartingLesson(lesson.getIsOver())) {
                // A lesson in progress keeps black text but gets the red background, and cannot be
                // joined or swiped.
                viewHolder.joinView.setVisibility(View.GONE);
                viewHolder.swipeView.setSwipeEnable(false);
                setPreparedColors(resources, viewHolder);
                viewHolder.swipeLayout.setBackgroundResource(R.drawable.lesson_bg_red);
            } else {
                // Only lessons neither over nor starting can be joined and swiped; the join tap
                // reports status "0".
                viewHolder.joinView.setVisibility(View.VISIBLE);
                viewHolder.swipeLayout.setBackgroundResource(R.drawable.lesson_bg_white);
                setPreparedColors(resources, viewHolder);
                viewHolder.swipeView.setSwipeEnable(true);
                final LessonRowHolder holder = viewHolder;
                viewHolder.joinView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                listener.onStatusChange(holder.position, "0");

                            }
                        });

            }
            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                // isNowWeek must not be null here; only "1" shows the icon, and INVISIBLE keeps
                // its space so the row layout does not shift.
                viewHolder.nowIcon.setVisibility(lesson.getIsNowWeek()
                        .equals("1") ? View.VISIBLE : View.INVISIBLE);

                viewHolder.sendView.setVisibility(View.VISIBLE);
            } else {
                viewHolder.nowIcon.setVisibility(lesson.getIsNowWeek()
                        .equals("1") ? View.VISIBLE : View.INVISIBLE);

                // Unprepared lessons hide the send button but keep its space.
                viewHolder.sendView.setVisibility(View.INVISIBLE);
            }

            if (Lesson.isPrepared(lesson.getIsPrepare())) {
                final LessonRowHolder holder = viewHolder;
                // Clears the handler a recycled row may have kept from an unprepared lesson, so
                // prepared rows open only through the swipe area.
                viewHolder.itemLayout.setOnClickListener(null);
                viewHolder.swipeLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onOpen(holder.position);

                    }
                });
                viewHolder.resetView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onReset(holder.position);
                    }
                });

                viewHolder.sendView
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Sending reports status "1", against "0" from the join button.
                                listener.onStatusChange(holder.position, "1");
                            }
                        });
            } else {
                final LessonRowHolder holder = viewHolder;
                // Removes handlers left from a prepared lesson so hidden or stale buttons cannot
                // fire on this row.
                viewHolder.swipeLayout.setOnClickListener(null);
                viewHolder.resetView.setOnClickListener(null);
                viewHolder.sendView.setOnClickListener(null);
                // Unprepared lessons report taps on the whole item through onItemClick.
                viewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        listener.onItemClick(holder.position);
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Paints the five text fields black; getView uses it for lessons that are not over.
     */
    private void setPreparedColors(Resources resources, LessonRowHolder viewHolder) {
        applyTextColor(resources, viewHolder.indexView, R.color.black);
        applyTextColor(resources, viewHolder.titleView, R.color.black);
        applyTextColor(resources, viewHolder.timeView, R.color.black);
        applyTextColor(resources, viewHolder.dateView, R.color.black);
        applyTextColor(resources, viewHolder.stepsView, R.color.black);
    }

    /**
     * Paints the same five fields gray; getView uses it only for lessons that are over.
     */
    private void setUnpreparedColors(Resources resources, LessonRowHolder viewHolder) {
        applyTextColor(resources, viewHolder.indexView, R.color.gray);
        applyTextColor(resources, viewHolder.titleView, R.color.gray);
        applyTextColor(resources, viewHolder.timeView, R.color.gray);
        applyTextColor(resources, viewHolder.dateView, R.color.gray);
        applyTextColor(resources, viewHolder.stepsView, R.color.gray);
    }

    /**
     * Resolves the color resource against the context's theme through ResourcesCompat before
     * applying it.
     */
    private void applyTextColor(Resources resources, TextView view, int color) {
        view.setTextColor(ResourcesCompat.getColor(resources, color, context.getTheme()));
    }

    /**
     * Row holder
     */
    public static class LessonRowHolder {
        /**
         * Refreshed on every bind and read by click handlers at tap time.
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
        TextView joinView;
        TextView resetView;
        FrameLayout itemLayout;
    }

    /**
     * 设置处理程序
     */
    public void setListener(LessonActionListener listener) {
        this.listener = listener;
    }


    /**
     * 定义节操作程序
     */
    public interface LessonActionListener {
        /**
         * Every callback receives an adapter position; the host must look the lesson up in its own
         * list.
         */
        void onReset(int position);

        void onStatusChange(int position, String status);

        void onOpen(int position);

        void onItemClick(int position);
    }
}
