/*
 * ButterKnife view binding for TeacherHomeworkAct. The constructor looks up the required views,
 * assigns them to the activity's fields, and wires the course and class menu views to
 * openCourseMenu and openClassMenu through debouncing click listeners. unbind clears the fields
 * and listeners, and a second call throws.
 */
package com.obdera.school.second.homework.teacher.list;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class TeacherHomeworkAct_ViewBinding<T extends TeacherHomeworkAct> implements Unbinder {
    protected T target;
    private View courseMenuView;
    private View classMenuView;

    /**
     * Each lookup is required, so a layout missing any of these IDs fails at binding time rather
     * than later.
     */
    public TeacherHomeworkAct_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        target.courseTv = Utils.findRequiredViewAsType(source, R.id.course_tv, "field 'courseTv'", TextView.class);
        target.classTv = Utils.findRequiredViewAsType(source, R.id.class_tv, "field 'classTv'", TextView.class);
        target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.cutLine = Utils.findRequiredView(source, R.id.cut_line, "field 'cutLine'");
        view = Utils.findRequiredView(source, R.id.course_menu, "method 'openCourseMenu'");
        courseMenuView = view;
        // DebouncingOnClickListener drops rapid repeat taps before they reach the activity's menu
        // toggles.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openCourseMenu();
            }
        });
        view = Utils.findRequiredView(source, R.id.class_menu, "method 'openClassMenu'");
        classMenuView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.openClassMenu();
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.courseTv = null;
        target.classTv = null;
        target.refreshLayout = null;
        target.recyclerView = null;
        target.cutLine = null;

        // Listeners are removed so these views no longer call into the activity.
        courseMenuView.setOnClickListener(null);
        courseMenuView = null;
        classMenuView.setOnClickListener(null);
        classMenuView = null;

        this.target = null;
    }
}
