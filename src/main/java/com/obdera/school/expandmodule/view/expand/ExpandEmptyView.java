package com.obdera.school.expandmodule.view.expand;

import com.obdera.school.base.view.view.BaseView;

/**
 * Marker view type adding nothing to BaseView.
 */
public interface ExpandEmptyView extends BaseView{
}
