/*
 * Butter Knife binder for the live course list. It sets the RecyclerView and SwipeRefreshLayout
 * fields from the layout and resolves the divider colour from resources. unbind later clears the
 * two view fields.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class LivePlayerListActivity_ViewBinding<T extends LivePlayerListActivity> implements Unbinder {
  protected T target;

  public LivePlayerListActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);

    Context context = source.getContext();
    // The colour is read once, through the source view's context, so it must be bound before
    // initMvp builds the divider.
    target.dividerColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_ffebebeb);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Only the view references are cleared. dividerColor is a primitive and keeps its value.
    target.showItemRv = null;
    target.refreshItemSrl = null;

    // With target null, any later unbind call throws.
    this.target = null;
  }
}
