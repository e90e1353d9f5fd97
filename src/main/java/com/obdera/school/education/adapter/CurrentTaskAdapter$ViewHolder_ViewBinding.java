/*
 * Finds the five views of a task row in an inflated item layout and stores them in a
 * CurrentTaskAdapter.ViewHolder, then clears them again on unbind.
 */
package com.obdera.school.education.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class CurrentTaskAdapter$ViewHolder_ViewBinding<T extends CurrentTaskAdapter.ViewHolder>
        implements Unbinder {
    protected T target;

    /**
     * Each lookup throws if the layout lacks the id or the view has another type, and the quoted
     * field name goes into that error message.
     */
    public CurrentTaskAdapter$ViewHolder_ViewBinding(T target, View source) {
        this.target = target;

        target.locationViewLl = Utils.findRequiredViewAsType(source, R.id.ll_location_view, "field 'locationViewLl'",
            LinearLayout.class);
        target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
        target.taskDateTv = Utils.findRequiredViewAsType(source, R.id.tv_task_date, "field 'taskDateTv'", TextView.class);
        target.taskTypeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_type, "field 'taskTypeTv'", TextView.class);
        target.taskStatusTv = Utils.findRequiredViewAsType(source, R.id.tv_task_status, "field 'taskStatusTv'",
            TextView.class);
    }

    @Override
    public void unbind() {
        // Reading target once and nulling the field first makes a second unbind fail with
        // IllegalStateException; the held views are then released.
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.locationViewLl = null;
        target.taskNameTv = null;
        target.taskDateTv = null;
        target.taskTypeTv = null;
        target.taskStatusTv = null;
    }
}
