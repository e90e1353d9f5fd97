/*
 * Binds AddGroupMembersActivity's search box, recycler view and delete icon by resource id, and
 * sends clicks on the delete icon and on the save button, which gets no field, to the target's
 * onClick(View). Both clickable views are kept for unbind, which nulls the three fields, detaches
 * both listeners, clears target, and throws if it is called a second time.
 */
package com.obdera.school.education.view.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class AddGroupMembersActivity_ViewBinding<T extends AddGroupMembersActivity> implements Unbinder {
    protected T target;
    /**
     * Held so that unbind can detach the listeners; the save button exists only here, since the
     * target has no field for it.
     */
    private View searchDeleteView;
    private View saveView;

    public AddGroupMembersActivity_ViewBinding(final T target, View source) {
        this.target = target;
        target.searchInputEt = Utils.findRequiredViewAsType(source, R.id.et_search_input, "field 'searchInputEt'", EditText.class);
        target.recyclerViewRv = Utils.findRequiredViewAsType(source, R.id.rv_recycler_view, "field 'recyclerViewRv'", RecyclerView.class);
        // The delete icon is both a field and a click source, so it is found once and then cast to
        // ImageView for the field.
        View view = Utils.findRequiredView(source, R.id.iv_search_delete, "field 'searchDeleteIv' and method 'onClick'");
        target.searchDeleteIv = Utils.castView(view, R.id.iv_search_delete, "field 'searchDeleteIv'", ImageView.class);
        this.searchDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Shared with the save button; the target's onClick picks its branch by the view's
                // id.
                target.onClick(v);
            }
        });
        // Looked up only for its click, but findRequiredView still throws if the layout lacks the
        // id.
        view = Utils.findRequiredView(source, R.id.btn_save, "method 'onClick'");
        this.saveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    public void unbind() {
        AddGroupMembersActivity addGroupMembersActivity = (AddGroupMembersActivity) this.target;
        if (addGroupMembersActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            addGroupMembersActivity.searchInputEt = null;
            addGroupMembersActivity.recyclerViewRv = null;
            addGroupMembersActivity.searchDeleteIv = null;
            // Listeners are removed before the references are dropped, so no later click reaches
            // the unbound target.
            this.searchDeleteView.setOnClickListener(null);
            this.searchDeleteView = null;
            this.saveView.setOnClickListener(null);
            this.saveView = null;
            // Cleared last, so a repeated unbind takes the exception branch.
            this.target = null;
        }
    }
}
