/*
 * Fragment version of the live course list, built on LivePalyerBaseFragment, which creates the
 * presenter in onCreate. onCreateView inflates the layout, finds the views and wires the adapter
 * and the back button. Each onStart then loads the list through LivePlayerListPresenter with the
 * fragment's own list and disposable. A tapped course that is enabled sets the static Global
 * session fields and starts Welcome. The left button finishes the hosting activity.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.liveplayermodule.adapter.LivePlayerListAdapter;
import com.obdera.school.liveplayermodule.bean.LivePlayerListInfo;
import com.obdera.school.liveplayermodule.presenter.LivePlayerListPresenter;
import com.obdera.school.liveplayermodule.view.contract.LivePlayerListView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class LivePlayerListfragment extends LivePalyerBaseFragment implements View.OnClickListener, LivePlayerListView, BaseQuickAdapter
    .OnItemClickListener {
  public TextView titleView;
  Context context;
  View rootView;
  RecyclerView recyclerView;
  SwipeRefreshLayout refreshLayout;
  private LivePlayerListAdapter adapter;
  /**
   * Shared by the adapter and the presenter, as in the activity version.
   */
  private List<LivePlayerListInfo.CourseListBean> courseList = new ArrayList<>();
  private ApiService checker = new ApiService();
  /**
   * Disposed in onDestroy. Each onStart passes this same instance to the presenter.
   */
  private CompositeDisposable disposable = new CompositeDisposable();

  @Override
  public BasePresenter createPresenter() {
    return newPresenter();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    // The views are inflated by hand here, not bound through annotations.
    super.onCreateView(inflater, container, savedInstanceState);
    // This Activity context is used later for toasts and for the Welcome intent.
    context = getActivity();
    // Inflated with a null parent, so layout params from the XML root are not applied against the
    // container.
    rootView = View.inflate(context, R.layout.activity_livepalyer_list2, null);
    refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.srl_refresh_item);
    recyclerView = (RecyclerView) rootView.findViewById(R.id.rv_show_item);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    // The divider colour is read from resources here, since no binder supplies it.
    recyclerView.addItemDecoration(new DividerItemDecoration(context, 1, 50, context.getResources().getColor(R.color.color_ffebebeb)));
    adapter = new LivePlayerListAdapter(courseList);
    recyclerView.setAdapter(adapter);
    adapter.setOnItemClickListener(this);
    titleView = (TextView) rootView.findViewById(R.id.title_tv1);
    titleView.setText("直播列表");
    // The left header area is the only view routed to onClick, and it is checked by id there.
    rootView.findViewById(R.id.left_ll).setOnClickListener(this);
    return rootView;
  }

  @Override
  public void showMessage(String message) {
    ToastUtil.showToast(context, message);
  }

  @Override
  public void showLoading() {
    // The dialog goes to MBaseActivity.getCurrent() rather than the host activity. The text
    // differs from the activity version.
    LoadingDialog.show(MBaseActivity.getCurrent(), "正在加载中...");
  }

  @Override
  public void hideLoading() {
    LoadingDialog.dismiss(MBaseActivity.getCurrent());
  }

  /**
   * 停止加载中动画
   */
  @Override
  public void stopRefreshing() {
    // No method here starts the spinner, so this only clears one started by the pull gesture.
    refreshLayout.setRefreshing(false);
  }

  @Override
  public <E> void showItems(List<E> datumList) {
    // The cast is unchecked and trusts the presenter to send CourseListBean items.
    adapter.setNewData((List<LivePlayerListInfo.CourseListBean>) datumList);
  }

  public LivePlayerListPresenter newPresenter() {
    return new LivePlayerListPresenter();
  }

  @Override
  public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    LivePlayerListInfo.CourseListBean item = (LivePlayerListInfo.CourseListBean) adapter.getData().get(position);
    // Only a flag of exactly 1 opens the course. Every other value shows a toast.
    if (1 == item.getUseful()) {
      LogUtil.log("--->" + item.getUseful());
      openCourse(item);
    } else {
      ToastUtil.showToast(context, "暂未开通 ");
    }

  }

  @Override
  public void onClick(View v) {
    if (v.getId() == R.id.left_ll){
      // Finishes the whole hosting activity, not just this fragment.
      getActivity().finish();
    }

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (disposable != null && !disposable.isDisposed()) {
      disposable.dispose();
    }
    // The static dialog is closed even if another screen opened it.
    if (LoadingDialog.dialog != null) {
      LoadingDialog.dialog.dismiss();
    }
  }

  @Override
  public void onStart() {
    // The presenter already exists because onCreate runs before onStart. The list therefore
    // reloads each time the fragment becomes visible again.
    super.onStart();
    ((LivePlayerListPresenter) presenter).loadCourseList(checker, disposable, courseList, PageExtra.getUid(), true);
  }

  /**
   * 打开直播课程
   *
   * @param course
   */
  private void openCourse(LivePlayerListInfo.CourseListBean course) {

    Intent intent = new Intent(context, Welcome.class);
    // The Global fields must be set before startActivity, because Welcome gets no intent extras.
    Global.sid = PageExtra.getSid();
    Global.userId = PageExtra.getUid();
    Global.userName = PageExtra.getUserName();
    Global.userNick = PageExtra.getUserName();
    Global.domain = PageExtra.getdomain();
    Global.course_code = StringUtil.format(course.getCwURL());
    startActivity(intent);
  }

}
