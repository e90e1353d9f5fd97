/*
 * Assigns EducateNumberSignActivity's counter label and input field from the layout, failing when
 * either ID is missing or has the wrong type. unbind nulls both fields.
 */
package com.obdera.school.education.view.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class EducateNumberSignActivity_ViewBinding<T extends EducateNumberSignActivity> implements Unbinder {
  protected T target;

  public EducateNumberSignActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.signFrequencyTv = Utils.findRequiredViewAsType(source, R.id.tv_sign_frequency, "field 'signFrequencyTv'", TextView.class);
    target.signInputEt = Utils.findRequiredViewAsType(source, R.id.et_sign_input, "field 'signInputEt'", EditText.class);
  }

    @Override
    public void unbind() {
        T target = this.target;
        // target is cleared on the first call, so a repeated unbind fails here instead of touching
        // the activity again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.signFrequencyTv = null;
        target.signInputEt = null;
    }
}
