/*
 * Callbacks a paged list screen gets from its presenter: full or appended data, load-more state,
 * the empty view, and moves of its request window.
 */
package com.obdera.school.education.view.view;

import com.obdera.school.base.view.view.BaseListView;

import java.util.List;

public interface ExtracurricularView extends BaseListView {

    void loadMoreEnd(boolean t);
    <E> void setData(List<E> datas);
    <E> void addData(List<E> datas);
    void loadMoreComplete();
    void loadMoreFail();
    void enableLoadMore();
    void disableLoadMore();
    void increasePage();
    void decreasePage();
    void resetPage();
    void showEmptyView();
}
