package com.obdera.school.education.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.a.b_2;

import com.obdera.school.R;

public class CurrentTaskAdapter$ViewHolder_ViewBinding<T extends CurrentTaskAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    public CurrentTaskAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.locationViewLl = b_2.a(source, R.id.ll_location_view, "field 'locationViewLl'",
            LinearLayout.class);
        target.taskNameTv = b_2.a(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
        target.taskDateTv = b_2.a(source, R.id.tv_task_date, "field 'taskDateTv'", TextView.class);
        target.taskTypeTv = b_2.a(source, R.id.tv_task_type, "field 'taskTypeTv'", TextView.class);
        target.taskStatusTv = b_2.a(source, R.id.tv_task_status, "field 'taskStatusTv'",
            TextView.class);
    }
}
