/*
 * Connects the views of the device-choice layout to the fields of LogoutDeviceActivity and sends
 * clicks on bar_left and rl_btn_next to its onViewClicked. unbind reverses this by clearing the
 * fields and the listeners, and it can run only once.
 */
package com.obdera.school.phone.ui;

import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class LogoutDeviceActivity_ViewBinding<T extends LogoutDeviceActivity> implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  protected T target;

  /**
   * The clicked views are kept here so unbind can remove their listeners. rl_btn_next has no field
   * on the target, so nextView is the only reference to it.
   */
  private View barLeftView;

  private View nextView;

  public LogoutDeviceActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing from the layout or the view has the wrong type, so
    // binding fails fast instead of leaving a field null.
    target.rbSelected1 = Utils.findRequiredViewAsType(source, R.id.rb_selected_1, "field 'rbSelected1'", RadioButton.class);
    target.rbSelected2 = Utils.findRequiredViewAsType(source, R.id.rb_selected_2, "field 'rbSelected2'", RadioButton.class);
    target.tvNext = Utils.findRequiredViewAsType(source, R.id.tv_next, "field 'tvNext'", TextView.class);
    target.barTitle = Utils.findRequiredViewAsType(source, R.id.bar_title, "field 'barTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.bar_left, "field 'barLeft' and method 'onViewClicked'");
    target.barLeft = Utils.castView(view, R.id.bar_left, "field 'barLeft'", TextView.class);
    barLeftView = view;
    // ButterKnife's debouncing listener ignores further clicks that arrive in quick succession
    // after one is accepted, so a double tap does not call onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_btn_next, "method 'onViewClicked'");
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second call throws instead of failing silently on already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.rbSelected1 = null;
    target.rbSelected2 = null;
    target.tvNext = null;
    target.barTitle = null;
    barLeftView.setOnClickListener(null);
    target.barLeft = null;
    nextView.setOnClickListener(null);

    this.target = null;
  }
}
