/*
 * Connects the question activity's fields to views in its layout and routes clicks on the back and
 * submit views to the activity's onClick. The constructor looks up each required view, casts it
 * and stores it on the target. unbind then undoes all of this and may be called only once.
 */
package com.obdera.school.exam.newexam.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.obdera.school.exam.newexam.view.bar.QuestionActionBar;
import com.obdera.school.exam.newexam.view.bar.QuestionInfoBar;
import com.obdera.school.exam.newexam.widget.FilterableViewPager;
import com.obdera.school.exam.newexam.widget.SupportAntiChronometer;

public class DoQuestionCompoundActivity_ViewBinding<T extends DoQuestionCompoundActivity> implements Unbinder {
  protected T target;

  /**
   * Kept so that unbind can remove the click listener from the same view after the target's field
   * has been cleared.
   */
  private View backView;

  private View submitView;

  /**
   * Each required lookup fails if its id is missing from source, so the layout must contain all
   * seven ids.
   */
  public DoQuestionCompoundActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'mBack' and method 'onClick'");
    target.mBack = Utils.castView(view, R.id.iv_back, "field 'mBack'", ImageView.class);
    backView = view;
    // The debouncing listener ignores repeat clicks made in quick succession, so a double tap on
    // back reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mClock = Utils.findRequiredViewAsType(source, R.id.sac_clock, "field 'mClock'", SupportAntiChronometer.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "field 'mSubmit' and method 'onClick'");
    target.mSubmit = Utils.castView(view, R.id.tv_submit, "field 'mSubmit'", TextView.class);
    submitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    target.mShowItem = Utils.findRequiredViewAsType(source, R.id.qib_show_item, "field 'mShowItem'", QuestionInfoBar.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.question_viewpager, "field 'mViewpager'", FilterableViewPager.class);
    target.mBottomSet = Utils.findRequiredViewAsType(source, R.id.qab_bottom_set, "field 'mBottomSet'", QuestionActionBar.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.question_root, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind throws instead of touching the references that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.mBack = null;
    target.mClock = null;
    target.mSubmit = null;
    target.mShowItem = null;
    target.mViewpager = null;
    target.mBottomSet = null;
    target.mLayout = null;

    backView.setOnClickListener(null);
    backView = null;
    submitView.setOnClickListener(null);
    submitView = null;

    // Clearing target last marks the binding as spent for the check at the top of unbind.
    this.target = null;
  }
}
