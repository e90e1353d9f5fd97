/*
 * A vertical list rebuilt on each setCommentList call, with one TextView per reply.
 */
package com.obdera.school.golessons.view;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdera.school.golessons.entity.gson.GsonGTCommentList;

import java.util.List;

/**
 * The replies under one comment of a group answer, one line each ("name: text").
 */
public class GroupTaskCommentReplyView extends LinearLayout {

    public GroupTaskCommentReplyView(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public void setCommentList(List<GsonGTCommentList.ResultListEntity> replies) {
        // Clearing first stops repeated calls from stacking old replies. An empty list leaves the
        // view blank.
        removeAllViews();
        for (GsonGTCommentList.ResultListEntity reply : replies) {
            TextView line = new TextView(getContext());
            line.setText(reply.getUserName() + ": " + reply.getContent());
            addView(line);
        }
    }
}
