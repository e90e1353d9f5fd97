package com.obdera.school.golessons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/** Label that follows the thumb of GroupSeekBar. */
public class MyTextView extends TextView {

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
