/*
 * Fetches the full activity list through a TaskAllLoader model and shows it on an
 * ActivityListView. loadActivityList parses the reply into EducationActivityListInfo, then either
 * replaces or extends the caller's list depending on resetList, and hands that list to showList. A
 * not-ok reply or a transport error only stops the refresh indicator and shows a message. In those
 * cases the list and the shown data are left unchanged.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.bean.EducationActivityListInfo;
import com.obdera.school.education.api.TaskAllLoader;
import com.obdera.school.education.api.impl.TaskAllLoaderImpl;
import com.obdera.school.education.view.view.ActivityListView;

import okhttp3.ResponseBody;

import java.util.List;

public class ActivityListPresenter extends BasePresenter {


    @Override
    protected BaseModel createModel() {
        return createEducationModel();
    }

    /**
     * The caller's list is changed in place, and the raw List cast on addAll lets the reply items
     * in whatever E is.
     */
    public <E> void loadActivityList(ApiService apiService, io.reactivex.disposables.CompositeDisposable comDisposable, final List<E> list, final boolean resetList) {
        ((ActivityListView) view).showLoading();
        ((TaskAllLoader) model).loadAll(apiService, comDisposable, new ResponseCallback() {

            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                ((ActivityListView) view).hideLoading();
                // The body is consumed as one string and parsed by fastjson. A parse exception
                // escapes onSuccess after hideLoading has run.
                EducationActivityListInfo info = JSON.parseObject(responseBody.string(), EducationActivityListInfo.class);
                if (info.isOk()) {
                    if (resetList) {
                        ((ActivityListView) view).finishRefresh();
                        // Clearing happens only on an ok reply, so a failed refresh keeps the old
                        // items in the list.
                        list.clear();
                    }
                    // A null or empty reply signals no more data, but showList is still
                    // called with the list as it stands. After a reset that list is empty.
                    if (info.getActivitiesList() != null && info.getActivitiesList().size() > 0) {
                        list.addAll((List) info.getActivitiesList());
                    } else {
                        ((ActivityListView) view).showEmptyView();
                    }
                    ((ActivityListView) view).showList(list);
                } else {
                    // No empty view is shown on this path, so whatever the view already displays
                    // stays visible under the message.
                    if (resetList) {
                        ((ActivityListView) view).finishRefresh();
                    }
                    ((ActivityListView) view).showMessage(info.getMsg());
                }
            }

            @Override
            public void onError(Throwable e) {
                ((ActivityListView) view).hideLoading();
                if (resetList) {
                    ((ActivityListView) view).finishRefresh();
                }
                ((ActivityListView) view).showMessage(e.toString());

            }
        });
    }


    /**
     * createModel installs what this returns, and the cast in loadActivityList needs it to be a
     * TaskAllLoader.
     */
    protected TaskAllLoader createEducationModel() {
        return new TaskAllLoaderImpl();
    }

}
