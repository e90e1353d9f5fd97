/*
 * Loads chapter materials through the ExpandApi model and moves the ExpandView through its
 * loading, refresh and message states. loadChapters fills the caller's list in place and hands it
 * to showData. It clears the list first only on a refresh, so the same list object keeps growing
 * across non-refresh loads.
 */
package com.obdera.school.expandmodule.presenter;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.expandmodule.api.ExpandApi;
import com.obdera.school.expandmodule.api.impl.ExpandApiImpl;
import com.obdera.school.expandmodule.bean.ExpandInfo;
import com.obdera.school.expandmodule.view.expand.ExpandView;

import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

public class ExpandPresenter extends BasePresenter {
    @Override
    protected BaseModel createModel() {
        return createRepository();
    }

    /**
     * Items are added through an unchecked cast to E, so E has to be the material item type for
     * the list to hold what it claims.
     */
    public <E> void loadChapters(ApiService apiService,final List<E> list, String cwareID, final String videoID, final boolean isRefresh){
        ((ExpandView)view).showLoading();
        ((ExpandApi)model).fetchChapters(apiService,cwareID,videoID, new ExpandApi.ExpandCallback() {
            @Override
            public void onSuccess(ResponseBody body) throws IOException {
                ((ExpandView)view).hideLoading();
                ExpandInfo expandInfo = JSON.parseObject(body.string(),ExpandInfo.class);
                if (1 == expandInfo.getCode()) {
                    if (isRefresh) {
                        ((ExpandView)view).hideRefreshing();
                        list.clear();
                    }
                    if (expandInfo.getChapterList() != null && expandInfo.getChapterList().size() > 0){
                        // Flattens every chapter in order, e.g. chapters with 3 and 2 materials
                        // add 5 items, placed after any items already in the list when isRefresh
                        // is false.
                        for (int i = 0; i < expandInfo.getChapterList().size(); i++) {
                            list.addAll((Collection<? extends E>) expandInfo.getChapterList().get(i).getDatumList());
                        }
                    } else {
                        ((ExpandView) view).showMessage("没有更多数据");
                    }
                    ((ExpandView)view).showData(list);
                } else {
                    if (isRefresh) {
                        ((ExpandView)view).hideRefreshing();
                    }
                    ((ExpandView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
                }
            }

            @Override
            public void onError(Throwable e) {
                ((ExpandView)view).hideLoading();
                if (isRefresh) {
                    ((ExpandView)view).hideRefreshing();
                }
                ((ExpandView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
            }
        });
    }

    /**
     * Subclasses can override this to supply another ExpandApi, which createModel returns as the
     * model.
     */
    protected ExpandApi createRepository(){
        return new ExpandApiImpl();
    };
}
