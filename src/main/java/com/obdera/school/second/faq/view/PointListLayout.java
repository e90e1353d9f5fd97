/*
 * Stacks a chapter spinner over a point spinner, and choosing a chapter rebuilds the point spinner
 * from that chapter's points. setPointListBean supplies the chapters. The getters map the
 * spinners' positions back to ids and return null for any position with no matching entry.
 */
package com.obdera.school.second.faq.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.obdera.school.second.module.PointListBean;

import java.util.ArrayList;
import java.util.List;

/** Picks a chapter, then one of its knowledge points, for a new question. */
public class PointListLayout extends LinearLayout {
    private final Spinner chapterSpinner;
    private final Spinner pointSpinner;
    /**
     * Starts empty, so the getters return null before any data is set.
     */
    private List<PointListBean.ChapterBean> chapters = new ArrayList<>();

    public PointListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        chapterSpinner = new Spinner(context);
        pointSpinner = new Spinner(context);
        addView(chapterSpinner);
        addView(pointSpinner);
        chapterSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                List<String> names = new ArrayList<>();
                // position indexes chapters, which matches the chapter spinner's entries because
                // both are built from the same list in setPointListBean.
                List<PointListBean.PointBean> points = chapters.get(position).getPointList();
                // A chapter with no point list gives an empty point spinner.
                if (points != null) for (PointListBean.PointBean p : points) names.add(p.getPointName());
                pointSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    public void setPointListBean(PointListBean bean) {
        // bean must be non-null. Only its chapter list may be null, which counts as no chapters.
        chapters = bean.getChapterList() == null ? new ArrayList<PointListBean.ChapterBean>() : bean.getChapterList();
        List<String> names = new ArrayList<>();
        for (PointListBean.ChapterBean c : chapters) names.add(c.getChapterName());
        chapterSpinner.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, names));
    }

    public String getSelectedChapter() {
        int i = chapterSpinner.getSelectedItemPosition();
        // A position of -1 (nothing selected) or one past the end of the list gives null.
        return i < 0 || i >= chapters.size() ? null : chapters.get(i).getChapterID();
    }

    public String getSelectedPoint() {
        int c = chapterSpinner.getSelectedItemPosition(), p = pointSpinner.getSelectedItemPosition();
        if (c < 0 || c >= chapters.size() || p < 0) return null;
        List<PointListBean.PointBean> points = chapters.get(c).getPointList();
        // The point position is checked against the selected chapter's points, since the point
        // spinner may still hold another chapter's entries.
        return points == null || p >= points.size() ? null : points.get(p).getPointID();
    }
}
