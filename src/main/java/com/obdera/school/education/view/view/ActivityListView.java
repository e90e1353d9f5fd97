package com.obdera.school.education.view.view;

import java.util.List;

import com.obdera.school.base.view.view.BaseListView;

/**
 * List of activities, or an empty page when there are none.
 */
public interface ActivityListView extends BaseListView {
    <E> void showList(List<E> list);

    void showEmptyView();
}
