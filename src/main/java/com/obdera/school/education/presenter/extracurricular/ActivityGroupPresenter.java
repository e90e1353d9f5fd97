/*
 * Loads the activity-group summary through a TaskSummaryLoader model and passes the result to an
 * ActivityGroupView. loadActivityGroup shows a loading indicator, calls the model, and in the
 * callback parses the reply body into StudentExtracurricularInfo. The caller owns the list, and
 * the presenter changes it in place. The list is cleared only on an ok reply with resetList set,
 * then the same list object is handed to showData.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.bean.StudentExtracurricularInfo;
import com.obdera.school.education.api.TaskSummaryLoader;
import com.obdera.school.education.api.impl.TaskSummaryLoaderImpl;
import com.obdera.school.education.view.view.ActivityGroupView;

import okhttp3.ResponseBody;

import java.util.List;

public class ActivityGroupPresenter extends BasePresenter {

    /**
     * The model field is filled from createEducationModel, which is why loadActivityGroup can cast
     * model to TaskSummaryLoader.
     */
    @Override
    protected BaseModel createModel() {
        return createEducationModel();
    }

    /**
     * Any element type E is accepted because the reply items are added through a raw List cast, so
     * their type is not checked against E.
     */
    public <E> void loadActivityGroup(ApiService apiService, io.reactivex.disposables.CompositeDisposable comDisposable, final List<E> list, final boolean resetList) {

        ((ActivityGroupView) view).showLoading();
        ((TaskSummaryLoader) model).loadSummary(apiService, comDisposable, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((ActivityGroupView) view).hideLoading();
                // The whole body is read as one string before parsing. If parsing throws,
                // onSuccess ends through its throws clause after hideLoading has already run.
                StudentExtracurricularInfo info = JSON.parseObject(responseBody.string(), StudentExtracurricularInfo.class);
                if (info.isOk()) {
                    // Clearing only here means a refresh replaces the items, while a call without
                    // reset appends to what the list already holds.
                    if (resetList) {
                        ((ActivityGroupView) view).finishRefresh();
                        list.clear();
                    }
                    ((ActivityGroupView) view).updateLeaderVisibility(info.getIsGrouper());
                    // An empty or missing list calls showEmptyPage, but showData still runs. After
                    // a reset the list is empty; otherwise the earlier items are shown again.
                    if (info.getActivitiesList() != null && info.getActivitiesList().size() > 0) {
                        list.addAll((List) info.getActivitiesList());
                    } else {
                        ((ActivityGroupView) view).showEmptyPage();
                    }
                    ((ActivityGroupView) view).showData(list);
                } else {
                    // A not-ok reply calls showEmptyPage as well as showing the message. Errors
                    // do the same.
                    if (resetList) {
                        ((ActivityGroupView) view).finishRefresh();
                    }
                    ((ActivityGroupView) view).showEmptyPage();
                    ((ActivityGroupView) view).showMessage(info.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                ((ActivityGroupView) view).hideLoading();
                if (resetList) {
                    ((ActivityGroupView) view).finishRefresh();
                }
                ((ActivityGroupView) view).showEmptyPage();
                ((ActivityGroupView) view).showMessage(e.toString());
            }
        });


    }

   /**
    * Overriding this must still return a TaskSummaryLoader, or the cast in loadActivityGroup
    * fails.
    */
   protected TaskSummaryLoader createEducationModel() {

        return new TaskSummaryLoaderImpl();
    }

}
