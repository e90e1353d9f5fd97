/*
 * View contract for the live course list: toasts, showing items, a loading dialog and stopping the
 * pull-to-refresh spinner.
 */
package com.obdera.school.liveplayermodule.view.contract;

import com.obdera.school.base.view.view.BaseView;

import java.util.List;

public interface LivePlayerListView extends BaseView {
    void showMessage(String message);//Toast 提示

    <E> void showItems(List<E> datumList);//显示数据

    void showLoading();//显示加载提示

    void hideLoading();//隐藏加载提示

    void stopRefreshing();
}
