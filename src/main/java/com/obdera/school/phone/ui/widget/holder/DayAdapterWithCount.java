/*
 * Day-wheel adapter built by updateDaysWithCount, whose caller-given count can stop the list at
 * today; items read like "12日", with rightDays highlighted.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

class DayAdapterWithCount extends DatePickerHolder.SuffixNumericAdapter {
    DayAdapterWithCount(DatePickerHolder datePickerHolder, Context context, int minValue, int maxValue, int rightDays) {
        datePickerHolder.super(context, minValue, maxValue, rightDays);
    }

    @Override
    public CharSequence getSuffix() {
        return "日";
    }
}
