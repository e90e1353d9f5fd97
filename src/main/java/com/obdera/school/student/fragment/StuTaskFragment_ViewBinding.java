/*
 * Butter Knife binding for StuTaskFragment. The constructor finds the list view and the empty view
 * by ID and assigns them, failing if either is absent. unbind nulls both fields and the target,
 * and throws on a second call.
 */
package com.obdera.school.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;

public class StuTaskFragment_ViewBinding<T extends StuTaskFragment> implements Unbinder {

    protected T target;

    public StuTaskFragment_ViewBinding(T target, View view) {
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
