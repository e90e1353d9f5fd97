/*
 * Screen for setting how long before a lesson a reminder clock fires. An int "flag" extra picks
 * the mode: 0 edits a ClockItem passed in the intent, and any other value builds a new clock from
 * lesson extras. Two pickers choose the lead time in hours and minutes. Saving subtracts that lead
 * from the lesson's date and start time to get the clock time. The clock is then written through
 * SyllabusDao, and ColockSystemService is started so the alarms are re-armed before the screen
 * closes.
 */
package com.obdera.school.syllabus.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.Toast;

import com.obdera.school.R;
import com.obdera.school.syllabus.database.SyllabusDao;
import com.obdera.school.syllabus.entity.ClockItem;
import com.obdera.school.syllabus.net.NetUtils;
import com.obdera.school.syllabus.widget.PickerView;
import com.obdera.simplelib.util.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * @描述 设置clock界面
 * 
 * 
 */
public class ClockActivity extends Activity implements View.OnClickListener {
    protected String tag = "ClockActivity";
    private TextView barLeftView;
    private TextView barTitleView;
    private TextView barRightView;
    private CheckBox openCheckBox;
    private PickerView hourPicker;
    private PickerView minutePicker;

    /** 闹钟数据对象 */
    private ClockItem clockData;
    /** 标志：修改闹钟{0}或者新建{1} */
    private int flag;
    private String startTime;
    private String lessonDate;
    private String roomName;
    private String courseName;
    private String teacherName;
    private String userId;
    /**
     * These defaults match the pickers' starting positions for a new clock (index 0 and 10). The
     * select listeners overwrite them when the user scrolls.
     */
    private String selectedHour = "00";
    private String selectedMinute = "10";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.clock_layout);
        initViews();
        initPickers();
        // A missing flag defaults to 1, so the screen treats the intent as a new clock.
        flag = getIntent().getIntExtra("flag", 1);
        if (flag == 0) {
            clockData = (ClockItem) getIntent().getSerializableExtra("clockData");
            // The stored lead minutes are split into picker indexes. For example, 75 gives hour 1
            // and minute 15. Index equals value only because the lists start at "00".
            hourPicker.setSelected(clockData.getRemindMinutes() / 60);
            minutePicker.setSelected(clockData.getRemindMinutes() % 60);
        } else {
            startTime = getIntent().getStringExtra("startTime");
            lessonDate = getIntent().getStringExtra("lessonDate");
            roomName = getIntent().getStringExtra("roomName");
            courseName = getIntent().getStringExtra("schoolCourseName");
            teacherName = getIntent().getStringExtra("teachName");
            userId = getIntent().getStringExtra("uid");
            hourPicker.setSelected(0);
            minutePicker.setSelected(10);
        }
    }

    private void initPickers() {
        List<String> hourList = new ArrayList<String>();
        List<String> minuteList = new ArrayList<String>();
        // The hours "00" to "23" and minutes "00" to "59" are zero-padded to two digits, and each
        // list index equals its number.
        for (int i = 0; i < 24; i++) {
            hourList.add((i < 10 ? "0" + i : i + ""));
        }
        for (int i = 0; i < 60; i++) {
            minuteList.add((i < 10 ? "0" + i : i + ""));
        }
        hourPicker.setData(hourList);
        hourPicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedHour = text;
            }
        });
        minutePicker.setData(minuteList);
        minutePicker.setOnSelectListener(new PickerView.onSelectListener() {
            @Override
            public void onSelect(String text) {
                selectedMinute = text;
            }
        });
    }

    private void initViews() {
        barLeftView = (TextView) findViewById(R.id.bar_left);
        // The back button's touch area grows by 80 pixels on every side.
        NetUtils.expandTouchArea(barLeftView, 80, 80, 80, 80);
        barTitleView = (TextView) findViewById(R.id.bar_title);
        barRightView = (TextView) findViewById(R.id.bar_right);
        openCheckBox = (CheckBox) findViewById(R.id.openCheckBox);
        hourPicker = (PickerView) findViewById(R.id.hour_pv);
        minutePicker = (PickerView) findViewById(R.id.minute_pv);

        barLeftView.setOnClickListener(this);
        barRightView.setOnClickListener(this);
        // The switch only shows the same Toast whether it is checked or not. Its state is not read
        // when saving.
        openCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    Toast.makeText(ClockActivity.this, "同步功能暂未开通", Toast.LENGTH_SHORT).show();
                } else {

                    Toast.makeText(ClockActivity.this, "同步功能暂未开通", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.bar_left:// 取消按钮，直接退出
            finish();
            break;
        case R.id.bar_right:// 保存按钮
            if (flag == 0 && clockData != null) {
                // The lead time in minutes is hour × 60 + minute. For example, "01" and "15" give
                // 75, which is subtracted from the clock's own lesson date and start time.
                clockData.setClockTime(formatTime(clockData.getLessonDate() + " " + clockData.getStartTime(),
                        Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute)));
                clockData.setRemindMinutes(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));
                clockData.setModifyTime(DateUtil.format(new Date()));
                SyllabusDao.updateClock(clockData);
                Toast.makeText(this, "修改闹钟成功", Toast.LENGTH_SHORT).show();
            } else {
                ClockItem clock = new ClockItem();
                clock.setUserId(userId);
                // New clocks start in open state 1, the state that ColockSystemService schedules.
                clock.setOpenState(1);
                clock.setClockTime(formatTime(lessonDate + " " + startTime,
                        Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute)));
                clock.setLessonDate(lessonDate);
                clock.setRoomName(roomName);
                clock.setStartTime(startTime);
                clock.setCourseName(courseName);
                clock.setTeacherName(teacherName);
                clock.setModifyTime(DateUtil.format(new Date()));
                clock.setRemindMinutes(Integer.valueOf(selectedHour) * 60 + Integer.valueOf(selectedMinute));
                clock.setId(SyllabusDao.insertClock(userId, clock));
                Toast.makeText(this, "添加闹钟成功", Toast.LENGTH_SHORT).show();
            }
            // Starting the service after each save makes it re-read the clocks from the database
            // and re-arm their alarms.
            startService(new Intent(this, ColockSystemService.class));
            finish();
            break;
        default:
            break;
        }
    }

    /**
     * Parses "yyyy-MM-dd HH:mm", subtracts min minutes and keeps only "HH:mm". A lesson at 08:00
     * with min 75 gives "06:45". A lesson at 00:30 with min 60 gives "23:30", and the date is
     * dropped. The largest lead, 1439 minutes, is 86,340,000 ms, which fits in an int.
     */
    public String formatTime(String hms, int min) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date parsed = null;
        Date earlier = null;
        try {
            parsed = sdf.parse(hms);
            earlier = new Date(parsed.getTime() - min * 60 * 1000);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat("HH:mm");
        return mSimpleDateFormat.format(earlier);
    }
}
