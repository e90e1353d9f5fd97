/*
 * Shows a paged list from the resource and activity bank and lets the user open, choose, publish,
 * praise, favor, edit or delete its rows. The arguments supply the query bean and the fromWhere
 * mode. loadListData requests one window of rows, the reply is parsed off the main thread and
 * comes back as an event, and onResponseGetListDataFromNet replaces or extends entityList before
 * handing it to ResourceListAdapter. The fragment receives replies, refresh requests and
 * server-address results only while it is registered on the event bus, from onStart to onStop.
 * offset and pageEnd are shared by every load path and are reset to the first window before each
 * full reload.
 */
package com.obdera.school.prepare.ui.Fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.obdera.frame.activity.BaseApplication;
import com.obdera.frame.extra.LoadingDialog;
import com.obdera.frame.log.DebugLog;
import com.obdera.frame.util.StringUtil;
import com.obdera.school.R;
import com.obdera.school.base.util.EventTracker;
import com.obdera.school.base.log.LogUtil;
import com.obdera.school.course.data.ConfirmDialog2;
import com.obdera.school.course.model.ClassGroup;
import com.obdera.school.exam.teacher.entity.TestItem;
import com.obdera.school.exam.teacher.ui.NewSuitangceActivity;
import com.obdera.school.golessons.entity.gson.GsonCommonRes;
import com.obdera.school.golessons.common.ResponseCodeChecker;
import com.obdera.school.golessons.ui.ActionDetailAct;
import com.obdera.school.golessons.util.CountdownUtil;
import com.obdera.school.golessons.util.GsonParser;
import com.obdera.school.golessons.util.ListUtil;
import com.obdera.school.golessons.util.RequestHelper;
import com.obdera.school.base.util.DividerItemDecoration;
import com.obdera.school.phone.entity.PageExtra;
import com.obdera.school.phone.util.EventPoster;
import com.obdera.school.prepare.entity.ResourceActionQueryBean;
import com.obdera.school.prepare.entity.SelectedResourceAction;
import com.obdera.school.prepare.entity.gson.GsonResourceItem;
import com.obdera.school.prepare.ui.AddBrainStromActivity;
import com.obdera.school.prepare.ui.AddGroupActivity;
import com.obdera.school.prepare.ui.AddVoteActivity;
import com.obdera.school.prepare.ui.ResourceAndActionBankAct;
import com.obdera.school.prepare.util.CourseUtils;
import com.obdera.school.prepare.util.PrepareRequest;
import com.obdera.school.prepare.util.ResourceOpener;
import com.obdera.school.prepare.view.ResourceMoreDialog;
import com.obdera.school.score.view.BaseFragment;
import com.obdera.school.teacher.activity.NewNrepareLessonsActivity;
import com.obdera.school.util.AppLog;
import com.obdera.school.util.CommonUtils;
import com.obdera.school.util.LinkOpener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.listener.SimpleClickListener;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;
import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subscriber;

/**
 * 资源库列表fragment
 */
public class ResourceAndActionListFragment extends BaseFragment {
    private ResourceListAdapter listAdapter;//资源库列表适配器
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private ResourceActionQueryBean queryBean;
    /**
     * Holds every row loaded so far: the first page replaces it and each later page is appended to
     * it. It is the list handed to the adapter on every refresh and the one a successful delete
     * removes from.
     */
    private List<GsonResourceItem.ResourceListEntity> entityList;
    /**
     * Host activity. Each request reads its courseId, bindItem reads its pagetype extra, and
     * choose mode adds to its list of chosen items, so it must be set before the first load.
     */
    public ResourceAndActionBankAct bankAct;
    /**
     * Last address from a lookup that returned code 1; it is kept for later lookups, so a failed
     * parse posts this older value again.
     */
    private String serverIp;
    /**
     * Set just before a lookup started by a row tap and cleared by the first address event that
     * arrives, so address events this fragment did not ask for are ignored.
     */
    private boolean awaitingIp;
    /**
     * Row last touched through one of its inner views (more, add, heart); the more menu, onSend
     * and the praise, favor and delete requests all read it.
     */
    private GsonResourceItem.ResourceListEntity currentEntity;
    ResourceMoreDialog moreDialog;
    private String fromWhere;
    /**
     * Row last tapped as a whole; getIpCome opens it once the server address comes back.
     */
    GsonResourceItem.ResourceListEntity selectedEntity;
    /**
     * Copy of the query bean's flag; list replies stamped with a different tag belong to another
     * list and are dropped.
     */
    private String fromFlag;
    /**
     * Banner showing the total resource count after a pull-to-refresh; delayHandler hides it
     * again.
     */
    TextView countText;
    private SelectionHost selectionHost;
    /**
     * Puts the query bean and the mode string into the arguments; onActivityCreated reads both
     * back and does nothing at all when no arguments are present.
     */
    public static ResourceAndActionListFragment newInstance(ResourceActionQueryBean bean, String fromWhere) {
        Bundle args = new Bundle();
        args.putSerializable("param", bean);
        args.putString("fromWhere", fromWhere);
        ResourceAndActionListFragment fragment = new ResourceAndActionListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The base fragment's view is cast to LinearLayout. The list layout is inflated against
     * container only for its layout params and then appended after what the base view already
     * holds.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        AppLog.logDebug(">] 资源库列表fragment");
        LinearLayout rootView = (LinearLayout)super.onCreateView(inflater, container, savedInstanceState);
        View childView = LayoutInflater.from(getContext()).inflate(R.layout.refresh_recycle_view_resourse_action,container,false);
        countText = childView.findViewById(R.id.tv_zysl);
        refreshLayout = childView.findViewById(R.id.srl_out_layout);
        recyclerView = childView.findViewById(R.id.rlv_list);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), 1, R.drawable.list_divider_ten_height));
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        rootView.addView(childView);
        return rootView;
    }

    /**
     * Reads the query and mode, shows the loading view and starts the first load (offset 0,
     * pageEnd 20) before listeners are attached; without arguments none of this runs and queryBean
     * stays null.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getArguments() != null) {
            queryBean = (ResourceActionQueryBean) getArguments().getSerializable("param");
            // A missing "param" entry leaves queryBean null, so this line throws.
            fromFlag = queryBean.getFromFlag();
            fromWhere = getArguments().getString("fromWhere");
            showLoading();
            loadListData();
            setupListeners();
        }
    }

    /**
     * Subscriber methods are live only between onStart and onStop; registerSticky also delivers
     * events the bus kept as sticky before registration.
     */
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().registerSticky(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }
    /**
     * The host must call this in choose and publish modes and before onSend can run; the click
     * handlers call the host without a null check, so it must be set before rows can be tapped.
     */
    public void setSelectionHost(SelectionHost selectionHost) {
        this.selectionHost = selectionHost;
    }

    private void setupListeners() {
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Marks the refresh so the reply shows the total-count banner, then reloads from
                // the first window.
                isRefreshing = true;
                resetPaging();
                loadListData();
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                //判断是否到顶部 弹性滑动
                int topRowVerticalPosition =
                        (recyclerView == null || recyclerView.getChildCount() == 0) ? 0 : recyclerView.getChildAt(0).getTop();
                // Refresh is enabled only while the first visible row's top edge is at or below
                // the list's top, so dragging down mid-list scrolls instead of refreshing; an
                // empty list counts as top 0 and keeps refresh on.
                refreshLayout.setEnabled(topRowVerticalPosition >= 0);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
        //item点击事件
        recyclerView.addOnItemTouchListener(new SimpleClickListener() {
            // A row with a link path opens the link. Otherwise activity banks (type "2") open the
            // detail screen, and other banks first look up the server address and open the file in
            // getIpCome. isFastClick drops rapid repeat taps, and only rows without a link are
            // counted as browsed.
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                try {
                    DebugLog.debug("ResourceAndActionListFr", "onItemClick: ");
                    if (!CourseUtils.isFastClick()) {
                        // The row is read from the adapter's current data by position, so it
                        // matches what was drawn even after pages are appended.
                        selectedEntity = (GsonResourceItem.ResourceListEntity) adapter.getData().get(position);
                        AppLog.logDebug(">] listEntity=" + CommonUtils.formatForLog(selectedEntity));
                        if (selectedEntity != null && !TextUtils.isEmpty(selectedEntity.getLinkPath())){
                            LinkOpener.openLink(selectedEntity.getLinkPath());
                        } else {
                            if ("2".equals(queryBean.getBankType())) {  //活动页面，跳到活动页面

                                if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
                                    // In choose mode the detail screen is told whether this row is
                                    // already chosen. Wrapping both sides in commas makes this an
                                    // exact id match: with ids "12,34", ",12,34," contains ",34,"
                                    // but not ",3,", so id 3 is not taken as chosen.
                                    ActionDetailAct.startForResult(getActivity(), selectedEntity.getResourceTypeID(), selectedEntity,
                                            ("," + selectionHost.getSelectedAction().getChooseItemIds() + ",").contains("," + selectedEntity.getResourceID() + ","));
                                } else {
                                    ActionDetailAct.start2(getActivity(), selectedEntity.getResourceTypeID(), selectedEntity.getResourceID());
                                }
                            } else {
                                // The dialog stays up until getIpCome handles the address event;
                                // awaitingIp is set before the lookup starts so that event is
                                // accepted.
                                LoadingDialog.show(getActivity(), "请稍候...");
                                awaitingIp = true;
                                fetchServerIp();
                            }
                            // The browse count is sent right away for both detail and file opens,
                            // without waiting for the address lookup.
                            recordBrowse(selectedEntity); //资源浏览计数
                        }
                    }
                } catch (Exception e) {
                    // Any exception thrown while resolving or opening the row is printed and the
                    // tap is otherwise ignored.
                    e.printStackTrace();
                }
            }

            @Override
            public void onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
            }

            // Stores the row in currentEntity first, because the menu, favor, praise and delete
            // code read it later rather than taking the position.
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                AppLog.logDebug(">]onItemChildClick:");
                if (!CourseUtils.isFastClick()) {
                    currentEntity = (GsonResourceItem.ResourceListEntity) adapter.getData().get(position);
                    switch (view.getId()) {
                        case R.id.iv_more:
                            showMoreMenu(currentEntity, position);
                            break;
                        // Publish mode hands the row to the host. Choose mode records it in
                        // bankAct's list, greys the button and posts an event so every list
                        // subscribed to that tag redraws its chosen marks. Any other mode goes to
                        // onSend; there the button only gets a click listener through the pagetype
                        // check in bindItem.
                        case R.id.tv_add:
                            if (ResourceAndActionBankAct.isStateOne(fromWhere)) { // 发布资源&活动页面
                                selectionHost.onEntitySelected(currentEntity);
                            } else if (ResourceAndActionBankAct.isStateZero(fromWhere)) { // 添加选用
                                bankAct.getResourceItems().add(currentEntity);
                                TextView tv_add = (TextView) view;
                                tv_add.setText("已选用");
                                tv_add.setClickable(false);
                                tv_add.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));
                                EventPoster.post(currentEntity, "EVENTBUS_TAG_SELECT_RESOURCE_ACTION");
                            } else {
                                menuListener.onSend();
                            }
                            break;
                        case R.id.tv_heart_times:
                            // The heart flips the praise state: a stored "0" sends "1", and any
                            // other value, null included, sends "0".
                            if ("0".equals(currentEntity.getIsPraise())) {
                                togglePraise("1", currentEntity);
                            } else {
                                togglePraise("0", currentEntity);
                            }
                            break;
                    }
                }
            }

            @Override
            public void onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });
    }

    /**
     * Callbacks from the more-menu dialog; preview and share do nothing here.
     */
    private ResourceMoreDialog.ResourceActionListener menuListener = new ResourceMoreDialog.ResourceActionListener() {
        @Override
        public void onCollect(GsonResourceItem.ResourceListEntity listEntity) {
            toggleFavor("1", listEntity);
        }

        @Override
        public void onUnfavor(GsonResourceItem.ResourceListEntity listEntity) {
            toggleFavor("0", listEntity);
        }

        @Override
        public void onPreview(GsonResourceItem.ResourceListEntity listEntity) {
        }

        @Override
        public void onShare(GsonResourceItem.ResourceListEntity listEntity) {
        }

        // Ignores which row the menu holds and passes currentEntity to the host, then records a
        // tracking event.
        @Override
        public void onSend() {
            selectionHost.onEntitySelected(currentEntity);
            EventTracker.onEvent("save_grouping_task");
        }

        @Override
        public void onDelete(GsonResourceItem.ResourceListEntity entity) {
            confirmDelete(entity);
        }

        // Picks the editor by the row's type name, and any other type name starts nothing. Each
        // branch parses isSchool with Integer.valueOf, so non-numeric text throws
        // NumberFormatException, and position is the row index saved by showMoreMenu.
        @Override
        public void onEdit(GsonResourceItem.ResourceListEntity entity) {
            Intent intent = null;
            LogUtil.log("-->"+entity.toString());
            switch (entity.getResourceType()) {
                case "头脑风暴":
                    intent = new Intent(getActivity(), AddBrainStromActivity.class);
                    intent.putExtra("taskID", entity.getResourceID());
                    intent.putExtra("position", position);
                    intent.putExtra("courseId", entity.getCourseID());
                    intent.putExtra("isClose", Integer.valueOf(entity.getIsSchool()));
                    startActivity(intent);
                    break;
                case "分组任务":
                    intent = new Intent(getActivity(), AddGroupActivity.class);
                    intent.putExtra("taskID", entity.getResourceID());
                    intent.putExtra("position", position);
                    intent.putExtra("isClose", Integer.valueOf(entity.getIsSchool()));
                    startActivity(intent);
                    break;
                case "调查/问卷":
                    intent = new Intent(getActivity(), AddVoteActivity.class);
                    intent.putExtra("taskID", entity.getResourceID());
                    intent.putExtra("position", position);
                    intent.putExtra("isClose", Integer.valueOf(entity.getIsSchool()));
                    startActivity(intent);
                    break;
                // The test editor gets a TestItem holding only the test id and a ClassGroup whose
                // grade name carries the course id and whose class type is empty.
                case "随堂测":
                    intent = new Intent(getActivity(), NewSuitangceActivity.class);
                    TestItem mTesItem = new TestItem();
                    mTesItem.setTestId(entity.getResourceID());
                    intent.putExtra("position", position);
                    intent.putExtra("userScene", mTesItem);
                    ClassGroup classGroup = new ClassGroup();
                    classGroup.setGradeName(entity.getCourseID());
                    classGroup.setClassType("");
                    intent.putExtra("teacherCourseBean", classGroup);
                    intent.putExtra("isClose", Integer.valueOf(entity.getIsSchool()));
                    startActivity(intent);
                    break;
            }
        }
    };
    /**
     * Index of the row whose more menu was opened last; set in showMoreMenu and read only by
     * onEdit.
     */
    private int position = 0;
    /**
     * Deletion runs only after confirmation. The dialog is made non-cancelable after it is shown,
     * and confirming closes it before the request starts.
     */
    private void confirmDelete(final GsonResourceItem.ResourceListEntity entity) {
        final ConfirmDialog2 dialog = new ConfirmDialog2(getActivity());
        dialog.show();
        ConfirmDialog2.DialogViews dialogView = dialog.getViews();
        dialogView.messageView.setText("您确认要删除资源吗?");
        dialogView.confirmButton.setText("确认");
        dialog.setConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                deleteResource(entity);
            }
        });
        dialog.setCancelable(false);
    }

    /**
     * Sends one browse-count request with the row's type, id, courseware id and the bank type. The
     * reply is only logged and a failure is ignored, so opening the row never waits on it.
     */
    private void recordBrowse(final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params = new PrepareRequest().getBrowseParams(PageExtra.getUid(),
                listEntity.getResourceTypeID(), listEntity.getResourceID(),queryBean.getBankType(), listEntity.getCwareID());
        RequestHelper.post(new PrepareRequest().getBrowseUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                DebugLog.debug("ResourceAndActionListFr", "onBrowserItem.onResponse: " + response);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    /**
     * The request parameters come from currentEntity, the row whose more button was tapped last,
     * while a success removes the passed entity from entityList.
     */
    private void deleteResource(final GsonResourceItem.ResourceListEntity entity) {
        Map<String, String> params =
                new PrepareRequest().getDeleteParams(PageExtra.getUid(),
                        currentEntity.getResourceTypeID(),
                        currentEntity.getResourceID(), queryBean.getBankType());

        RequestHelper.post(new PrepareRequest().getDeleteUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                GsonCommonRes res = new GsonParser().parse(json, GsonCommonRes.class);
                if (ResponseCodeChecker.isSuccess(res.getCode())) {
                    Toast.makeText(BaseApplication.appContext, "已删除", Toast.LENGTH_SHORT).show();
                    // The row is removed only from the local list, with no reload, so offset and
                    // pageEnd stay where they were.
                    entityList.remove(entity);
                } else {
                    Toast.makeText(BaseApplication.appContext, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }
                listAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure() {
                Toast.makeText(BaseApplication.appContext, "删除失败，请稍后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Type "1" favors and "0" unfavors, with parameters taken from currentEntity. On success only
     * the entity's isFavor flag changes and the list is not redrawn. Failure codes append the
     * server message to the toast, and a network failure shows the favor-failed text for both
     * directions.
     */
    private void toggleFavor(final String type, final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params =
                new PrepareRequest().getFavorParams(PageExtra.getUid(), type,
                        currentEntity.getResourceTypeID(), currentEntity.getResourceID(),queryBean.getBankType());
        RequestHelper.post(new PrepareRequest().getFavorUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                GsonCommonRes res = new GsonParser().parse(json, GsonCommonRes.class);
                if (ResponseCodeChecker.isSuccess(res.getCode())) {
                    if ("1".equals(type)) {
                        Toast.makeText(BaseApplication.appContext, "收藏成功", Toast.LENGTH_SHORT).show();
                        listEntity.setIsFavor("1");
                    } else {
                        Toast.makeText(BaseApplication.appContext, "已取消收藏", Toast.LENGTH_SHORT).show();
                        listEntity.setIsFavor("0");
                    }
                } else {
                    if ("1".equals(type)) {
                        Toast.makeText(BaseApplication.appContext, "收藏失败. " + res.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "取消收藏失败. " + res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(BaseApplication.appContext, "收藏失败. ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Type "1" praises and "0" cancels, with parameters from currentEntity. On success the count
     * and flag change locally and the adapter redraws, so the heart icon and number update without
     * a reload.
     */
    private void togglePraise(final String type, final GsonResourceItem.ResourceListEntity listEntity) {
        Map<String, String> params =
                new PrepareRequest().getPraiseParams(PageExtra.getUid(), type,
                        currentEntity.getResourceTypeID(), currentEntity.getResourceID(),queryBean.getBankType());
        RequestHelper.post(new PrepareRequest().getPraiseUrl(), params, new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(String json) {
                GsonCommonRes res = new GsonParser().parse(json, GsonCommonRes.class);
                if (ResponseCodeChecker.isSuccess(res.getCode())) {
                    if ("1".equals(type)) {
                        Toast.makeText(BaseApplication.appContext, "点赞成功", Toast.LENGTH_SHORT).show();
                        // The praise count is kept as text and must parse as an integer. Null
                        // counts as 0; other text throws NumberFormatException inside this
                        // callback. For "5", praising stores "6" and cancelling stores "4".
                        listEntity.setPraiseCnt(Integer.parseInt(listEntity.getPraiseCnt() == null ? "0" : listEntity.getPraiseCnt()) + 1 + "");
                        listEntity.setIsPraise("1");
                    } else {
                        Toast.makeText(BaseApplication.appContext, "已取消赞", Toast.LENGTH_SHORT).show();
                        listEntity.setPraiseCnt(Integer.parseInt(listEntity.getPraiseCnt() == null ? "0" : listEntity.getPraiseCnt()) - 1 + "");
                        listEntity.setIsPraise("0");
                    }
                    listAdapter.notifyDataSetChanged();
                } else {
                    if ("1".equals(type)) {
                        Toast.makeText(BaseApplication.appContext, "点赞失败. " + res.getMsg(), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(BaseApplication.appContext, "取消赞失败. " + res.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }

            @Override
            public void onFailure() {
                Toast.makeText(BaseApplication.appContext, "点赞失败. ", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Saves the index for onEdit, then builds a new dialog for this row on each call and wires it
     * to menuListener.
     */
    private void showMoreMenu(GsonResourceItem.ResourceListEntity currentEntity, int position) {
        this.position = position;
        moreDialog = new ResourceMoreDialog(getActivity(), queryBean, currentEntity);
        moreDialog.setActionListener(menuListener);
        if (!moreDialog.isShowing()) {
            moreDialog.show();
        }
    }

    /**
     * Reuses one adapter and builds a new one only when none exists or the RecyclerView holds a
     * different one. When offset is not 0 the list returns to scrollPosition after the data is set
     * again; otherwise it goes to the top. Empty data shows the no-data layout without a retry
     * button.
     */
    private void refreshAdapter(List<GsonResourceItem.ResourceListEntity> resourceItemList) {
        if (listAdapter == null || recyclerView.getAdapter() != listAdapter) { // a view made again (the pager destroyed the last) gets the adapter
            listAdapter = new ResourceListAdapter(resourceItemList);
            recyclerView.setAdapter(listAdapter);
        } else {
            listAdapter.setNewData(resourceItemList);
            listAdapter.notifyDataSetChanged();
            if(offset!=0){
                recyclerView.getLayoutManager().scrollToPosition(scrollPosition);
            }else{
                recyclerView.getLayoutManager().scrollToPosition(0);
            }
        }
        if (ListUtil.isEmpty(resourceItemList)) {
            showEmptyState(false);
        } else {
            hideEmptyState();
        }
    }

    /**
     * A page of exactly 20 rows may have more behind it, so load-more is turned on, and any
     * shorter page turns it off. Later pages pass only the new page: 20 then 20 keeps it on, and
     * 20 then 7 turns it off.
     */
    private void setupLoadMore(List<GsonResourceItem.ResourceListEntity> resourceItemList) {
        if (resourceItemList.size() == 20) {
            listAdapter.setEnableLoadMore(true);
            listAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Windows move by 20: from offset 0 and pageEnd 20, one load-more gives offset
                    // 21 and pageEnd 40, the next offset 41 and pageEnd 60. The first visible row
                    // is saved so refreshAdapter can return to it.
                    offset = pageEnd + 1;
                    pageEnd = pageEnd + 20;
                    scrollPosition = ((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                    loadListData();
                }
            }, recyclerView);
        } else {
            listAdapter.setEnableLoadMore(false);
        }
    }

    /**
     * Every full reload calls this first, so offset is 0 and onResponseGetListDataFromNet replaces
     * entityList rather than appending.
     */
    private void resetPaging() {
        offset = 0;
        pageEnd = offset + 20;
    }
    /**
     * Receives every list reply posted under this tag. The banner is shown when a pull-to-refresh
     * is active, the refresh spinner is stopped, and rows are used only for a success code whose
     * tag equals fromFlag. offset 0 replaces entityList and any other offset appends. hideLoading
     * is scheduled 500 ms later on every reply.
     */
    @Subscriber(tag = "eventbugs_tag_get_resource")
    private void onResponseGetListDataFromNet(GsonResourceItem resourceItem) {
        if(isRefreshing){
            countText.setVisibility(View.VISIBLE);
            countText.setText("共有"+resourceItem.getResourceCount()+"个资源");
            // The banner stays for 3 seconds: the delayed runnable sends message 0 to
            // delayHandler, which hides countText and clears isRefreshing.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    delayHandler.sendEmptyMessage(0);
                }
            },3000);
        }
        refreshLayout.finishRefresh();
        if (ResponseCodeChecker.isSuccess(resourceItem.getCode())) {
            if (fromFlag.equals(resourceItem.getTag())) {
                if (offset == 0) {
                    entityList = resourceItem.getResourceList();
                    refreshAdapter(entityList);
                    setupLoadMore(entityList);
                } else {
                    entityList.addAll(resourceItem.getResourceList());
                    refreshAdapter(entityList);
                    setupLoadMore(resourceItem.getResourceList());
                }
            }
        } else {
            // A failure code shows the empty state without retry, even when earlier pages are
            // already on screen.
            showEmptyState(false);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideLoading();
            }
        },500);
    }
    /**
     * Uses the looper of the thread that constructs the fragment; any message it receives hides
     * the banner and ends the refresh state.
     */
    Handler delayHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countText.setVisibility(View.GONE);
            isRefreshing = false;
        }
    };
    /**
     * True from a pull-to-refresh until the banner is hidden. While true, each reply, load-more
     * replies included, shows the banner again and schedules another hide.
     */
    public boolean  isRefreshing = false;
    /**
     * Network failures pass true, which adds a retry that reloads the first window; empty lists
     * and failure codes pass false.
     */
    private void showEmptyState(boolean showClick) {
        hideLoading();
        getErrorLayout().setErrorVisible(true);
        getErrorLayout().setErrText("暂无数据");
        getErrorLayout().setRetryVisible(showClick);
        if (showClick) {
            getErrorLayout().setRetryListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    hideEmptyState();
                    showLoading();
                    resetPaging();
                    loadListData();
                }
            });
        }
    }

    private void hideEmptyState() {
        getErrorLayout().setErrorVisible(false);
    }

    /**
     * Builds the request from user, school, the current offset and pageEnd, queryBean and
     * bankAct.courseId. The reply reaches onResponseGetListDataFromNet through the event bus. A
     * network failure shows the retry layout and stops the spinner, and an exception while
     * building or sending is printed, after which nothing loads.
     */
    private void loadListData() {
        try {
            AppLog.logDebug(">] ResourceAndActionListFragment getListDataFromNet数据请求");

            String url = new PrepareRequest().getResourceListUrl(PageExtra.getUid(), PageExtra.getSchoolId(),
                    String.valueOf(offset), String.valueOf(pageEnd), queryBean,bankAct.courseId);
            AppLog.logDebug(">]getListDataFromNet数据请求 url=" + url);
            RequestHelper.request(url, new RequestHelper.HttpCallback() {
                @Override
                public void onSuccess(final String json) {
                    // 在子线程中解析，结果通过事件总线回传
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            GsonResourceItem gsonResourceItem = new GsonParser().parse(json, GsonResourceItem.class);
                            // Stamps the reply with this list's flag; onResponseGetListDataFromNet
                            // compares it with fromFlag, so lists with other flags drop it.
                            gsonResourceItem.setTag(queryBean.getFromFlag());
                            EventPoster.post(gsonResourceItem, "eventbugs_tag_get_resource");
                        }
                    }).start();
                }

                @Override
                public void onFailure() {
                    showEmptyState(true);
                    refreshLayout.finishRefresh();
                }
            },10000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new filter replaces the query, but this list's flag and bank type are copied onto it
     * first, so replies still match and the bank stays the same. The diyClone copy is stored, then
     * the first window loads.
     */
    @Subscriber(tag = "evebtbus_tag_refresh")
    private void onResponseRefreshData(ResourceActionQueryBean newBean) {
        newBean.setFromFlag(queryBean.getFromFlag());
        newBean.setBankType(queryBean.getBankType());
        queryBean = newBean.diyClone();
        showLoading();
        resetPaging();
        loadListData();
    }
    //ipServer查回,对应就绪对应的服务器链接
    @Subscriber(tag = "IPSERVER_ResourceAndActionListFragment")
    public void getIpCome(String ip){
        DebugLog.info("AAA","IPSERVER_ResourceAndActionListFragment:" + ip);
        if (!awaitingIp) {
            return;
        }
        awaitingIp = false;
        LoadingDialog.dismiss(getActivity());
        if (TextUtils.isEmpty(ip)) {
            Toast.makeText(BaseApplication.appContext, "获取服务器地址失败，请稍后重试", Toast.LENGTH_SHORT).show();
            return;
        }
       if(selectedEntity!=null){
           String fileUrl = "http://"+ip;
           if (ResourceAndActionBankAct.isStateZero(fromWhere)) {
               ResourceOpener.getInstance().openResource(selectedEntity.getRsc_type_id(), fileUrl, selectedEntity.getFilePath(), selectedEntity.getSuffix()
                       , selectedEntity.getResourceID(), getActivity(), ("," + selectionHost.getSelectedAction().getChooseItemIds() + ",").contains("," + selectedEntity.getResourceID() + ","), selectedEntity);
           } else {
               ResourceOpener.getInstance().openResource(selectedEntity.getRsc_type_id(), fileUrl, selectedEntity.getFilePath(), selectedEntity.getSuffix(), selectedEntity.getResourceID(), getActivity());
           }
        }
    }
    /**
     * Reloads from the first window without showing the loading view; the boolean payload is not
     * read.
     */
    @Subscriber(tag = "eventbus_tag_only_refresh")
    private void onResponseOnlyRefresh(boolean onlyRefresh) {
        resetPaging();
        loadListData();
    }
    /**
     * Redraws after any list posts a choice, so each row's "已选用" mark follows the host's current
     * chosen ids.
     */
    @Subscriber(tag = "EVENTBUS_TAG_SELECT_RESOURCE_ACTION")
    private void onResponseSelectResourceAction(GsonResourceItem.ResourceListEntity itemEntity) {
        LogUtil.log("---------------->");
        listAdapter.notifyDataSetChanged();
    }
    /**
     * A non-empty payload shows the loading view and reloads from the first window; an empty one
     * does nothing.
     */
    @Subscriber(tag = "refresh_layout")
    private void refreshLayout(String json) {
        if (!StringUtil.isEmpty(json)) {
            showLoading();
            resetPaging();
            loadListData();
        }
    }
    /**
     * Asks for the file server address. The reply is parsed on a new thread and the result goes to
     * getIpCome through the event bus.
     */
    private void fetchServerIp() {
        RequestHelper.request(new PrepareRequest().getServerIpUrl(), new RequestHelper.HttpCallback() {
            @Override
            public void onSuccess(final String json) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            JSONObject js = new JSONObject(json);
                            // Only a code of 1 updates serverIp. On any other code or a parse
                            // error, the previous value is still posted, or an empty address when
                            // none is known yet. So getIpCome runs after every successful HTTP reply.
                            if(js.optInt("code")==1){
                                serverIp = js.optString("serverIp");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        EventPoster.post(serverIp == null ? "" : serverIp,"IPSERVER_ResourceAndActionListFragment");
                    }
                }).start();
            }

            // On failure an empty address is posted, so getIpCome dismisses the loading dialog
            // shown before the lookup and reports the error.
            @Override
            public void onFailure() {
                EventPoster.post("", "IPSERVER_ResourceAndActionListFragment");
            }
        },10000);

    }
    /**
     * Implemented by the host. onEntitySelected receives rows that are chosen or published, and
     * getSelectedAction supplies the comma-separated chosen ids used to mark rows, so it must
     * return non-null whenever those checks run.
     */
    public interface SelectionHost {
        void onEntitySelected(GsonResourceItem.ResourceListEntity listEntity);
        SelectedResourceAction getSelectedAction();
    }
    /**
     * First visible row index saved when a load-more starts; refreshAdapter restores it only when
     * offset is not 0.
     */
    private int scrollPosition = 0;
    /**
     * offset and pageEnd are the window bounds sent with each request; the initial window is 0 to
     * 20.
     */
    private  int offset = 0;
    private int pageEnd = offset+20;
    /***
     *资源库列表适配器
     **/
    class ResourceListAdapter extends BaseQuickAdapter<GsonResourceItem.ResourceListEntity, BaseViewHolder> {
        public ResourceListAdapter(List<GsonResourceItem.ResourceListEntity> resourceItems) {
            super(R.layout.item_resource_action_bank, resourceItems);
            AppLog.logDebug(">] 资源库ListAdapter");
        }

        @Override
        protected void convert(BaseViewHolder baseViewHolder, GsonResourceItem.ResourceListEntity resourceItem) {
            bindItem(baseViewHolder, resourceItem);
        }

        /**
         * Activity banks ("2") choose the icon by resourceTypeID. Other banks use rsc_type_id and
         * may load imgUrl with Glide, with the type icon as placeholder, and draw the bitmap as a
         * circle. Null counts show "0".
         */
        protected void bindItem(BaseViewHolder holder, GsonResourceItem.ResourceListEntity listEntity) {
            final ImageView icon = holder.getView(R.id.resourceIcon);
            holder.setText(R.id.resourceName, listEntity.getResourceName());
            if (queryBean.getBankType().equals("2")) {
                icon.setImageResource(CountdownUtil.getResourceIcon(listEntity.getResourceTypeID()));
            } else {
                icon.setImageResource(CountdownUtil.getResourceIcon(listEntity.getRsc_type_id()));
                if (!TextUtils.isEmpty(listEntity.getImgUrl())) {
                    // Loads through the application context, so the request is tied to the
                    // application lifecycle rather than this fragment's, and the memory cache is
                    // skipped.
                    Glide.with(mContext.getApplicationContext()).load(listEntity.getImgUrl())
                            .asBitmap().centerCrop().placeholder(CountdownUtil.getResourceIcon(listEntity.getRsc_type_id())).skipMemoryCache(true).into(new BitmapImageViewTarget(icon) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(mContext.getApplicationContext().getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            icon.setImageDrawable(circularBitmapDrawable);
                        }
                    });
                }
            }

            if (listEntity.getUseCnt() != null) {
                holder.setText(R.id.tv_used_times, listEntity.getUseCnt() + "");
            } else {
                holder.setText(R.id.tv_used_times, "0");
            }
            if (listEntity.getPreviewCnt() != null) {
                holder.setText(R.id.tv_browser_times, listEntity.getPreviewCnt() + "");
            } else {
                holder.setText(R.id.tv_browser_times, "0");
            }
            if (listEntity.getPraiseCnt() != null) {
                holder.setText(R.id.tv_heart_times, listEntity.getPraiseCnt() + "");
            } else {
                holder.setText(R.id.tv_heart_times, "0");
            }

            TextView tv_add = holder.getView(R.id.tv_add);
            // Choose mode hides the more button and shows add. The row reads "已选用", greyed and not
            // clickable, when its id is in the host's chosen ids (matched exactly through the
            // comma wrap), and "选用" otherwise.
            if (ResourceAndActionBankAct.isStateZero(fromWhere)) { // 0是添加选用
                holder.setVisible(R.id.iv_more, false);
                tv_add.setVisibility(View.VISIBLE);
                holder.addOnClickListener(R.id.tv_add);
                if (selectionHost != null &&
                        ("," + selectionHost.getSelectedAction().getChooseItemIds() + ",")
                                .contains("," + listEntity.getResourceID() + ",")) {
                    tv_add.setText("已选用");
                    tv_add.setClickable(false);
                    tv_add.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));
                } else {
                    tv_add.setText("选用");
                    tv_add.setBackground(getResources().getDrawable(R.drawable.common_btn));
                }

                if (selectionHost != null &&
                        ("," + selectionHost.getSelectedAction().getChooseItemIds() + ",")
                                .contains("," + listEntity.getResourceID() + ",")) {
                    tv_add.setText("已选用");
                    tv_add.setClickable(false);
                    tv_add.setBackground(getResources().getDrawable(R.drawable.common_btn_gray));
                } else {
                    tv_add.setText("选用");
                    tv_add.setBackground(getResources().getDrawable(R.drawable.common_btn));
                }
            } else if (ResourceAndActionBankAct.isStateOne(fromWhere)) { // 1是发布资源&活动页面
                holder.setVisible(R.id.iv_more, false);
                tv_add.setText("发布");
                tv_add.setVisibility(View.VISIBLE);
                holder.addOnClickListener(R.id.tv_add);
            } else {
                holder.setVisible(R.id.iv_more, true);
                holder.addOnClickListener(R.id.iv_more);
            }
            // When the host was opened with pagetype equal to cacheKeyXjbk, the more button is
            // hidden and add shown in every mode; in the default mode its taps go to onSend.
            if (NewNrepareLessonsActivity.cacheKeyXjbk.equals(bankAct.getIntent().getStringExtra("pagetype"))) {
                holder.getView(R.id.iv_more).setVisibility(View.GONE);
                tv_add.setVisibility(View.VISIBLE);
                holder.addOnClickListener(R.id.tv_add);
            }
            TextView tv_heart_times = holder.getView(R.id.tv_heart_times);
            holder.addOnClickListener(R.id.tv_heart_times);
            // A stored "0" gives the unselected heart, and any other value, null included, gives
            // the selected one. Bounds are set first because setCompoundDrawables draws with the
            // drawable's own bounds.
            if ("0".equals(listEntity.getIsPraise())) {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.list_icon_dz_n);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_times.setCompoundDrawables(drawable, null, null, null);
            } else {
                Drawable drawable = getActivity().getResources().getDrawable(R.drawable.list_icon_dz_s);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tv_heart_times.setCompoundDrawables(drawable, null, null, null);
            }
        }
    }

}
