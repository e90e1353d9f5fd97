package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseListView;

/**
 * List view that can also switch load-more on.
 */
public interface ActivityListView extends BaseListView {
    void enableLoadMore();
}
