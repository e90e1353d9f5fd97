/*
 * Shows each exam row as its paper name only, in LabelAdapter's one-line row; a null name gives an
 * empty row.
 */
package com.obdera.school.student.adapter;

import android.content.Context;

import com.obdera.school.exam.entity.ExamStuObj;

import java.util.List;

/** The rows of a course column. */
public class ExamListAdapter extends LabelAdapter<ExamStuObj> {

    public ExamListAdapter(Context context, List<ExamStuObj> items) {
        super(context, items);
    }

    @Override
    CharSequence label(ExamStuObj item) {
        return item.getPaperName();
    }
}
