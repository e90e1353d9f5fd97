package com.obdera.school.golessons.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/** Seek bar for the teacher's share of a group task score (0-100 %). */
public class GroupSeekBar extends SeekBar {

    public GroupSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
    }
}
