/*
 * Opens wheel pickers for a time, a day of month and fixed string lists (weekdays, leave types,
 * letters, numbers and grades), and passes the choice to a listener. Each show method builds a new
 * picker on every call and keeps no state, so the lazily created singleton holds nothing. The five
 * string-list pickers share the same configuration calls and differ only in their item array, so a
 * style change must be repeated in each one.
 */
package com.obdera.school.education.helper;

import android.app.Activity;
import android.graphics.Color;

import cn.qqtheme.framework.a.c_2;
import cn.qqtheme.framework.a.d_2;
import cn.qqtheme.framework.a.f_2;
import cn.qqtheme.framework.widget.WheelView;

import java.util.Calendar;

/**
 * 时间选择帮助类
 */

public class WheelPickerHelper {

    private WheelPickerHelper() {
    }

    /**
     * volatile lets the double-checked getInstance publish a fully built object to other threads.
     */
    private static volatile WheelPickerHelper instance;

    /**
     * The outer null check skips locking once the instance is set. The inner check stops two
     * threads that both saw null from creating two instances.
     */
    public static WheelPickerHelper getInstance() {
        if (instance == null) {
            synchronized (WheelPickerHelper.class) {
                if (instance == null) {
                    instance = new WheelPickerHelper();
                }
            }
        }
        return instance;
    }

    public interface OnStringSelectedListener {
        void onStringSelected(String selected);
    }

    /**
     * 时间选择器
     */
    public void showTimePicker(Activity activity, final OnStringSelectedListener listener) {
        f_2 picker = new f_2(activity, 3);
        picker.a(false);
        picker.c(false);
        picker.d(true);
        picker.c(0, 0);
        picker.d(23, 59);
        // The initial values are the device's current hour of day (0 to 23) and minute, read from
        // two separate Calendar instances.
        picker.e(Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE));
        picker.e(false);
        picker.a(new f_2.a_2() {
            @Override
            public void a(String hour, String minute) {
                // Listeners may be null. The result joins hour and minute with a colon, for
                // example "08" and "05" give "08:05"; any padding comes from the strings the
                // picker passes.
                if (listener != null)
                    listener.onStringSelected(hour + ":" + minute);
            }
        });
        picker.l();
    }

    public interface OnTimeSelectedListener {
        void onTimeSelected(int day, int month);
    }

    public void showDayOfMonthPicker(Activity activity, final OnTimeSelectedListener listener) {
        c_2 picker = new c_2(activity);
        picker.c(false);
        picker.b(false);
        picker.d(true);
        picker.d(2);
        picker.a(1, 31, 1);
        picker.a(1);
        picker.a("日");
        picker.a(new c_2.a_2() {
            @Override
            public void a(int day, Number number) {
                // The callback's int passes through unchanged and its Number is narrowed with
                // intValue(), which drops any fraction. Both reach the listener in that order,
                // whatever the parameter names say.
                if (listener != null)
                    listener.onTimeSelected(day, number.intValue());
            }
        });
        picker.l();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(int position, String itemText);
    }

    public void showWeekdayPicker(Activity activity, final OnItemSelectedListener listener) {
        // Seven labels, Monday to Sunday. The listener receives the position and label exactly as
        // the callback reports them.
        d_2 picker = new d_2(activity, new String[]{"周一", "周二", "周三", "周四", "周五", "周六", "周日"});
        picker.d(true);
        picker.a(0f);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 textStyle = new WheelView.a_2();
        textStyle.c(0xffee0000);
        textStyle.d(140);
        textStyle.a(0.125f);
        picker.a(textStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new d_2.a_2() {
            @Override
            public void a(int position, String itemText) {
                if (listener != null)
                    listener.onItemSelected(position, itemText);
            }
        });
        picker.l();
    }

    public void showLeaveTypePicker(Activity activity, final OnItemSelectedListener listener) {
        // Two labels: personal leave and sick leave.
        d_2 picker = new d_2(activity, new String[]{"事假", "病假"});
        picker.d(true);
        picker.a(0f);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 textStyle = new WheelView.a_2();
        textStyle.c(0xffee0000);
        textStyle.d(140);
        textStyle.a(0.125f);
        picker.a(textStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new d_2.a_2() {
            @Override
            public void a(int position, String itemText) {
                if (listener != null)
                    listener.onItemSelected(position, itemText);
            }
        });
        picker.l();
    }

    public void showLetterPicker(Activity activity, final OnItemSelectedListener listener) {
        // Five labels, the letters A to E.
        d_2 picker = new d_2(activity, new String[]{"A", "B", "C", "D", "E"});
        picker.d(true);
        picker.a(0f);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 textStyle = new WheelView.a_2();
        textStyle.c(0xffee0000);
        textStyle.d(140);
        textStyle.a(0.125f);
        picker.a(textStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new d_2.a_2() {
            @Override
            public void a(int position, String itemText) {
                if (listener != null)
                    listener.onItemSelected(position, itemText);
            }
        });
        picker.l();
    }

    public void showNumberPicker(Activity activity, final OnItemSelectedListener listener) {
        // The digits 1 to 5 are passed as text, so the listener gets strings, not ints.
        d_2 picker = new d_2(activity, new String[]{"1", "2", "3", "4", "5"});
        picker.d(true);
        picker.a(0f);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 textStyle = new WheelView.a_2();
        textStyle.c(0xffee0000);
        textStyle.d(140);
        textStyle.a(0.125f);
        picker.a(textStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new d_2.a_2() {
            @Override
            public void a(int position, String itemText) {
                if (listener != null)
                    listener.onItemSelected(position, itemText);
            }
        });
        picker.l();
    }

    public void showEvaluationPicker(Activity activity, final OnItemSelectedListener listener) {
        // Five grade labels, ordered from the highest grade to poor.
        d_2 picker = new d_2(activity, new String[]{"特优", "优", "良", "中", "差"});
        picker.d(true);
        picker.a(0f);
        picker.f(Color.BLUE, 40);
        picker.h(120, 8);
        WheelView.a_2 textStyle = new WheelView.a_2();
        textStyle.c(0xffee0000);
        textStyle.d(140);
        textStyle.a(0.125f);
        picker.a(textStyle);
        picker.e(1);
        picker.c(true);
        picker.c(15);
        picker.a(new d_2.a_2() {
            @Override
            public void a(int position, String itemText) {
                if (listener != null)
                    listener.onItemSelected(position, itemText);
            }
        });
        picker.l();
    }

}
