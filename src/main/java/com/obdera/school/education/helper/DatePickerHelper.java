/*
 * Shows date pickers and hands the picked date back as a string through DateSelectListener.
 * pickDateForView uses the app's DatePickerDialog: it seeds the dialog from a TextView's text and
 * writes the result back into that view. showDatePicker uses the wheel picker a_2 and joins the
 * chosen parts with dashes. The static current-date fields are shared by all callers, and
 * initCurrentDate must fill them before showDatePicker passes them on.
 */
package com.obdera.school.education.helper;

import android.app.Activity;
import android.content.Context;
import android.widget.TextView;

import cn.qqtheme.framework.a.a_2;

import com.obdera.school.daysign.util.DaySignUtil;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.view.DatePickerDialog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期选择帮助类
 */

public class DatePickerHelper {
    /**
     * These are filled only by initCurrentDate. The month is 1-based because it comes from the MM
     * pattern, not from Calendar.MONTH.
     */
    private static int currentYear;
    private static int currentMonth;
    private static int currentDay;

    private DatePickerHelper() {
    }

    public final static DatePickerHelper getInstance() {
        return SingletonHolder.instance;
    }

    private static class SingletonHolder {
        private static final DatePickerHelper instance = new DatePickerHelper();
    }

    public void pickDateForView(final TextView textView, Context context, DateSelectListener listener) {
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(String result) {
                // The text view is updated before the listener runs, so a listener that reads it
                // sees the new value.
                textView.setText(result);
                if (listener != null)
                    listener.onDateSelected(result);
            }
        }, DaySignUtil.getCurrentDate(), CourseUtils
                .addSecondsToTime(DaySignUtil.getCurrentDate(), 630720000L));
        dialog.setLoop(true);
        dialog.setShowTime(true);
        dialog.show(textView.getText().toString());
    }

    public void showDatePicker(Activity activity, final DateSelectListener listener) {
        a_2 picker = new a_2(activity);
        picker.c(2010, 1, 2);
        picker.d(2030, 12, 31);
        // The static fields are refreshed right before they are read, so the picker does not start
        // from a day read on an earlier call.
        initCurrentDate();
        picker.e(currentYear, currentMonth, currentDay);
        picker.a(new a_2.c_2() {
            @Override
            public void a(String year, String month, String day) {
                // No padding is added here; each part appears exactly as the picker passes it.
                String date = year + "-" + month + "-" + day;
                if (listener != null)
                    listener.onDateSelected(date);
            }
        });
        picker.l();
    }

    private static void initCurrentDate() {
        Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy,MM,dd", Locale.CHINA);
        // Formatting and then splitting on commas gives three numeric parts. parseInt drops
        // leading zeros, so a month of 03 becomes 3.
        String[] dateArray = formatter.format(curDate).split(",");
        currentYear = Integer.parseInt(dateArray[0]);
        currentMonth = Integer.parseInt(dateArray[1]);
        currentDay = Integer.parseInt(dateArray[2]);
    }

    public interface DateSelectListener {
        void onDateSelected(String result);
    }

}
