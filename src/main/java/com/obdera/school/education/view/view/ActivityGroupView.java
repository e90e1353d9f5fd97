package com.obdera.school.education.view.view;

import java.util.List;

import com.obdera.school.base.view.view.BaseListView;

/**
 * A student's activities, and whether to offer the group-leader entry.
 */
public interface ActivityGroupView extends BaseListView {
    <E> void showData(List<E> list);

    void showEmptyPage();

    /** 1 when the student leads a group. */
    void updateLeaderVisibility(int studentStatus);
}
