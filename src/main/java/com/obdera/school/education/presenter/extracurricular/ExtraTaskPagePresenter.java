/*
 * Loads one page of extracurricular tasks through a TaskFilterLoader model, filtered by group,
 * activity, sex and pageId, and hands it to an ExtracurricularView. Paging state is kept by the
 * view. resetPage or increasePage runs before the request, and decreasePage undoes an append that
 * fails. A successful reset replaces the data and an append adds to it. The number of tasks
 * returned then decides between ending load more and keeping it enabled.
 */
package com.obdera.school.education.presenter.extracurricular;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.callback.ResponseCallback;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.education.bean.StudentExtracurricularListDetailDetailInfo;
import com.obdera.school.education.api.TaskFilterLoader;
import com.obdera.school.education.api.impl.TaskFilterLoaderImpl;
import com.obdera.school.education.view.view.ExtracurricularView;
import com.obdera.school.golessons.util.ListUtil;

import okhttp3.ResponseBody;

public class ExtraTaskPagePresenter extends BasePresenter {


    @Override
    protected BaseModel createModel() {
        return createEducationModel();
    }


    /**
     * pageId and pageIndex are separate arguments, and both are passed to loadFiltered as
     * received. The view's counter is moved but never read here.
     */
    public void loadExtraTaskPage(ApiService apiService, io.reactivex.disposables.CompositeDisposable disposable, String groupId, int activityId,
                                  int sex, int pageId, int pageIndex, final boolean resetList) {

        // The loading indicator appears only for a reset; an append only advances the view's page
        // counter.
        if (resetList) {
            ((ExtracurricularView) view).showLoading();
            ((ExtracurricularView) view).resetPage();
        } else {
            ((ExtracurricularView) view).increasePage();
        }
        ((TaskFilterLoader) model).loadFiltered(apiService, disposable, groupId, activityId, sex, pageId, pageIndex, new ResponseCallback() {
            @Override
            public void onSuccess(ResponseBody responseBody) throws Exception {
                // A parse exception leaves onSuccess before the closing block, so a reset keeps
                // its indicators showing.
                StudentExtracurricularListDetailDetailInfo info = JSON.parseObject(responseBody.string(), StudentExtracurricularListDetailDetailInfo.class);
                if (info.isOk()) {
                    // An ok reply with an empty or missing list shows the empty view, even on an
                    // append, and leaves the advanced page count as it is.
                    if (ListUtil.isNotEmpty(info.getTaskList())) {
                        if (resetList) {
                            ((ExtracurricularView) view).setData(info.getTaskList());
                        } else {
                            if (ListUtil.isNotEmpty(info.getTaskList())) {
                                ((ExtracurricularView) view).addData(info.getTaskList());
                            }
                        }
                        // A non-empty page of at most 20 tasks calls loadMoreEnd. Only 21 or more
                        // re-enables load more. For example, 20 tasks ends paging and 21 does not.
                        if (ListUtil.isNotEmpty(info.getTaskList()) && info.getTaskList().size() <= 20) {
                            ((ExtracurricularView) view).loadMoreEnd(resetList);
                        } else {
                            ((ExtracurricularView) view).enableLoadMore();
                        }
                    } else {
                        ((ExtracurricularView) view).showEmptyView();
                    }
                } else {
                    // A reset needs no rollback because resetPage already set the counter; both
                    // kinds of request get loadMoreFail.
                    if (!resetList) {
                        ((ExtracurricularView) view).decreasePage();
                    }
                    ((ExtracurricularView) view).loadMoreFail();
                }
                // Clearing the indicators here covers ok and not-ok replies alike for a reset.
                if (resetList) {
                    ((ExtracurricularView) view).hideLoading();
                    ((ExtracurricularView) view).finishRefresh();
                }
            }

            @Override
            public void onError(Throwable e) {
                // The same split as a not-ok reply, plus the exception text shown in every case.
                if (resetList) {
                    ((ExtracurricularView) view).hideLoading();
                    ((ExtracurricularView) view).finishRefresh();
                } else {
                    ((ExtracurricularView) view).decreasePage();
                    ((ExtracurricularView) view).loadMoreFail();
                }
                ((ExtracurricularView) view).showMessage(e.toString());
            }
        });
    }


    /**
     * loadExtraTaskPage casts model to TaskFilterLoader, so this must return one.
     */
    protected TaskFilterLoader createEducationModel() {
        return new TaskFilterLoaderImpl();
    }

}
