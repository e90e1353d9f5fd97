/*
 * A horizontal row whose name column takes the spare width (weight 1) and whose coin column wraps
 * its text. setData fills both columns.
 */
package com.obdera.school.golessons.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.golessons.entity.GroupTaskBean;

/**
 * One group row of an after-class group task: group number, members (joined/max) and the coins
 * given to it.
 */
public class TaskGroupTaskItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView coinsView;

    public TaskGroupTaskItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        nameView = new TextView(context);
        coinsView = new TextView(context);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(coinsView);
    }

    public void setData(GroupTaskBean bean, int status, int coins) {
        // Uses the group's name, where the in-class row uses its number.
        nameView.setText(bean.getGroupName() + "  " + bean.getGroupStudentNumber() + "/" + bean.getGroupMaxStudentNumber());
        // Zero or negative coins show nothing; 5 coins show "5金豆".
        coinsView.setText(coins > 0 ? coins + "金豆" : "");
    }
}
