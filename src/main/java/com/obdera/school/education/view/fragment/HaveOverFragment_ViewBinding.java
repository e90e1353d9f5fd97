/*
 * Binds HaveOverFragment's annotated fields to its inflated layout. The constructor looks up the
 * list and refresh views by id, casts them to their declared types, and reads the divider colour
 * through the source view's Context.
 */
package com.obdera.school.education.view.fragment;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class HaveOverFragment_ViewBinding<T extends HaveOverFragment> implements Unbinder {
  protected T target;

  public HaveOverFragment_ViewBinding(T target, View source) {
    this.target = target;

    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);

    Context context = source.getContext();
    target.dividerColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_ffebebeb);
  }

  @Override public void unbind() {
    T target = this.target;
    // Calling unbind twice throws, because target is already null. The int colour field is not
    // reset; only the views are.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.showItemRv = null;
    target.refreshItemSrl = null;

    this.target = null;
  }
}
