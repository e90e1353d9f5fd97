package com.obdera.school.student.adapter;

import android.content.Context;

import com.obdera.school.student.bean.PointListEntity;

import java.util.List;

/** The knowledge points of one chapter in the wrong/collected question list. */
public class ChapterListAdapter extends LabelAdapter<PointListEntity> {

    public ChapterListAdapter(Context context, List<PointListEntity> points) {
        super(context, points);
    }

    @Override
    CharSequence label(PointListEntity item) {
        return item.getPointName() + " (" + item.getQuesCount() + ")";
    }
}
