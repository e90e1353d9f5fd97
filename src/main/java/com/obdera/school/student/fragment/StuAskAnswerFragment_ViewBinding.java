/*
 * Wires the fragment's three bound view fields by looking up each id in the source view with
 * Utils.findRequiredViewAsType, which throws if a view is absent or of the wrong type. unbind
 * clears the same fields and then the target reference.
 */
package com.obdera.school.student.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;

public class StuAskAnswerFragment_ViewBinding<T extends StuAskAnswerFragment> implements Unbinder {
    protected T target;

    public StuAskAnswerFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
        target.imageTiwen = Utils.findRequiredViewAsType(source, R.id.image_tiwen, "field 'imageTiwen'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind finds target null and returns without touching anything.
        if (target == null) {
            return;
        }
        target.listView = null;
        target.emptyView = null;
        target.imageTiwen = null;
        target = null;
    }
}
