/*
 * Binds the sign-and-leave screen's views and resources into fields of its activity, and later
 * releases them. The constructor finds two text views whose clicks are forwarded to the activity's
 * onClick. It also finds a divider view, a RecyclerView and a SwipeRefreshLayout, and reads a
 * string array and a color from resources. unbind detaches the two click listeners and nulls the
 * view fields, and can run only once.
 */
package com.obdera.school.education.view.activity;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class SignAndLeaveActivity_ViewBinding<T extends SignAndLeaveActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so unbind can remove the click listener that the constructor set on this view.
   */
  private View startSignView;

  private View signStatusView;

  public SignAndLeaveActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // A required lookup throws if the layout has no view with this id, and the description string
    // names the field and method in that error.
    view = Utils.findRequiredView(source, R.id.tv_start_sign, "field 'startSignTv' and method 'onClick'");
    target.startSignTv = Utils.castView(view, R.id.tv_start_sign, "field 'startSignTv'", TextView.class);
    startSignView = view;
    // A DebouncingOnClickListener ignores rapid repeat clicks, so one tap reaches onClick once.
    // Both text views share the activity's single onClick, which tells them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_sign_status, "field 'signStatusTv' and method 'onClick'");
    target.signStatusTv = Utils.castView(view, R.id.tv_sign_status, "field 'signStatusTv'", TextView.class);
    signStatusView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.signLineV = Utils.findRequiredView(source, R.id.v_sign_line, "field 'signLineV'");
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    target.refreshItemSrl = Utils.findRequiredViewAsType(source, R.id.srl_refresh_item, "field 'refreshItemSrl'", SwipeRefreshLayout.class);

    Context context = source.getContext();
    Resources res = context.getResources();
    Resources.Theme theme = context.getTheme();
    // Resource values are read once at bind time. unbind leaves status and dividerColor in place
    // because they hold no views.
    target.status = res.getStringArray(R.array.status);
    target.dividerColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_ffebebeb);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // target is nulled at the end of unbind, so a second call fails here instead of touching views
    // that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.startSignTv = null;
    target.signStatusTv = null;
    target.signLineV = null;
    target.showItemRv = null;
    target.refreshItemSrl = null;

    startSignView.setOnClickListener(null);
    startSignView = null;
    signStatusView.setOnClickListener(null);
    signStatusView = null;

    this.target = null;
  }
}
