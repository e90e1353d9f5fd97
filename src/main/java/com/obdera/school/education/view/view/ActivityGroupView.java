package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseListView;

/**
 * List view that also shows a score and can enable load-more.
 */
public interface ActivityGroupView extends BaseListView {
    void showScore(int score);
    void enableLoadMore();
}
