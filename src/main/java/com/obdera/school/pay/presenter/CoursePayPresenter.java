/*
 * Loads a list of courses and requests an OrderInfo for chosen course ids, turning each JSON
 * response into calls on a SelfCourseView. Each request shows the loading dialog and hands the
 * PayService model a callback. Both the success and the error path hide the dialog first.
 * loadCourses edits the list the caller passes in and gives the view the running price and a fresh
 * id list, so the view's selection state starts from what this method computed.
 */
package com.obdera.school.pay.presenter;

import com.obdera.frame.util.StringUtil;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.pay.api.PayService;
import com.obdera.school.pay.api.impl.PayServiceImpl;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.pay.bean.SelfCourseInfo;
import com.obdera.school.pay.view.contract.SelfCourseView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CoursePayPresenter extends BasePresenter {

    /**
     * courses belongs to the caller and is edited in place rather than replaced, so any adapter or
     * field holding the same list sees the new items.
     */
    public void loadCourses(ApiService apiService, io.reactivex.disposables.CompositeDisposable compositeDisposable, List<SelfCourseInfo.CourseBean> courses) {

        ((SelfCourseView) view).showLoading();
        ((PayService) model).pay(apiService, compositeDisposable, new PayService.PayCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws IOException {
                ((SelfCourseView) view).hideLoading();
                // price and ids start empty for every response, so with an empty course list the
                // view still receives 0 and an empty id list.
                float price = 0f;
                List<String> ids = new ArrayList<>();
                SelfCourseInfo info = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), SelfCourseInfo.class);

                // Only code 1 counts as success. Otherwise the list shown is kept as it is and a
                // generic server message is shown.
                if (1 == info.getCode()) {
                    courses.clear();
                    List<SelfCourseInfo.CourseBean> courseBeanList = info.getCourseList();
                    if (null != courseBeanList && courseBeanList.size() > 0) {

                        // Every course is marked selected, and its price is folded into the
                        // running total by StringUtil.add, which takes both values as strings. For
                        // two courses the loop runs twice and ids ends with their two course ids
                        // in list order.
                        int count = courseBeanList.size();
                        for (int i = 0; i < count; i++) {
                            courseBeanList.get(i).setSelect(true);
                            price = StringUtil.add(courseBeanList.get(i).getCoursePrice(), Float.valueOf(price).toString());
                            ids.add(courseBeanList.get(i).getCourseID());
                        }
                        courses.addAll(courseBeanList);
                    } else {
                        ((SelfCourseView) view).showMessage("没有更多数据");
                    }
                    ((SelfCourseView) view).setSelectMode(info.getAllowSelect());
                    ((SelfCourseView) view).showSelection(price, ids);
                    ((SelfCourseView) view).showCourses(courses);
                } else {
                    ((SelfCourseView) view).showMessage("服务器错误，请稍后重试或刷新页面！");
                }

            }

            @Override
            public void onError(Throwable e) {
                ((SelfCourseView) view).hideLoading();
                ((SelfCourseView) view).showMessage(e.getMessage());
            }
        });

    }

    /**
     * ids is the comma-joined string built by the caller, e.g. "A,B," for two selected courses,
     * and it is passed to payWithId unchanged.
     */
    public void createOrder(ApiService apiService, io.reactivex.disposables.CompositeDisposable compositeDisposable, String ids) {
        ((SelfCourseView) view).showLoading();
        ((PayService) model).payWithId(apiService, compositeDisposable, ids, new PayService.PayCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws IOException {
                ((SelfCourseView) view).hideLoading();
                OrderInfo info = com.alibaba.fastjson.JSON.parseObject(responseBody.string(), OrderInfo.class);
                if (1 == info.getCode()) {
                    ((SelfCourseView) view).showOrderInfo(info);
                } else {
                    ((SelfCourseView) view).showMessage("服务器错误，请稍后重试或刷新页面!");
                }
            }

            @Override
            public void onError(Throwable e) {
                ((SelfCourseView) view).hideLoading();
                ((SelfCourseView) view).showMessage("请连接网络");
            }
        });
    }


    /**
     * This is the model the base class builds, which is why model can be cast to PayService in
     * both requests.
     */
    protected PayService createModel() {
        return new PayServiceImpl();
    }
}
