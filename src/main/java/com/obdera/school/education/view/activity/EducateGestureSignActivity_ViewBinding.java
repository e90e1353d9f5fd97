/*
 * Binds the TextView and the FrameLayout of EducateGestureSignActivity and fails at construction
 * if either id is missing or holds a view of another type. unbind nulls both fields and then
 * target, so a second call throws.
 */
package com.obdera.school.education.view.activity;

import android.support.annotation.CallSuper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class EducateGestureSignActivity_ViewBinding<T extends EducateGestureSignActivity> implements Unbinder {
  protected T target;

  public EducateGestureSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.containerFl = Utils.findRequiredViewAsType(source, R.id.fl_container, "field 'containerFl'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");


    target.signFrequencyTv = null;
    target.containerFl = null;

    this.target = null;
  }
}
