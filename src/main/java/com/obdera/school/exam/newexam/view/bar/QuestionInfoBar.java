/*
 * Two-label info bar: the left label takes all spare width for the part name and the right label
 * keeps its natural width for the position text. Both labels are replaced on every call.
 */
package com.obdera.school.exam.newexam.view.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.homework.entity.QuestionPosition;

/**
 * 做题页信息栏：左边题型（大题）名称，右边当前题号/总题数。
 */
public class QuestionInfoBar extends LinearLayout {

    private final TextView partView;
    private final TextView countView;

    public QuestionInfoBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        partView = new TextView(context);
        countView = new TextView(context);
        partView.setPadding(24, 8, 24, 8);
        countView.setPadding(24, 8, 24, 8);
        // Width 0 with weight 1 lets the part label fill what the count label leaves, keeping the
        // count at the right edge.
        addView(partView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(countView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setInfo(String partName, String current) {
        partView.setText(partName);
        countView.setText(current);
    }

    /**
     * Note the argument order: the position text comes first, and the part name is taken from the
     * QuestionPosition.
     */
    public void setPartInfo(String current, QuestionPosition position) {
        setInfo(position.getPartName(), current);
    }
}
