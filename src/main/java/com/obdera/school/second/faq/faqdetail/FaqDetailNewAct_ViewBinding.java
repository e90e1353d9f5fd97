/*
 * Binds and releases the recycler view field of the FAQ detail screen in ButterKnife's
 * generated-binding style.
 */
package com.obdera.school.second.faq.faqdetail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;

public class FaqDetailNewAct_ViewBinding<T extends FaqDetailNewAct> implements Unbinder {
  protected T target;

  public FaqDetailNewAct_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the layout has no view with this ID or if the view has
    // another type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    target.recyclerView = null;
    this.target = null;
  }
}
