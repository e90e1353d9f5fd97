/*
 * Year-wheel adapter used when the picker is first set up; numbers get the suffix 年, and item
 * selectedIndex, an adapter index, is drawn as the chosen year.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

class YearAdapterForDatePicker extends DatePickerHolder.SuffixNumericAdapter {
    YearAdapterForDatePicker(DatePickerHolder datePickerHolder, Context context, int minValue, int maxValue, int selectedIndex) {
        datePickerHolder.super(context, minValue, maxValue, selectedIndex);
    }

    @Override
    public CharSequence getSuffix() {
        return "年";
    }
}
