/*
 * Fills the fragment's two bound view fields from the source view with
 * Utils.findRequiredViewAsType, which throws if either id is missing or has the wrong type. unbind
 * nulls both fields and the target.
 */
package com.obdera.school.student.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.frame.widget.XListView;
import com.obdera.school.R;

public class StuExamFragment_ViewBinding<T extends StuExamFragment> implements Unbinder {
    protected T target;

    public StuExamFragment_ViewBinding(T target, View source) {
        this.target = target;

        target.listView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'listView'", XListView.class);
        target.emptyView = Utils.findRequiredViewAsType(source, R.id.empty_view, "field 'emptyView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        // Repeated unbind calls return here once the target is cleared.
        if (target == null) {
            return;
        }
        target.listView = null;
        target.emptyView = null;
        target = null;
    }
}
