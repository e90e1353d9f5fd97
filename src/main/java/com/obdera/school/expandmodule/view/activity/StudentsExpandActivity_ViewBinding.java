/*
 * Generated ButterKnife binding for StudentsExpandActivity. The constructor looks up rv_show_item
 * and srl_refresh_item in the source view and assigns them to showItemRv and refreshItemSrl,
 * throwing if either view is absent or of the wrong type. unbind clears both views and the target
 * reference, and throws IllegalStateException when the bindings were already cleared.
 */
package com.obdera.school.expandmodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentsExpandActivity_ViewBinding<T extends StudentsExpandActivity> implements Unbinder {
  protected T target;

  public StudentsExpandActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showItemRv = null;
    target.refreshItemSrl = null;

    this.target = null;
  }
}
