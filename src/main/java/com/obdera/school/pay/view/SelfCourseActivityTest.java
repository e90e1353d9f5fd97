/*
 * Lists selectable courses, lets the user pick some or all of them, and turns the picked courses
 * into an order. CoursePayPresenter fills courseList and calls back through the SelfCourseView
 * methods. setSelectMode decides whether row taps and the select-all button do anything, and
 * showSelection sets the starting selected IDs and total. Row taps and toggleSelectAll keep
 * selectedCount, totalPrice, courseIds and allSelected in step with each bean's select flag.
 * Checkout joins courseIds into one comma-terminated string for createOrder, and showOrderInfo
 * hands the created order to GetOrderActivity through a sticky EventBus event.
 */
package com.obdera.school.pay.view;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.util.StringUtil;
import com.obdera.frame.widget.ToastUtil;
import com.obdera.school.R;
import com.obdera.school.base.presenter.BasePresenter;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.base.util.DrawableUtil;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.base.view.activity.IBaseMvpActivity;
import com.obdera.school.base.view.activity.MyBaseActivity;
import com.obdera.school.check.api.request.ApiService;
import com.obdera.school.pay.adapter.SelfCourseAdapter;
import com.obdera.school.pay.bean.OrderInfo;
import com.obdera.school.pay.bean.SelfCourseInfo;
import com.obdera.school.pay.presenter.CoursePayPresenter;
import com.obdera.school.pay.view.contract.SelfCourseView;
import com.obdera.school.pay.wechat.GetOrderActivity;
import com.obdera.frame.util.NetworkUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 补题目录
 */
public class SelfCourseActivityTest extends IBaseMvpActivity implements SelfCourseView, BaseQuickAdapter.OnItemClickListener {
    /**
     * RecyclerView
     */
    @BindView(R.id.rv_recyclerView)
    RecyclerView recyclerViewRv;
    /**
     * 全选
     */
    @BindView(R.id.tv_select_all)
    TextView selectAllTv;
    /**
     * 合计
     */
    @BindView(R.id.tv_select_num)
    TextView selectNumTv;
    /**
     * 去结算
     */
    @BindView(R.id.tv_go_count)
    TextView goCountTv;

    /**
     * Created in initData over courseList; toggleSelectAll reads and writes each row bean's select
     * flag through it.
     */
    private SelfCourseAdapter adapter;
    /**
     * Given to the presenter in initListeners and to the adapter in initData, so both refer to
     * this same list object.
     */
    private List<SelfCourseInfo.CourseBean> courseList = new ArrayList<>();
    private ApiService payRequest = new ApiService();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * IDs of the selected courses in selection order. showSelection may replace this with the list
     * the presenter passes, and this activity then changes that same list in place, for example
     * when toggleSelectAll clears it.
     */
    private List<String> courseIds = new ArrayList<>();


    /**
     * selectedCount equals courseIds.size() after every path that changes them together.
     */
    private int selectedCount = 0;
    private float totalPrice = 0.00f;
    /**
     * Starts true, so the first select-all press deselects everything, which matches the "cancel
     * all" state showSelection displays.
     */
    private boolean allSelected = true;
    /**
     * Stays 0 until the presenter calls setSelectMode; only 1 enables selection.
     */
    private int selectMode = 0;
    /**
     * Rebuilt from courseIds on each checkout press.
     */
    private String selectedIdsStr = "";

    @Override
    protected BasePresenter createPresenter() {
        // Routed through newPresenter so the concrete type is chosen in one place; presenter is
        // cast back to CoursePayPresenter wherever loadCourses or createOrder is called.
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_selfcourse_test;
    }

    @Override
    protected void initMvp() {
        super.initMvp();
        setTitle(getResources().getString(R.string.self_course_title));
        recyclerViewRv.setLayoutManager(new LinearLayoutManager(this));
        recyclerViewRv.addItemDecoration(new DividerItemDecoration(this, 1));
    }

    @Override
    protected void initListeners() {
        super.initListeners();
        // Without a connection only a toast is shown and no load starts. refresh calls this same
        // method to reload the list.
        if (!NetworkUtil.isNetworkAvailable(this)) {
            ToastUtil.showToast(this, "无法联网，请检查手机网络连接！");
        } else {
            ((CoursePayPresenter) presenter).loadCourses(payRequest, disposables, courseList);
        }
    }

    @Override
    protected void initData() {
        super.initData();
        // The adapter wraps courseList, the same list the presenter was given to fill.
        adapter = new SelfCourseAdapter(R.layout.item_self_course_list, courseList);
        recyclerViewRv.setAdapter(adapter);
    }

    @Override
    public void showMessage(String msg) {
        ToastUtil.showToast(this, msg);
    }

    @Override
    public void showLoading() {
        LoadingDialog.show(MyBaseActivity.getCurrent(), "加载中。。。");
    }

    @Override
    public void hideLoading() {
        LoadingDialog.dismiss(MyBaseActivity.getCurrent());
    }

    @Override
    public void showCourses(List<SelfCourseInfo.CourseBean> courses) {
        adapter.setNewData(courses);
    }

    @Override
    public void setSelectMode(int type) {
        this.selectMode = type;
        LogUtil.log("--->" + type);
        // Only mode 1 registers the row click listener; with any other value rows ignore taps, and
        // onClick checks the same value before toggling.
        if (1 == type) {
            adapter.setOnItemClickListener(this);
        }
    }

    @Override
    public void showSelection(float total, List<String> courseIds) {
        // Adopts the presenter's total and ID list as the starting selection and shows the
        // select-all button in its "cancel all" state, consistent with allSelected's initial true.
        this.totalPrice = total;
        this.courseIds = courseIds;
        this.selectedCount = courseIds.size();
        DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
        selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
        selectNumTv.setText(String.valueOf(totalPrice));
    }

    @Override
    public void showOrderInfo(OrderInfo orderInfo) {
        // The activity is started first and the event is posted sticky, so GetOrderActivity still
        // receives the order when it calls registerSticky in its initView.
        launch(GetOrderActivity.class);
        EventBus.getDefault().postSticky(orderInfo, "order_info");
    }

    protected CoursePayPresenter newPresenter() {
        return new CoursePayPresenter();
    }

    @OnClick({R.id.tv_select_all, R.id.tv_go_count})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_select_all: //全选
                LogUtil.log("---" + selectMode);
                // Select-all toggling is allowed only in mode 1.
                if (1 == selectMode) {
                    toggleSelectAll();
                }
                break;
            case R.id.tv_go_count: //结算
                // Each ID is followed by a comma, so IDs "a" and "b" give "a,b," with the trailing
                // comma. An empty courseIds gives the empty string, which shows the toast below
                // instead of creating an order.
                int len = courseIds.size();
                selectedIdsStr = "";
                for (int i = 0; i < len; i++) {
                    selectedIdsStr += courseIds.get(i) + ",";
                }
                LogUtil.log("---" + selectedIdsStr);
                if (StringUtil.isNotEmpty(selectedIdsStr)) {
                    ((CoursePayPresenter) presenter).createOrder(payRequest, disposables,selectedIdsStr);
                } else {
                    ToastUtil.showToast(this, "您尚未选择课程");
                }

                break;
            default:
                break;
        }
    }

    /**
     * Rebuilds the selection from scratch: the counters and courseIds are reset, then either every
     * row is marked selected and its ID and price are added, or every row is cleared and the
     * totals stay at zero. allSelected decides the direction and is flipped at the end, and the
     * label names the action the next press will take. With no adapter yet, only the reset
     * happens.
     */
    private void toggleSelectAll() {
        selectedCount = 0;
        totalPrice = 0.00f;
        courseIds.clear();
        if (null != adapter) {
            int len = adapter.getCourseList().size();
            if (!allSelected) { //已选的数量小于全部数量 --> 全选
                for (int i = 0; i < len; i++) {
                    adapter.getCourseList().get(i).setSelect(true);
                    courseIds.add(adapter.getCourseList().get(i).getCourseID());
                    // The running total is passed back in as a string, so each step combines this
                    // course's price string with the previous result.
                    totalPrice = StringUtil.add(adapter.getCourseList().get(i).getCoursePrice(), Float.valueOf(totalPrice).toString());
                }
                selectedCount = len;
                selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
                allSelected = true;
            } else { //已选的数量等于全部数量 --> 取消全选
                for (int i = 0; i < len; i++) {
                    adapter.getCourseList().get(i).setSelect(false);
                }
                selectAllTv.setText(getResources().getString(R.string.all_select_all));
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
                allSelected = false;
            }
            adapter.notifyDataSetChanged();
            selectNumTv.setText(String.valueOf(totalPrice));
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SelfCourseInfo.CourseBean courseBean = (SelfCourseInfo.CourseBean) adapter.getData().get(position);
        List<SelfCourseInfo.CourseBean> datas = adapter.getData();
        // Selecting adds one to the count and adds the course's price and ID; deselecting reverses
        // each of these, and List.remove(Object) drops the first matching ID.
        if (!courseBean.isSelect()) { //未被选中
            selectedCount = selectedCount + 1;
            totalPrice = StringUtil.add(courseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
            courseIds.add(courseBean.getCourseID());
            courseBean.setSelect(true);
            //全部选中
            if (selectedCount == datas.size()) {
                // Once the count reaches the number of rows, the select-all control switches to
                // its "cancel all" state so the next press deselects everything.
                DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_unselected, selectAllTv, 10);
                allSelected = true;
                selectAllTv.setText(getResources().getString(R.string.all_select_all_cancel));
            }
        } else { //已被选中
            // Any deselection means not every row is selected, so allSelected is cleared and the
            // button offers "select all" again.
            courseBean.setSelect(false);
            DrawableUtil.setDrawable(this, R.drawable.list_btn_checkbox_selected, selectAllTv, 10);
            selectedCount = selectedCount - 1;
            totalPrice = StringUtil.subtract(courseBean.getCoursePrice(), Float.valueOf(totalPrice).toString());
            courseIds.remove(courseBean.getCourseID());
            allSelected = false;
            selectAllTv.setText(getResources().getString(R.string.all_select_all));
        }
        selectNumTv.setText(String.valueOf(totalPrice));
        // Redraws every row so each checkbox follows its changed select flag.
        this.adapter.notifyDataSetChanged();
    }

    //刷新自选补题数据
    @Subscriber(tag = "refresh_self_course")
    private void refresh(String refreshStr) {
        // Handles events tagged "refresh_self_course", such as the one GetOrderActivity posts when
        // the user chooses to keep buying. Any non-empty string reloads the list through
        // initListeners, which checks the network again.
        LogUtil.log("----" + refreshStr);
        if (StringUtil.isNotEmpty(refreshStr)) {
            initListeners();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // ButterKnife finds the annotated ids in the activity's content view, so the layout must
        // already be set by this point.
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        // Disposes the composite handed to loadCourses and createOrder, so subscriptions added to
        // it stop before teardown.
        disposables.dispose();
        super.onDestroy();
    }

}
