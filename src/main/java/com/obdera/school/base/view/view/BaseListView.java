package com.obdera.school.base.view.view;

/**
 * 带下拉刷新的列表页面
 */
public interface BaseListView extends BaseView {

    /** 结束下拉刷新 */
    void finishRefresh();
}
