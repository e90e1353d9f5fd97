/*
 * Number field that takes decimal input and, once setPOINT_LENGHT is called, caps how many digits
 * may follow the decimal point.
 */
package com.obdera.school.exam.teacher.view;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 只能输入小数的分数输入框。
 */
public class DecimalEditText extends EditText {

    public DecimalEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /** Keeps at most length digits after the decimal point. */
    public void setPOINT_LENGHT(final int length) {
        // This replaces any filters set before, so the cap becomes the field's only input filter.
        setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Builds the text as it would look after the edit, so typed and pasted input are
                // checked the same way.
                String text = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
                int dot = text.indexOf('.');
                // Returning "" drops the edit and null keeps it; with length 2, typing 1 after
                // "3.14" gives "3.141", three digits after the point, so it is dropped.
                return dot >= 0 && text.length() - dot - 1 > length ? "" : null;
            }
        }});
    }
}
