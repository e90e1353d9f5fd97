/*
 * Butter Knife binding for StuHomeworkFragment. The constructor looks up the list view and the
 * empty view by ID, assigns them to the fragment, and fails if either is absent. unbind clears
 * both fields and the target, and throws if called a second time.
 */
package com.obdera.school.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;

public class StuHomeworkFragment_ViewBinding<T extends StuHomeworkFragment> implements Unbinder {

    protected T target;

    public StuHomeworkFragment_ViewBinding(T target, View view) {
        this.target = target;
        target.listView = Utils.findRequiredViewAsType(view, R.id.recycler_view, "field 'listView'", XListView.class);
        target.emptyView  = Utils.findRequiredViewAsType(view, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.listView = null;
        target.emptyView = null;
        this.target = null;
    }
}
