package com.obdera.school.prepare.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Picks a date (and, with setShowTime, a time) between the given start and end ("yyyy-MM-dd HH:mm");
 * the choice reaches the listener as "yyyy-MM-dd HH:mm".
 */
public class DatePickerDialog extends Dialog {

    public interface OnDateSetListener {
        void onDateSet(String date);
    }

    private static final String FORMAT = "yyyy-MM-dd HH:mm";
    private final DatePicker datePicker;
    private final TimePicker timePicker;

    public DatePickerDialog(Context context, final OnDateSetListener listener, String start, String end) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        datePicker = new DatePicker(context);
        timePicker = new TimePicker(context);
        timePicker.setIs24HourView(true);
        timePicker.setVisibility(View.GONE);
        Button ok = new Button(context);
        ok.setText("确定");
        layout.addView(datePicker);
        layout.addView(timePicker);
        layout.addView(ok);
        android.widget.ScrollView scroll = new android.widget.ScrollView(context); // the calendar and the clock are taller than a phone's dialog: 确定 is scrolled to, not squeezed
        scroll.addView(layout);
        setContentView(scroll);
        Calendar min = parse(start), max = parse(end);
        if (min != null) datePicker.setMinDate(min.getTimeInMillis());
        if (max != null) datePicker.setMaxDate(max.getTimeInMillis());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onDateSet(String.format(Locale.CHINA, "%04d-%02d-%02d %02d:%02d", datePicker.getYear(),
                        datePicker.getMonth() + 1, datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute()));
            }
        });
    }

    private static Calendar parse(String time) {
        if (time == null) return null;
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(new SimpleDateFormat(FORMAT, Locale.CHINA).parse(time));
            return c;
        } catch (ParseException e) {
            return null;
        }
    }

    public void setShowTime(boolean showTime) {
        timePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
    }

    /** The stock pickers always wrap round, so nothing changes here. */
    public void setLoop(boolean loop) {
    }

    /** Opens the picker at the given time (or now when it does not parse). */
    public void show(String time) {
        Calendar c = parse(time);
        if (c == null) c = Calendar.getInstance();
        datePicker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(c.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(c.get(Calendar.MINUTE));
        show();
    }
}
