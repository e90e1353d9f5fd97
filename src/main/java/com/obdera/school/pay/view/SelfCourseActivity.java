/*
 * Shows a list of the user's courses, lets the user choose which to pay for, and starts an order
 * for the chosen ones. Each onResume asks CoursePayPresenter to reload courseList, and the
 * presenter answers through setSelectMode, showSelection and showCourses; showSelection resets the
 * selection to all selected. Taps on items or on the select-all label then keep selectedIds,
 * selectedCount, totalPrice and allSelected in step by hand. The checkout label joins the ids and
 * asks for an order, whose result showOrderInfo hands to GetOrderActivity. Both requests share
 * payRequest, which onDestroy disposes.
 */
package com.obdera.school.pay.view;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.IBaseActivity;
import com.obdera.school.base.view.activity.IBaseMvpActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.pay.adapter.SelfCourseAdapter;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.pay.bean.SelfCourseInfo;
import com.obdera.school.pay.presenter.CoursePayPresenter;
import com.obdera.school.pay.view.contract.SelfCourseView;
import com.obdera.school.pay.wechat.GetOrderActivity;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

public class SelfCourseActivity extends IBaseMvpActivity implements SelfCourseView, BaseQuickAdapter.OnItemClickListener {
    @BindView(R.id.leftButton)
    TextView leftBackTv;
    @BindView(R.id.tv_content)
    TextView contentTv;
    @BindView(R.id.rv_self_course)
    RecyclerView recyclerViewRv;
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    @BindView(R.id.tv_select_num)
    TextView selectNumTv;
    @BindView(R.id.tv_go_count)
    TextView goCountTv;

    private SelfCourseAdapter adapter;
    private List<SelfCourseInfo.CourseBean> courseList = new ArrayList<>();
    private ApiService requestParams = new ApiService();
    private io.reactivex.disposables.CompositeDisposable payRequest = new io.reactivex.disposables.CompositeDisposable();

    /**
     * These four fields describe the current selection and are changed only in showSelection,
     * toggleSelectAll and onItemClick. After a load, selectedIds is the list object the presenter
     * built, not a copy.
     */
    private List<String> selectedIds = new ArrayList<>();
    private int selectedCount = 0;
    private float totalPrice = 0;
    private boolean allSelected = true;
    /**
     * Holds the server's allowSelect value. Only 1 enables item taps and the select-all toggle;
     * any other value leaves every loaded course selected.
     */
    private int selectMode = 0;
    /**
     * Rebuilt from scratch on each checkout tap.
     */
    private String selectedIdText = "";

    @Override
    protected BasePresenter createPresenter() {
        return createCoursePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfcourse;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        contentTv.setText("我的课程");
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // This is only a warning: the course load in onResume runs whether or not a connection is
        // detected.
        if (!NetworkUtil.isConnected(this)) {
            ToastUtil.show(this, "无法联网，请检查手机网络连接！");
        }
    }

    @Override
    protected void initData() {
        super.initData();


        adapter = new SelfCourseAdapter(R.layout.item_self_course_list, courseList);
        recyclerViewRv.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();

        ((CoursePayPresenter) presenter).loadCourses(requestParams, payRequest, courseList);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.show(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(IBaseActivity.getCurrent(), "正在加载中...");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(IBaseActivity.getCurrent());
    }


    @Override
    public void showCourses(List<SelfCourseInfo.CourseBean> list) {
        adapter.setNewData(list);
    }

    @Override
    public void setSelectMode(int allowSelect) {
        selectMode = allowSelect;
        if (1 == allowSelect) {
            // The listener is attached only here, so item taps do nothing until a response with
            // allowSelect 1 arrives.
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showSelection(float price, List<String> ids) {
        totalPrice = price;
        this.selectedIds = ids;
        // every loaded course starts out selected
        selectedCount = ids.size();
        allSelected = true;
        // Whenever allSelected becomes true, the label gets the list_btn_checkbox_unselected
        // drawable and the all_select_all_cancel text. When it becomes false, it gets the selected
        // drawable and all_select_all. toggleSelectAll and onItemClick keep the same pairing.
        DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
        selectAllTv.setText(this.getResources().getString(R.string.all_select_all_cancel));
        selectNumTv.setText(String.valueOf(totalPrice));
    }

    @Override
    public void showOrderInfo(OrderInfo info) {

        launch(GetOrderActivity.class);
        // The order is posted as a sticky event tagged order_info, so it stays available to a
        // subscriber that registers after this launch.
        EventBus.getDefault().postSticky(info, "order_info");

    }

    protected CoursePayPresenter createCoursePresenter() {
        return new CoursePayPresenter();
    }

    @OnClick({R.id.leftButton, R.id.tv_select_all, R.id.tv_go_count})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.leftButton:
                finish();
                break;

            case R.id.tv_select_all:
                if (1 == selectMode) {
                    toggleSelectAll();
                }

                break;
            case R.id.tv_go_count:
                // Ids are joined with a trailing comma, so ids A and B give "A,B,". An empty
                // selection yields an empty string and a toast instead of a request.
                selectedIdText = "";
                int len = selectedIds.size();
                for (int i = 0; i < len; i++) {
                    selectedIdText += selectedIds.get(i) + ",";
                }
                if (StringUtil.isNotEmpty(selectedIdText)) {
                    ((CoursePayPresenter) presenter).createOrder(requestParams, payRequest, selectedIdText);
                } else {
                    ToastUtil.show(this, "您尚未选择课程");
                }
                break;

        }
    }

    /**
     * Recomputes the selection from the adapter's full course list rather than adjusting it.
     * Counters and ids are zeroed first; then either every course is selected and its price added,
     * or every course is cleared and the totals stay zero.
     */
    private void toggleSelectAll() {
        selectedCount = 0;
        totalPrice = 0;
        selectedIds.clear();
        if (null != adapter) {

            int len = adapter.getCourseList().size();

            if (!allSelected) {
                for (int i = 0; i < len; i++) {
                    adapter.getCourseList().get(i).setSelect(true);
                    selectedIds.add(adapter.getCourseList().get(i).getCourseID());
                    totalPrice = StringUtil.add(adapter.getCourseList().get(i).getCoursePrice(), Float.valueOf(totalPrice).toString());

                }
                selectedCount = len;

                selectAllTv.setText(this.getResources().getString(R.string.all_select_all_cancel));

                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
                allSelected = true;
            } else {

                for (int i = 0; i < len; i++) {
                    adapter.getCourseList().get(i).setSelect(false);
                }
                selectAllTv.setText(this.getResources().getString(R.string.all_select_all));
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
                allSelected = false;
            }
            adapter.notifyDataSetChanged();
            selectNumTv.setText(String.valueOf(totalPrice));
        }

    }

    @Override
    public void onItemClick(BaseQuickAdapter baseAdapter, View view, int position) {
        // Each tap flips one course. With three courses all selected, tapping one gives
        // selectedCount 2 and allSelected false. Tapping it again brings the count back to 3,
        // which equals the list size, so the select-all label returns to its all-selected look.
        SelfCourseInfo.CourseBean current = (SelfCourseInfo.CourseBean) baseAdapter.getData().get(position);

        List<SelfCourseInfo.CourseBean> items = baseAdapter.getData();
        if (!current.isSelect()) {
            selectedCount++;
            totalPrice = StringUtil.add(current.getCoursePrice(), Float.valueOf(totalPrice).toString());
            selectedIds.add(current.getCourseID());
            current.setSelect(true);
            if (selectedCount == items.size()) {
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
                allSelected = true;
                selectAllTv.setText(this.getResources().getString(R.string.all_select_all_cancel));
            }
        } else {
            current.setSelect(false);
            DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
            selectedCount--;
            // The price is taken back out through StringUtil.subtract, and the id is removed by
            // value, which drops its first occurrence in the list.
            totalPrice = StringUtil.subtract(current.getCoursePrice(), Float.valueOf(totalPrice).toString());
            selectedIds.remove(current.getCourseID());
            allSelected = false;
            selectAllTv.setText(this.getResources().getString(R.string.all_select_all));

        }
        selectNumTv.setText(String.valueOf(totalPrice));
        adapter.notifyDataSetChanged();
    }


    @Subscriber(tag = "refresh_self_course")
    private void refresh(String msg) {
        LogUtil.log("----" + msg);
        // A non-empty message re-runs initListeners; an empty one is only logged.
        if (StringUtil.isNotEmpty(msg)) {
            initListeners();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A null or already disposed composite is skipped.
        if (null != payRequest && !payRequest.isDisposed()) {
            payRequest.dispose();
        }
    }
}
