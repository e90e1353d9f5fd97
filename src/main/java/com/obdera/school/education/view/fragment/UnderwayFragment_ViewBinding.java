/*
 * Binds the fragment's RecyclerView, SwipeRefreshLayout and divider color from the inflated
 * layout, and clears the view references on unbind, in the Butter Knife binding pattern.
 */
package com.obdera.school.education.view.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class UnderwayFragment_ViewBinding<T extends UnderwayFragment> implements Unbinder {
    protected T target;

    public UnderwayFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws if the id is missing or the view has another type, and
        // names the field in its message.
        target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
        target.refreshItemSrl = Utils.findRequiredViewAsType(source,R.id.srl_refresh_item,"field 'refreshItemSrl'", SwipeRefreshLayout.class);
        Context context = source.getContext();
        target.dividerColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_ffebebeb);
    }

    @Override
    public void unbind() {
        T target = this.target;
        // A second unbind throws. dividerColor is a primitive, so it keeps its value.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.showItemRv = null;
        target.refreshItemSrl = null;
    }
}
