/*
 * Callbacks a course-selection presenter uses to drive its screen: progress and messages, the
 * course list, the selection mode, the starting selection with its total, and the created order.
 */
package com.obdera.school.pay.view.contract;

import com.obdera.school.base.view.view.BaseView;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.pay.bean.SelfCourseInfo;

import java.util.List;

/**
 * 自选补题
 */

public interface SelfCourseView extends BaseView {

    void showMessage(String msg);

    void showLoading();

    void hideLoading();

    void showCourses(List<SelfCourseInfo.CourseBean> courseInfo);

    void setSelectMode(int type);

    void showSelection(float total, List<String> courseIds);

    void showOrderInfo(OrderInfo orderInfo);
}
