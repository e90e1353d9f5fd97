/*
 * Connects an ActivityDetailActivity to the views of its inflated layout. The constructor looks up
 * two text views, a list view and three buttons by resource id, writes them into the target's
 * fields, and sends clicks on all three buttons to the target's single onClick(View). The button
 * views are also kept here so that unbind can detach their listeners. unbind clears everything the
 * constructor set and works only once; a second call throws.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.prepare.widget.NoScrollListView;

public class ActivityDetailActivity_ViewBinding<T extends ActivityDetailActivity> implements Unbinder {
    /**
     * Set to null by unbind, which is how a repeated unbind is detected.
     */
    protected T target;
    /**
     * The clicked views are held here as well as in the target's fields so that unbind can still
     * reach them after it has nulled those fields.
     */
    private View activityStopView;
    private View activityEditView;
    private View activityStickView;

    public ActivityDetailActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.taskNameTv = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'taskNameTv'", TextView.class);
        target.taskDescribeTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe, "field 'taskDescribeTv'", TextView.class);
        target.classListLv = Utils.findRequiredViewAsType(source, R.id.lv_class_list, "field 'classListLv'", NoScrollListView.class);
        // findRequiredView fails with an exception naming this description if the layout lacks the
        // id, so a missing button surfaces at bind time, not at click time.
        View view = Utils.findRequiredView(source, R.id.btn_activity_stop, "field 'activityStopBtn' and method 'onClick'");
        target.activityStopBtn = Utils.castView(view, R.id.btn_activity_stop, "field 'activityStopBtn'", Button.class);
        this.activityStopView = view;
        // Butter Knife's debouncing listener drops a click that follows another before the posted
        // reset runs, so a quick double tap produces one onClick.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // All three buttons share this handler; the clicked view is passed along, and it
                // is the only thing that tells them apart.
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_activity_edit, "field 'activityEditBtn' and method 'onClick'");
        target.activityEditBtn = Utils.castView(view, R.id.btn_activity_edit, "field 'activityEditBtn'", Button.class);
        this.activityEditView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_activity_stick, "field 'activityStickBtn' and method 'onClick'");
        target.activityStickBtn = Utils.castView(view, R.id.btn_activity_stick, "field 'activityStickBtn'", Button.class);
        this.activityStickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public void unbind() {
        ActivityDetailActivity activityDetailActivity = (ActivityDetailActivity) this.target;
        if (activityDetailActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            activityDetailActivity.taskNameTv = null;
            activityDetailActivity.taskDescribeTv = null;
            activityDetailActivity.classListLv = null;
            activityDetailActivity.activityStopBtn = null;
            activityDetailActivity.activityEditBtn = null;
            activityDetailActivity.activityStickBtn = null;
            // Each listener is removed before the view reference is dropped, so the view no longer
            // calls back into the unbound target.
            this.activityStopView.setOnClickListener(null);
            this.activityStopView = null;
            this.activityEditView.setOnClickListener(null);
            this.activityEditView = null;
            this.activityStickView.setOnClickListener(null);
            this.activityStickView = null;
            // Cleared last, so a later unbind takes the exception branch.
            this.target = null;
        }
    }
}
