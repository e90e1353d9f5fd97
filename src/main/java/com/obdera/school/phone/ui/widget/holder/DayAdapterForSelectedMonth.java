/*
 * Day-wheel adapter that updateDays builds for the selected month; each number gets 日 appended,
 * and item dayValue is drawn as the chosen one.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

class DayAdapterForSelectedMonth extends DatePickerHolder.SuffixNumericAdapter {
    DayAdapterForSelectedMonth(DatePickerHolder datePickerHolder, Context context, int minValue, int maxValue, int dayValue) {
        datePickerHolder.super(context, minValue, maxValue, dayValue);
    }

    @Override
    public CharSequence getSuffix() {
        return "日";
    }

}
