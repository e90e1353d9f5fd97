/*
 * Binds FaqBoardNewAct's annotated view fields to views found in its inflated layout and sends
 * clicks on board_place and faq_filter to onViewClicked, following ButterKnife's binding pattern.
 * The constructor does every lookup and listener setup. unbind reverses them and can only succeed
 * once.
 */
package com.obdera.school.second.faq.faqboard;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class FaqBoardNewAct_ViewBinding<T extends FaqBoardNewAct> implements Unbinder {
  protected T target;

  /**
   * Kept so unbind can remove click listeners after the target's fields have been set to null.
   */
  private View viewBoardPlace;

  private View viewFaqFilter;

  public FaqBoardNewAct_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at bind time if the id is missing from the layout or has a different view
    // type.
    target.board = Utils.findRequiredViewAsType(source, R.id.board, "field 'board'", TextView.class);
    target.boardIcon = Utils.findRequiredViewAsType(source, R.id.board_icon, "field 'boardIcon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.board_place, "field 'boardPlace' and method 'onViewClicked'");
    target.boardPlace = Utils.castView(view, R.id.board_place, "field 'boardPlace'", LinearLayout.class);
    viewBoardPlace = view;
    // ButterKnife's debouncing listener drops a second click that arrives right after the first,
    // so a rapid double tap opens or closes a popup once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.faqCount = Utils.findRequiredViewAsType(source, R.id.faq_count, "field 'faqCount'", TextView.class);
    view = Utils.findRequiredView(source, R.id.faq_filter, "field 'faqFilter' and method 'onViewClicked'");
    target.faqFilter = Utils.castView(view, R.id.faq_filter, "field 'faqFilter'", ImageView.class);
    viewFaqFilter = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh_layout, "field 'refreshLayout'", SwipeRefreshLayout.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // The target is cleared at the end of unbind, so a second call ends up here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.board = null;
    target.boardIcon = null;
    target.boardPlace = null;
    target.faqCount = null;
    target.faqFilter = null;
    target.recyclerView = null;
    target.refreshLayout = null;

    // Removing the listeners stops the views from keeping a reference to the activity.
    viewBoardPlace.setOnClickListener(null);
    viewBoardPlace = null;
    viewFaqFilter.setOnClickListener(null);
    viewFaqFilter = null;

    this.target = null;
  }
}
