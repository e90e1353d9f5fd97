/*
 * Binds the wv_rule_txt view into StudentDataStatisticsActivity.ruleTxtWv and clears that field on
 * unbind. Binding fails at once if the view is absent or is not a WebView, and a second unbind
 * throws.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class StudentDataStatisticsActivity_ViewBinding<T extends StudentDataStatisticsActivity> implements Unbinder {
  protected T target;

  public StudentDataStatisticsActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ruleTxtWv = Utils.findRequiredViewAsType(source, R.id.wv_rule_txt, "field 'ruleTxtWv'", WebView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ruleTxtWv = null;
  }
}
