/*
 * Labels each homework with its name on the first line and its open and close dates on the second.
 */
package com.obdera.school.student.adapter;

import android.content.Context;

import com.obdera.school.student.bean.GBStudentHomeworkListBean;

import java.util.List;

/** The rows of a course column. */
public class HomeworkListAdapter extends LabelAdapter<GBStudentHomeworkListBean.Work> {

    public HomeworkListAdapter(Context context, List<GBStudentHomeworkListBean.Work> items) {
        super(context, items);
    }

    @Override
    CharSequence label(GBStudentHomeworkListBean.Work item) {
        // A null field prints as the text "null", because string concatenation converts it that
        // way.
        return item.workName + "\n" + item.openDate + " 至 " + item.closeDate; // its dates
    }
}
