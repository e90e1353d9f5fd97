/*
 * Connects the homework detail activity's info bar, view pager and action bar fields to their
 * views in the layout. The constructor looks up each required view by id and casts it to the
 * field's type. unbind nulls those fields and the target, and a second call throws
 * IllegalStateException.
 */
package com.obdera.school.exam.newexam.ui;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;

public class HomeWorkDetailActivity_ViewBinding<T extends HomeWorkDetailActivity> implements Unbinder {
  protected T target;

  /**
   * Each required lookup fails if its id is missing from source, so the layout must contain all
   * three ids.
   */
  public HomeWorkDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    target.questionInfoBar = Utils.findRequiredViewAsType(source, R.id.question_info_bar, "field 'questionInfoBar'", QuestionInfoBar.class);
    target.questionViewPager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'questionViewPager'", FilterableViewPager.class);
    target.question_action_bar = Utils.findRequiredViewAsType(source, R.id.question_action_bar, "field 'question_action_bar'", QuestionActionBar.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.questionInfoBar = null;
    target.questionViewPager = null;
    target.question_action_bar = null;

    this.target = null;
  }
}
