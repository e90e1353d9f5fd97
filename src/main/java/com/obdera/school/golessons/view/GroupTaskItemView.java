package com.obdera.school.golessons.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.golessons.entity.GroupTaskBean;

/**
 * One group row of a classroom group task: group number, members (joined/max) and, once marked,
 * its score; "可评分" while the group may still be scored.
 */
public class GroupTaskItemView extends LinearLayout {

    private final TextView nameView;
    private final TextView infoView;

    public GroupTaskItemView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        nameView = new TextView(context);
        infoView = new TextView(context);
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(infoView);
    }

    public void setData(GroupTaskBean bean, int status, boolean answerable, String actionId) {
        nameView.setText(bean.getGroupId() + "组  " + bean.getGroupStudentNumber() + "/" + bean.getGroupMaxStudentNumber());
        String info = bean.getMarkScore() > 0 ? bean.getMarkScore() + "分" : "";
        infoView.setText(status == 2 && answerable ? info + " 可评分" : info);
    }
}
