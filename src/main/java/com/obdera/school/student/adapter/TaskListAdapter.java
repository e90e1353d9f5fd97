/*
 * Shows each task in the one-line row by its theme only.
 */
package com.obdera.school.student.adapter;

import android.content.Context;

import com.obdera.school.prepare.entity.gson.GsonMyTaskList;

import java.util.List;

/** The rows of a course column. */
public class TaskListAdapter extends LabelAdapter<GsonMyTaskList.TaskListEntity> {

    public TaskListAdapter(Context context, List<GsonMyTaskList.TaskListEntity> items, String cwareId) {
        super(context, items);
    }

    @Override
    CharSequence label(GsonMyTaskList.TaskListEntity item) {
        // A null theme shows an empty row, because TextView treats null text as empty.
        return item.getTheme();
    }
}
