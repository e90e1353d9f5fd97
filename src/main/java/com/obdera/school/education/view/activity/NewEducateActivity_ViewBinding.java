/*
 * Looks up the activity's views inside a root view, stores them in the target's fields, and routes
 * taps on the select-all text and the right button to the target's onClick through debouncing
 * listeners. The constructor does every lookup at once, so each listed id must exist in the
 * layout. unbind later drops the field references and marks the binding as cleared.
 */
package com.obdera.school.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.faq.widget.ScrollEditTextWidget;

public class NewEducateActivity_ViewBinding<T extends NewEducateActivity> implements Unbinder {

    /**
     * Held until unbind sets it to null, and a null value marks the bindings as already cleared.
     */
    protected T target;

    private View selectAllView;
    private View rightBtnView;

    public NewEducateActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // The found view is kept in view so the same instance can receive the click listener
        // below. The description string names both the field and the method, so a missing id
        // reports both uses.
        target.selectAllTv = Utils.castView(
            view = Utils.findRequiredView(source, R.id.tv_select_all, "field 'selectAllTv' and method 'onClick'"),
            R.id.tv_select_all, "field 'selectAllTv'", TextView.class);
        selectAllView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
        target.taskNameEt = Utils.findRequiredViewAsType(source, R.id.et_task_name, "field 'taskNameEt'", EditText.class);
        target.taskDescribeEt = Utils.findRequiredViewAsType(source, R.id.et_task_describe, "field 'taskDescribeEt'", ScrollEditTextWidget.class);
        target.taskDescribeLimitTv = Utils.findRequiredViewAsType(source, R.id.tv_task_describe_limit, "field 'taskDescribeLimitTv'", TextView.class);
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);

        // Only a click handler is bound here, so the view is kept in this class rather than in a
        // target field.
        rightBtnView = Utils.findRequiredView(source, R.id.tv_right_btn, "method 'onClick'");
        rightBtnView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onClick(view);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // Calling unbind a second time throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.selectAllTv = null;
        target.taskNameEt = null;
        target.taskDescribeEt = null;
        target.taskDescribeLimitTv = null;
        target.recyclerViewRv = null;
    }
}
