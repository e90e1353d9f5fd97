/*
 * Day-wheel adapter for the picker's first setup: it shows numbers minValue..maxValue with the
 * suffix 日 and draws item rightDays black.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

class DayAdapterForDatePicker extends DatePickerHolder.SuffixNumericAdapter {
    DayAdapterForDatePicker(DatePickerHolder datePickerHolder, Context context, int minValue, int maxValue, int rightDays) {
        datePickerHolder.super(context, minValue, maxValue, rightDays);
    }

    @Override
    public CharSequence getSuffix() {
        return "日";
    }
}
