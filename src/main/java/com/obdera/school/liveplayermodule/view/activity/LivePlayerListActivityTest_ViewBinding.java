/*
 * Butter Knife binder that finds the RecyclerView and SwipeRefreshLayout in the inflated layout
 * and sets them on the test activity. unbind clears both fields and can be called once.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class LivePlayerListActivityTest_ViewBinding<T extends LivePlayerListActivityTest> implements Unbinder {
  protected T target;

  public LivePlayerListActivityTest_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has a different type, so a
    // layout without these ids fails at bind time.
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of passing quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showItemRv = null;
    target.refreshItemSrl = null;

    this.target = null;
  }
}
