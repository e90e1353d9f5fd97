/*
 * Callbacks through which the material-list presenter drives its screen: messages, data, the
 * loading dialog and the refresh spinner.
 */
package com.obdera.school.expandmodule.view.expand;

import com.obdera.school.base.view.view.BaseView;

import java.util.List;

public interface ExpandView extends BaseView{
    void showMessage(String msg);

    <E> void showData(List<E> datas);

    void showLoading();

    void hideLoading();

    void hideRefreshing();
}
