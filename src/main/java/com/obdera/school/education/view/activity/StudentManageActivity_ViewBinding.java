/*
 * Connects StudentManageActivity's annotated fields and click handler to the inflated layout. The
 * constructor looks up each required view in source and casts it into the matching target field.
 * For the three clickable ids it installs a DebouncingOnClickListener that forwards to
 * target.onClick. unbind undoes all of this and may be called only once.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.education.widget.NoScrollExpandableListView;

public class StudentManageActivity_ViewBinding<T extends StudentManageActivity> implements Unbinder {
    protected T target;

    /**
     * Each clickable view is kept so unbind can detach its listener.
     */
    private View viewRightBtn;

    private View viewClassName;

    /**
     * tv_left_btn has no field in the target; this reference exists only for unbinding.
     */
    private View viewLeftBtn;

    public StudentManageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with this description if the id is missing from the layout; the
        // same view serves as both the field and the click source.
        view = Utils.findRequiredView(source, R.id.tv_right_btn, "field 'rightBtnTv' and method 'onClick'");
        target.rightBtnTv = Utils.castView(view, R.id.tv_right_btn, "field 'rightBtnTv'", TextView.class);
        viewRightBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_class_name, "field 'classNameTv' and method 'onClick'");
        target.classNameTv = Utils.castView(view, R.id.tv_class_name, "field 'classNameTv'", TextView.class);
        viewClassName = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
        target.ruleLineTv = Utils.findRequiredView(source, R.id.tv_rule_line, "field 'ruleLineTv'");
        target.taskListLv = Utils.findRequiredViewAsType(source, R.id.lv_task_list, "field 'taskListLv'", NoScrollExpandableListView.class);
        view = Utils.findRequiredView(source, R.id.tv_left_btn, "method 'onClick'");
        viewLeftBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    public void unbind() {
        T target = this.target;
        // A second call throws, since target is cleared at the end of the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.rightBtnTv = null;
        target.classNameTv = null;
        target.ruleLineTv = null;
        target.taskListLv = null;

        viewRightBtn.setOnClickListener(null);
        viewRightBtn = null;
        viewClassName.setOnClickListener(null);
        viewClassName = null;
        viewLeftBtn.setOnClickListener(null);
        viewLeftBtn = null;

        this.target = null;
    }
}
