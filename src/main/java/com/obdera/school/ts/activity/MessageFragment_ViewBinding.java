/*
 * Binds MessageFragment's eight @BindView fields. The constructor finds each view by id in source
 * through Utils.findRequiredViewAsType, which fails if a view is missing or of another type.
 * unbind then sets those fields and the target back to null.
 */
package com.obdera.school.ts.activity;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.obdera.school.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class MessageFragment_ViewBinding<T extends MessageFragment> implements Unbinder {
  protected T target;

  public MessageFragment_ViewBinding(T target, View source) {
    // Kept only so that unbind can clear the fields it fills.
    this.target = target;

    target.lv_list = Utils.findRequiredViewAsType(source, R.id.lv_list, "field 'lv_list'", PullToRefreshListView.class);
    target.ll_null = Utils.findRequiredViewAsType(source, R.id.ll_null, "field 'll_null'", LinearLayout.class);
    target.ll_pop = Utils.findRequiredViewAsType(source, R.id.ll_pop, "field 'll_pop'", LinearLayout.class);
    target.ll_cklb = Utils.findRequiredViewAsType(source, R.id.ll_cklb, "field 'll_cklb'", LinearLayout.class);
    target.ll_cklx = Utils.findRequiredViewAsType(source, R.id.ll_cklx, "field 'll_cklx'", LinearLayout.class);
    target.tv_cklb = Utils.findRequiredViewAsType(source, R.id.tv_cklb, "field 'tv_cklb'", TextView.class);
    target.tv_cklx = Utils.findRequiredViewAsType(source, R.id.tv_cklx, "field 'tv_cklx'", TextView.class);
    target.tvDescListView = Utils.findRequiredViewAsType(source, R.id.tv_desc_list, "field 'tvDescListView'", TextView.class);
  }

  @Override
  public void unbind() {
    // After the first unbind the target is null, so later calls return without touching the
    // fragment.
    if (target == null) {
      return;
    }
    target.lv_list = null;
    target.ll_null = null;
    target.ll_pop = null;
    target.ll_cklb = null;
    target.ll_cklx = null;
    target.tv_cklb = null;
    target.tv_cklx = null;
    target.tvDescListView = null;
    target = null;
  }
}
