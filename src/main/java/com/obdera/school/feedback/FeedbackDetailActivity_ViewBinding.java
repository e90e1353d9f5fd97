package com.obdera.school.feedback;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

/**
 * Binds the detail activity's two view fields by id and clears them in unbind.
 * Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, and its message
 * names the field.
 */
public class FeedbackDetailActivity_ViewBinding<T extends FeedbackDetailActivity> implements Unbinder {
    protected T target;

    public FeedbackDetailActivity_ViewBinding(T target, View source) {
        this.target = target;

        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
        target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    }

    @Override
    public void unbind() {
        // A second unbind does nothing, because target is already null.
        if (target != null) {
            target.recyclerView = null;
            target.tvNext = null;
            target = null;
        }
    }
}
