/*
 * Loads the live course list for a user and passes the outcome to a LivePlayerListView.
 * loadCourseList shows the loading view and asks the repository built by createRepository to
 * fetch. In the callback it hides loading and parses the body with fastjson. On code 1 it appends
 * the course list to the caller's items, clearing them first on refresh, and calls showItems. Any
 * other code, or a failed request, stops refreshing when refresh is set and shows a server-error
 * message, leaving items unchanged.
 */
package com.obdera.school.liveplayermodule.presenter;

import com.alibaba.fastjson.JSON;
import com.obdera.school.base.model.BaseModel;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.liveplayermodule.bean.LivePlayerListInfo;
import com.obdera.school.liveplayermodule.repository.LivePlayerListRepository;
import com.obdera.school.liveplayermodule.repository.impl.RemoteLivePlayerListRepository;
import com.obdera.school.liveplayermodule.view.contract.LivePlayerListView;

import io.reactivex.disposables.CompositeDisposable;
import okhttp3.ResponseBody;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

/**
 * 直播列表数据请求
 */

public  class LivePlayerListPresenter extends BasePresenter {

    /**
     * loadCourseList casts the model field to LivePlayerListRepository, so an override of
     * createRepository must keep returning that type.
     */
    @Override
    protected BaseModel createModel() {
        return createRepository();
    }

    /**
     * 请求直播列表
     * @param apiService    接口服务
     * @param compositeDisposable
     * @param items
     * @param uid
     * @param refresh   是否刷新
     * @param <E>   泛型
     */
    public <E> void loadCourseList (ApiService apiService, CompositeDisposable compositeDisposable, List<E> items, String uid, boolean refresh){
        ((LivePlayerListView)view).showLoading();
        ((LivePlayerListRepository)model).loadCourseList(apiService, compositeDisposable,  uid,new LivePlayerListRepository.LoadCallback() {
            @Override
            public void onSuccess(ResponseBody result) throws IOException {
                ((LivePlayerListView)view).hideLoading();
                // result.string() consumes the body, so it can be read only once.
                LivePlayerListInfo info = JSON.parseObject(result.string(), LivePlayerListInfo.class);
                if (1 == info.getCode()){
                    if (refresh){
                        ((LivePlayerListView)view).stopRefreshing();
                        items.clear();
                    }
                    // An empty or missing list still leads to showItems, so on refresh the view
                    // receives the now-cleared list along with the 没有更多数据 message.
                    if (info.getCwList() != null && info.getCwList().size() > 0){
                        // The cast is unchecked: items must hold CourseListBean elements, or a
                        // ClassCastException appears later where they are read.
                        items.addAll((Collection<? extends E>) info.getCwList());
                    }else{
                        ((LivePlayerListView)view).showMessage("没有更多数据");
                    }
                    ((LivePlayerListView)view).showItems(items);
                }else {
                    if (refresh){
                        ((LivePlayerListView)view).stopRefreshing();
                    }
                    ((LivePlayerListView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
                }
            }

            @Override
            public void onError(Throwable throwable) {
                ((LivePlayerListView)view).hideLoading();
                if (refresh){
                    ((LivePlayerListView)view).stopRefreshing();
                }
                ((LivePlayerListView)view).showMessage("服务器错误，请稍后重试或刷新页面！");
            }
        })  ;
    }

    protected LivePlayerListRepository createRepository() {
        return new RemoteLivePlayerListRepository();
    }
}
