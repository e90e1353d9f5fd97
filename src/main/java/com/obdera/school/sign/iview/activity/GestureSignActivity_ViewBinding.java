/*
 * Connects GestureSignActivity's frequency label and gesture container to views found by id under
 * a root view, and nulls them again on unbind.
 */
package com.obdera.school.sign.iview.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class GestureSignActivity_ViewBinding<T extends GestureSignActivity> implements Unbinder {
  protected T target;

  public GestureSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    // A required lookup, so a missing view or one of another type fails here at bind time.
    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'containerFl'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Unbinding is one-shot: target is cleared just below, so a second call lands here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    target.signFrequencyTv = null;
    target.containerFl = null;
  }
}
