/*
 * Builds the upcoming-lesson panel from a syllabus entry. It also provides sceneView, the
 * title-plus-detail panel that the other lesson-scene holders build on.
 */
package com.obdera.school.phone.ui.widget.holder;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.frame.extra.BaseHolder;
import com.obdera.school.phone.sence.entity.SyllabusInfo;

/**
 * 上课场景：课前，显示即将开始的课程、时间和教室
 */
public class BeforeClassHolder extends BaseHolder<Object, Object> {

    public BeforeClassHolder(Context context, SyllabusInfo info) {
        // info must not be null. The detail reads start-end, then two spaces, then the room name.
        super(sceneView(context, "即将上课：" + info.getCourse(),
                info.getStartTime() + "-" + info.getEndTime() + "  " + info.getRoomName()));
    }

    /** 场景面板：标题与说明两行文字 */
    static View sceneView(Context context, String title, String detail) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        // Converts 12dp to pixels: at density 2 this is 24.
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(pad, pad, pad, pad);
        TextView titleView = new TextView(context);
        titleView.setTextSize(16);
        titleView.setText(title);
        layout.addView(titleView);
        // A null detail leaves a single title row.
        if (detail != null) {
            TextView detailView = new TextView(context);
            detailView.setText(detail);
            layout.addView(detailView);
        }
        return layout;
    }
}
