/*
 * Year-wheel adapter that updateYear rebuilds on each year change; numbers get 年 appended, and
 * rightDays is the index of the highlighted year, not a day count.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;

class YearAdapterWithCount extends DatePickerHolder.SuffixNumericAdapter {
    YearAdapterWithCount(DatePickerHolder datePickerHolder, Context context, int minValue, int maxValue, int rightDays) {
        datePickerHolder.super(context, minValue, maxValue, rightDays);
    }

    @Override
    public CharSequence getSuffix() {
        return "年";
    }
}
