/*
 * Binds the done button and task list of CreateActivityActivity, sends clicks on the done button
 * and the add icon to its onClick, and resolves the divider colour from resources. unbind clears
 * the two fields, detaches both listeners and marks the binding spent.
 */
package com.obdera.school.education.view.activity;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class CreateActivityActivity_ViewBinding<T extends CreateActivityActivity> implements Unbinder {
  protected T target;
  private View btnOverView;
  private View taskAddView;

  public CreateActivityActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_btn_over, "field 'btnOverTv' and method 'onClick'");
    target.btnOverTv = Utils.castView(view, R.id.tv_btn_over, "field 'btnOverTv'", TextView.class);
    btnOverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.showItemRv = Utils.findRequiredViewAsType(source, R.id.rv_show_item, "field 'showItemRv'", RecyclerView.class);
    // The add icon has no field in the activity, so it is only found, kept for unbind and given
    // the shared listener, and its description names the method alone.
    view = Utils.findRequiredView(source, R.id.iv_task_add, "method 'onClick'");
    taskAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // The @BindColor value is resolved through ContextCompat with the source view's context, so
    // dividerColor holds a colour int rather than the resource id.
    Context context = source.getContext();
    target.dividerColor = android.support.v4.content.ContextCompat.getColor(context, R.color.color_ffebebeb);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call throws here because target is null after the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.btnOverTv = null;
    target.showItemRv = null;

    btnOverView.setOnClickListener(null);
    btnOverView = null;
    taskAddView.setOnClickListener(null);
    taskAddView = null;

    this.target = null;
  }
}
