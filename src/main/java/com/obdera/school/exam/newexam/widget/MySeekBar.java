/*
 * SeekBar whose value is progress divided by ten, so progress 35 reads as 3.5 and the max must be
 * ten times the top score.
 */
package com.obdera.school.exam.newexam.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 主观题自评分拖动条，进度为分数的10倍。
 */
public class MySeekBar extends SeekBar {

    public MySeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getSeekBarValue() {
        return getProgress() / 10f;
    }
}
