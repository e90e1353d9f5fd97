/*
 * Binds a list of class schedule entries to list rows, showing each lesson's course name, time
 * range, lesson number and room, and choosing background, text colour and alarm icon from its
 * status string. The constructor or setData supplies the list, and getView reuses rows through a
 * holder kept as the view tag. Tapping a row's alarm icon builds an Intent for CourseActivity from
 * the PageExtra session values and that lesson's fields, then starts it through ActivityStarter.
 */
package com.obdera.school.ts.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdera.school.R;
import com.obdera.school.base.util.ActivityStarter;
import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.syllabus.ui.CourseActivity;
import com.obdera.school.ts.bean.TeaGoLessonListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class GoLessonAdapter extends BaseAdapter {
    private Context context;
    List<TeaGoLessonListBean.ClassScheduleInfo> schedules;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    public GoLessonAdapter(Context context, List<TeaGoLessonListBean.ClassScheduleInfo> schedules) {
        this.context = context;
        this.schedules = schedules;
        // A null list is swapped for an empty one, so getCount returns 0 instead of throwing.
        if (this.schedules == null) {
            this.schedules = new ArrayList<>();
        }
    }

    @Override
    public int getCount() {
        return schedules.size();
    }

    @Override
    public Object getItem(int position) {
        return schedules.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups; one holder is
     * stored as the tag of each inflated row.
     */
    class ViewHolder {
        private ImageView imgLesson;
        private TextView tvNum;
        private TextView tvTime;
        private TextView tvName;
        private TextView tvPlace;
        private RelativeLayout rlItem;
        private ImageView imgAlarm;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is free for reuse, so a new row is inflated, its views
        // are looked up once and the holder is attached with setTag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_lv_go_lesson, null);
            viewHolder.imgLesson = (ImageView) convertView.findViewById(R.id.item_image_go_lesson);
            viewHolder.rlItem = (RelativeLayout) convertView.findViewById(R.id.real_item);
            viewHolder.tvNum = (TextView) convertView.findViewById(R.id.item_tv_num_go_lesson);
            viewHolder.tvTime = (TextView) convertView.findViewById(R.id.item_tv_time_go_lesson);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.item_tv_name_go_lesson);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.item_tv_place_go_lesson);
            viewHolder.imgAlarm = (ImageView) convertView.findViewById(R.id.item_image_alarm_clock_reminding);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final TeaGoLessonListBean.ClassScheduleInfo lesson = schedules.get(position);
        viewHolder.tvName.setText(lesson.schoolCourseName);
        viewHolder.tvTime.setText(lesson.startTime + "-" + lesson.endTime);
        // The lesson number is wrapped in the "第…节" pattern, so lessonNo 3 shows as "第3节".
        viewHolder.tvNum.setText("第" + lesson.lessonNo + "节");
        viewHolder.tvPlace.setText(lesson.roomName);
        String lessonStatus = lesson.lessonStatus;
        // The lesson icon shows only for a teacher whose lesson has status "2" and an empty
        // prepareID. Every other case sets INVISIBLE rather than GONE, so the icon keeps its
        // space, and a recycled row never keeps a stale visible icon.
        if(PageExtra.isTeacher()){
            if(TextUtils.isEmpty(lesson.prepareID)&&"2".equals(lessonStatus)){
                viewHolder.imgLesson.setVisibility(View.VISIBLE);
            }else {
                viewHolder.imgLesson.setVisibility(View.INVISIBLE);
            }
        }else {
            viewHolder.imgLesson.setVisibility(View.INVISIBLE);
        }
        // "2" gives black text, a white background and a visible alarm; "1" gives black text, a
        // red background and no alarm; "0" gives gray text, a white background and no alarm. Any
        // other status matches no case, so a recycled row keeps the colours, background and alarm
        // state of the lesson it showed before.
        switch (lessonStatus){
            case "2":
                applyOngoingColors(context.getResources(),viewHolder);
                viewHolder.rlItem.setBackgroundResource(R.drawable.lesson_bg_white);
                viewHolder.imgAlarm.setVisibility(View.VISIBLE);
                break;
            case "1":
                applyOngoingColors(context.getResources(),viewHolder);
                viewHolder.rlItem.setBackgroundResource(R.drawable.lesson_bg_red);
                viewHolder.imgAlarm.setVisibility(View.GONE);
                break;
            case "0":
                viewHolder.rlItem.setBackgroundResource(R.drawable.lesson_bg_white);
                applyGrayColors(context.getResources(),viewHolder);
                viewHolder.imgAlarm.setVisibility(View.GONE);
                break;
        }
        // The listener is replaced on every bind so that it captures the lesson now at this
        // position, which is why lesson is final.
        viewHolder.imgAlarm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, CourseActivity.class);
                intent.putExtra("uid", PageExtra.getUid());
                intent.putExtra("schoolID", PageExtra.getSchoolId());
                intent.putExtra("classID", PageExtra.getClassId());
                intent.putExtra("token", PageExtra.getToken());
                intent.putExtra("ltime", PageExtra.getLongTime());
                intent.putExtra("schoolCourseID",lesson.getSchoolCourseID());
                intent.putExtra("schoolCourseName",lesson.getSchoolCourseName());
                intent.putExtra("lessonDate",lesson.getLessonDate());
                intent.putExtra("roomName",lesson.getRoomName());
                intent.putExtra("teachName",lesson.getTeachName());
                // Each class name is followed by a space, so classes "A" and "B" become "A B ".
                StringBuilder className=new StringBuilder();
                for (int i=0;i<lesson.classList.size();i++){
                    className.append(lesson.classList.get(i).className+" ");
                }
                intent.putExtra("className",className.toString());
                intent.putExtra("startTime",lesson.getStartTime()+"-"+lesson.getEndTime());
                // Joins the date text returned by DaySignUtil with the lesson number, giving the
                // date followed by "第3节" for lesson 3.
                intent.putExtra("courseTime",DaySignUtil.getDateText(lesson.lessonDate)+"第"+lesson.lessonNo+"节");
                intent.putExtra("location",lesson.getRoomName());
                ActivityStarter.start(intent);
            }
        });
        return convertView;
    }

    /**
     * Only the time, name and place texts are recoloured; tvNum keeps its layout colour.
     */
    private void applyOngoingColors(Resources resources, ViewHolder holder) {
        setTextColorRes(resources, holder.tvTime, R.color.black);
        setTextColorRes(resources, holder.tvName, R.color.black);
        setTextColorRes(resources, holder.tvPlace, R.color.black);
    }

    private void applyGrayColors(Resources resources, ViewHolder holder) {
        setTextColorRes(resources, holder.tvTime, R.color.gray);
        setTextColorRes(resources, holder.tvName, R.color.gray);
        setTextColorRes(resources, holder.tvPlace, R.color.gray);
    }

    /**
     * ResourcesCompat.getColor resolves the colour against the context's theme and works on API
     * levels both with and without Resources.getColor(int, Theme).
     */
    private void setTextColorRes(Resources resources, TextView textView, int colorRes) {
        textView.setTextColor(ResourcesCompat.getColor(resources, colorRes, context.getTheme()));
    }

    /**
     * Unlike the constructor, this method stores a null list as it is, with no empty-list
     * substitute.
     */
    public void setData(List<TeaGoLessonListBean.ClassScheduleInfo> schedules){
        this.schedules=schedules;
        notifyDataSetChanged();
    }
}
