/*
 * Lists month labels, newest first, starting with the current month. A tap closes the dialog and
 * hands the tapped label to the listener given to the constructor.
 */
package com.obdera.school.bill.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/** Picks one of the last twelve months, given as "yyyy-MM月". */
public class MonthPickerDialog extends Dialog {

    public interface OnMonthSelectedListener {
        void onMonthSelected(String month);
    }

    public MonthPickerDialog(Context context, final OnMonthSelectedListener listener) {
        super(context);
        final List<String> months = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        // Each pass formats, then steps the calendar back one month, so the year rolls over:
        // starting in month 2 of year Y gives Y-02月, Y-01月, then (Y-1)-12月. Calendar.MONTH counts
        // from zero, hence the +1, and %02d pads to two digits.
        for (int i = 0; i < 12; i++) {
            months.add(String.format("%d-%02d月", c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1));
            c.add(Calendar.MONTH, -1);
        }
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, months));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // months is the same list the adapter shows, so position picks the label that was
                // tapped.
                listener.onMonthSelected(months.get(position));
            }
        });
        setContentView(list);
    }
}
