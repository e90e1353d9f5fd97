/*
 * Activity that lists the user's live courses and opens the chosen one in the webcast Welcome
 * screen. The course list, the ApiService and the CompositeDisposable are owned here and passed to
 * LivePlayerListPresenter on every load. The presenter then reports back through the
 * LivePlayerListView callbacks: it shows items, stops the spinner and shows messages. Loads run at
 * startup when online, on swipe-to-refresh and on each restart. Both the back key and the title
 * bar's left button replace this screen with MainActivity.
 */
package com.obdera.school.liveplayermodule.view.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import butterknife.BindColor;
import butterknife.BindView;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.MBaseActivity;
import com.obdera.school.base.view.activity.MBaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.liveplayermodule.adapter.LivePlayerListAdapter;
import com.obdera.school.liveplayermodule.bean.LivePlayerListInfo;
import com.obdera.school.liveplayermodule.presenter.LivePlayerListPresenter;
import com.obdera.school.liveplayermodule.view.contract.LivePlayerListView;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.ui.MainActivity;
import com.obdera.frame.util.NetworkUtil;
import com.obdera.webcast.activity.Welcome;
import com.obdera.webcast.consts.Global;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.CompositeDisposable;

public class LivePlayerListActivity extends MBaseMvpActivity implements View.OnClickListener, LivePlayerListView, BaseQuickAdapter
        .OnItemClickListener {
    @BindView(R.id.rv_show_item)
    RecyclerView showItemRv;
    @BindView(R.id.srl_refresh_item)
    SwipeRefreshLayout refreshItemSrl;
    @BindColor(R.color.color_ffebebeb)
    int dividerColor;
    private LivePlayerListAdapter adapter;
    /**
     * Handed to both the adapter and the presenter, so the same list instance backs the
     * RecyclerView and the load calls.
     */
    private List<LivePlayerListInfo.CourseListBean> courseList = new ArrayList<>();
    private ApiService checker = new ApiService();
    /**
     * Passed to the presenter on each load and disposed in onDestroy, which ends any subscriptions
     * added to it.
     */
    private CompositeDisposable disposable = new CompositeDisposable();

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_livepalyer_list;
    }

    @Override
    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle(getResources().getString(R.string.my_live_player_name));
        showItemRv.setLayoutManager(new LinearLayoutManager(this));
        // The divider is drawn in the colour bound from color_ffebebeb.
        showItemRv.addItemDecoration(new DividerItemDecoration(this, 1, 50, dividerColor));
        // The left title-bar button goes to onClick below, which returns to MainActivity.
        getLeftButton().setOnClickListener(this);
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // When offline, a toast is shown and no request is made, and initOthers also skips the
        // spinner, so the list stays empty until a refresh or restart.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.showToast(this, "无法联网，请检查手机网络连接！");
        } else {
            LogUtil.log("--->" + PageExtra.getUid());
            ((LivePlayerListPresenter) presenter).loadCourseList(checker, disposable, courseList, PageExtra.getUid(), true);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The adapter wraps courseList, so it is empty until showItems supplies data.
        adapter = new LivePlayerListAdapter(courseList);
        showItemRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    @Override
    protected void initOthers() {
        refreshItemSrl.setOnRefreshListener(new RefreshHandler());
        // Shows the spinner immediately when connected. Only stopRefreshing clears it.
        if (NetworkUtil.isConnected(this)) {
            startRefreshing();
        }
    }

    @Override
    public void showMessage(String message) {
        ToastUtil.showToast(this, message);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MBaseActivity.getCurrent(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MBaseActivity.getCurrent());
    }

    /**
     * 开始加载中动画
     */
    public void startRefreshing() {
        refreshItemSrl.setRefreshing(true);
    }

    /**
     * 停止加载中动画
     */
    @Override
    public void stopRefreshing() {

        refreshItemSrl.setRefreshing(false);
    }

    @Override
    public <E> void showItems(List<E> datumList) {
        // The cast is unchecked, and the presenter must pass CourseListBean elements or the
        // adapter will fail when binding rows.
        adapter.setNewData((List<LivePlayerListInfo.CourseListBean>) datumList);
    }

    protected LivePlayerListPresenter newPresenter() {
        return new LivePlayerListPresenter();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Reads the entry from the adapter's current data, not from courseList, because setNewData
        // may have replaced the list the adapter holds.
        LivePlayerListInfo.CourseListBean item = (LivePlayerListInfo.CourseListBean) adapter.getData().get(position);
        // Only useful == 1 opens the course. Any other value, including the default 0, shows a
        // not-yet-available toast.
        if (1==item.getUseful()){
            LogUtil.log("--->"+item.getUseful());
            openCourse(item);
        }else {
            ToastUtil.showToast(this, "暂未开通 ");
        }

    }

    /**
     * 刷新处理
     */
    private class RefreshHandler implements SwipeRefreshLayout.OnRefreshListener {
        /**
         * Each pull-down reruns the same load that startup uses, with the same shared list,
         * disposable and uid.
         */
        @Override
        public void onRefresh() {
            ((LivePlayerListPresenter) presenter).loadCourseList(checker, disposable, courseList, PageExtra.getUid(), true);
        }
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP brings an existing MainActivity forward and drops the activities above it.
        // Finishing afterwards makes sure this screen is closed as well.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        LivePlayerListActivity.this.finish();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposal is skipped if it has already happened. A disposed CompositeDisposable also
        // disposes anything added to it later.
        if (disposable!=null&&!disposable.isDisposed()){
            disposable.dispose();
        }
        // LoadingDialog.dialog is a static field shared by every screen, so the dialog is closed
        // here even if it was shown through MBaseActivity.getCurrent().
        if (LoadingDialog.dialog != null) {
            LoadingDialog.dialog.dismiss();
        }
    }

    @Override
    protected void onRestart() {
        // Runs when the activity returns from being stopped, such as coming back from the Welcome
        // screen, so the availability flags are fetched again.
        super.onRestart();
        ((LivePlayerListPresenter) presenter).loadCourseList(checker, disposable, courseList, PageExtra.getUid(), true);
    }

    /**
     * 打开直播课程
     *
     * @param course
     */
    private void openCourse(LivePlayerListInfo.CourseListBean course) {

        Intent intent = new Intent(this, Welcome.class);
        // Session values are written into the static Global fields before Welcome starts, because
        // the intent carries no extras. userNick is set to the user name too.
        Global.sid=PageExtra.getSid();
        Global.userId=PageExtra.getUid();
        Global.userName=PageExtra.getUserName();
        Global.userNick=PageExtra.getUserName();
        Global.domain =PageExtra.getdomain();
        // The course code sent to the webcast module is the entry's cwURL after StringUtil.format.
        Global.course_code =StringUtil.format(course.getCwURL());
        startActivity(intent);
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled like the left button. Other keys do nothing here, and false is returned
        // for every key, so the event is not marked as consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            LivePlayerListActivity.this.finish();
        }
        return false;
    }
}
